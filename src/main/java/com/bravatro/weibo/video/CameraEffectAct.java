package com.bravatro.weibo.video;

import android.app.Activity;
import android.os.Bundle;

public class CameraEffectAct extends Activity {
	public static String workDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
