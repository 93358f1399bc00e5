/*
 * Builds a title-less dialog and shows it at once, with a message, a cancel button that only
 * dismisses it, and a confirm button set up by setOk.
 */
package com.bravatro.weibo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravatro.weibo.R;

public class AlertDlg {
	Activity mActivity;
	String mMessage;
	Dialog mDialog;

	public AlertDlg(Activity activity, String message) {
		mActivity = activity;
		mMessage = message;
		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.alert_dlg);
		((TextView) mDialog.findViewById(R.id.notice)).setText(message);
		mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Call after construction. The listener, if any, runs before the dialog is dismissed, and a
	 * null listener just dismisses it.
	 */
	public void setOk(String label, final View.OnClickListener listener) {
		Button ok = (Button) mDialog.findViewById(R.id.sure);
		ok.setText(label);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onClick(v);
				mDialog.dismiss();
			}
		});
	}
}
