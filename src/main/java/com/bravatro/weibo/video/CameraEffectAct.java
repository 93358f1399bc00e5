/*
 * Takes the ModelVideo held in CacheService under LocalVideo and fills the name and preview from
 * it. On the publish button, it hands the video to PublishObject.publish and then closes.
 */
package com.bravatro.weibo.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.model.PublishObject;

/** Shows the recorded video and publishes it. */
public class CameraEffectAct extends Activity implements View.OnClickListener {
	/** The clip cache; set when the class is first used, which is after MyEnvironment.initEnvirment. */
	public static String workDir = MyEnvironment.APP_TMP_PATH + "clip/";

	ModelVideo mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_effect);
		// The cached video must be present before this screen opens, because both the name and the
		// preview are read from it.
		mVideo = (ModelVideo) CacheService.get("LocalVideo", false);
		((TextView) findViewById(R.id.name)).setText(mVideo.name);
		LoaderService.getService().drawView((ImageView) findViewById(R.id.video_profile), mVideo);
		findViewById(R.id.camera_publish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// TransferID defaults to -1 when the starting intent does not carry it.
		PublishObject.publish(getIntent().getIntExtra("TransferID", -1), mVideo, this);
		finish();
	}
}
