/*
 * Lists saved accounts, with the logged-in one at index 0, and lets the user pick one to switch
 * to, delete accounts or add more. Extra accounts are read from preference keys suffixed 1 to 10
 * as newline-joined records and written back to the same keys in onDestroy. mSelIndex marks the
 * chosen row. Leaving by the back key or button calls checkUserSwitch, which finishes at once if
 * the chosen row has the current uid, and otherwise logs in on a LoginTask that moves that account
 * to the front. mEditStatus switches rows between showing a delete button and an indicator.
 */
package com.bravatro.weibo.user;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.BaseFrameHead;
import com.bravatro.weibo.BaseFrameUser;
import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.widget.ListBaseAdapter;
import com.bravatro.weibo.widget.LoaderAsyncTask;

import java.util.LinkedList;
import java.util.List;

public class UserManageAct extends ListActivity implements View.OnClickListener {

	/**
	 * Index 0 is filled from the cached login user; later entries come from preferences or
	 * onNewIntent.
	 */
	List<LoginUser> mListData = new LinkedList<LoginUser>();
	UserAdapter mAdapter;
	/**
	 * Index into mListData with header rows excluded; it starts at 0, the current user.
	 */
	int mSelIndex;
	boolean mEditStatus;    //编辑状态
	LoginTask mAsynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BaseFrameHead(this, R.layout.user_manage, 0x18, "账号管理");
		loadControls();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An added account arrives as a serialized LoginUser extra; one whose uid is already
		// listed is ignored.
		LoginUser loginUser = (LoginUser) intent.getSerializableExtra("LoginUser");
		if(loginUser != null){
			//判断用户UID重复则不添加
			for(LoginUser user : mListData){
				if(user.uid == loginUser.uid){
					return;
				}
			}
			
			mListData.add(loginUser);
			mAdapter.notifyDataSetChanged();
		}
	
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		int len = mListData.size();
		Prefers prefimpl = Prefers.getPrefers();
		StringBuilder sBuilder = new StringBuilder();
		// Starts at 1 because index 0, the current user, is not stored here. Each record is user,
		// pw, uid, nick and accountId joined by newlines, the format loadData splits.
		for(int i=1;i<len;i++)
		{
			LoginUser user = mListData.get(i);
			//user+pw+uid+nick+accId
			sBuilder.setLength(0);
			sBuilder.append(user.user).append("\n")
				.append(user.pw).append("\n").append(user.uid)
				.append("\n").append(user.nickName).append("\n")
				.append(user.accountId);
			prefimpl.setValue(Prefers.KEY_USER_GROUP_SUFFIX + i , sBuilder.toString());
		}
		//清除多余的用户
		prefimpl.setValue(Prefers.KEY_USER_GROUP_SUFFIX + len, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never takes the default path; it always goes through the switch check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkUserSwitch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The position counts header views, so they are subtracted to get an index into mListData.
		position -= getListView().getHeaderViewsCount();
		if (position != mSelIndex) {
			mSelIndex = position;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			checkUserSwitch();
			break;
		case R.id.submit:
			mEditStatus = !mEditStatus;
			mAdapter.notifyDataSetChanged();
			((Button) v).setText(mEditStatus ? "完成" : "编辑");
			break;
		case R.id.add_user:
			startActivity(new Intent(this,LoginChoiceAct.class));
			break;
		case R.id.btn_del:
			// The tag is the row position set by getView in edit mode.
			int index = (Integer) v.getTag();
			mListData.remove(index);
			if(mListData.size() == 0)
				//所有用户退出登陆
				BaseFrameUser.logout(this);
			else{
				// Modulo keeps the selection in range: deleting index 2 of three leaves two items
				// and selects 0, while deleting index 1 selects the new index 1.
				index %= mListData.size();
				mSelIndex = index;
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void loadControls() {
		Button btn = (Button) findViewById(R.id.submit);
		btn.setText("编辑");
		btn.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.add_user).setOnClickListener(this);
		
		mAdapter = new UserAdapter();
		loadData();
		mAdapter.setListItems(mListData);
		setListAdapter(mAdapter);
	}

	private void loadData() {
		mListData.add(CacheService.getLoginUser());
		Prefers prefimpl = Prefers.getPrefers();
		// At most ten records are read, keys 1 to 10; the first missing one, or one that does not
		// split into exactly five lines, ends the load.
		for(int i=1;i<11;i++)
		{
			String userDef = prefimpl.getValue(Prefers.KEY_USER_GROUP_SUFFIX + i);
			if(userDef == null) break;
			//user+pw+uid+nick+accId
			String []datas = userDef.split("\n");
			if(datas.length != 5) break;
			LoginUser user = new LoginUser();
			user.user = datas[0];
			user.pw = datas[1];
			user.uid = Helper.parseLong(datas[2]);
			user.nickName = datas[3];
			// accountId stays unset unless the fifth field is an integer.
			if(Helper.isInteger(datas[4]))
				user.accountId = datas[4];
			mListData.add(user);
		}
	}

	private void checkUserSwitch() {
		LoginUser user = mListData.get(mSelIndex);
		if (user.uid == CacheService.getUid())
			finish();
		else if (mAsynTask == null || !mAsynTask.isActive())
			(mAsynTask = new LoginTask()).execute();
	}

	private class LoginTask extends LoaderAsyncTask {
		/**
		 * The account is fixed when the task is constructed.
		 */
		LoginUser loginUser = UserManageAct.this.mListData.get(mSelIndex);

		public LoginTask() {
			super(R.string.txt_user_switch, UserManageAct.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bOK = false;
			UserService service = new UserService();
			mService = service;
			loginUser = service.login(loginUser.user, loginUser.pw,
					loginUser.accountId);
			if (loginUser != null) {
				// 登录成功
				CacheService.getService().cacheUser(loginUser);
				// On success the chosen entry moves to index 0 and the previous current user
				// shifts to index 1 or later, so onDestroy stores it with the other accounts.
				UserManageAct.this.mListData.remove(mSelIndex);
				UserManageAct.this.mListData.add(0, loginUser);
				bOK = true;
			}
			return bOK;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == null) {
				result = false;
			}
			mToastStr = result ? "用户切换成功！" : "用户切换失败！";
			if (result) {
				BaseFrameUser.loginSwitch(UserManageAct.this);
			}
			super.onPostExecute(result);
			// The screen closes whether or not the switch worked.
			finish();
		}
	}// end of class LoginTask

	private class UserAdapter extends ListBaseAdapter<LoginUser> {

		LayoutInflater mInflater = LayoutInflater.from(UserManageAct.this);

		boolean binded;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.user_manage_item, null);

				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.btnDel = (Button) convertView.findViewById(R.id.btn_del);
				holder.btnDel.setOnClickListener(UserManageAct.this);
				holder.indicator = (ImageView) convertView
						.findViewById(R.id.enter_into);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoginUser loginUser = getItem(position);
			holder.title.setText(loginUser.nickName);
			if (mEditStatus) { // 编辑状态，则按钮为删除
				// The tag is set only in edit mode, when the delete button is visible and can be
				// clicked.
				holder.btnDel.setTag(position);
				holder.btnDel.setVisibility(View.VISIBLE);
				holder.indicator.setVisibility(View.GONE);
			} else {
				holder.btnDel.setVisibility(View.GONE);
				holder.indicator.setVisibility(View.VISIBLE);
			}
			// The icon marks the selected row; INVISIBLE keeps its space so rows stay aligned.
			holder.icon
					.setVisibility(position == mSelIndex ? View.VISIBLE
							: View.INVISIBLE);
			return convertView;
		}
	}// end of class UserAdapter

	/**
	 * Caches a row's child views on the recycled convertView so getView does not look them up
	 * again.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView title;
		public ImageView indicator;
		public Button btnDel;
	}
}
