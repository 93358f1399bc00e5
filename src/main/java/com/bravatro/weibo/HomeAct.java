package com.bravatro.weibo;

import android.os.Bundle;

public class HomeAct extends BaseListBlogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void dbclickRefresh() {
	}
}
