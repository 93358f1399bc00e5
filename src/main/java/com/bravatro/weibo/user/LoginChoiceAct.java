/*
 * Entry screen of the login choices: register, sign in with an account, or enter as a guest.
 */
package com.bravatro.weibo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravatro.weibo.R;
import com.bravatro.weibo.RootAct;

public class LoginChoiceAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_choice);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		findViewById(R.id.btn_visitor).setOnClickListener(this);
		findViewById(R.id.account).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			startActivity(new Intent(this, RegistSmsAct.class));
			break;
		case R.id.account:
			startActivity(new Intent(this, LoginSyncAccountAct.class));
			break;
		case R.id.btn_visitor:
			// Guest mode opens the root screen with the Guest flag and finishes this screen so
			// that back does not return to it; the other two choices leave it on the stack.
			startActivity(RootAct.getForward(this, null, false).putExtra("Guest", true));
			finish();
			break;
		}
	}
}
