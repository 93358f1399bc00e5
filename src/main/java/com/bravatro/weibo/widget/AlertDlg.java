package com.bravatro.weibo.widget;

import android.app.Activity;
import android.view.View;

public class AlertDlg {
	Activity mActivity;
	String mMessage;

	public AlertDlg(Activity activity, String message) {
		mActivity = activity;
		mMessage = message;
	}

	public void setOk(String label, View.OnClickListener listener) {
	}
}
