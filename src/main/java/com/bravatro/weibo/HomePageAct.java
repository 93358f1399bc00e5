/*
 * Shows one user's home page: a profile header above that user's video list, with a bottom bar for
 * follow, friend and letter actions. onCreate reads the target id and nickname from the intent,
 * builds the views in loadControls, then runs LoadAsync, which loads the profile and the first
 * page of videos in the background; fillValues then draws the profile into the header. The two
 * header tabs swap the list between mAdapter, which holds the loaded videos, and mAdapterEmpty,
 * and the footer loads further pages. Bar clicks go to ClickListenerUserinfo, which opens other
 * screens or runs LoadAsyncClick; that task changes the relation on the server, updates
 * mUserinfo's relation and counts, and redraws.
 */
package com.bravatro.weibo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.adapters.BlogListAdapterSquare;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.LoadImgHandler;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.model.Letter;
import com.bravatro.weibo.model.Userinfo;
import com.bravatro.weibo.relation.UserGeneralAct;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.video.CameraAct;
import com.bravatro.weibo.widget.LoaderAsyncTask;

public class HomePageAct extends ListActivity implements View.OnClickListener{
	/**
	 * Null until the first LoadAsync succeeds; fillValues and ClickListenerUserinfo return early
	 * while it is null.
	 */
	Userinfo mUserinfo;
	/**
	 * Starts as the "UId" extra, or -1 when it is absent; after a profile load it is replaced by
	 * the loaded uId, so a lookup that had only a nickname continues with the real id.
	 */
	long mUid;
	String mNick;
	BlogListAdapterSquare mAdapter;
	/**
	 * Shares the list view and footer with mAdapter and is shown under the info tab; pages loaded
	 * by LoadAsync go to mAdapter, and this adapter is only notified.
	 */
	BlogListAdapterSquare mAdapterEmpty;
	View mFootView;
	View mLayoutHead;
	View mLayoutProfile;
	TextView mTabVideos;
	TextView mTabInfo;
	ClickListenerUserinfo clickListenerUserinfo;
	/**
	 * 1 keeps following the user after the friend is removed, 0 drops it; set from the dialog
	 * checkbox just before LoadAsyncClick reads it.
	 */
	int mFriendDelFollowing;//删除好友时 （是否保留关注）

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new LoadImgHandler();
        Intent intent = getIntent();
        mUid = intent.getLongExtra("UId", -1);
        mNick = intent.getStringExtra("Nick");
        String title = "我的主页";
        // With no "UId" extra, mUid is -1, so the page is titled as another user's page.
        if(CacheService.User_Id!=mUid){
        	title = "TA的主页";
        }
        // loadControls looks up back, refresh and the bar with findViewById, so it runs after this
        // frame is built.
        new BaseFrameHead(this, R.layout.home_page, 8, title);
        
        clickListenerUserinfo = new ClickListenerUserinfo();
        
        loadControls();
        // Source 0 is not the footer, so the task loads the profile first and then the first page
        // of videos.
        new LoadAsync(0).execute();
    }
    
    protected void onResume() {
    	// Clears the letter that the camera flow stored under this key.
    	CacheService.set("LetterCamera",null);
    	// Reattaches this screen's image handler to the shared loader each time the screen comes
    	// back to the foreground.
    	LoaderService.getService().setHandler(mHandler);
        super.onResume();
        if (CacheService.get("ViewRefresh", true) != null) {
        	fillValues();
        }
        // Set only when the guest register button was pressed; if the user is no longer a guest,
        // the button is hidden and the new nickname is copied. The flag is cleared either way, so
        // only the first resume after that click checks.
        if(mTryGuestRegist) {//透过注册
    		if (!Prefers.getPrefers().isGuestLogin()) {
    			mLayoutHead.findViewById(R.id.btn_guest_regist).setVisibility(View.GONE);
    			mUserinfo.accountInfo.nickName = CacheService.Base_User.nickName;
    			((TextView) mLayoutHead.findViewById(R.id.nickname))
    				.setText( CacheService.Base_User.nickName);
    		}
    		mTryGuestRegist = false;
        }
    }
    
    boolean mTryGuestRegist;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case 	R.id.back: finish();break;
			case 	R.id.refresh:
				// Ignored until the profile loads; on one's own page the button shows the invite
				// icon and opens friend finding, on anyone else's it goes home.
				if(mUserinfo!=null){
					if(CacheService.User_Id==mUserinfo.uId)
						startActivity(new Intent(this,FriendFindAct.class));
					else
						BaseFrameUser.goHomeActivity(this);
				}
				break;
			case R.id.tab_videos:
			case R.id.tab_info:
				// Clicking the tab that is already selected does nothing; otherwise both
				// selections flip, and since the videos tab starts selected, exactly one tab stays
				// selected.
				if (!v.isSelected()) {
					mTabInfo.setSelected(!mTabInfo.isSelected());
					mTabVideos.setSelected(!mTabVideos.isSelected());
					mLayoutHead.findViewById(R.id.layout_user_info).setVisibility(
						mTabInfo.isSelected() ? View.VISIBLE : View.GONE);
					// The edit button appears only under the info tab on one's own page.
					findViewById(R.id.edit_user).setVisibility(
							mTabInfo.isSelected() && CacheService.User_Id == mUid
							? View.VISIBLE : View.GONE);
					BlogListAdapterSquare ada = mTabVideos.isSelected()
							? mAdapter : mAdapterEmpty;
					setListAdapter(ada);
					ada.notifyGetDataFinished(0);
				}
				break;
			case R.id.btn_guest_regist:
				mTryGuestRegist = true;
				AppHelper.checkGuestPermission(this);
				break;
			case R.id.footview: {
				// With more pages, the footer loads the next one, passing footview as the source
				// so only videos are fetched. Without more pages, for a non-friend it opens the
				// same friend request screen as the friend bar (Func 0 with the target uid).
				if (mAdapter.isHasMore()) {
					new LoadAsync(v.getId()).execute();
				} else {
					if(mUserinfo.relation!=Userinfo.RELATION_FRIEND){
						if(AppHelper.checkGuestPermission(this)){
							Intent intent = new Intent(this, WritePublishAct.class)
									.putExtra("UId", mUid);
							intent.putExtra("Func", 0);
							startActivity(intent);
						}
					}
				}
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions count the profile header, so it is subtracted; with one header, position 3 is
		// adapter item 2.
		int posi = position - getListView().getHeaderViewsCount();
		AppHelper.detailBlog(mAdapter.getItem(posi), mAdapter, this);
	}

	private void loadControls() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The header is inflated separately and added to the list, so the profile scrolls with the
		// videos.
		mLayoutHead = inflater.inflate(R.layout.home_page_head, null);
		findViewById(R.id.back).setOnClickListener(this);
		mLayoutProfile = mLayoutHead.findViewById(R.id.layout_profile);
		mLayoutHead.findViewById(R.id.friend_count).setOnClickListener(clickListenerUserinfo);
		mLayoutHead.findViewById(R.id.attention_count).setOnClickListener(clickListenerUserinfo);
		mLayoutHead.findViewById(R.id.fans_count).setOnClickListener(clickListenerUserinfo);
		// Bottom bar actions; on one's own page the whole bar is hidden below.
		int[] ids = {R.id.layout_bar_attention,R.id.layout_bar_friend,R.id.layout_bar_letter,R.id.layout_bar_letter_camera};
		for(int id : ids){
			findViewById(id).setOnClickListener(clickListenerUserinfo);
		}
		
		mTabVideos = (TextView) mLayoutHead.findViewById(R.id.tab_videos);
		mTabVideos.setOnClickListener(this);
		mTabInfo = (TextView) mLayoutHead.findViewById(R.id.tab_info);
		mTabInfo.setOnClickListener(this);
		mTabVideos.setSelected(true);
		
		ImageView freshView = (ImageView)findViewById(R.id.refresh);
		freshView.setVisibility(View.VISIBLE);
		freshView.setOnClickListener(this);
		if (CacheService.User_Id == mUid) {
			freshView.setImageResource(R.drawable.invite_user);
			findViewById(R.id.edit_user).setOnClickListener(clickListenerUserinfo);
			// The register button appears only on one's own page when logged in as a guest.
			if(Prefers.getPrefers().isGuestLogin()){
				View v = mLayoutHead.findViewById(R.id.btn_guest_regist);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(this);
			}
			findViewById(R.id.layout_bar).setVisibility(View.GONE);
		} else {
			freshView.setImageResource(R.drawable.home);
		}
		
		mAdapter = new BlogListAdapterSquare( this);
		mAdapter.setHeadValidCount(1);
		mFootView = LayoutInflater.from(this).inflate(R.layout.list_foot, null);
		mFootView.setOnClickListener(this);
		mAdapter.setView(getListView(), mFootView, null);

		// Before API 19, ListView requires header and footer views to be added before the adapter
		// is set, so this order matters.
		getListView().addFooterView(mFootView);
		getListView().addHeaderView(mLayoutHead);
		setListAdapter(mAdapter);
		
		mAdapterEmpty = new BlogListAdapterSquare(this);
		mAdapterEmpty.setHeadValidCount(1);
		mAdapterEmpty.setView(getListView(), mFootView, null);

	}
	LoadImgHandler mHandler;
	/**
	 * Reads mUserinfo once into a local, so a background task that replaces the field cannot
	 * switch objects partway through drawing.
	 */
	private synchronized void fillValues() {
		Userinfo userinfo = mUserinfo;
		if (userinfo == null) 
			return;
		LoaderService.getService().drawView( (ImageView) findViewById(R.id.profile),userinfo.accountInfo);
		
		((TextView) findViewById(R.id.tab_videos)).setText("视频[" + userinfo.blogs + "]");
		((TextView) findViewById(R.id.friend_count)).setText(userinfo.friends + "\n好友");
		((TextView) findViewById(R.id.attention_count)).setText(userinfo.attentions + "\n关注");
		((TextView) findViewById(R.id.fans_count)).setText(userinfo.fans + "\n粉丝");
		
		AccountInfo info = userinfo.accountInfo;
		if (info != null) {
			// Removes the alpha part from the color string for the HTML font tag, e.g. "#ffaa0000"
			// becomes "#aa0000".
			String color = getResources().getString(R.color.title).replace("#ff", "#");
			// Template for a labelled line: the label in the title color, two non-breaking spaces,
			// then the value.
			String des = "<font color=" + color + ">%s:&nbsp;&nbsp;</font> %s";
			((TextView) findViewById(R.id.nickname)).setText(info.nickName);
			((TextView) findViewById(R.id.des)).setText(Html.fromHtml(String.format(des,"简介", info.content)));
			((TextView) findViewById(R.id.corp)).setText(Html.fromHtml(String.format(des, "公司",info.corp)));
			((TextView) findViewById(R.id.school)).setText(Html.fromHtml(String.format(des,"学校", info.school)));
			((TextView) findViewById(R.id.tag)).setText(Html.fromHtml(String.format(des,"标签", info.tag)));
			((TextView) findViewById(R.id.address)).setText(Html.fromHtml("<font color="+color+">地址:&nbsp;&nbsp;</font>"
					+ info.province + " " + info.city + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
			((ImageView) findViewById(R.id.gender)).setImageResource(info.sex==AccountInfo.SEX_FEMALE?R.drawable.female:R.drawable.male);
			((TextView) findViewById(R.id.age)).setText(info.age + "岁");
			// A verifyType of -1 or below means no badge; the description is set only when it is
			// longer than one character, and otherwise its view keeps its layout visibility.
			if (info.verifyType > -1) {
				ImageView verifySign = (ImageView) findViewById(R.id.verify_sign);
				AccountInfo.drawVerify(verifySign, info.verifyType);
				if (info.verifyDes != null && info.verifyDes.length() > 1) {
					findViewById(R.id.verify_des).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.verify_des)).setText(Html
							.fromHtml(String.format(des, "新浪认证", info.verifyDes)));
				}
			}
		}
		TextView barText = (TextView)findViewById(R.id.bar_txt_attention);
		ImageView barImg = (ImageView)findViewById(R.id.bar_icon_attention);
		// Relation buttons are set only when viewing someone else while a user token exists; on
		// one's own page the bar is hidden anyway.
		if((userinfo.uId!=CacheService.User_Id)&&(CacheService.User_token!=null)){
			// Following or mutual gives an unfollow button, a friend gets a disabled follow
			// button, and any other relation gives a follow button.
			if((userinfo.relation==Userinfo.RELATION_ATTENTION)||(userinfo.relation==Userinfo.RELATION_FANS_ATTENTION)){
				barText.setText("取消关注");
				barImg.setImageResource(R.drawable.bar_cancel_selector);
				((View)barImg.getParent()).setEnabled(true);
				barText.setEnabled(true);
				barImg.setEnabled(true);
			}
			else if(userinfo.relation==Userinfo.RELATION_FRIEND){
				barText.setEnabled(false);
				barImg.setEnabled(false);
				((View)barImg.getParent()).setEnabled(false);
			}
			else{
				barText.setText("加关注");
				barImg.setImageResource(R.drawable.bar_attention_selector);
				barText.setEnabled(true);
				barImg.setEnabled(true);
				((View)barImg.getParent()).setEnabled(true);
			}
			// The friend button offers removal to a friend and a friend request to anyone else.
			barText = (TextView)findViewById(R.id.bar_txt_friend);
			barImg = (ImageView)findViewById(R.id.bar_icon_friend);
			if(userinfo.relation==Userinfo.RELATION_FRIEND){
				barText.setText("删除好友");
				barImg.setImageResource(R.drawable.bar_cancel_selector);
			}
			else{
				barText.setText("申请好友");
				barImg.setImageResource(R.drawable.bar_friend_selector);
			}
		}
	}

	/**
	 * Handles the profile and bar clicks; every action first passes the guest permission check.
	 */
	private class ClickListenerUserinfo implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(mUserinfo==null)
				return ;
			if(mUserinfo.accountInfo==null)
				return ;
			switch(v.getId()){
				case 	R.id.edit_user: {
					if (AppHelper.checkGuestPermission(HomePageAct.this)) {
						// The account is handed to the edit screen through CacheService under the
						// class's simple name.
						CacheService.set(AccountInfo.class.getSimpleName(), mUserinfo.accountInfo);
						Intent intent = new Intent(HomePageAct.this,
								AccountInfoEditAct.class);
						startActivity(intent);
					}
					break;
				}
				case	R.id.layout_bar_attention:
				{
					if(AppHelper.checkGuestPermission(HomePageAct.this)){
						new LoadAsyncClick(HomePageAct.this, R.id.layout_bar_attention).execute();
					}
					break;
				}
				case	R.id.layout_bar_friend:
				{
					if(AppHelper.checkGuestPermission(HomePageAct.this)){
						// A friend gets a removal dialog; anyone else gets the friend request
						// screen.
						if(mUserinfo.relation==Userinfo.RELATION_FRIEND)
							friendCancel(mUserinfo.accountInfo);
						else{
							Intent intent = new Intent(HomePageAct.this, WritePublishAct.class).putExtra("UId", mUserinfo.uId);
							intent.putExtra("Func", 0);
							startActivity(intent);
						}
					}
					break;
				}
				case	R.id.layout_bar_letter:
				case	R.id.layout_bar_letter_camera:
				{
					if(AppHelper.checkGuestPermission(HomePageAct.this)){
						// The letter carries the target's nickname and uid; text letters go
						// through "LetterGroup", and camera letters through "LetterCamera", which
						// onResume clears on return.
						Letter letter = new Letter();
						letter.nickName = mUserinfo.accountInfo.nickName;
						letter.uid = mUserinfo.uId;
						if(v.getId() == R.id.layout_bar_letter){
							CacheService.set("LetterGroup", letter);
							startActivity(new Intent(HomePageAct.this, LetterAct.class));
						}
						else{
							CacheService.set("LetterCamera", letter);
							startActivity(new Intent(HomePageAct.this, CameraAct.class));
						}
					}
					break;
				}
				case 	R.id.friend_count:{//加id显示亲友信息
					if(AppHelper.checkGuestPermission(HomePageAct.this)){
						Intent intent = new Intent(HomePageAct.this,UserGeneralAct.class);
						// Each count opens the same user list screen on a different index: 2 from
						// the friend count, 0 from the attention count, 1 from the fans count.
						intent.putExtra("UserIndex", 2).putExtra("Uid", mUid);
						startActivity(intent);
					}
					break;
				}
				case 	R.id.attention_count:{
					if(AppHelper.checkGuestPermission(HomePageAct.this)){
						Intent intent = new Intent(HomePageAct.this,UserGeneralAct.class);
						intent.putExtra("UserIndex", 0).putExtra("Uid", mUid);
						startActivity(intent);
					}
					break;
				}
				case 	R.id.fans_count:{
					if(AppHelper.checkGuestPermission(HomePageAct.this)){
						Intent intent = new Intent(HomePageAct.this,UserGeneralAct.class);
						intent.putExtra("UserIndex", 1).putExtra("Uid", mUid);
						startActivity(intent);
					}
					break;
				}
			}
		}
		
	}
	
	/**
	 * Asks for confirmation with the nickname shown in the nickname color; the checkbox in the
	 * dialog decides whether the follow is kept.
	 */
	private void friendCancel(AccountInfo info){
		String color = getResources().getString(R.color.nick_name_txt).replace("#ff", "#");
		String mess = "确定删除好友 <font color="+color+">"+info.nickName+"</font> 吗?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除提示:");
		View v = LayoutInflater.from(this).inflate(R.layout.friend_del_notice, null);
		final CheckBox checkBox = (CheckBox)v.findViewById(R.id.check);
		TextView textView = (TextView)v.findViewById(R.id.notice);
		textView.setText(Html.fromHtml(mess));
		builder.setView(v);
		builder.setPositiveButton(" 确  定 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The checkbox is read only on confirm; cancel closes the dialog without changing
				// anything.
				mFriendDelFollowing = checkBox.isChecked() ? 1 : 0;
				new LoadAsyncClick(HomePageAct.this, R.id.layout_bar_friend).execute();
			}
		}).setNegativeButton(" 取  消 ", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private class LoadAsync extends LoaderAsyncTask {

		/**
		 * viewSrc is 0 for the first load and R.id.footview for a next page, and doInBackground
		 * branches on it; the loaded videos feed mAdapter.
		 */
		public LoadAsync(int viewSrc) {
			super(HomePageAct.this,viewSrc);
			mListAdapter = mAdapter;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// A non-footer load fetches the profile first; if the profile or its account is null,
			// it fails before any videos are requested.
			if (mViewClicked != R.id.footview) {
				UserService service = new UserService();
				mService = service;
				mUserinfo = service.loadUserInfo(mUid,mNick);
				if (mUserinfo == null || mUserinfo.accountInfo == null)
				{
					return false;
				}
				// Keeps the loaded id so the video query and later clicks use the real uid.
				mUid = mUserinfo.uId;
			}
			if (mListAdapter != null) {
				VBlogService service = new VBlogService();
				mService = service;
				mListData = service.loadUserBlogs(mUid, getPageRowIndex());
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null result counts as failure before it reaches the base class.
			if (result == null)
				result = false;
			super.onPostExecute(result);
			if (result) {
				if (mViewClicked != R.id.footview) {
					// On one's own page, fills an empty cached profile picture from the loaded
					// profile.
					if ((CacheService.User_Id == mUid)
							&& Helper.isNullEmpty(CacheService.Base_User.profile)) {
						CacheService.Base_User.profile = mUserinfo.accountInfo.profile;
					}
					fillValues();
				}
				// When no pages remain but fewer videos are listed than the user's total, the note
				// explains the rest; e.g. with 10 videos and 6 listed, a non-friend is asked to
				// request friendship and a friend is told the rest are private.
				if (!mAdapter.isHasMore()&&(mAdapter.getCount()<mUserinfo.blogs)) {
					TextView textView = (TextView) mFootView.findViewById(R.id.foot_des);
					textView.setVisibility(View.VISIBLE);
					getListView().setFooterDividersEnabled(true);
					if(mUserinfo.relation!=Userinfo.RELATION_FRIEND)
						textView.setText("更多非公开视频,申请好友观看");
					else
						textView.setText("该用户存在私密视频，您无法查看");
				}
				if (mListData != null){
					if(mTabInfo.isSelected())
						mAdapterEmpty.notifyGetDataFinished(0);
				}
			} else {
				// On failure the screen closes only when no valid uid is known, e.g. the -1 from a
				// missing extra.
				if (mUid <= 0) {//没有显示内容
					finish();
				}
			}
		}
	}
	
	/**
	 * Runs a follow, unfollow or friend removal in the background and applies the new state to
	 * mUserinfo only on success.
	 */
	private class LoadAsyncClick extends LoaderAsyncTask {
		public LoadAsyncClick(Context context, int viewId) {
			super(context);
			mVid = viewId;
		}
		
		int mVid;
		/**
		 * Computed in the background and applied in onPostExecute only after a success.
		 */
		int destRelation;

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean succeed = false;
			UserService userService = new UserService();
			mService = userService;
			if(mVid==R.id.layout_bar_friend){
				// Compared with Boolean.TRUE, so a null reply counts as failure.
				succeed=Boolean.TRUE.equals(userService.friendCancel(mUserinfo.uId,mFriendDelFollowing));
			}else if(mVid==R.id.layout_bar_attention){
				// Unfollowing turns mutual into fans and following into no relation; the displayed
				// user's fans count drops by one.
				if((mUserinfo.relation==Userinfo.RELATION_ATTENTION)||(mUserinfo.relation==Userinfo.RELATION_FANS_ATTENTION)){
					succeed=userService.followingCancel(mUid);
					destRelation=(mUserinfo.relation==Userinfo.RELATION_FANS_ATTENTION?Userinfo.RELATION_FANS:Userinfo.RELATION_NO);
					if(succeed)
						mUserinfo.fans--;
				}
				else{
					succeed=userService.followingAdd(mUid);
					// Following turns no relation into following and any other relation, such as
					// fans, into mutual; the fans count rises by one.
					destRelation=(mUserinfo.relation==Userinfo.RELATION_NO?Userinfo.RELATION_ATTENTION:Userinfo.RELATION_FANS_ATTENTION);
					if(succeed)
						mUserinfo.fans++;
				}
			}
			return succeed;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == null)
				result = false;
			if (result) {
				if(mVid==R.id.layout_bar_friend){
					// After removal, the relation becomes fans or mutual depending on the
					// checkbox, the friend count drops by one, and the bar is redrawn.
					if(mFriendDelFollowing==0)
						mUserinfo.relation=Userinfo.RELATION_FANS;
					else
						mUserinfo.relation=Userinfo.RELATION_FANS_ATTENTION;
					mUserinfo.friends--;
					fillValues();
				}else if(mVid==R.id.layout_bar_attention){
					mUserinfo.relation=destRelation;
					fillValues();
				}
			}
			// The base class runs after mUserinfo is updated and the bar is redrawn.
			super.onPostExecute(result);
		}
	}
	

}
