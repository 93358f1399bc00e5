package com.bravatro.weibo.video;

import android.app.Activity;
import android.os.Bundle;

public class CameraLocalConfirmAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
