/*
 * Shows one custom toast at a time from the toast layout. show() uses the stored string with the
 * progress indicator for the long duration, and show(text, duration) shows text without the
 * indicator.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.weibo.R;

public class CustomToast {
	Context mContext;
	int mResId;
	Toast mToast;

	CustomToast(Context context, int resId) {
		mContext = context;
		mResId = resId;
	}

	public static CustomToast createToast(Context context, int stringResId) {
		return new CustomToast(context, stringResId);
	}

	public void show() {
		display(mContext.getString(mResId), true, Toast.LENGTH_LONG);
	}

	public void show(String text, int duration) {
		display(text, false, duration);
	}

	public void cancel() {
		if (mToast != null) mToast.cancel();
		mToast = null;
	}

	void display(String text, boolean progress, int duration) {
		// Cancelling first replaces any toast of this object that is still showing, rather than
		// queuing the new one after it.
		cancel();
		View view = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.toast_title)).setText(text);
		view.findViewById(R.id.toast_progress).setVisibility(progress ? View.VISIBLE : View.GONE);
		mToast = new Toast(mContext.getApplicationContext());
		mToast.setView(view);
		mToast.setDuration(duration);
		mToast.show();
	}
}
