/*
 * Shows a single-choice dialog listing the given strings under a title. Tapping a row reports its
 * position to the outer listener, if one is set, and then closes the dialog.
 */
package com.bravatro.weibo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.R;

import java.util.Arrays;

public class AlertDlgSel implements AdapterView.OnItemClickListener {
	String[] mDatas;
	String mTitle;
	AlertDialog dlg;
	DialogInterface.OnClickListener mOutClickListener;
	MyAdapter mAdapter;

	public AlertDlgSel(Context context, String title, String[] datas, DialogInterface.OnClickListener listener) {
		// The dialog is shown before loadContrls sets the layout so the custom content is not
		// replaced by AlertDialog's own.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		mTitle = title;
		mDatas = datas;
		mOutClickListener = listener;

		loadContrls();
	}

	private void loadContrls() {
		dlg.setContentView(R.layout.alert_dlg_sel);
		// alert_dlg_sel must contain a ListView with android.R.id.list and a TextView with
		// R.id.title.
		ListView lv = (ListView) dlg.findViewById(android.R.id.list);
		lv.setOnItemClickListener(this);

		((TextView) dlg.findViewById(R.id.title)).setText(mTitle);

		mAdapter = new MyAdapter();
		// Arrays.asList wraps mDatas in a fixed-size list, so addItem or removeItem on this
		// adapter throw UnsupportedOperationException.
		mAdapter.setListItems(Arrays.asList(mDatas));
		lv.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The callback gets the position, not the string; callers index their own array.
		if (mOutClickListener != null) {
			mOutClickListener.onClick(dlg, position);
		}
		dlg.dismiss();
	}

	public class MyAdapter extends ListBaseAdapter<String> {
		LayoutInflater layoutInflater = LayoutInflater.from(dlg.getContext());
		TextView txt;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.alert_dlg_list_sel, null);
			}

			// The row root must be a LinearLayout whose first child is the TextView.
			txt = (TextView) ((LinearLayout) convertView).getChildAt(0);
			txt.setText(getItem(position));

			return convertView;
		}
	}
}
