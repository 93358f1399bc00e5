package com.bravatro.weibo.info;

import android.app.Activity;
import android.os.Bundle;

import com.bravatro.weibo.model.DynamicInfo;

public class InfoAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void unreadShow(DynamicInfo info) {
	}
}
