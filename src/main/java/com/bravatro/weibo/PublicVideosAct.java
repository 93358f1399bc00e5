package com.bravatro.weibo;

import android.os.Bundle;

public class PublicVideosAct extends BaseListBlogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
