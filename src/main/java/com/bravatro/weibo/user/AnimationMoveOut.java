package com.bravatro.weibo.user;

import android.view.View;

class AnimationMoveOut {
	View mView;

	AnimationMoveOut(View view) {
		mView = view;
	}

	public void execte() {
	}
}
