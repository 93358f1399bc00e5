/*
 * Chooses a recording resolution and encoding mode for a camera from its recording profile, the
 * screen width and the device model, then applies them to Camera and MediaRecorder, reaching newer
 * SDK calls through reflection so older API levels still run. resetParamIndex must be called
 * first: it sets mVideoStand and fills mVideoSize, which getVideoW/getVideoH, setCamParameter and
 * the first setRecordProfile then read. setCameraDisplayOrientation saves the sensor orientation
 * in mCameraOrientation, which setRecorderOrientationHint uses for cameras other than 0, so it
 * should run before. Reflective failures are logged and swallowed.
 */
package com.bravatro.weibo.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import com.bravatro.weibo.R;
import com.bravatro.weibo.common.Logger;
import com.bravatro.weibo.config.MyEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 
 * 说明:
 * --解决SDK 兼容性问题 
 */


public class CameraHelper {
	/**
	 * Encoding modes returned by resetParamIndex; SYSTEM lets resetVideoSize adopt the camera's
	 * own high-quality profile size.
	 */
	public static final int CAMERA_ENCODE_H=0;
	public static final int CAMERA_ENCODE_M=1;
	public static final int CAMERA_ENCODE_L=2;
	public static final int CAMERA_ENCODE_SYSTEM=3;
	
	/**
	 * Frame rate written into the profile by both setRecordProfile variants.
	 */
	public static final int VIDEO_FRAME_RATE=20;
	
	/**
	 * Bit rate in bits per second for HD; non-HD paths use half, 384000.
	 */
	static final int VIDEO_BIT_HD=768000;
	/**  4:3 尺寸 */
	public static final int VIDEO_STAND_320=1;
	/**  352x288 */	
	public static final int VIDEO_STAND_352=0;
	
	/**
	 * Effects, EffectDrawables and EffectName are parallel arrays: one index picks the
	 * color-effect value given to the camera, its filter icon and its label, so all three must
	 * keep the same order and length.
	 */
	public String[] Effects={"none","mono","blackboard","whiteboard","aqua"
			,"sepia","solarize","negative","posterize"};
	public int[] EffectDrawables={R.drawable.filter_none,R.drawable.filter_mono,R.drawable.filter_black_board,R.drawable.filter_white_board,
		R.drawable.filter_aqua,R.drawable.filter_sepia,R.drawable.filter_solarize,R.drawable.filter_negative,R.drawable.filter_posterize};
	public String[] EffectName={"原片","黑白","黑板","白板","水绿","怀旧","曝光","底片","油墨"};
	/**
	 * Sensor orientation in degrees of the last non-zero camera, set by
	 * setCameraDisplayOrientation and read by setRecorderOrientationHint; it stays 0 until then.
	 */
	int mCameraOrientation;
	/**
	 * Set by initVideoStand; resetVideoSize uses it to choose between the 320-family and the
	 * 352x288-family sizes.
	 */
	int mVideoStand=VIDEO_STAND_352;
	/**W H*/
	int[] mVideoSize={352,288};
	
	
	/**比较恶心的一个方法 根据各机型 信息 确定编码质量 */
	public int resetParamIndex(boolean isHd,int camId){
		// Checks run in priority order: a screen narrower than 480 px always gives L; otherwise an
		// HD request on a camera whose high profile is wider than 352 gives SYSTEM; then a few
		// named device models get M or SYSTEM; anything else stays H. E.g. isHd with a 1280-wide
		// profile on a 720-wide screen gives SYSTEM. initVideoStand runs first because
		// resetVideoSize reads mVideoStand.
		initVideoStand(camId);
		int iCamEncode=CAMERA_ENCODE_H;
		if (MyEnvironment.ScreenW<480) {
			iCamEncode=CAMERA_ENCODE_L;
		}
		else if(isHd &&RecordProfile.getRecordProfile(camId).videoFrameWidthH>352){
			iCamEncode=CAMERA_ENCODE_SYSTEM;
		}
		else if ("GT-I9003".equals(Build.MODEL) || "GT-I9010".equals(Build.MODEL)){
			iCamEncode=CAMERA_ENCODE_M;
		}
		else if("TCLE906".equals(Build.BRAND+Build.MODEL) || "HTC T328t".equals(Build.MODEL)
			|| "u880".equals(Build.MODEL)){
			iCamEncode=CAMERA_ENCODE_SYSTEM;
		}
		// Fills mVideoSize in place so the getters and later camera and recorder setup see the
		// chosen size.
		resetVideoSize(isHd, iCamEncode, mVideoSize,camId);
		return iCamEncode;
	}
	
	private void initVideoStand(int camrId){
		int[][] FourTo3={{320,240},{640,360},{640,480},{800,600},{1024,768},
				{1280,960},{1400,1050},{1600,1200},{1920,1080},{2048,1536},{3200,2400}};
		RecordProfile profile=RecordProfile.getRecordProfile(camrId);
		for (int i = 0,size=FourTo3.length; i < size; i++) {
			if (FourTo3[i][0]==profile.videoFrameWidthH && FourTo3[i][1]==profile.videoFrameHeightH) {
				mVideoStand=VIDEO_STAND_320;
				break;
			}
			// Table widths never decrease, so once the profile width is below the current entry no
			// later entry can match: a 352x288 profile stops at 640x360 and keeps the 352 stand,
			// while 640x480 matches the third entry.
			if (profile.videoFrameWidthH<FourTo3[i][0]) {
				break;
			}
		}
	}
	private void resetVideoSize(boolean isHd,int iCamEncode,int[] videoSize,int camrId){
		RecordProfile profile=RecordProfile.getRecordProfile(camrId);
		// A device profile for the requested quality wins outright: HD with a 480P profile gives
		// 720x480, non-HD with a CIF profile gives 352x288, and the SYSTEM override below is
		// skipped.
		if (isHd && profile.hasProfile(CamcorderProfile.QUALITY_480P)) {
			videoSize[0]=720;videoSize[1]=480;
		}
		else if(!isHd && profile.hasProfile(CamcorderProfile.QUALITY_CIF)){
			videoSize[0]=352;videoSize[1]=288;
		}
		else {
			// Fallback size from HD flag, screen width and stand: HD on a screen at least 480 wide
			// gives 640x480 or 720x480, anything else 320x240 or 352x288.
			if (isHd && MyEnvironment.ScreenW>=480) {
				if (mVideoStand ==VIDEO_STAND_320) {
					videoSize[0]=640;videoSize[1]=480;
				}
				else {
					videoSize[0]=720;videoSize[1]=480;
				}
			}
			else{
				if (mVideoStand ==VIDEO_STAND_320) {
					videoSize[0]=320;videoSize[1]=240;
				}
				else {
					videoSize[0]=352;videoSize[1]=288;
				}
			}
			// In SYSTEM mode with a known profile width the profile size replaces the fallback,
			// except that widths over 720 are capped to the HD fallback sizes and an HD request
			// keeps its fallback when the profile is 352 wide or less. E.g. non-HD with a 320x240
			// profile records at 320x240.
			if (iCamEncode==CAMERA_ENCODE_SYSTEM && profile.videoFrameWidthH>0) {
				if (profile.videoFrameWidthH>720) {//给的太大 兼容不一样 还是禁止吧
					if (mVideoStand ==VIDEO_STAND_320) {
						videoSize[0]=640;videoSize[1]=480;
					}
					else {
						videoSize[0]=720;videoSize[1]=480;
					}
				}
				else{
					if (isHd) {
						if (profile.videoFrameWidthH>352) {
							videoSize[0]=profile.videoFrameWidthH;videoSize[1]=profile.videoFrameHeightH;
						}
					}
					else {
						videoSize[0]=profile.videoFrameWidthH;videoSize[1]=profile.videoFrameHeightH;
					}
				}
			}
		}
	}
	public int getVideoW(){
		return mVideoSize[0];
	}
	public int getVideoH(){
		return mVideoSize[1];
	}
	/**
	 * Does nothing for a null camera; the preview size comes from mVideoSize, so resetParamIndex
	 * must run first, and iEffect indexes Effects, so it must be within 0..8.
	 */
	public void setCamParameter(Camera camera,int iEffect){
		if (camera != null) {
			Camera.Parameters parameters=camera.getParameters();
			try {
				parameters.setPreviewSize(mVideoSize[0], mVideoSize[1]);
				parameters.setColorEffect(Effects[iEffect]);
				camera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e.getMessage());
			}
		
		}
	}
	public void setRecordProfile(MediaRecorder recorder,boolean isHd,int camId){
		try {
			// Reflection lets this run on SDK levels lacking the two-argument get; any failure is
			// logged and setProfile is not reached.
			Class<?> c = Class.forName("android.media.CamcorderProfile");  
			Method method;Object object;
			// Camera 0 uses the single-argument get; other ids need the per-camera overload.
			if (camId==0) {
				method = c.getMethod("get",int.class);
				object=method.invoke(null, CamcorderProfile.QUALITY_HIGH);
			}
			else {
				method = c.getMethod("get",int.class,int.class);
				object=method.invoke(null, camId,CamcorderProfile.QUALITY_HIGH);
			}

			RecordProfile profile=RecordProfile.getRecordProfile(camId);
			Field field = c.getField("videoBitRate");  
			field.setAccessible(true);  
			// HD records at 768000 bps and non-HD at 384000, both at 20 fps.
			field.setInt(object, isHd?VIDEO_BIT_HD:VIDEO_BIT_HD/2);
			field = c.getField("videoFrameRate");  
			field.setAccessible(true);  
			field.setInt(object, VIDEO_FRAME_RATE);
			
			// Frame size is rewritten only when mVideoSize differs from the profile's high-quality
			// size, so a SYSTEM choice that adopted that size leaves the profile untouched.
			if (profile.videoFrameWidthH!=mVideoSize[0] || profile.videoFrameHeightH!=mVideoSize[1]) {
				field = c.getField("videoFrameWidth");  
				field.setAccessible(true);  
				field.setInt(object, mVideoSize[0]);
				
				field = c.getField("videoFrameHeight");  
				field.setAccessible(true);  
				field.setInt(object, mVideoSize[1]);
			}
			method = MediaRecorder.class.getMethod("setProfile",c);
			method.invoke(recorder, object);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("setRecordProfile fail..."+e.getMessage());
		}
	}
	/**
	 * Variant with an explicit quality: 480P gets the HD bit rate and every other quality half of
	 * it; it always uses the two-argument get, even for camera 0, and keeps the profile's own
	 * frame size.
	 */
	public void setRecordProfile(int camId,int quality,MediaRecorder recorder){
		/**消除系统默认编码*/
		try {
			Class<?> c = Class.forName("android.media.CamcorderProfile");  
			Method method = c.getMethod("get",int.class,int.class);
			Object object=method.invoke(null, camId,quality);
			Field field = c.getField("videoBitRate");  
			field.setAccessible(true);  
			field.setInt(object, quality==CamcorderProfile.QUALITY_480P?VIDEO_BIT_HD:VIDEO_BIT_HD/2);
			field = c.getField("videoFrameRate");  
			field.setAccessible(true);  
			field.setInt(object, VIDEO_FRAME_RATE);
			
			method = MediaRecorder.class.getMethod("setProfile",c);
			method.invoke(recorder, object);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("setRecordProfile fail...camId="+camId+",qulity="+quality+" "+e.getMessage());
		}
	
	}
	/**视频编码参数*/
	public void setRecorderExtParam(MediaRecorder recorder,boolean isHd){
		// setVideoEncodingBitRate exists from API level 8; below that the call is skipped.
		if (MyEnvironment.API_LEVEL>=8) {
			try {
				Method method = MediaRecorder.class.getMethod("setVideoEncodingBitRate",int.class);
				method.invoke(recorder, isHd?VIDEO_BIT_HD:VIDEO_BIT_HD/2);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			
		}
	}
	/**
	 * Camera 0 uses fixed angles per screen orientation; other cameras add the saved sensor
	 * orientation. E.g. with a 270-degree sensor, landscape gives (90+270)%360=0 and portrait
	 * gives 270. Orientations other than the three listed leave 0.
	 */
	public void setRecorderOrientationHint(MediaRecorder recorder,int iOrientation,int camId){
		if (MyEnvironment.API_LEVEL>=9) {
			int angle=0;
			switch (iOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				if (camId==0) angle=0;
				else angle=(90+mCameraOrientation)%360;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				if (camId==0) angle=90;
				else angle=mCameraOrientation;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				if (camId==0) angle=180;
				else angle=(270+mCameraOrientation)%360;
				break;
			default:	
			}
			// A zero angle skips the call, so the recorder keeps its default hint.
			if (angle!=0) {
				try {
					Method method;
					method = MediaRecorder.class.getMethod("setOrientationHint",int.class);
					method.invoke(recorder, angle);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e);
				}

			}
		}
	}
	public void setCameraDisplayOrientation(int camId,Camera camera,Activity activity){
		// Applies only from API level 9 and only to cameras other than 0, reading CameraInfo
		// through reflection.
		if (MyEnvironment.API_LEVEL>=9 && camId!=0) {
			try {
				Class<?> c = Class.forName("android.hardware.Camera$CameraInfo");  
				Object object=c.newInstance();
				Method method = Camera.class.getMethod("getCameraInfo",int.class,c);
				method.invoke(null, camId,object);
				Field field = c.getField("orientation");
				int iOrientation=field.getInt(object);
				mCameraOrientation=iOrientation;
				Display display=activity.getWindowManager().getDefaultDisplay();

				method = Display.class.getMethod("getRotation");
				int rotation=(Integer)method.invoke(display);
				int degress=0;
				switch (rotation) {
				case Surface.ROTATION_0:
						degress=0; break;
				case Surface.ROTATION_90:
						degress=90; break;
				case Surface.ROTATION_180:
						degress=180; break;
				case Surface.ROTATION_270:
						degress=270; break;
				}
				// Rotates against the display: sensor 270 with rotation 0 gives (270+0)%360=270,
				// then (360-270)%360=90; sensor 270 with rotation 90 gives 0 and the call is
				// skipped.
				int angle =(iOrientation+degress)%360;
				angle=(360-angle)%360;
				if (angle!=0) {
					method=Camera.class.getMethod("setDisplayOrientation",int.class);
					method.invoke(camera, angle);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
		}
	}
	/**
	 * camera must not be null, since getClass runs outside the try; reflective failures are only
	 * logged.
	 */
	public void cameralock(Camera camera) {
	    Class<?> cameraClass = camera.getClass();
	    try {
		    Method method = cameraClass.getMethod( "lock" );
		    method.invoke(camera);
	    } catch (Exception e) {
	    	 Logger.e("cameralock fail:"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same contract as cameralock: null camera throws before the try, other failures are logged.
	 */
	public void cameraUnlock(Camera camera) {
	    Class<?> cameraClass = camera.getClass();
	    try {
		    Method method = cameraClass.getMethod( "unlock" );
		    method.invoke(camera);
	    } catch (Exception e) {
	    	 Logger.e("cameraUnlock fail:"+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Returns 1 below API level 9 or when the reflective call fails.
	 */
	public int getNumberOfCamers(){
		if (MyEnvironment.API_LEVEL>=9) {
			try {
				Method method = Camera.class.getMethod("getNumberOfCameras");
				return (Integer)method.invoke(null);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return 1;
	}
}
