/*
 * Callbacks for a view's creation and size changes; PlayerFullAct starts playback from onCreated.
 */
package com.bravatro.weibo.player;

public interface OnViewChangeListener {
	void onCreated();

	void onChange(int w, int h, int oldw, int oldh);
}
