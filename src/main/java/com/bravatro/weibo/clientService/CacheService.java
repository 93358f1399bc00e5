package com.bravatro.weibo.clientService;

import android.os.Environment;

import com.bravatro.weibo.common.FileIO;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.common.Logger;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.video.CameraEffectAct;

import java.io.File;
import java.util.HashMap;

public class CacheService {
	public static long User_Id=-1;
	public static LoginUser Base_User=null;
	public static String User_token=null;
	private static CacheService mService;
	public static boolean DeviceActived=false;
    HashMap<String, Object> mSessionContext;
	
	public static void initInstance(){
		if(mService==null){
			 mService=new CacheService();
			User_token=null;
			User_Id=-1;
			Base_User=null;
			DeviceActived=false;
		}
	}
	public static CacheService getService(){
		return mService;
	}
	public static boolean logined(){return User_token!=null;}
	public static String getToken(){return User_token;}
	public static long getUid(){return User_Id;}
	public static LoginUser getLoginUser(){return Base_User;}
	private CacheService(){
        mSessionContext = new HashMap<String, Object>();

	}
	public void cacheUser(LoginUser user){
		Base_User=user;
		User_token=user.userTocken;
		User_Id=user.uid;
		if(User_Id==-1||User_token==null){
			Logger.e("cacheUser find invalid value uid="+User_Id+";token="+User_token+";nick="+user.nickName);
		}
		Prefers pf=Prefers.getPrefers();
		pf.setValue(Prefers.KEY_LOGIN_UID, user.uid);
		pf.setValue(Prefers.KEY_LOGIN_NICK, user.nickName);
		pf.saveAccount(user.user, user.pw, user.accountId);

		if(!"token_unknow".equals(User_token))
			CheckService.getThis().startService();
		TransferService.getService();//启动异常重传服务
	}
	public void resetUser(){
		User_Id=-1;
		User_token=null;
		Base_User=null;
	}
	public void checkCacheExpire(){
		//清除剪辑缓存
		FileIO.clearDir(new File(CameraEffectAct.workDir));
		
		Prefers pref=Prefers.getPrefers();
		long last=pref.getLongValue(Prefers.KEY_TIME_RUBBISH_CHECK, 0);
		long cur=System.currentTimeMillis();
		long few_days=3*24*60*60*1000;
		if(Helper.getAvailableExternalMemorySize()<10*1024*1024){
			//存储空间不足,缩短缓存有效期
			few_days =60*60*1000;
		}
		if(Math.abs(cur-last)<few_days/2){
			return;
		}
		pref.setValue(Prefers.KEY_TIME_RUBBISH_CHECK, cur);
		FileIO.clearExpire(new File(MyEnvironment.PATH_PROFILE), cur, few_days);
		
		FileIO.clearExpire(new File(MyEnvironment.PATH_VIDEO), cur, few_days);
		FileIO.clearExpire(new File(MyEnvironment.APP_TMP_PATH), cur, few_days);
	}
    public void clearSystemThumb(){
    	String tmp=Environment.getExternalStorageDirectory()+"/DCIM/.thumbnails/";
    	FileIO.clearDir(new File(tmp));
    }
    
    public void clearSession() {
    	if(mSessionContext!=null)mSessionContext.clear();
    }
    //session
    public static Object get(String key, boolean delete) {
    	if(mService==null)getService();
        if (delete) {
            return mService.mSessionContext.remove(key);
        }
        return mService.mSessionContext.get(key);
    }

    public static void set(String key, Object value) {
    	if(mService==null)getService();
    	mService.mSessionContext.put(key, value);
    }
}
