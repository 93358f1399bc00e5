/*
 * Shows the profile-editing screen inside a BaseFrameHead titled 编辑资料, and closes it on any click
 * routed here, which only the back view sends.
 */
package com.bravatro.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AccountInfoEditAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new BaseFrameHead(this, R.layout.account_info_edit, 8, "编辑资料");
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
