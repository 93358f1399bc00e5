/*
 * Serves as a base for list adapters, holding an item list and paging state. A page counts as full
 * when it has at least 12 items, which keeps mMore true and advances mPageCount unless
 * setShouldMore(false) was called. setView(ListView, View, View) attaches the list and footer
 * label. notifyGetDataStart and notifyGetDataFinished bracket a load and update footer text,
 * visibility, dividers, scroll bar and position. setView(int, View) fills a position-to-view map
 * read back by getView(int).
 */
package com.bravatro.weibo.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.common.AppHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * 集合管理和显示功能
 * 换入新数据;
 * 添入新数据;
 * 获取最新数据;
 * 获取底部列表;
 * 获取ListView
 * 显示状态
 */
public abstract class ListBaseAdapter<E> extends BaseAdapter {
	/**
	 * setListItems replaces this by reference, so later adds and removes act on the caller's list.
	 */
	protected List<E> mData = new LinkedList<E>();
	boolean mShouldMore = true;

	boolean mMore;
	int mPageCount;
	ListView mListView;
	TextView mFootDes;
	Map<Integer, View> mMapView;

	int mHeadValid = 0;

	/*
	 * 设置数据
	 */
	public void setListItems(List<?> list) {
		if (list != null) {
			// The cast is unchecked; element types are not verified.
			mData = (List<E>) list;
		} else {
			// Null clears the current list in place, which also empties the list last passed in.
			mData.clear();
		}

		// For example, 12 items give more pages and page count 1, while 11 items give no more.
		if (mData.size() >= 12 && mShouldMore) {
			mMore = true;
			mPageCount = 1;
		} else {
			mMore = false;
		}

		if (mMapView != null)
			mMapView.clear();
	}

	public void addItems(List<?> list) {
		// An empty page ends paging; with setListItems(12), addItems(12) and addItems(5),
		// mPageCount ends at 2 and mMore becomes false.
		if (list == null || list.size() == 0) {
			mMore = false;
		} else {
			List<E> tmp = (List<E>) list;
			mData.addAll(tmp);

			if (tmp.size() >= 12 && mShouldMore) {
				mMore = true;
				mPageCount++;
			} else {
				mMore = false;
			}
		}
	}

	public void addItem(E object) {
		mData.add(object);
	}

	public void addItem(int location, E object) {
		mData.add(location, object);
	}

	public void removeItem(int position) {
		// Positions at or past the end are ignored.
		if (position < mData.size()) {
			mData.remove(position);
		}
	}

	public void removeItem(E item) {
		mData.remove(item);
	}

	public void removeAllItem(Object item) {
		// remove returns true while an equal element is found, so every occurrence is removed.
		while (mData.remove(item))
			;
	}

	public void clear() {
		mData.clear();
	}

	public void setView(int pos, View view) {
		if (mMapView == null) {
			mMapView = new HashMap<Integer, View>();
		}
		mMapView.put(pos, view);
	}

	public boolean isHasMore() {
		return mMore;
	}

	public void setShouldMore(boolean shouldMore) {
		mShouldMore = shouldMore;
	}

	public void setHeadValidCount(int headValid) {
		mHeadValid = headValid;
	}

	public void setView(ListView listView, View footView, View headView) {
		mListView = listView;
		// Footer dividers start off and are enabled only while the footer label is visible.
		mListView.setFooterDividersEnabled(false);
		if (footView != null) {
			mFootDes = (TextView) footView.findViewById(R.id.foot_des);
		}
		AppHelper.closeOverScrollMode(mListView);
	}

	// data begin
	public void notifyGetDataStart(int viewSrc) {
		// The loading label is shown only when the footer started the load.
		if (viewSrc == R.id.footview && mFootDes != null) {
			mFootDes.setText(R.string.pull_to_refresh_refreshing_label);
		}
	}

	public void notifyGetDataFinished(int viewSrc) {
		if (mFootDes != null) {
			if (mMore) {
				if (mFootDes.getVisibility() != View.VISIBLE) {
					mFootDes.setVisibility(View.VISIBLE);
					mListView.setFooterDividersEnabled(true);
				}
			} else {
				if (mFootDes.getVisibility() == View.VISIBLE) {
					mFootDes.setVisibility(View.GONE);
					mListView.setFooterDividersEnabled(false);
				}
			}

			if (mFootDes.getVisibility() == View.VISIBLE) {
				mFootDes.setText(R.string.footer_more);
			}
		}

		if (mListView != null) {
			if (mListView instanceof PullRefreshListView) {
				((PullRefreshListView) mListView).onOutterTaskComplete(viewSrc, mMore);
			}

			// 控制是否隐藏滚动条
			if (getCount() > 12) {
				mListView.setVerticalScrollBarEnabled(true);
			} else {
				mListView.setVerticalScrollBarEnabled(false);
			}

			if (viewSrc != R.id.footview) {
				// After a load not started by the footer, the list moves to position headerCount -
				// mHeadValid, for example 2 headers and mHeadValid 1 give 1.
				mListView.setSelection(mListView.getHeaderViewsCount() - mHeadValid);
			}
		}
	}

	// data end

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base returns null, so subclasses must override this to produce rows.
		return null;
	}

	public ListView getListView() {
		return mListView;
	}

	public View getView(int pos) {
		return (mMapView != null) ? mMapView.get(pos) : null;
	}

	public List<E> getListItems() {
		return mData;
	}

	public int getPageCount() {
		return mPageCount;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	/*
	 * getCount可能返回MaxInt;
	 */
	public int getDataSize(){
		return mData.size();
	}

	@Override
	public E getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
