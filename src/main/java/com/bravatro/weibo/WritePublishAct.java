package com.bravatro.weibo;

import android.app.Activity;
import android.os.Bundle;

public class WritePublishAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
