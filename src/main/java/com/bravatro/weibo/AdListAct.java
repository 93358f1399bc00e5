/*
 * Lists `AdItem` activities in a pull-to-refresh list. Items come from the cached
 * `Ader.getValues()` when present, otherwise from a background load. The back button closes the
 * activity, and the refresh button or the list header reloads the items. Tapping a row hands its
 * item to `AppHelper.detailAd`. Row icons are drawn through the shared `LoaderService`, which is
 * pointed at this activity's `mHandler` on every resume.
 */
package com.bravatro.weibo;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.clientService.Ader;
import com.bravatro.weibo.clientService.LoadImgHandler;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.model.AdItem;
import com.bravatro.weibo.widget.ListBaseAdapter;
import com.bravatro.weibo.widget.LoaderAsyncTask;
import com.bravatro.weibo.widget.PullRefreshListView;

import java.util.List;

public class AdListAct extends ListActivity implements View.OnClickListener {
	MyAdapter mAdapter;
	BaseFrame mBaseFrame;
	LoadImgHandler mHandler = new LoadImgHandler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//10: 显示刷新和返回按钮
		new BaseFrameHead(this,R.layout.list_view_pull,10, "活动");
		loadControls();
	}
	
    @Override
    protected void onResume() {
    	// Re-registering on each resume makes this activity's handler the one the shared service
    	// uses, replacing whatever another screen set before.
    	LoaderService.getService().setHandler(mHandler);
        super.onResume();
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		// The list header and the refresh button share one path: both pass `R.id.refresh`, so the
		// load runs with `freshen` true.
		case R.id.headview:
		case R.id.refresh:
			new LoadAsync(R.id.refresh).execute();
			break;
		}
	}
	
	private void loadControls() {
		((PullRefreshListView)getListView()).setOutterClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		mAdapter = new MyAdapter();
		mAdapter.setShouldMore(false);
		mAdapter.setView(getListView(),null,null);
		List<AdItem> ls = Ader.getValues();
		// Only an empty or null cache triggers a load, and with view source 0 it runs with
		// `freshen` false. A non-empty cache is shown straight away without any load.
		if (ls == null || ls.size() == 0) new LoadAsync(0).execute();
		else mAdapter.setListItems(ls);
		setListAdapter(mAdapter);
		// Called in both branches, so the adapter is told loading finished even while the
		// background load is still running.
		mAdapter.notifyGetDataFinished(0);
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		// List positions count header views, so they are shifted back to adapter indices; with one
		// header, position 1 maps to item 0.
		AdItem adItem = mAdapter.getItem(position - getListView().getHeaderViewsCount());
	    AppHelper.detailAd(adItem, this);

    }
	
	/**
	 * Background loader that fills the adapter assigned to `mListAdapter` with the data left in
	 * `mListData`.
	 */
	private class LoadAsync extends LoaderAsyncTask {
		boolean freshen;
		public LoadAsync(int viewSrc) {
			super(AdListAct.this);
			mListAdapter = AdListAct.this.mAdapter;
			// `freshen` is true only for `R.id.refresh`; `loadControls` passes 0, so the first
			// load is not forced.
			freshen = viewSrc == R.id.refresh;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread. The load must finish before `Ader.getValues()` is read, so
			// that `mListData` holds the new list.
			Ader.getAder().load(freshen);
			mListData = Ader.getValues();
			return true;
		}
	}
	
	private class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView des;
	}
	
	/**
	 * Recycles rows through a `ViewHolder` stored as the view tag, so `findViewById` runs only
	 * when a row is first inflated.
	 */
	private class MyAdapter extends ListBaseAdapter<AdItem> {
		LayoutInflater mInflater = LayoutInflater.from(AdListAct.this);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ad_list_item, null);
				viewHolder.icon = (ImageView)convertView.findViewById(R.id.ad_mini);
				viewHolder.title = (TextView)convertView.findViewById(R.id.title);
				viewHolder.des = (TextView)convertView.findViewById(R.id.des);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			AdItem adItem = getItem(position);
			// Items with a `topicID` show their title wrapped in '#' marks, e.g. "abc" becomes
			// "#abc#".
			if (adItem.topicID != null)
				viewHolder.title.setText("#" + adItem.title + "#");
			else
				viewHolder.title.setText(adItem.title);
			// Descriptions over 60 characters are cut to their first 60 and end with "..."; a
			// 75-character text shows 60 characters plus "...". Null and shorter text are set
			// unchanged.
			if (adItem.des != null && adItem.des.length() > 60)
				viewHolder.des.setText(adItem.des.subSequence(0, 60) + "...");
			else
				viewHolder.des.setText(adItem.des);
			LoaderService.getService().drawView(viewHolder.icon, adItem);
			return convertView;
		}
	}
}
