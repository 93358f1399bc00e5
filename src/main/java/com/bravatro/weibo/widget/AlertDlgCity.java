/*
 * Shows a two-step province and city picker in a dialog. Provinces come from
 * UserService.getLocation, and cities come from AreaDB for the chosen province. The caller's datas
 * array is shared and written in place: index 0 gets the province and index 1 the city, and the
 * values present on entry preselect matching rows. mViewIndex counts clicks to tell which step the
 * single list is showing. The outer listener fires only after a city is chosen.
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
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.AreaDB;

import java.util.Arrays;

public class AlertDlgCity implements AdapterView.OnItemClickListener {
	String[] mDatas;
	AlertDialog dlg;
	DialogInterface.OnClickListener mOutClickListener;
	ListView mListView;
	MyAdapter mAdapter;
	int mViewIndex;

	public AlertDlgCity(Context context, String[] datas, DialogInterface.OnClickListener listener) {
		// The dialog is shown first so the content set in loadContrls replaces the default
		// AlertDialog layout instead of being overwritten when it is shown.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		mDatas = datas;
		mOutClickListener = listener;

		loadContrls();
	}

	private void loadContrls() {
		LinearLayout lay = new LinearLayout(dlg.getContext());
		lay.setBackgroundResource(android.R.color.background_light);

		ListView lv = new ListView(dlg.getContext());
		// The list is sized to 90% of screen width and 70% of height, for example 972 by 1344 on a
		// 1080 by 1920 screen.
		lv.setLayoutParams(new LinearLayout.LayoutParams(MyEnvironment.ScreenW * 9 / 10, MyEnvironment.ScreenH * 7 / 10));
		lv.setOnItemClickListener(this);
		lv.setSelector(R.drawable.list_item_other_selector);
		mListView = lv;
		lay.addView(lv);

		dlg.setContentView(lay);

		mAdapter = new MyAdapter();
		lv.setAdapter(mAdapter);

		UserService userSev = new UserService();
		String[] provinces = userSev.getLocation();
		// If there are no provinces, the list stays empty; datas needs at least two slots, since
		// indexes 0 and 1 are read and written.
		if (provinces != null) {
			mAdapter.setListItems(Arrays.asList(provinces));

			if (mDatas[0] != null) {
				int c = provinces.length;
				for (int i = 0; i < c; i++) {
					if (provinces[i].equals(mDatas[0])) {
						lv.setSelection(i);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mViewIndex 0 means the list still shows provinces.
		if (mViewIndex == 0) {
			mDatas[0] = mAdapter.getItem(position);

			AreaDB areaDB = new AreaDB();
			String strCitys = areaDB.getCitys(mDatas[0]);

			// A province without cities closes the dialog without calling the outer listener,
			// although datas[0] has already been updated.
			if (strCitys == null || strCitys.trim().length() == 0) {
				dlg.dismiss();
			} else {
				// Cities are stored as one semicolon-separated string, so "A;B;C" becomes three
				// rows.
				String[] citys = strCitys.split(";");
				mAdapter.setListItems(Arrays.asList(citys));
				mAdapter.notifyDataSetChanged();

				// The list jumps to the top first, then to the previous city if it appears in the
				// new list.
				mListView.setSelection(0);
				if (mDatas[1] != null) {
					int c = citys.length;
					for (int i = 0; i < c; i++) {
						if (citys[i].equals(mDatas[1])) {
							mListView.setSelection(i);
							break;
						}
					}
				}
			}
		} else {
			// The listener receives the city's list position; callers read the name from datas[1].
			mDatas[1] = mAdapter.getItem(position);
			if (mOutClickListener != null) {
				mOutClickListener.onClick(dlg, position);
			}
			dlg.dismiss();
		}
		mViewIndex++;
	}

	public class MyAdapter extends ListBaseAdapter<String> {
		LayoutInflater layoutInflater = LayoutInflater.from(dlg.getContext());
		TextView txt;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.alert_dlg_list_sel, null);
			}

			// The row layout root is cast to LinearLayout and its first child to TextView, so
			// alert_dlg_list_sel must keep that shape.
			txt = (TextView) ((LinearLayout) convertView).getChildAt(0);
			txt.setText(getItem(position));

			return convertView;
		}
	}
}
