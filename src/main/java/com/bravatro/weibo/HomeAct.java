/*
 * Shows the home timeline list under the shared user frame. Rows load through a background task on
 * start, on refresh taps, and on head or foot taps of the pull list. Each load builds a new
 * LoadTask, which takes the adapter and the current row index when constructed and fetches rows
 * through VBlogService.
 */
package com.bravatro.weibo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.widget.LoaderAsyncTask;
import com.bravatro.weibo.widget.PullRefreshListView;

public class HomeAct extends BaseListBlogActivity implements View.OnClickListener {
	BaseFrameUser mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mFrame = new BaseFrameUser(this, R.layout.list_blog, R.id.bar_main_index);
		mFrame.setBar(6, "首页");
		// The frame, which takes the layout, is built before super.onCreate; the list and refresh
		// views are looked up only after it.
		super.onCreate(savedInstanceState);
		((PullRefreshListView) getListView()).setOutterClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		new LoadTask(0).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFrame.resume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the frame and is consumed, so the default handling never runs here.
			mFrame.onKeyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		new LoadTask(v.getId()).execute();
	}

	public void dbclickRefresh() {
		new LoadTask(R.id.refresh).execute();
	}

	private class LoadTask extends LoaderAsyncTask {
		VBlogService mBlogService = new VBlogService();
		int mStartRow;

		public LoadTask(int viewSrc) {
			super(HomeAct.this, viewSrc);
			mListAdapter = mAdapter;
			mService = mBlogService;
			mStartRow = getPageRowIndex();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mListData = mBlogService.loadHomeBlogs(mStartRow);
			return mListData != null;
		}
	}
}
