/*
 * Shows the More menu under the shared user frame and opens the matching screen for each of its
 * four rows. Back is passed to the frame instead of closing the activity.
 */
package com.bravatro.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.user.UserManageAct;

public class MoreAct extends Activity implements View.OnClickListener {
	BaseFrameUser mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrame = new BaseFrameUser(this, R.layout.more, R.id.bar_main_more);
		mFrame.setBar(0, "更多");
		// Each id here needs a case in onClick, or taps on that row do nothing.
		int[] rows = { R.id.layout_home, R.id.layout_ad, R.id.layout_user_manage, R.id.layout_about };
		for (int id : rows)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFrame.resume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFrame.onKeyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_home:
			// The user's own home page opens with the cached uid, passed under the UId extra.
			startActivity(new Intent(this, HomePageAct.class).putExtra("UId", CacheService.getUid()));
			break;
		case R.id.layout_ad:
			startActivity(new Intent(this, AdListAct.class));
			break;
		case R.id.layout_user_manage:
			startActivity(new Intent(this, UserManageAct.class));
			break;
		case R.id.layout_about:
			startActivity(new Intent(this, AboutAct.class));
			break;
		}
	}
}
