package com.bravatro.weibo;

import android.app.Activity;
import android.os.Bundle;

public class FriendFindAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
