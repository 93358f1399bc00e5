/*
 * Shows a just-recorded video and lets the user play it, then publish, retake or close. onCreate
 * reads the path and transfer id from the intent and builds the MediaPlayer; loadControls wraps
 * the file in a ModelVideo, scanning and storing it when it exists. Once the surface view is
 * created, mediaPreview prepares the player and plays a muted moment so a frame shows, then
 * LocalHandler pauses it. mState is shared by the click handler, player listeners, timer task and
 * handler, and gates each playback action.
 */
package com.bravatro.weibo.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.TransferService;
import com.bravatro.weibo.model.Letter;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.model.PublishObject;
import com.bravatro.weibo.player.MP_STATE;
import com.bravatro.weibo.player.OnViewChangeListener;
import com.bravatro.weibo.store.ModelVideoDB;
import com.bravatro.weibo.widget.PlayerSurfaceView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * --可以选择是否直接将视频发送给好友
 * */
public class CameraPostAct extends Activity implements View.OnClickListener{
	/**
	 * -1 means no transfer is attached; otherwise it is cancelled on retake or close and passed
	 * along on publish.
	 */
	int mTransferId;
	ModelVideo mLocalVideo;
	String mMediaPath;
	
	Timer m_timer;
	TextView mPlayTime;
	SeekBar mSeekBar;
	/**
	 * Handler message codes; PAUSE_DELAY is the milliseconds of muted preview before the automatic
	 * pause.
	 */
	final int MSG_WHAT_PAUSE=0,MSG_WHAT_TIMER=1,PAUSE_DELAY=300;
	LocalHandler mHandler=new LocalHandler();
	/**播放用*/
	MediaPlayer mediaPlayer;
	PlayerSurfaceView m_videoView;
	
	/**
	 * mImgW/mImgH are the decoded video size and mViewW/mViewH the surface view size; all start at
	 * 0 and scale ignores calls until all four are set.
	 */
	int mDuration,mImgW,mImgH,mViewW,mViewH;
	MP_STATE mState=MP_STATE.STATE_IDLE;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_post);
		
		Intent intent=getIntent();
		// VideoPath must be present, since loadControls builds a File from it.
		mMediaPath=intent.getStringExtra("VideoPath");
		mTransferId=intent.getIntExtra("TransferID", -1);
		
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setScreenOnWhilePlaying(true);//设置播放时保持屏幕高亮，用来取代SurfaceHolder.setKeepScreenOn的使用
		mediaPlayer.setOnVideoSizeChangedListener(new MyVideoSizeChangeListener());
		mediaPlayer.setOnCompletionListener(new MycompletionListener());
		mediaPlayer.setOnErrorListener(new MyErrListener());
		
		m_videoView=(PlayerSurfaceView)findViewById(R.id.video_view);
		m_videoView.setViewChangeListener(new VideoViewChangeListener());
		loadControls();
	}
	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		int viewId=view.getId();
		switch (viewId) {
		case R.id.play_ico:
			// Play is refused after an error; the one-second progress timer is created on the
			// first play only and keeps running across pauses.
			if (mState!=MP_STATE.STATE_ERR) {
				findViewById(R.id.layout_bar_play).setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
				mediaPlayer.setVolume(1, 1);
				mediaPlayer.start();
				mState=MP_STATE.STATE_STARTED;
				if (m_timer==null) {
					m_timer=new Timer();
					m_timer.scheduleAtFixedRate(new PlayerTimerTask(), 1000, 1000);
				}
			}
			break;
		case R.id.pause_ico:
			// Pauses only a started player but always swaps the bar back to the play icon, so
			// completion and error reuse this branch to reset the UI.
			if (mState==MP_STATE.STATE_STARTED) {
				mediaPlayer.pause();
				mState=MP_STATE.STATE_PAUSED;
			}
			findViewById(R.id.layout_bar_play).setVisibility(View.GONE);
			findViewById(R.id.play_ico).setVisibility(View.VISIBLE);
			
			break;
		case R.id.camera_publish:
			release();
			// Without a cached letter target the video is cached under LocalVideo for the effect
			// screen; with one it is published directly as a private video restricted to that
			// user's uid.
			Letter letter=(Letter)CacheService.get("LetterCamera",true);
			/**没有私聊对象时 进入滤镜发布界面 */
			if (letter==null) {
				Intent intent = new Intent(this, CameraEffectAct.class);
				if (mTransferId!=-1) intent.putExtra("TransferID", mTransferId);
				CacheService.set("LocalVideo", mLocalVideo);
				startActivity(intent);
			}
			else {
				mLocalVideo.name="发给["+letter.nickName+"]的私频";
				mLocalVideo.des="私频发送";
				mLocalVideo.visibility=40;
				mLocalVideo.restrictUsers=""+letter.uid;
				PublishObject.publish(mTransferId,mLocalVideo, this);
				Toast.makeText(this, "私频已经在发布中，请稍后查看！", Toast.LENGTH_LONG).show();
			}
			finish();
			break;
		case R.id.layout_camera_again:
			// Retaking drops any pending transfer; a private video returns to the camera screen,
			// any other to the local confirm screen.
			if (mTransferId!=-1) {
				TransferService.getService().cancelTransfer(mTransferId);
			}
			if (mLocalVideo.isPrivate()) {
				startActivity(new Intent(this,CameraAct.class));
			}else {
				startActivity(new Intent(this,CameraLocalConfirmAct.class).putExtra("VIEW_INVISIBLE","1"));
			}
			release();
			finish();
			break;
		case R.id.layout_close:
			if (mTransferId!=-1) {
				TransferService.getService().cancelTransfer(mTransferId);
			}
			release();
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle=false;
		// Back is always consumed: while playing it acts as pause, otherwise as retake.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			handle=true;
			if (mState==MP_STATE.STATE_STARTED) {
				onClick(findViewById(R.id.pause_ico));
			}
			else {
				onClick(findViewById(R.id.layout_camera_again));
			}
		}
		if (!handle)handle=super.onKeyDown(keyCode, event);
		return handle;
	}
	
	private void loadControls(){
		findViewById(R.id.layout_close).setOnClickListener(this);
		findViewById(R.id.layout_camera_again).setOnClickListener(this);
		findViewById(R.id.camera_publish).setOnClickListener(this);
		findViewById(R.id.play_ico).setOnClickListener(this);
		findViewById(R.id.pause_ico).setOnClickListener(this);
		
		mPlayTime=(TextView)findViewById(R.id.play_time);
		mSeekBar=(SeekBar)findViewById(R.id.play_seek);
		mSeekBar.setOnSeekBarChangeListener(new PlayProgressChangeListenter());
		// The ModelVideo is built even when the file is missing; only an existing file is
		// media-scanned and inserted into the local video store.
		mLocalVideo=new ModelVideo();
		mLocalVideo.storePath=mMediaPath;
		File file=new File(mMediaPath);
		mLocalVideo.name=file.getName();
		mLocalVideo.length=(int)file.length();
		if (file.exists()) {
			MediaSannerClient.getClient().scan(mMediaPath);
			new ModelVideoDB().insert(mLocalVideo);
		}
		else {
			Toast.makeText(this, "您拍摄的视频存储失败！请检查", Toast.LENGTH_SHORT).show();
		}
	}
	private void release(){
		if (mediaPlayer!=null) {
			mediaPlayer.release();
			mState=MP_STATE.STATE_IDLE;
		}
		if (m_timer!=null) {
			m_timer.cancel();
		}
	}
	/**
	 * Fits the video inside w x h keeping its aspect ratio. E.g. a 352x288 video (ratio about
	 * 1.22) in a 1080x720 view: 1.5 is at least 1.22, so width becomes (int)(720*1.222)=880 and
	 * height 720.
	 */
	private void scale(int w,int h){
		if (mImgH==0||mImgW==0||w==0||h==0) {
			return;
		}
		ViewGroup.LayoutParams params=m_videoView.getLayoutParams();
		float fVideoScale=(float)mImgW/mImgH;
		float frameScale=(float)w/h;
		if (frameScale>=fVideoScale) {
			params.width=(int)(h*fVideoScale);
			params.height=h;
		}
		else {
			params.width=w;
			params.height=(int)(w/fVideoScale);
		}
		m_videoView.setLayoutParams(params);
	}
	/**
	 * description -- 视频预览
	 */
	private void mediaPreview(){
		// Reset first so preparation can repeat if the surface is created again.
		mediaPlayer.reset();
		mediaPlayer.setDisplay(m_videoView.getHolder());
		try {
			mediaPlayer.setDataSource(mMediaPath);
			mediaPlayer.prepare();
			mDuration=mediaPlayer.getDuration();
		} catch (Exception e) {
			// A failed prepare leaves STATE_ERR, so neither the preview nor the play icon starts it.
			e.printStackTrace();
			mState=MP_STATE.STATE_ERR;
			return;
		}
		// Starts muted at 200 ms so a frame appears; the delayed MSG_WHAT_PAUSE stops it
		// PAUSE_DELAY ms later.
		mediaPlayer.seekTo(200);
		mediaPlayer.setVolume(0,0);
		mediaPlayer.start();
		mState=MP_STATE.STATE_STARTED;
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_PAUSE, PAUSE_DELAY);
	}
	private class MycompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// COMPLETED makes the pause branch skip pause and only restore the play icon.
			mState=MP_STATE.STATE_COMPLETED;
			onClick(findViewById(R.id.pause_ico));
		}
	}
	private class MyErrListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mState=MP_STATE.STATE_ERR;
			onClick(findViewById(R.id.pause_ico));
			// Returning true keeps MediaPlayer from also calling the completion listener, which would
			// replace STATE_ERR.
			return true;
		}
	}
	private class MyVideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener{
		@Override
		public void onVideoSizeChanged(MediaPlayer mp,
				int width, int height) {
			// Rescales only on an actual change, using the last view size recorded by
			// VideoViewChangeListener.
			if (mImgW!=width || mImgH!=height) {
				mImgH=height;
				mImgW=width;
				scale(mViewW,mViewH);
			}
		}
	}
	private class VideoViewChangeListener implements OnViewChangeListener{
		@Override
		public void onCreated() {
			// Preview waits for the surface because setDisplay needs its holder; it is skipped
			// when the activity is already finishing.
			if (!isFinishing()) {
				mediaPreview();
			}
		}
		@Override
		public void onChange(int w, int h, int oldw, int oldh) {
			// Only records the new size; scaling happens on the next video size change.
			if (mViewW!=w || mViewH!=h) {
				mViewW=w;mViewH=h;
			}
		}
	}
	public class PlayerTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts to mHandler, which updates views on the
			// thread that created the activity.
			if (mState==MP_STATE.STATE_STARTED) {
				mHandler.sendEmptyMessage(MSG_WHAT_TIMER);
			}
		}
	}
	private class LocalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped unless playing, so a delayed pause arriving after a user pause
			// or an error does nothing.
			if (mState!=MP_STATE.STATE_STARTED) return;
			switch (msg.what) {
			case MSG_WHAT_PAUSE:
				mediaPlayer.pause();
				mState=MP_STATE.STATE_PAUSED;
				break;
			case MSG_WHAT_TIMER:
				// Position shown as mm:ss, e.g. 75 s gives "01:15"; progress is a percentage of
				// whole seconds, e.g. 75 of 300 gives 25.
				int nCurrent=mediaPlayer.getCurrentPosition()/1000;
				mPlayTime.setText(String.format("%1$02d:%2$02d", nCurrent/60,nCurrent%60));
				int nDuration=mediaPlayer.getDuration()/1000;
				if (nDuration>0) mSeekBar.setProgress((int)(nCurrent*100.0f/nDuration));
				break;
			default:
				break;
			}
		}
	}
	private class PlayProgressChangeListenter implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar,
				int progress, boolean fromUser) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to the same percentage of the duration in milliseconds, e.g. 25 of a 60000 ms
			// video seeks to 15000; when not playing the bar snaps back to 0.
			if (mState==MP_STATE.STATE_STARTED && mediaPlayer.getDuration()>0) {
				mediaPlayer.seekTo(mediaPlayer.getDuration()*seekBar.getProgress()/100);
			}
			else {
				seekBar.setProgress(0);
			}
		}
		
	}
}
