package com.bravatro.weibo.user;

import android.os.AsyncTask;
import android.widget.EditText;

class AsynCheckNick extends AsyncTask<Void, Void, Boolean> {
	EditText mNickEdit;

	AsynCheckNick(EditText nickEdit) {
		mNickEdit = nickEdit;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return false;
	}
}
