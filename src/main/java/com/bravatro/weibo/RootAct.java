/*
 * Acts as the entry and routing screen. It sets up the environment and caches, then exits the app,
 * forwards when a user is already logged in, or logs in with the saved account, a visitor account,
 * or the login choice screen. Other screens come back through getForward, and repeat arrivals take
 * the same handleIntent path through onNewIntent.
 */
package com.bravatro.weibo;

import a.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.CheckService;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.info.InfoAct;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.user.LoginChoiceAct;
import com.bravatro.weibo.widget.LoaderAsyncTask;

public class RootAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initial);
		// The context must be set before initEnvirment and the cache setup; handleIntent runs last
		// because it reads the cache and preferences.
		MyEnvironment.context = getApplicationContext();
		MyEnvironment.initEnvirment();
		CacheService.initInstance();
		CacheService.getService().checkCacheExpire();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see this intent, not the first one.
		setIntent(intent);
		handleIntent(intent);
	}

	public static Intent getForward(Activity act, Intent forward, boolean exit) {
		Intent intent = new Intent(act, RootAct.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing RootAct has the activities above it cleared
		// and gets the intent through onNewIntent instead of being created again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (forward != null) intent.putExtra("Forward", forward);
		return intent.putExtra("Exit", exit);
	}

	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra("Exit", false)) {
			CheckService.getThis().stopService();
			finish();
			return;
		}
		if (CacheService.getLoginUser() != null) {
			openNext((Intent) intent.getParcelableExtra("Forward"));
			return;
		}
		boolean guest = intent.getBooleanExtra("Guest", false);
		String[] account = Prefers.getPrefers().getLoginAccount();
		// The visitor account is used when asked for, or when no full account is saved and account
		// login is off; it sends the device ANDROID_ID as the second field and 0 as the third.
		if (guest || account[0] == null || account[1] == null) {
			if (!guest && Config.APP_ACCOUNT_LOGIN) {
				openLoginChoice();
				return;
			}
			account = new String[] { "Visitor*User",
					Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), "0" };
		}
		new LoginTask(account).execute();
	}

	private void openNext(Intent forward) {
		if (forward == null) {
			Class<?> cls;
			// With nothing saved, the preference is 0, which matches no bar id and opens
			// Config.DEFAULT_INTENT_CLASS.
			switch (Prefers.getPrefers().getValue(Prefers.KEY_LAST_BAR_OP, 0)) {
			case R.id.bar_main_index:
				cls = HomeAct.class;
				break;
			case R.id.bar_main_square:
				cls = SquareAct.class;
				break;
			case R.id.bar_main_info:
				cls = InfoAct.class;
				break;
			case R.id.bar_main_more:
				cls = MoreAct.class;
				break;
			default:
				cls = Config.DEFAULT_INTENT_CLASS;
			}
			forward = new Intent(this, cls);
		}
		CacheService.DeviceActived = true;
		startActivity(forward);
		finish();
	}

	private void openLoginChoice() {
		startActivity(new Intent(this, LoginChoiceAct.class));
		finish();
	}

	private class LoginTask extends LoaderAsyncTask {
		String[] mAccount;
		UserService mUserService = new UserService();
		LoginUser mUser;

		public LoginTask(String[] account) {
			super(RootAct.this);
			mAccount = account;
			mService = mUserService;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mUser = mUserService.login(mAccount[0], mAccount[1], mAccount[2]);
			return mUser != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success, loginPost takes over the next step with RootAct as context; on failure
			// the login choice screen opens.
			if (mUser != null) mUser.loginPost(Long.MAX_VALUE, RootAct.this);
			else openLoginChoice();
		}
	}
}
