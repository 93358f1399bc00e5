package com.bravatro.weibo.user;

import android.app.Activity;
import android.os.Bundle;

public class Login189Act extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
