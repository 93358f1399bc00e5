/*
 * Records video with the Camera and MediaRecorder, then sends the finished file to a posting
 * screen, or falls back to a local-capture screen when the camera or recorder fails. The camera is
 * not opened in onCreate: surfaceCreated posts MSG_WHAT_CAMERA_INIT, and CameraHandler then calls
 * switchCamera and shows the help overlay. The record button toggles between startRecord and
 * stopRecord. startRecord tries rows of encoders from mParamIndex upward until prepareRecorder
 * succeeds, then starts a one-second Timer. Each tick posts MSG_WHAT_TIMER, which updates the
 * clock, stops recording at the length limit and vibrates in blank mode. Fields such as mCamera,
 * mRecorder, mCapturing, mParamIndex and mCurCamera are shared by these paths, and release in
 * onPause frees the recorder and then the camera.
 */
package com.bravatro.weibo.video;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.weibo.Const;
import com.bravatro.weibo.R;
import com.bravatro.weibo.SkinDef;
import com.bravatro.weibo.clientService.AsyncRLogger;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.TransferService;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.common.CameraParamExt;
import com.bravatro.weibo.common.Logger;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.NetManager;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.Letter;
import com.bravatro.weibo.model.PublishObject;
import com.bravatro.weibo.widget.ZoomSurfaceView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频拍摄:
 * 1.摄像头支持切换.
 * 2.高清/普清模式切换.
 * 3.滤镜效果及变焦设置.
 */
@SuppressWarnings("deprecation")
public class CameraAct extends Activity implements  View.OnClickListener {	
	/**
	 * Used two ways: as an audio encoder value (MediaRecorder.AudioEncoder.AAC is 3) and as the
	 * fallback row index into encoders that startRecord and prepareRecorder test for.
	 */
	static final int AUDIO_ENCODE_AAC=3;
	/**
	 * Each row is {video encoder, audio encoder}. Rows 2 and 3 hold zeros. startRecord walks
	 * upward from mParamIndex, so a lower starting index gets more fallbacks.
	 */
	int[][] encoders=
			new int[][]{
				new int[]{MediaRecorder.VideoEncoder.H264,AUDIO_ENCODE_AAC},
				new int[]{MediaRecorder.VideoEncoder.MPEG_4_SP,AUDIO_ENCODE_AAC},
				new int[2],
				new int[2]};
	/**
	 * Set by resetParamIndex whenever the camera or HD mode changes. startRecord clamps it back to
	 * 3 when it is out of range.
	 */
	int mParamIndex=0;//encoder配置信息默认值
	/**
	 * Chosen once in loadControls. When true, startRecord registers a transfer for the file being
	 * written and stopRecord passes its id to the post screen.
	 */
	boolean mUploadNow=false;
	int mTransferId=-1;
			
	static final int MSG_WHAT_TIMER=100;
	static final int MSG_WHAT_CAMERA_INIT=101;
	static final int MSG_WHAT_FOCUS=102;
	static boolean HelpVisible=true;
	
	MediaRecorder mRecorder;
	ZoomSurfaceView mSurfaceView;	
	Timer mTimer;
	TextView mRecordTime;
	ImageButton mRecordButtonView;
	SlidingDrawer mDrawer;	
	Camera mCamera;
	CameraParamExt mCameraParamExt;
	/**
	 * Created during field initialization on the main thread, so it uses the main looper. Timer
	 * ticks post to it so that views are only touched on the UI thread.
	 */
	CameraHandler mHandler=new CameraHandler();	
		
	Letter mLetterCamera;
	
	CameraHelper mCameraHelper;
	/**
	 * Defaults to HD when KEY_ONCE_CAMERA_HD is absent.
	 */
	boolean mHD=Prefers.getPrefers().getValue(Prefers.KEY_ONCE_CAMERA_HD, 1)==1;
	/**
	 * 0 is opened with Camera.open(), and any other id through the open(int) reflection in
	 * switchCamera. It stays 0 until a switch succeeds.
	 */
	int mCurCamera;
	/**
	 * Index into the CameraHelper effect arrays. It is also the child position in
	 * layout_effect_options, and it resets to 0 on a camera switch.
	 */
	int mEffectIndex;	
	int mNumCamera;
	/**
	 * Kept between 0 and 100 in steps of 10 by ZoomChangeListenter.
	 */
	int mZoomValue;
//	--status
	String mRecordPath;
	/**
	 * True only between a successful recorder start and stopRecord.
	 */
	boolean mCapturing;
	boolean mBlanking;
	long mRecordStartTime;
	/**
	 * Time of the last tap while blanked, used for the one-second double-tap check in onClick.
	 */
	long mBlankTabTime;
	ViewOrientionListener mOrientionListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.camera);
		// A non-null letter marks a private-message recording. It triggers the toast below and
		// forces mUploadNow off in loadControls.
		mLetterCamera=(Letter)CacheService.get("LetterCamera", false);
		mCameraHelper=new CameraHelper();
		// mCurCamera is still 0 here, so the first parameter index is computed for camera 0.
		mParamIndex=mCameraHelper.resetParamIndex(mHD, mCurCamera);
		
		mSurfaceView=(ZoomSurfaceView)findViewById(R.id.camera_surface);
		// Opening the camera waits for this callback, because setPreviewDisplay needs a live
		// surface.
		mSurfaceView.getHolder().addCallback(new LocalSurfaceHolderCallback());
		// Push-buffer surfaces are needed for camera preview on older Android versions.
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		loadControls();		
        // One recorder for the whole activity. prepareRecorder resets it before every attempt
        // instead of creating a new one.
        mRecorder=new MediaRecorder();
		if(mLetterCamera!=null)
			Toast.makeText(this, "您接下来拍摄的视频，发布后\n会出现在对方的私信列表中", Toast.LENGTH_LONG).show();
		// The orientation it reports becomes the recorder's orientation hint in prepareRecorder.
		mOrientionListener=new ViewOrientionListener(this,0);
		mOrientionListener.enable();
	}
	@Override
	protected void onPause() {
		// When the activity is leaving without finish, an active recording is stopped and the
		// activity is finished. It never resumes with a released camera.
		if(!isFinishing()){
			if(mCapturing){
				stopRecord();
			}
			finish();
		}
		release();
		// The HD choice is saved only while the back camera is active.
		if(mCurCamera==0)Prefers.getPrefers().setValue(Prefers.KEY_ONCE_CAMERA_HD, mHD?1:0);
		super.onPause();
	}
	@Override
    public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_screen:
				// Taps first close the drawer. In blank mode, two taps under 1000 ms apart restore
				// the UI. A tap at t+600 ms after one at t restores it; a tap at t+1500 ms only
				// stores the new time.
				if(mDrawer.isOpened())mDrawer.animateClose();
				else{
					if(mBlanking){
						if(System.currentTimeMillis()-mBlankTabTime<1000){
							mBlanking=false;
							findViewById(R.id.layout_right).setVisibility(View.VISIBLE);
							findViewById(R.id.layout_surface).setVisibility(View.VISIBLE);
							findViewById(R.id.view_blank).setVisibility(View.GONE);
						}else mBlankTabTime=System.currentTimeMillis();
					}
				}
			break;	
			case R.id.camera_switch://切换摄像头
				if(mNumCamera>1){
					// With more than one camera this toggles between ids 0 and 1.
					int cameraID=mCurCamera>0?0:1;
					// The index is recomputed for the target camera before switchCamera, which
					// updates mCurCamera only on success.
					mParamIndex=mCameraHelper.resetParamIndex(mHD, cameraID);
					mEffectIndex=0;
					switchCamera(cameraID);
				}
			break;
			case R.id.layout_close:finish();break;
			case R.id.layout_hd:
				mHD=!mHD;
				reDrawHDMeta();
				Toast.makeText(this, mHD?"已切换为高清拍摄模式":"已切换为普清拍摄模式", Toast.LENGTH_SHORT).show();
				mParamIndex=mCameraHelper.resetParamIndex(mHD, mCurCamera);
				// Reopening the same camera rebuilds the preview for the new mode.
				switchCamera(mCurCamera);
			break;
			case R.id.camera_record:
				// Ignored until switchCamera has opened a camera.
				if(mCamera==null)return;
				if(mCapturing==false){//record video
					mRecordButtonView.setImageResource(R.drawable.camera_donging);
					AsyncRLogger.getLogger().put(1,CacheService.User_Id+","+Build.MODEL);
					startRecord();
				}else{//stop record
					// A stop is accepted only after more than 2 s of recording, and earlier taps
					// do nothing. The back key and the auto-stop both go through here, so the same
					// rule applies to them.
					if(Math.abs(System.currentTimeMillis()-mRecordStartTime)>2*1000){
						mRecordButtonView.setImageResource(R.drawable.camera_preview);
						stopRecord();
					}
				}
			break;
			case R.id.layout_videos:
				finish();
				startActivity(new Intent(this,ModelVideoAct.class));
			break;
			case R.id.layout_help:
				HelpVisible=true;
				checkHelpView(true);
			break;
			case R.id.layout_black://跳转黑屏模式
				mBlanking=true;
				findViewById(R.id.layout_right).setVisibility(View.INVISIBLE);
				findViewById(R.id.layout_surface).setVisibility(View.INVISIBLE);
				findViewById(R.id.view_blank).setVisibility(View.VISIBLE);
				Toast.makeText(this, "双击可退出黑屏...", Toast.LENGTH_SHORT).show();
			break;
			case R.id.img_help:
				findViewById(R.id.img_help).setVisibility(View.GONE);
				HelpVisible=false;
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While recording, back acts as a stop request. While help is showing, back hides it. In
		// both cases the event is consumed, so the activity stays.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mCapturing){
				onClick(mRecordButtonView);
				return true;
			}
			if(HelpVisible){
				findViewById(R.id.img_help).setVisibility(View.GONE);
				HelpVisible=false;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	//----------------------------------------------------------------------------------------
	private void loadControls(){
		mDrawer=(SlidingDrawer)findViewById(R.id.slidingDrawer);
		mRecordButtonView=(ImageButton)findViewById(R.id.camera_record);
		mRecordTime=(TextView)findViewById(R.id.camera_record_time);
		mRecordButtonView.setOnClickListener(this);
		int[] viewIds=new int[]{R.id.layout_close,R.id.layout_hd,
				R.id.layout_videos,R.id.layout_help,
				R.id.layout_black,
				R.id.layout_screen,R.id.camera_switch,R.id.img_help};
		for (int id:viewIds) {
			findViewById(id).setOnClickListener(this);
		}
		reDrawHDMeta();			
		// The switch button is made visible only when the helper reports more than one camera.
		mNumCamera=mCameraHelper.getNumberOfCamers();
		if(mNumCamera>1){
			findViewById(R.id.camera_switch).setVisibility(View.VISIBLE);
		}
		TextView netView=(TextView)findViewById(R.id.camera_net);
		// With no network the label shows offline and mUploadNow stays false.
		if(NetManager.checkNetWork()){
			String netDes=NetManager.getTelNetWrokType();
			netView.setText(netDes);
			// KEY_SET_UPLOAD: 1 always uploads during recording, 2 never does, and anything else
			// does so only on wifi. Letter recordings never upload early.
			int type=Prefers.getPrefers().getValue(Prefers.KEY_SET_UPLOAD, 0);
			if(type==1)mUploadNow=true;
			else if(type!=2&&netDes.equals("wifi"))mUploadNow=true;
			if(mLetterCamera!=null)mUploadNow=false;
		}else netView.setText("离线");
	}
	/**显示拍摄帮助*/
	private void checkHelpView(boolean force){
		if(HelpVisible&&!force){
			// The help shows automatically only until KEY_ONCE_HELP_CAMERA is set. Showing it sets
			// the preference, so it appears once unless forced.
			HelpVisible=!Prefers.getPrefers().exist(Prefers.KEY_ONCE_HELP_CAMERA);
		}
		if(HelpVisible||force){
			ImageView imageView=(ImageView)findViewById(R.id.img_help);
			imageView.setVisibility(View.VISIBLE);
			// checkHelpView runs after switchCamera, so mCameraParamExt reflects the open camera.
			// The zoom variant of the help image is used when it supports zoom.
			imageView.setImageResource(mCameraParamExt!=null&&mCameraParamExt.mSupportdZoom?R.drawable.help_camera_zoom:R.drawable.help_camera);
			Prefers.getPrefers().setValue(Prefers.KEY_ONCE_HELP_CAMERA, 1);
		}
	}
	/**根据模式重绘ui效果*/
	private void reDrawHDMeta(){
		((TextView)findViewById(R.id.camera_txt_hd)).setText(mHD?"高清":"普清");	
		((ImageView)findViewById(R.id.camera_hd)).setImageResource(mHD?R.drawable.camera_hd:R.drawable.camera_ld);
	}
	//----------------------------------------------------------------------------------------
	/**设置屏幕预览显示的范围,以达到图画不变型*/
	private void initSurfaceDimension(int videoW,int videoH){
		// Landscape is assumed: the width is the screen height minus 70 dp, and the height is the
		// screen width.
		int w=MyEnvironment.ScreenH-AppHelper.dip2px(70);
		int h=MyEnvironment.ScreenW;
		float surfaceR=(float)w/h;
		float previewR=(float)videoW/videoH;
		// The aspect ratio is floored at 1.35. For example, with w=695 and h=480, surfaceR is
		// about 1.448. A 640x480 video gives 1.333, raised to 1.35, so destW=648 and the frame is
		// padded 47 px on the left.
		if(previewR<1.35f)previewR=1.35f;
		int destW;
		if(surfaceR>previewR) { 
			destW=(int)(h*previewR);
         }else{
        	 destW=w;
         }
		View viewFrame=findViewById(R.id.layout_surface);
		if(destW<w)viewFrame.setPadding(w-destW, 0, 0, 0);
		else viewFrame.setPadding(0, 0, 0, 0);
	}
	/**rec beginning*/
	private void startRecord(){
		// Guards against a double start and a missing camera. The controls below are hidden before
		// the recorder is prepared.
		if(mCamera==null||mCapturing)return;
		mDrawer.setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_close).setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_hd).setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_videos).setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_help).setVisibility(View.GONE);
		findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
		if(mNumCamera>1)findViewById(R.id.camera_switch).setVisibility(View.INVISIBLE);
		mRecordTime.setText("00:00");
		mRecordTime.setVisibility(View.VISIBLE);
		boolean result=true;
		try{
			if(mParamIndex>=encoders.length||mParamIndex<0)mParamIndex=AUDIO_ENCODE_AAC;
			// Tries each row until prepareRecorder returns true. If every row fails, the index
			// ends at encoders.length and start() on an unprepared recorder throws
			// IllegalStateException, which leads to the catch below.
			while(mParamIndex<encoders.length
				&&!prepareRecorder(encoders[mParamIndex][0], encoders[mParamIndex][1])){mParamIndex++;}	
			mRecorder.start();
		}catch(Exception ex){
			logCameraInfo("startRecord");
			Logger.e(ex);
			result=false;
		}
		if(!result){
			// On failure the recorder is reset and the camera is relocked to the app before
			// jumping to local capture.
			mRecorder.reset();
			mCameraHelper.cameralock(mCamera);
			toLocalCamera();
		}else{
			mCapturing=true;
			mRecordStartTime=System.currentTimeMillis();
			mTimer=new Timer();
			// The first tick comes after 1 s and then every 1 s on the Timer thread. It only posts
			// a message, so no view is touched off the UI thread.
			mTimer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					if(mCapturing)mHandler.sendEmptyMessage(MSG_WHAT_TIMER);
				}}, 1000, 1000);
			if(mUploadNow){//开始传输
				TransferService transferService=TransferService.getService();
				PublishObject obj=new PublishObject();
				obj.mFileType=1;
				// The upload starts with the path of the file still being written. stopRecord
				// later calls recordOver with the same id.
				obj.mStorePath=mRecordPath;
				mTransferId=transferService.addTransfer(obj);
			}
		}
		
	}
	/**Stop mMediaRecorder */
	private void stopRecord(){
		if(mCamera==null)return;
		if(mCapturing){
			// The timer is cancelled first so no tick arrives after mCapturing is cleared.
			if(mTimer!=null)mTimer.cancel();
			boolean stopped=true;
			try{
				mRecorder.stop();
				mRecorder.reset();
			}catch(Exception e){stopped=false;e.printStackTrace();Logger.e("stop record err:"+e.getMessage());}
			// The recorder has finished with the camera, so it is locked back to the app even when
			// stop failed.
			mCameraHelper.cameralock(mCamera);
			// Whole seconds, truncated. 1.9 s gives 1, which skips the size check below.
			long secCapture=(System.currentTimeMillis()-mRecordStartTime)/1000;//时间超过1秒,但文件较小,提示用户重录
			mRecordStartTime=0;
			mCapturing=false;
			File video=new File(mRecordPath);
			// A failed stop, or a recording of 2 s or more that is under 30 KB (30720 bytes), counts
			// as failed. For example, 5 s producing 20 KB shows the toast and goes to local capture.
			if(!stopped||secCapture>1&&video.length()<30*1024){
					logCameraInfo("StopRecord");
				Toast.makeText(this, "本次录制失败,建议您使用手机自带拍摄功能一样可分享！",Toast.LENGTH_LONG).show();
				mDrawer.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_close).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_hd).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_videos).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_help).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_black).setVisibility(View.GONE);
				if(mNumCamera>1)findViewById(R.id.camera_switch).setVisibility(View.VISIBLE);
				mRecordTime.setVisibility(View.INVISIBLE);
				toLocalCamera();
			}else{
				// Success: the video path, plus the transfer id when an early upload was started,
				// goes to CameraPostAct, and this activity is finished first.
				Intent intent=new Intent(CameraAct.this,CameraPostAct.class);
				if(mUploadNow){
					TransferService.getService().recordOver(mTransferId);//已经开始上传
					intent.putExtra("TransferID", mTransferId);
				}
				intent.putExtra("VideoPath", mRecordPath);
				finish();
				startActivity(intent);
			}
		}
	}
	/**init encoder para*/
	private boolean prepareRecorder(int videoEncoder,int audioEncoder){
		try{
			// Reset on every attempt, so a previous failed configuration does not carry over. The
			// calls below keep MediaRecorder's required order: camera, sources, format or profile,
			// output file, then prepare.
			mRecorder.reset();
			mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			// The camera must be unlocked before the recorder can take it with setCamera.
			mCameraHelper.cameraUnlock(mCamera);
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			//----------------
			RecordProfile recordProfile=RecordProfile.getRecordProfile(mCurCamera);
			// HD prefers the 480P profile and standard mode prefers CIF. Row 3 on API level 8 or
			// higher uses the helper's profile. Only the last branch applies the videoEncoder and
			// audioEncoder arguments.
			if(mHD&&recordProfile.hasProfile(CamcorderProfile.QUALITY_480P)){
				mCameraHelper.setRecordProfile(mCurCamera, CamcorderProfile.QUALITY_480P, mRecorder);
			}else if(!mHD&&recordProfile.hasProfile(CamcorderProfile.QUALITY_CIF)){
				mCameraHelper.setRecordProfile(mCurCamera, CamcorderProfile.QUALITY_CIF, mRecorder);
			}else if(mParamIndex==AUDIO_ENCODE_AAC&&MyEnvironment.API_LEVEL>=8){
				mCameraHelper.setRecordProfile(mRecorder, mHD, mCurCamera);
			}else{
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setVideoSize(mCameraHelper.getVideoW(), mCameraHelper.getVideoH());
				mRecorder.setVideoFrameRate(20);
				mCameraHelper.setRecorderExtParam(mRecorder, mHD);
				mRecorder.setVideoEncoder(videoEncoder);
				mRecorder.setAudioEncoder(audioEncoder);
			}
			//----------------
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// Names the file by month, day, hour, minute and second, two digits each, e.g. 7 March
			// 09:05:02 gives ...0307_090502.3gp. Two recordings in the same second share a name.
			mRecordPath=String.format(MyEnvironment.PATH_CAMERA+SkinDef.APP_NAME+"%1$02d%2$02d_%3$02d%4$02d%5$02d"+".3gp",
					c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
			mRecorder.setOutputFile(mRecordPath);			
			mCameraHelper.setRecorderOrientationHint(mRecorder, mOrientionListener.getOrientation(), mCurCamera);		
			mRecorder.prepare();	
			return true;
		}catch(Exception ex){
			Logger.e("prepareRecorder code:"+videoEncoder+","+audioEncoder+" index="+mParamIndex);
			Logger.e(ex.getMessage());
			StringBuilder sBuilder=new StringBuilder("setEnocde err:").append(videoEncoder).append(",").append(audioEncoder);
			sBuilder.append(SkinDef.CLIENT_IDENTIFIER).append(RecordProfile.getRecordProfile(mCurCamera).toString()).append(ex.getMessage());
			AsyncRLogger.getLogger().put(5, sBuilder.toString());
		}
		return false;
	}
	private void logCameraInfo(String prefix){
		// Writes one line with the profile, the helper's video size, the index, the HD flag and
		// 480P/CIF support, to diagnose failed recordings.
		RecordProfile recordProfile=RecordProfile.getRecordProfile(mCurCamera);
		StringBuilder sBuilder=new StringBuilder(prefix);
		sBuilder.append("  ").append(recordProfile.toString()).append(",w=").append(mCameraHelper.getVideoW()).append(",h=").append(mCameraHelper.getVideoH());
		sBuilder.append(",index=").append(mParamIndex).append(",hd=").append(mHD).append(",480p=").append(recordProfile.hasProfile(CamcorderProfile.QUALITY_480P));
		sBuilder.append(",cif=").append(recordProfile.hasProfile(CamcorderProfile.QUALITY_CIF));
		Logger.e(sBuilder.toString());
		
	}
	/**跳转到本地拍摄确认界面*/
	private void toLocalCamera(){
		// finish comes before startActivity so this screen leaves the back stack.
		finish();
		startActivity(new Intent(this,CameraLocalConfirmAct.class));
	}
	/**Recycle resources*/
	private void release(){
		// The recorder is released before the camera. Both fields are set to null so a second call
		// skips them.
		if(mOrientionListener!=null)mOrientionListener.disable();
		if(mTimer!=null)mTimer.cancel();
		if(mRecorder!=null){
			mRecorder.reset();
			mRecorder.release();
			mRecorder=null;
		}
		if(mCamera!=null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera=null;
		}
	}
	
	//----------------------------------------------------------------------------------------
	/**初始化滤镜效果选项*/
	private void initEffectOptions(Camera.Parameters parameters){
		List<String> lsEffect=parameters.getSupportedColorEffects();
		// With no effect list, or a single effect, there is nothing to choose, so the drawer is
		// hidden.
		if(lsEffect==null||lsEffect.size()<=1){
			mDrawer.setVisibility(View.GONE);
			return;
		}else mDrawer.setVisibility(View.VISIBLE);
		
		// A set for fast lookups inside the loop, whose size also drives the width below.
		HashSet<String> setEffect=new HashSet<String>();
		setEffect.addAll(lsEffect);
		int[] imgIds=mCameraHelper.EffectDrawables;
		String[] effectName=mCameraHelper.Effects;
		LinearLayout childsPanel=(LinearLayout)findViewById(R.id.layout_effect_options);
		childsPanel.removeAllViews();
		int pad=(MyEnvironment.PxDip10)*3/10;
		EffectOptionClickListener clickListener=new EffectOptionClickListener();
		// One child is added per helper effect, tagged with its index. Unsupported effects are
		// hidden but kept, so child positions always equal effect indexes, which
		// EffectOptionClickListener relies on.
		for(int i=0,j=imgIds.length;i<j;i++){
			ImageView child=new ImageView(this);
			child.setPadding(pad, pad, pad, pad);
			child.setImageResource(imgIds[i]);
			child.setTag(i);
			child.setOnClickListener(clickListener);
			childsPanel.addView(child);
			if(mEffectIndex==i)child.setBackgroundResource(R.drawable.filter_sel);
			if(!setEffect.contains(effectName[i]))child.setVisibility(View.GONE);
		}
		//修改slider的宽度,最多占屏幕的2/3
		if(setEffect.size()<7){
			int imgw=getResources().getDrawable(R.drawable.filter_none).getIntrinsicWidth();
			View handle=findViewById(R.id.handle);
			AppHelper.measureView(handle);
			// For example, 4 effects with pad 9, image width 60 and handle 40 give 4*78+40+10=362.
			// This is applied only when it is under two thirds of the screen height minus the
			// status bar.
			int totalWidth=setEffect.size()*(pad*2+imgw)+handle.getMeasuredWidth();
			totalWidth+=10;
			if(totalWidth<(MyEnvironment.ScreenH-MyEnvironment.StatusBarHeight)*2/3){
				ViewGroup.LayoutParams layoutParams=mDrawer.getLayoutParams();
				layoutParams.width=totalWidth;
				mDrawer.setLayoutParams(layoutParams);
			}
		}
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			// While the drawer is open, zoom gestures are disabled so that drags on the options do
			// not zoom. Closing the drawer enables them again.
			@Override public void onDrawerOpened() {
				mDrawer.setBackgroundResource(R.drawable.bg_player);
				findViewById(R.id.handle).setBackgroundDrawable(null);
				AppHelper.RoateImage(R.drawable.drag, 180, (ImageView)findViewById(R.id.effect_drag));
				mSurfaceView.setZoomEnable(false);
			}		
		});	
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			@Override public void onDrawerClosed() {
				mDrawer.setBackgroundColor(getResources().getColor(R.color.transparent));
				findViewById(R.id.handle).setBackgroundResource(R.drawable.bg_player);
				ImageView dragView=(ImageView)findViewById(R.id.effect_drag);dragView.setImageBitmap(null);dragView.setImageResource(R.drawable.drag);
				mSurfaceView.setZoomEnable(true);
			}		
		});	
	}
	/**camera specified*/
	private void switchCamera(int cameraID) {
		// Does nothing once finishing, so a late init message cannot reopen the camera.
		if(!isFinishing()){
			// A fresh object per switch, so the zoom support check reflects the newly opened
			// camera.
			mCameraParamExt=new CameraParamExt();
			try {
				// The old camera is released before another is opened.
				if(mCamera!=null){//切换摄像头
					mCamera.stopPreview();
					mCamera.release();
					mCamera=null;
				}
				if(cameraID==0)mCamera=Camera.open();
				else{
					// Opens by id through reflection of Camera.open(int), which exists only on
					// newer Android versions. Id 0 avoids it.
					Method method=Camera.class.getMethod("open", new Class[]{int.class});
					mCamera=(Camera) method.invoke(null, cameraID);
				}
				// Effects and surface padding are set up first, then parameters are applied and
				// read back into mCameraParamExt. Preview starts last, and mCurCamera changes only
				// after every step has succeeded.
				initEffectOptions(mCamera.getParameters());
				initSurfaceDimension(mCameraHelper.getVideoW(),mCameraHelper.getVideoH());
				mCameraHelper.setCamParameter(mCamera, mEffectIndex);
				mCameraParamExt.setParams(mCamera.getParameters());
				mCameraHelper.setCameraDisplayOrientation(cameraID, mCamera,this);
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				mCamera.startPreview();
				mCurCamera=cameraID;
			} catch (Exception e) {
				// Any failure releases what was opened and sends the user to local capture.
				if(mCamera!=null)mCamera.release();
				mCamera=null;
				Logger.e("switchCamera exception,camera="+cameraID);
				Logger.e(e);e.printStackTrace();
				toLocalCamera();//无法拍摄时转入本地拍摄界面
			}
			if(mCameraParamExt.mSupportdZoom){//启用变焦设置
				mSurfaceView.setZoomListener(new ZoomChangeListenter());
			}
		}
	}
	
	//----------------------------------------------------------------------------------------
	private class CameraHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_WHAT_FOCUS:
					if(mCamera!=null){
						mCamera.autoFocus(null);
					}
				break;
				case MSG_WHAT_TIMER:
					// Elapsed whole seconds. For example, 75 shows 01:15, and the button image
					// alternates on odd and even seconds.
					long span=(System.currentTimeMillis()-mRecordStartTime)/1000;
					if(span>0){
						mRecordTime.setText(String.format("%1$02d:%2$02d",span/60,span%60));
						mRecordButtonView.setImageResource(span%2==1?R.drawable.camera_preview:R.drawable.camera_donging);
					}
					// Past DURATION_MAX_NORMAL minutes the tick triggers a stop through onClick,
					// except in blank mode.
					if(span>(Const.DURATION_MAX_NORMAL*60)&&mCapturing&&mRecordStartTime>0&&mBlanking==false){
						onClick(mRecordButtonView);
						Toast.makeText(CameraAct.this, "录制超过时长限制,自动转入待发布流程!", Toast.LENGTH_SHORT).show();
					}
					// In blank mode the phone vibrates for 100 ms on ticks where the elapsed
					// seconds are a positive multiple of 30.
					if(mBlanking&&span%30==0&&span>0){//黑屏录制时每30秒振动提示
						Vibrator vibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
						if(vibrator!=null)vibrator.vibrate(100);
					}
				break;
				case MSG_WHAT_CAMERA_INIT:
					// CAMERA_FACING_BACK equals 0, so this opens through Camera.open() without
					// reflection.
					switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
					checkHelpView(false);
				break;	
			}
		}	
	}
	/**effect option监听*/
	private class EffectOptionClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is the effect index set in initEffectOptions. Tapping the selected effect
			// again does nothing.
			int effectIndex=(Integer)v.getTag();
			if(effectIndex!=mEffectIndex){
				ImageView selImg=(ImageView)v;
				final LinearLayout childsPanel=(LinearLayout)findViewById(R.id.layout_effect_options);
				// Un-highlights the previous choice by position, relying on positions matching
				// effect indexes.
				childsPanel.getChildAt(mEffectIndex).setBackgroundDrawable(null);
				selImg.setBackgroundResource(R.drawable.filter_sel);
				mEffectIndex=effectIndex;
				((TextView)findViewById(R.id.effect_name)).setText(mCameraHelper.EffectName[mEffectIndex]);
				mCameraHelper.setCamParameter(mCamera, mEffectIndex);
			}
		}
	}
	/**surface监听*/
	private class LocalSurfaceHolderCallback implements SurfaceHolder.Callback{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Posts instead of calling directly, so the camera opens after this callback returns,
			// on the handler's turn.
			mHandler.sendEmptyMessage(MSG_WHAT_CAMERA_INIT);
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
	/**zoom change*/
	private class ZoomChangeListenter implements ZoomSurfaceView.ZoomListener{
		@Override
		public void zoomChanged(int changedFlag) {
			// Ignored while recording and before a camera is open.
			if(mCamera!=null&&!mCapturing){
				int pre=mZoomValue;
				// Each gesture moves the zoom 10 steps, clamped to 0..100. Zooming in at 100 stays
				// at 100, and the camera is not called.
				if(changedFlag>0)pre+=10;
				else pre-=10;
				if(pre<0)pre=0;
				else if(pre>100)pre=100;
				if(pre!=mZoomValue){
					mZoomValue=pre;
					mCameraParamExt.setZoomValue(mCamera, mZoomValue);
				}
			}
		}	
	}
	
	/**清空相机session变量*/
	public static void resetCameraSessionVar(){
		// Static so other screens can clear the cached CameraTopic entry without an instance.
		CacheService.set("CameraTopic", null);
	}
}
