package com.bravatro.weibo;

import android.os.Bundle;

public class SquareAct extends BaseListBlogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
