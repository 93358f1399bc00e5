/*
 * Shows the public square blog list under the shared user frame, and loads public blogs on start
 * and on every refresh, head or foot tap. On creation it runs mFrame.checkNickTelPrivate when
 * isNickPrivateCheck allows it.
 */
package com.bravatro.weibo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.widget.LoaderAsyncTask;
import com.bravatro.weibo.widget.PullRefreshListView;

public class SquareAct extends BaseListBlogActivity implements View.OnClickListener {
	BaseFrameUser mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mFrame = new BaseFrameUser(this, R.layout.square, R.id.bar_main_square);
		mFrame.setBar(6, getString(R.string.bar_square_name));
		super.onCreate(savedInstanceState);
		((PullRefreshListView) getListView()).setOutterClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		if (mFrame.isNickPrivateCheck()) mFrame.checkNickTelPrivate();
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
			mFrame.onKeyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		// Each click passes the clicked view's id as the task's source, while the first load
		// passes 0.
		new LoadTask(v.getId()).execute();
	}

	private class LoadTask extends LoaderAsyncTask {
		VBlogService mBlogService = new VBlogService();
		int mStartRow;

		public LoadTask(int viewSrc) {
			super(SquareAct.this, viewSrc);
			mListAdapter = mAdapter;
			mService = mBlogService;
			// Read on the calling thread at construction, so the background fetch uses the index
			// as it stood when the load was asked for.
			mStartRow = getPageRowIndex();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mListData = mBlogService.loadPublicBlogs(mStartRow);
			return mListData != null;
		}
	}
}
