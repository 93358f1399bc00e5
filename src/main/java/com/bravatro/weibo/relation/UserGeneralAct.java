/*
 * User list screen whose frame comes from BaseFrameHead with the given title; tapping the back
 * view closes it.
 */
package com.bravatro.weibo.relation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bravatro.weibo.BaseFrameHead;
import com.bravatro.weibo.R;

public class UserGeneralAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BaseFrameHead(this, R.layout.list_view, 8, "用户列表");
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
