package com.bravatro.weibo.clientService;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bravatro.weibo.BaseFrameUser;
import com.bravatro.weibo.R;
import com.bravatro.weibo.info.InfoAct;
import com.bravatro.weibo.model.DynamicInfo;

public class LoadImgHandler extends Handler{
	static LoadImgHandler handler;
	private final static int IMG_COMPLETE=200;
	private final static int UPDATE_UNREAD=202;
	
	public static LoadImgHandler get(){
		if(handler==null)handler=new LoadImgHandler();
		return handler;
	}
	public static boolean isExistHandler(){
		return handler!=null;
	}
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case IMG_COMPLETE:
			if(msg.obj!=null){
				LoaderService.getService().drawView((LoaderObject)msg.obj);
			}
			break;
		case UPDATE_UNREAD:
			final Activity act = BaseFrameUser.getFrontBaseFrameUserAct();
			if (act != null) {
				unreadShow(act);
			}
			break;
		}
	}
	public void unreadShow(Activity act){
		DynamicInfo di = CheckService.getThis().mDynamicProcessor.getCurDynamicInfo();
		if (di != null) {
			int msgCount = di.counts[9];
			final TextView indexCount = (TextView) act.findViewById(R.id.bar_unread_index);
			if (msgCount > 0) {
				indexCount.setVisibility(View.VISIBLE);
				String tmp = msgCount < 100 ? msgCount + "" : "N";
				indexCount.setText(tmp);
			} else if (indexCount.getVisibility() == View.VISIBLE) {
				indexCount.setVisibility(View.GONE);
			}
			final TextView infoCount = (TextView) act.findViewById(R.id.bar_unread_info);
			if (di.counts[1] > 0
					|| di.counts[18] > 0
					|| di.counts[5] > 0
					|| di.counts[20] > 0) {
				infoCount.setVisibility(View.VISIBLE);
			} else if (infoCount.getVisibility() == View.VISIBLE) {
				infoCount.setVisibility(View.GONE);
			}
			if(act instanceof InfoAct){//更新未读信息数量
				((InfoAct) act).unreadShow(di);
			}
		}
	}
}
