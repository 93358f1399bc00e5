/*
 * Message tab screen. The shared BaseFrameUser frame draws the bar and handles resume and the back
 * key. unreadShow is called with fresh unread counts and appends each count to its row's label.
 */
package com.bravatro.weibo.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bravatro.weibo.BaseFrameUser;
import com.bravatro.weibo.R;
import com.bravatro.weibo.model.DynamicInfo;

public class InfoAct extends Activity {
	static final int[] ROWS = { R.id.tab_comments, R.id.tab_notify, R.id.tab_letters, R.id.tab_user };
	/**
	 * Slots of DynamicInfo.counts shown by the rows of ROWS, matched by position. Every entry must
	 * stay below 21, the array's length.
	 */
	static final int[] COUNT_INDEXES = { 1, 5, 18, 20 };
	BaseFrameUser mFrame;
	String[] mLabels = new String[ROWS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrame = new BaseFrameUser(this, R.layout.info, R.id.bar_main_info);
		mFrame.setBar(0, "消息");
		// Keeps the layout's original labels so each update rebuilds from them instead of adding
		// counts again.
		for (int i = 0; i < ROWS.length; i++)
			mLabels[i] = ((TextView) findViewById(ROWS[i])).getText().toString();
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

	public void unreadShow(DynamicInfo info) {
		for (int i = 0; i < ROWS.length; i++) {
			// A positive count is shown in parentheses, as label(3). Zero or less restores the
			// bare label.
			int count = info.counts[COUNT_INDEXES[i]];
			((TextView) findViewById(ROWS[i])).setText(count > 0 ? mLabels[i] + "(" + count + ")" : mLabels[i]);
		}
	}
}
