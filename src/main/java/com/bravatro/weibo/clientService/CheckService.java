package com.bravatro.weibo.clientService;

import com.bravatro.weibo.config.NetManager;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.service.VBlogService;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**轮询client在线服务*/
public class CheckService {
	static CheckService service;
	Timer mTimer=null;
	boolean bStart;
	boolean bOnced;
	public DynamicProcessor mDynamicProcessor=new DynamicProcessor();
	public static CheckService getThis(){
		if(service==null)service=new CheckService();
		return service;
	}
	private CheckService(){}
	
	public void startService(){
		if(!bStart){
			if(mTimer==null){
				mTimer=new Timer();
				mTimer.scheduleAtFixedRate(new MyTimerTask(), 3000, Prefers.getPrefers().getValue(Prefers.KEY_CHECK_INTERVAL, 5)*60*1000);
			}
			bStart=true;
		}
	}
	public void stopService(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		bStart=false;
		mDynamicProcessor.cancelAllNotice();
		service=null;
	}
	
	public class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			if(hour>22||hour<7)return;//do nothing between 23:00-7:00
			if(!NetManager.checkNetWork())return;
			if(!LoadImgHandler.isExistHandler())return;
			mDynamicProcessor.checkNotification();
			//check upgrade 
			Upgrader.get().checkUpgradeInfo();
			if(!bOnced){
				SyncAccountService.getService().loadSyncAcc(false);//load
				//热门话题
				new VBlogService().loadTopics(true);
				//用户@对象
				new UserService().loadATObject(false, true);
				bOnced=true;
			}
			SyncAccountService.getService().checkSyncAcc();//check
			//检查服务器常量变更情况
			ServerConst.checkConst();
			if(!Prefers.getPrefers().exist(Prefers.KEY_ONCE_INVITED_CHECK)){
				Prefers.getPrefers().setValue(Prefers.KEY_ONCE_INVITED_CHECK, 1);
				//取邀请码
				new UserService().checkInvitedInfo();
			}			
			Ader.checkAder();
		}
		
	}
}
