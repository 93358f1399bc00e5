/*
 * Shows the local-recording layout under a header with a fixed title; the back button, the only
 * listener registered, closes the screen.
 */
package com.bravatro.weibo.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bravatro.weibo.BaseFrameHead;
import com.bravatro.weibo.R;

public class CameraLocalConfirmAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BaseFrameHead(this, R.layout.camera_local_confirm, 8, "本地拍摄");
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
