/*
 * On submit, reads the name and password fields and hands them to LoginTask. LoginTask logs in off
 * the main thread with its own UserService, which is also set as the base task's mService. Any
 * other click, which can only be the back button, closes the screen. When the task ends, a failed
 * login leaves the screen open, and a successful one either forwards the user or posts the login
 * before closing.
 */
package com.bravatro.weibo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravatro.weibo.BaseFrameHead;
import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.widget.LoaderAsyncTask;

/**
 * Login screen of the app's own accounts: name and password, logged in on the server. A login made
 * while a user is logged in goes back to UserManageAct as a new account; otherwise it becomes the user.
 */
public class LoginSyncAccountAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BaseFrameHead(this, R.layout.login_sync_account, 8 | 16, "登录");
		Button btn = (Button) findViewById(R.id.submit);
		btn.setText("登录");
		btn.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit)
			new LoginTask(((TextView) findViewById(R.id.name)).getText().toString(),
					((TextView) findViewById(R.id.password)).getText().toString()).execute();
		else
			finish();
	}

	private class LoginTask extends LoaderAsyncTask {
		String mName, mPw;
		UserService mUserService = new UserService();
		LoginUser mUser;

		public LoginTask(String name, String pw) {
			super(LoginSyncAccountAct.this);
			mName = name;
			mPw = pw;
			mService = mUserService;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A null user means the login failed.
			mUser = mUserService.login(mName, mPw, "0");
			return mUser != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mUser == null) return;
			// If a UserManageAct is in the task, CLEAR_TOP with SINGLE_TOP removes the screens
			// above it and delivers the account to it through onNewIntent instead of stacking
			// another copy. Long.MAX_VALUE below makes loginPost store no expiry.
			if (CacheService.getLoginUser() != null) {
				Intent intent = new Intent(LoginSyncAccountAct.this, UserManageAct.class).putExtra("LoginUser", mUser);
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			} else
				mUser.loginPost(Long.MAX_VALUE, LoginSyncAccountAct.this);
			finish();
		}
	}
}
