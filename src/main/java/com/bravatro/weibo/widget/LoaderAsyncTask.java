/*
 * Base class for background loads that report into a list adapter, a pull-refresh scroll view and
 * a toast, keeping at most one load current through the static _loaderAsyncTask. Each constructor
 * stops whatever task that slot holds and puts itself there, and onPostExecute clears the slot
 * only if it still points at this task. Subclasses supply doInBackground and set the protected
 * fields. onPreExecute shows the toast and marks the adapter as loading. onPostExecute pushes
 * mListData into the adapter unless a stop was requested, then ends the loading marks and either
 * shows or cancels the toast.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.bravatro.weibo.R;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.service.Service;
import com.bravatro.weibo.service.VBlogService;

import java.util.List;

/**
 * 异步加载任务
 * 新任务创建时会停止上一个未完成的任务
 */
public abstract class LoaderAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * -1 until the (Context, int) constructor sets the source view; compared against
	 * R.id.headview, footview and refresh.
	 */
	protected int mViewClicked = -1;
	protected ListBaseAdapter<?> mListAdapter;
	protected List<?> mListData;
	protected String mToastStr;
	protected CustomToast mToast;
	protected PullRefreshScrollView mTaskPullRefreshScroll; 
	protected Service mService;
	protected boolean mRequestStop;
	/**
	 * Compared by identity in requestStop(Context, int) to tell whether a new request comes from
	 * the same screen.
	 */
	Context mContext;
	/**
	 * Holds the most recently constructed task until it finishes; every constructor stops the
	 * previous one before replacing it here.
	 */
	static LoaderAsyncTask _loaderAsyncTask;
	
	public LoaderAsyncTask(Context context, int viewSrc) {
		mContext = context;
		// Passes the new caller's context and view so the old task can leave the loading marks in
		// place when the same view retriggers; the new task then takes them over.
		if (_loaderAsyncTask != null) _loaderAsyncTask.requestStop(context, viewSrc);
		_loaderAsyncTask = this;
		mViewClicked = viewSrc;
		mToast = CustomToast.createToast(mContext, R.string.txt_loading);
	}

	public LoaderAsyncTask(int alertStrId, Context context) {
		mContext = context;
		// This path always ends the old task's loading marks, because no caller context is given.
		if (_loaderAsyncTask != null) _loaderAsyncTask.requestStop();
		_loaderAsyncTask = this;
		mToast = CustomToast.createToast(mContext,alertStrId);
	}

	public LoaderAsyncTask(Context context) {
		this(R.string.txt_loading,context);
	}

	@Override
	protected void onPreExecute() {
		mToast.show();
		
		if (mListAdapter != null) mListAdapter.notifyGetDataStart(mViewClicked);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// A null result counts as failure.
		if (result == null) result = false;
		
		// A stopped task skips applying data but still runs the cleanup below.
		if (!mRequestStop) {
			if (mListAdapter != null) {
				// No service means replace the items; a service without an error replaces or
				// appends depending on listAfresh(); a service error leaves the items untouched
				// but still notifies.
				if (mService == null) { 
					mListAdapter.setListItems(mListData);
				} else if (mService.getErrDes() == null) {
					if (mService.listAfresh()) mListAdapter.setListItems(mListData);
					else mListAdapter.addItems(mListData);
				}
				mListAdapter.notifyDataSetChanged();
				//返回请求结果:如果未正常取得数据,提示出错信息
				if (Helper.isNullList(mListData)) {
					if (mService != null && mService.getErrDes() != null) {
						mToastStr = mService.getErrDes();
					}
				}
			} else { //返回请求结果
				// Without an adapter, a toast text is set only on failure; the fixed message is
				// used only when neither the subclass nor the service supplied one.
				if (!result) if (mService != null) {
					if (mService.getErrDes() != null) mToastStr = mService.getErrDes();
					if (mToastStr == null) mToastStr = "请求失败!";
				}
			}
		}
		
		if (mListAdapter != null)
			mListAdapter.notifyGetDataFinished(mViewClicked);
		
		if (mTaskPullRefreshScroll != null) {//如果存在下拉刷新,则完成刷新
			// Only a load started from the header view completes the pull-refresh.
			if (mViewClicked == R.id.headview) mTaskPullRefreshScroll.onOutterTaskComplete();
		}

		if (mToastStr != null) {
			mToast.show(mToastStr,0);
		} else {
			mToast.cancel();
		}
		// The identity check keeps a newer task, which already replaced this one, in the slot.
		if (_loaderAsyncTask == this) _loaderAsyncTask = null;
	}

	/**
	 * PENDING also counts, so a task that was created but not yet executed is still cancelled by
	 * requestStop.
	 */
	public boolean isActive() {
		Status status = getStatus();
		return status == Status.PENDING || status == Status.RUNNING;
	}
	
	public boolean isClickRefresh() {
		return (mViewClicked == R.id.refresh || mViewClicked == R.id.headview);
	}
	
	public static boolean isActive(AsyncTask task) {
		Status status = task.getStatus();
		return status == Status.PENDING || status == Status.RUNNING;
	}
	
	public void setService(Service service) {
		mService = service;
	}
	
	/**
	 * Any source other than the footer returns 0, so the load starts from the first row.
	 */
	public int getPageRowIndex() {
		int index = 0;
		//底部翻页时，起始行索引取已加载页数的行数与当前列表项数中的较大者
		if (mViewClicked == R.id.footview) {
			// A page holds PAGE_ROWS (24) rows. With 3 pages loaded that gives 72; if the list
			// already holds 80 items, the index is 80.
			int pageRows = mListAdapter.getPageCount() * VBlogService.PAGE_ROWS;
			index = (mListAdapter.getListItems().size() > pageRows ? mListAdapter.getListItems().size() : pageRows);
		}
		return index;
	}
	
	/**
	 * Because cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, the loading
	 * marks and the pull-refresh must be ended here.
	 */
	public void requestStop() {
		mRequestStop = true; 
		if (mService != null) mService.requestStop();
		if (isActive()) { //取消已显示的Toast
			if (mToast != null) mToast.cancel();
			cancel(true);
			if (mListAdapter != null) mListAdapter.notifyGetDataFinished(mViewClicked);
			if (mTaskPullRefreshScroll != null) mTaskPullRefreshScroll.onOutterTaskComplete();
		}
	}


	/**
	 * Same as requestStop(), except that the marks are kept when the same view in the same context
	 * triggered the new task.
	 */
	public void requestStop(Context invokeContext, int invokeEventSrc) {
		mRequestStop = true;
		if (mService != null) mService.requestStop();
		if (isActive()) {
			if (mToast != null) mToast.cancel();
			cancel(true);
			
			//不是同一Context中同一View再次触发时，结束上一请求留下的加载状态
			if (mListAdapter != null) if (mContext != invokeContext
					|| mViewClicked != invokeEventSrc) mListAdapter.notifyGetDataFinished(mViewClicked); 
			//取消之前下拉刷新的效果(状态)
			if (mTaskPullRefreshScroll != null) if (mContext != invokeContext
					|| mViewClicked != invokeEventSrc) mTaskPullRefreshScroll.onOutterTaskComplete();
		}
	}
	/**
	 * 取消上一个异步请求
	 */
	public static void cancelPrev() {
		if (_loaderAsyncTask != null) _loaderAsyncTask.requestStop();
	}
	
	/**
	 * Only flags the task and stops its service; the task keeps running, so onPostExecute still
	 * cleans up but does not apply data.
	 */
	public static void wishStopPrev() {
		if (_loaderAsyncTask != null) {
			_loaderAsyncTask.mRequestStop = true;
			if (_loaderAsyncTask.mService != null) _loaderAsyncTask.mService.requestStop();
		}
	}
}
