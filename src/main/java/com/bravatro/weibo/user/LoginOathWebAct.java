package com.bravatro.weibo.user;

import android.app.Activity;
import android.os.Bundle;

public class LoginOathWebAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
