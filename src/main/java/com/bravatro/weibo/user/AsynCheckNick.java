/*
 * Asks the server in the background whether a nickname is taken, and shows a short notice if it
 * is.
 */
package com.bravatro.weibo.user;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.bravatro.weibo.R;
import com.bravatro.weibo.service.UserService;

class AsynCheckNick extends AsyncTask<Void, Void, Boolean> {
	EditText mNickEdit;
	String mNick;

	AsynCheckNick(EditText nickEdit) {
		mNickEdit = nickEdit;
		// The text is read once here, on the thread that builds the task, so edits made while the
		// check runs are not seen.
		mNick = nickEdit.getText().toString().trim();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return new UserService().checkNickExist(mNick);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// False or a null result shows nothing.
		if (Boolean.TRUE.equals(result))
			Toast.makeText(mNickEdit.getContext(), R.string.notice_nick_exist, Toast.LENGTH_SHORT).show();
	}
}
