package com.bravatro.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RootAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static Intent getForward(Activity act, Intent forward, boolean exit) {
		return null;
	}
}
