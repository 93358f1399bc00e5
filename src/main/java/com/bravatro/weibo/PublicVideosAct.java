/*
 * Lists videos for the type and topic given in the launching intent, titled by its Title extra,
 * and reloads from the list's head or foot view. Only VideoType 2 fetches rows, as topic blogs for
 * TopicKey.
 */
package com.bravatro.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.widget.LoaderAsyncTask;
import com.bravatro.weibo.widget.PullRefreshListView;

public class PublicVideosAct extends BaseListBlogActivity implements View.OnClickListener {
	int mVideoType;
	String mTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mVideoType = intent.getIntExtra("VideoType", 0);
		mTopic = intent.getStringExtra("TopicKey");
		new BaseFrameHead(this, R.layout.video_list, 4 | 8, intent.getStringExtra("Title"));
		super.onCreate(savedInstanceState);
		findViewById(R.id.back).setOnClickListener(this);
		((PullRefreshListView) getListView()).setOutterClickListener(this);
		new LoadAsync(0).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.headview:
			new LoadAsync(R.id.headview).execute();
			break;
		case R.id.footview:
			// The foot view asks for more only while the adapter reports more rows; otherwise the
			// tap does nothing.
			if (mAdapter.isHasMore()) new LoadAsync(R.id.footview).execute();
			break;
		}
	}

	private class LoadAsync extends LoaderAsyncTask {
		VBlogService mBlogService = new VBlogService();
		int mStartRow;

		public LoadAsync(int viewSrc) {
			super(PublicVideosAct.this, viewSrc);
			mListAdapter = mAdapter;
			mService = mBlogService;
			// Read here, on the calling thread, before the background work begins.
			mStartRow = getPageRowIndex();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (mVideoType == 2) mListData = mBlogService.loadTopicBlogs(mTopic, mStartRow);
			return mListData != null;
		}
	}
}
