/*
 * Builds an activity's screen by inflating the shared `frame_head` frame and placing the given
 * layout inside its container. It then sets the title and reveals header buttons chosen by bits of
 * `barStyle`. For example, 10 (8|2) shows back and refresh, as used by `AdListAct`.
 */
package com.bravatro.weibo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseFrameHead{
	Activity mActivity;
	public BaseFrameHead(Activity cur, int resLayoutId, int barStyle, String title) {
		mActivity = cur;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
    	final View view = inflater.inflate(R.layout.frame_head, null);
    	final LinearLayout linearLayout= (LinearLayout) view.findViewById(R.id.container_view);
    	// The content must be attached to the container before `setContentView`, and the title and
    	// button lookups only work after it, because they search the activity's window.
    	inflater.inflate(resLayoutId, linearLayout,true);
    	mActivity.setContentView(view);
		TextView tView = (TextView) mActivity.findViewById(R.id.title);
		tView.setText(title);
		//barStyle 位标志: 2-刷新 8-返回 4-切换列表 16-提交
		if ((barStyle & 2) != 0) {
			mActivity.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
		}
		if ((barStyle & 8) != 0) {
			mActivity.findViewById(R.id.back).setVisibility(View.VISIBLE);
		}
		if ((barStyle & 4) != 0) {
			mActivity.findViewById(R.id.relist).setVisibility(View.VISIBLE);
		}
		if ((barStyle & 16) != 0) {
			mActivity.findViewById(R.id.submit).setVisibility(View.VISIBLE);
		}
	}
}
