/*
 * Collects a password, nickname and gender for a new account, checks them locally, then registers
 * on a background task. A submit goes ahead only if local checks pass, the agreement box is ticked
 * and no registration is already running; a pending nickname check is cancelled first. RegistTask
 * asks the server whether the nickname is taken, registers only if it is free, builds a LoginUser
 * from the XML reply, may send a verification SMS, and then logs in and closes the screen on the
 * UI thread. Gender and agreement live only in the selected state of their ImageViews.
 */
package com.bravatro.weibo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravatro.weibo.BaseFrameHead;
import com.bravatro.weibo.R;
import com.bravatro.weibo.WebviewAct;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.common.ValidateHelper;
import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.service.ConstService;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.widget.LoaderAsyncTask;

public class RegistSmsAct extends Activity implements View.OnClickListener {

	EditText mPwd, mNick;
	RegistTask mRegistTask;
	/**
	 * Its selected state means the terms are accepted; it starts selected.
	 */
	ImageView mCheckAgree;
	/**
	 * Gender is read from whether this view is selected; the boy image is its counterpart, and
	 * onClick keeps exactly one of the two selected.
	 */
	ImageView mImgGirl;
	/**
	 * The latest nickname check, started when the nickname field loses focus; it is kept so a
	 * submit can cancel it.
	 */
	AsynCheckNick mAsynCheckNick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BaseFrameHead(this, R.layout.regist_sms, 0x08, getResources()
				.getString(R.string.title_main));
		loadControls();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks any registration still running to stop when the screen goes away.
		if(mRegistTask != null)
			mRegistTask.requestStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Short-circuit order matters: checkPwd runs only when no task is active, and
			// checkNick only when the password passed, so at most one notice is shown and focus
			// lands on the first bad field.
			if ((mRegistTask == null || !mRegistTask.isActive())
					&& checkPwd() == null && checkNick() == null ) {
				if(!mCheckAgree.isSelected())
				{
					Toast.makeText(this, "您还没有同意注册条款呢！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(mAsynCheckNick != null
						&& LoaderAsyncTask.isActive(mAsynCheckNick))
				{
					mAsynCheckNick.cancel(true);
				}
				// RegistTask reads the field values in its field initializers, so edits made after
				// this line do not change the request.
				mRegistTask = new RegistTask();
				mRegistTask.execute();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.img_girl:
		case R.id.txt_girl:
			// Tapping the gender that is already selected does nothing; otherwise the selection
			// flips.
			if (!mImgGirl.isSelected()) {
				mImgGirl.setSelected(true);
				findViewById(R.id.img_boy).setSelected(false);
			}
			break;
		case R.id.img_boy:
		case R.id.txt_boy:
			if (mImgGirl.isSelected()) {
				findViewById(R.id.img_boy).setSelected(true);
				mImgGirl.setSelected(false);
			}
			break;
		case R.id.check_agree:
			mCheckAgree.setSelected(!mCheckAgree.isSelected());
			break;
		case R.id.read:
			Intent intent = new Intent(this,WebviewAct.class).
			putExtra("Url", "http://www.videoportal.example/mobile/index/protocol").
			putExtra("Title", "注册条款");
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a user token is cached, the hardware back key is swallowed; the on-screen back
		// view still finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& CacheService.User_token != null) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadControls() {
		// check_agree gets its listener separately below.
		final int ids[] = { R.id.back, R.id.sure, R.id.read, R.id.img_girl,
				R.id.img_boy, R.id.txt_girl, R.id.txt_boy };

		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		mPwd = (EditText) findViewById(R.id.password);
		mNick = (EditText) findViewById(R.id.nick);

		mImgGirl = (ImageView) findViewById(R.id.img_girl);
		// Defaults are female and agreed.
		mImgGirl.setSelected(true);
		mCheckAgree = (ImageView) findViewById(R.id.check_agree);
		mCheckAgree.setSelected(true);
		mCheckAgree.setOnClickListener(this);
		
		mNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					//鼠标未在该控件上点击，验证昵称是否重复
					if(mAsynCheckNick == null || !LoaderAsyncTask.isActive(mAsynCheckNick))
					{
						mAsynCheckNick = new AsynCheckNick(mNick);
						mAsynCheckNick.execute();
					}
				}
				
			}
		});
		// The animation runs on every focus change of the password field, whether focus is gained
		// or lost.
		mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 有动画
				new AnimationMoveOut(findViewById(R.id.layout_head)).execte();
			}
		});
	}

	/**
	 * Returns null when valid; otherwise it focuses the field, toasts the message and returns it.
	 */
	private String checkPwd() {
		String pw = mPwd.getText().toString().trim();
		String err = ValidateHelper.checkPw(pw);
		if (err != null)
			displayNotice(mPwd, err, 0);
		return err;
	}

	/**
	 * msg wins; data is used as a string resource id only when msg is null, which never happens
	 * for the two callers here.
	 */
	private void displayNotice(EditText destEdit, String msg, int data) {
		destEdit.requestFocus();
		if (msg != null)
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, data, Toast.LENGTH_LONG).show();
	}

	private String checkNick() {
		// The nickname is checked untrimmed here but sent trimmed by RegistTask.
		String nick = mNick.getText().toString();
		String err = ValidateHelper.chceckNick(nick);
		if (err != null)
			displayNotice(mNick, err, 0);
		return err;
	}

	private class RegistTask extends LoaderAsyncTask {
		/**
		 * True means the server reported the nickname as taken; doInBackground then returns true
		 * without registering, and onPostExecute uses this flag to tell the two cases apart.
		 */
		boolean bExistNick;
		LoginUser loginUser;
		String pw = mPwd.getText().toString().trim();
		String nick = mNick.getText().toString().trim();
		AccountInfo mAccountInfo = new AccountInfo();

		public RegistTask() {
			super(RegistSmsAct.this);
			mAccountInfo.nickName = nick;
			mAccountInfo.sex = mImgGirl.isSelected() ? AccountInfo.SEX_FEMALE : AccountInfo.SEX_MALE;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bOK = false;
			UserService service = new UserService();
			mService = service;
			bExistNick = service.checkNickExist(nick);
			if (bExistNick)
				bOK = true;
			else if (service.registSms(pw, mAccountInfo)) {
				String xmlData = service.getXml();
				loginUser = new LoginUser();
				loginUser.userTocken = Helper.getXmlContent(xmlData,
						ConstService.ELE_USER_TOKEN);
				loginUser.uid = Long.parseLong(Helper.getXmlContent(xmlData,
						ConstService.ELE_USER_ID));
				loginUser.nickName = nick;
				loginUser.profile = Helper.getXmlContent(xmlData,
						ConstService.ELE_USER_PROFILE);
				loginUser.user = nick;
				loginUser.pw = pw;
				//注册成功发短信验证
				String smsNo = Helper.getXmlContent(xmlData,"sms_number");
				String smsTxt = Helper.getXmlContent(xmlData,"sms_text");
				// The SMS is sent only when both number and text are present and the text is
				// shorter than 65 characters; registration counts as a success either way.
				if(!Helper.isNullEmpty(smsNo) &&
						!Helper.isNullEmpty(smsTxt) &&
						smsTxt.length() < 65)
				{
					//忽略掉手机号码里面的+86
					smsNo = smsNo.replace("+86", "");
					Helper.sendSms(smsNo, smsTxt);
				}
				bOK = true;
			}
			return bOK;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null result is treated as failure.
			if (result == null) {
				result = false;
			}
			if (result) {
				if (bExistNick) {
					mNick.requestFocus();
					mToast.show("此昵称已被抢占了,改一个吧！", 0);
					// On the taken-nickname path loginUser is null, so returning here also keeps
					// it from being used, and super.onPostExecute is skipped.
					return;
				}
				loginUser.loginPost(Long.MAX_VALUE, RegistSmsAct.this);
				finish();
			}
			super.onPostExecute(result);
		}
	}// end of class RegistTask
}
