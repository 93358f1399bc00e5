/*
 * Full-screen player for the one VBlog passed under the extra VBlog. onCreate only configures the
 * MediaPlayer. Playback begins when the video view reports its surface was created: play sets the
 * source and prepares asynchronously, then onPrepared starts it. mState tracks the player so taps
 * pause or resume only while it is started or paused. Completion or any error closes the screen,
 * and onDestroy releases the player.
 */
package com.bravatro.weibo.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bravatro.weibo.R;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.widget.PlayerSurfaceView;

public class PlayerFullAct extends Activity implements View.OnClickListener {

	public enum STATE {
		STATE_IDLE, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_COMPLETED, STATE_ERR
	}

	MediaPlayer mPlayer;
	PlayerSurfaceView mVideoView;
	View mProgress;
	VBlog mBlog;
	/**
	 * Only STARTED and PAUSED allow pause and start calls.
	 */
	STATE mState = STATE.STATE_IDLE;
	/**
	 * Set before the data source. A later surface then only reattaches the display, because
	 * MediaPlayer rejects a second setDataSource outside the idle state.
	 */
	boolean mSourceSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playerfull_os);
		mBlog = (VBlog) getIntent().getSerializableExtra("VBlog");
		mProgress = findViewById(R.id.progress);
		mVideoView = (PlayerSurfaceView) findViewById(R.id.video_view);
		mVideoView.setOnClickListener(this);
		mVideoView.setViewChangeListener(new VideoViewChangeListener());

		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setOnPreparedListener(new MyPreparedListener());
		mPlayer.setOnCompletionListener(new MyCompletionListener());
		mPlayer.setOnErrorListener(new MyErrListener());
	}

	@Override
	protected void onPause() {
		// Pausing here stops playback while the screen is hidden. Nothing resumes it
		// automatically; the user taps to continue.
		if (mState == STATE.STATE_STARTED) {
			mPlayer.pause();
			mState = STATE.STATE_PAUSED;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The player cannot be used after release.
		mPlayer.release();
		mState = STATE.STATE_IDLE;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Taps while preparing, completed or failed are ignored.
		if (mState == STATE.STATE_STARTED) {
			mPlayer.pause();
			mState = STATE.STATE_PAUSED;
		} else if (mState == STATE.STATE_PAUSED) {
			mPlayer.start();
			mState = STATE.STATE_STARTED;
		}
	}

	private void play() {
		mSourceSet = true;
		try {
			mPlayer.setDisplay(mVideoView.getHolder());
			mPlayer.setDataSource(mBlog.videoUrl);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// A bad URL or a player-state error closes the screen instead of leaving the progress
			// view up.
			mState = STATE.STATE_ERR;
			finish();
		}
	}

	private class VideoViewChangeListener implements OnViewChangeListener {
		@Override
		public void onCreated() {
			// Playback starts once the surface exists; a surface made again later is only reattached.
			if (isFinishing()) return;
			if (!mSourceSet) play();
			else mPlayer.setDisplay(mVideoView.getHolder());
		}

		@Override
		public void onChange(int w, int h, int oldw, int oldh) {
		}
	}

	private class MyPreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The progress view stays visible until preparation finishes.
			mState = STATE.STATE_PREPARED;
			mProgress.setVisibility(View.GONE);
			mPlayer.start();
			mState = STATE.STATE_STARTED;
		}
	}

	private class MyCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mState = STATE.STATE_COMPLETED;
			finish();
		}
	}

	private class MyErrListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mState = STATE.STATE_ERR;
			finish();
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	}
}
