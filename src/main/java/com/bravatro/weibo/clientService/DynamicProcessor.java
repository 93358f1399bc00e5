/*
 * Polls the server's unread counts. When any count has risen since the last poll, it posts one
 * notification summing the chosen counts and messages LoadImgHandler to redraw the unread badges.
 * The latest counts stay available through getCurDynamicInfo.
 */
package com.bravatro.weibo.clientService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bravatro.weibo.R;
import com.bravatro.weibo.RootAct;
import com.bravatro.weibo.SkinDef;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.model.DynamicInfo;
import com.bravatro.weibo.service.UserService;

public class DynamicProcessor {
	static final int NOTICE_ID = 1;
	static final String CHANNEL_ID = "dynamic";
	static final int UPDATE_UNREAD = 202;
	// counts shown in the notice: comments, notices, home videos, letters, new fans
	static final int[] NOTICE_INDEXES = { 1, 5, 9, 18, 20 };
	static final String[] NOTICE_NAMES = { "条新评论", "条新通知", "个新视频", "条新私信", "个新粉丝" };
	DynamicInfo mCurDynamicInfo;

	public DynamicProcessor() {
	}

	public void cancelAllNotice() {
		manager().cancel(NOTICE_ID);
	}

	/** Loads the unread counts; when one grows, notifies and has the badges redrawn. */
	public void checkNotification() {
		DynamicInfo info = new UserService().loadDynamicInfo();
		if (info == null) return;
		DynamicInfo pre = mCurDynamicInfo;
		// Stored even when nothing grew, so the next poll compares against these counts. The first
		// poll compares each count with 0, and e.g. a previous 2 and a new 3 at any index counts
		// as growth.
		mCurDynamicInfo = info;
		boolean grown = false;
		for (int i = 0; i < info.counts.length; i++)
			if (info.counts[i] > (pre == null ? 0 : pre.counts[i])) grown = true;
		if (!grown) return;
		notice(info);
		LoadImgHandler.get().sendEmptyMessage(UPDATE_UNREAD);
	}

	public DynamicInfo getCurDynamicInfo() {
		return mCurDynamicInfo;
	}

	void notice(DynamicInfo info) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < NOTICE_INDEXES.length; i++) {
			int n = info.counts[NOTICE_INDEXES[i]];
			// e.g. counts[1] = 3 and counts[20] = 2, with the others 0, give "3条新评论，2个新粉丝".
			if (n > 0) text.append(text.length() > 0 ? "，" : "").append(n).append(NOTICE_NAMES[i]);
		}
		Context ctx = MyEnvironment.context;
		NotificationManager nm = manager();
		Notification.Builder builder;
		// Android 8.0 and later need a channel; creating it again with the same id does not add a
		// second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, SkinDef.APP_NAME_CN, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHANNEL_ID);
		} else builder = new Notification.Builder(ctx);
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, new Intent(ctx, RootAct.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The fixed NOTICE_ID makes each notice replace the last one, and cancelAllNotice removes
		// it; tapping opens RootAct and dismisses the notice.
		nm.notify(NOTICE_ID, builder.setSmallIcon(R.drawable.logo).setContentTitle(SkinDef.APP_NAME_CN)
				.setContentText(text).setContentIntent(pi).setAutoCancel(true).build());
	}

	static NotificationManager manager() {
		return (NotificationManager) MyEnvironment.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
