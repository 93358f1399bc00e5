/*
 * Frame for the main tabbed screens. It wraps each activity's layout in `frame_user`, wires the
 * bottom bar (four tabs plus camera), and tracks every such activity in the static `_squareList`.
 * Each new frame finishes older activities of the same class and appends its own, so the last
 * entry is treated as the top. The static helpers use that list to navigate home, log out, switch
 * account or clear all screens. A missing `CacheService.User_token` sends the app back through
 * `RootAct`.
 */
package com.bravatro.weibo;

import a.Config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.CheckService;
import com.bravatro.weibo.clientService.LoadImgHandler;
import com.bravatro.weibo.clientService.Upgrader;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.common.Logger;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.info.InfoAct;
import com.bravatro.weibo.model.SyncAccount;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.store.VBlogDB;
import com.bravatro.weibo.user.LoginChoiceAct;
import com.bravatro.weibo.video.CameraAct;
import com.bravatro.weibo.widget.AlertDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFrameUser implements View.OnClickListener, BaseFrame{
	int mContrlbarId;
	Activity mActivity;
	/**
	 * Shared by all frames and static helpers, in creation order; the last element is the top
	 * activity.
	 */
	static List<Activity> _squareList = new ArrayList<Activity>();
	public BaseFrameUser(Activity cur, int resLayoutId, int controlbarId) {
		mActivity = cur;
		mContrlbarId = controlbarId;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
    	final View view = inflater.inflate(R.layout.frame_user, null);
    	final LinearLayout linearLayout= (LinearLayout) view.findViewById(R.id.container_view);
    	inflater.inflate(resLayoutId, linearLayout,true);
    	mActivity.setContentView(view);
    	
    	int[] ids = {R.id.bar_main_index,R.id.bar_main_square,R.id.bar_main_info, R.id.bar_main_more};
    	for(int i = 0, j = ids.length; i < j; i++) {
    		View barView = view.findViewById(ids[i]);
    		barView.setOnClickListener(this);
    		// Only the tab whose id equals `controlbarId` starts selected; a 0 id selects none.
    		if (mContrlbarId == ids[i]) 
    			barView.setSelected(true);
    	}
    	LinearLayout layoutCamera = (LinearLayout)view.findViewById(R.id.bar_main_camera);
    	layoutCamera.setOnClickListener(this);
    	if(Config.BAR_CAMERA_WITH_TITLE){
    		// Child 1 of the camera layout (its text) is shown only when
    		// `Config.BAR_CAMERA_WITH_TITLE` is set.
    		layoutCamera.getChildAt(1).setVisibility(View.VISIBLE);
    	}
		//清除同类界面
    	for(int i = _squareList.size() - 1; i >= 0; i--) {
    		if (_squareList.get(i).getClass().equals(mActivity.getClass())) {
    			Activity pre = _squareList.remove(i);
    			pre.finish();
    		}
    	}
    	// Appended after the sweep, so the new activity becomes the top.
    	_squareList.add(mActivity);
		if (CacheService.User_token == null) { //用户令牌为空则退出
			Logger.e("find user_tockne  is null ,But using BaseFrameUser,so exit.");
			exit();
		}
	}
	
	/**
	 * Same bit meanings as `BaseFrameHead`, but without the submit flag 16.
	 */
	public void setBar(int barStyle, String title) {
		TextView tView = (TextView) mActivity.findViewById(R.id.title);
		tView.setText(title);
		//barStyle 位标志: 2-刷新 4-切换列表 8-返回
		if ((barStyle & 2) != 0) {
			mActivity.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
		}
		if ((barStyle & 4) != 0) {
			mActivity.findViewById(R.id.relist).setVisibility(View.VISIBLE);
		}
		if ((barStyle & 8) != 0) {
			mActivity.findViewById(R.id.back).setVisibility(View.VISIBLE);
		}
	}
	
	View mHrefView;
	/**
	 * Clears the selection left on the tab tapped before leaving this screen. The upgrade notice
	 * and unread badge run only for screens with a bar id; the upgrade check also requires an
	 * active device.
	 */
	public void resume() {
		if (mHrefView != null) mHrefView.setSelected(false);
		if (mContrlbarId != 0 && CacheService.DeviceActived) Upgrader.get().checkUpgradeNotice(mActivity);
		if (mContrlbarId != 0) LoadImgHandler.get().unreadShow(mActivity);
	}
	
	public void onKeyBack() {
		AlertDlg alert = new AlertDlg(mActivity, "确认退出" + SkinDef.APP_NAME_CN + " ？  ");
		alert.setOk("确定", new View.OnClickListener() {
			public void onClick(View v) {
	    		// Saves the current tab id before exiting.
	    		Prefers.getPrefers().setValue(Prefers.KEY_LAST_BAR_OP, mContrlbarId);
	    		exit();
			}
		});
	}
	
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the current tab never navigates. On the home tab it calls `dbclickRefresh`,
		// which assumes the activity is a `HomeAct`.
		if (id == mContrlbarId) {
			switch(id){
			case R.id.bar_main_index:
				((HomeAct)mActivity).dbclickRefresh();
				break;
			}
			return;
		}
		Intent intent = null;
		switch(id) {
		case R.id.bar_main_camera:
			intent = new Intent(mActivity,CameraAct.class);
			break;
		case R.id.bar_main_index:
			intent = new Intent(mActivity,HomeAct.class);
			break;
		case R.id.bar_main_square:
			intent = new Intent(mActivity,SquareAct.class);
			break;
		case R.id.bar_main_info:
			intent = new Intent(mActivity,InfoAct.class);
			break;
		case R.id.bar_main_more:
			intent = new Intent(mActivity,MoreAct.class);
			break;
		}
		if (intent != null) {
			mActivity.getWindow().setWindowAnimations(0);
			// `REORDER_TO_FRONT` brings an existing instance of the target forward instead of
			// stacking a new one, and the session cache is cleared after each switch.
			mActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			CacheService.getService().clearSession();
		}
		// Camera is never left selected. Other tabs stay selected until `resume` clears them
		// through `mHrefView`.
		if (id != R.id.bar_main_camera) v.setSelected(true);
		mHrefView = v;
	}

	public boolean isNickPrivateCheck() {
		LoginUser user = CacheService.getLoginUser();
		if (user == null) return false;
		// True only for account ID_189 while KEY_ONCE_NICK_PRIVATE_CHECK is still 1, which is also
		// its default.
		return  String.valueOf(SyncAccount.ID_189).equals(user.accountId) && Prefers.getPrefers().getValue(Prefers.KEY_ONCE_NICK_PRIVATE_CHECK, 1) == 1;
	}
	
	public void checkNickTelPrivate() {
		LoginUser user = CacheService.getLoginUser();
		// Returns unless '@' sits at index 2 or later. For "12345@abc" the prefix "12345" is an
		// integer, so the prompt appears.
		if (user == null || user.nickName == null || user.nickName.indexOf('@') <= 1) return;
		String preffix = user.nickName.substring(0, user.nickName.indexOf('@'));
		if (Helper.isInteger(preffix)) {
			new AlertDialog.Builder(mActivity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("修改提示:")
			.setMessage("您的昵称中可能含有电话号码隐私信息，建议修改昵称!")
			.setPositiveButton("我要修改", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					mActivity.startActivity(new Intent(mActivity, AccountInfoEditAct.class));
				}
			}).show();
			// Setting KEY_ONCE_NICK_PRIVATE_CHECK to 0 after the prompt makes isNickPrivateCheck
			// return false from then on.
			Prefers.getPrefers().setValue(Prefers.KEY_ONCE_NICK_PRIVATE_CHECK, 0);
		}
	}
	
	public static void startActivity(Class<?> classDest) {
		Activity top = getTopActivity();
		if (top != null) top.startActivity(new Intent(top, classDest));
	}
	
	//回到首页
	public static void goHomeActivity(Activity activity) {
		// With no activity given, it uses the top one and does nothing if the front activity's
		// short class name already contains "HomeAct".
		if (activity == null) {
			activity = BaseFrameUser.getTopActivity();
			if (activity == null)	return;
			ComponentName componentName = MyEnvironment.getFrontActivity();
			if (componentName != null && componentName.getShortClassName().indexOf(HomeAct.class.getSimpleName()) != -1) return;
		}
		Intent intent = new Intent(activity, HomeAct.class);
		// When a live `HomeAct` exists, `CLEAR_TOP` with `SINGLE_TOP` finishes everything above it
		// and reuses it; otherwise the intent is routed through `RootAct.getForward`.
		if (isExistBaseFrameUserAct(HomeAct.class)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else {
			intent = RootAct.getForward(activity, intent,false);
		}
		activity.startActivity(intent);
	}
	
	public static Activity getTopActivity() {
		return _squareList.size() > 0 ? _squareList.get(_squareList.size() - 1) : null;
	}
	
	//获取当前激活的页面
	public static Activity getFrontBaseFrameUserAct() {
		ComponentName componentName = MyEnvironment.getFrontActivity();
		if (componentName != null) {
			String className = componentName.getShortClassName();
			for(Activity act : _squareList) {
				// Matches by substring: the front activity's short class name must contain the
				// tracked activity's simple name.
				if (className.indexOf(act.getClass().getSimpleName()) != -1)
					return act;
			}
		}
		return null;
	}
	
	//判断是否某一类页面存在
	public static boolean isExistBaseFrameUserAct(Class<?> classDest) {
		for(Activity act : _squareList) {
			// Activities already finishing do not count as present.
			if (act.getClass().equals(classDest) && !act.isFinishing()) return true;
		}
		return false;
	}
	
	/**
	 * Clears the cached user, the stored user data, the check service, the login preferences and
	 * `ATObjects.xml`, then closes every tracked screen and opens `LoginChoiceAct`.
	 */
	public static void logout(Activity cur) {
		Logger.w("logout...........");
		CacheService cacheService = CacheService.getService();
		cacheService.resetUser();
		VBlogDB vDb = new VBlogDB();
		vDb.deleteUserData();
		CheckService.getThis().stopService();
		Prefers.getPrefers().logout();
		File file = new File(MyEnvironment.PATH_XML + "ATObjects.xml");
		file.delete();
		cur.finish();
		clearHistoryAct();
		Intent intent = new Intent(cur, LoginChoiceAct.class);
		cur.startActivity(intent);
	}
	
	/**
	 * Unlike `logout`, it keeps the cached user and preferences, removes only stored user data and
	 * `ATObjects.xml`, then opens `MoreAct`.
	 */
	public static void loginSwitch(Activity cur) {
		Logger.w("switch user...........");
		VBlogDB vDb = new VBlogDB();
		vDb.deleteUserData();
		File file = new File(MyEnvironment.PATH_XML + "ATObjects.xml");
		file.delete();
		clearHistoryAct();
		cur.finish();
		cur.startActivity(new Intent(cur, MoreAct.class));
	}
	
	public static void clearHistoryAct() {
		for(Activity act : _squareList) {
			act.finish();
		}
		// Cleared after finishing so the list is empty and `getTopActivity` returns null.
		_squareList.clear();
	}
	
	private void exit() {
		clearHistoryAct();
		mActivity.startActivity(RootAct.getForward(mActivity, null,true));
	}
}
