/*
 * Slides a view up by its own height over 300 ms and hides it at the end.
 */
package com.bravatro.weibo.user;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class AnimationMoveOut implements Animation.AnimationListener {
	View mView;

	AnimationMoveOut(View view) {
		mView = view;
	}

	public void execte() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		animation.setDuration(300);
		animation.setAnimationListener(this);
		mView.startAnimation(animation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The translation does not move the view's layout, so without GONE the view would snap
		// back into place when the animation ends.
		mView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
