package com.bravatro.weibo.relation;

import android.app.Activity;
import android.os.Bundle;

public class UserGeneralAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
