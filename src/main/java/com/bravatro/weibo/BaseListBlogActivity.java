/*
 * List activity for blog entries that cycles through four display styles (big, weibo, square,
 * grid) each time the relist button is tapped. Each switch builds a new adapter of the matching
 * type and carries the current items over, so no reload is needed. It also saves the style index
 * under a home or hot key. Which key is used depends on whether the layout has a `layout_title`
 * view, so the content view must be set before this `onCreate` runs.
 */
package com.bravatro.weibo;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravatro.weibo.adapters.BlogListAdapterBig;
import com.bravatro.weibo.adapters.BlogListAdapterGrid;
import com.bravatro.weibo.adapters.BlogListAdapterSquare;
import com.bravatro.weibo.adapters.BlogListAdapterWeibo;
import com.bravatro.weibo.clientService.LoadImgHandler;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.player.PlayerInner;
import com.bravatro.weibo.widget.ListBaseAdapter;

import java.util.List;

public class BaseListBlogActivity extends ListActivity{
	ListBaseAdapter<VBlog>mAdapter;
	LoadImgHandler mImgHandler = LoadImgHandler.get();
	/**
	 * Indices into `STYLE_ICOS` and the cycle order in `switchBlogStyle`.
	 */
	public static final int STYLE_INDEX_BIG = 0;
	public static final int STYLE_INDEX_VB = 1;
	public static final int STYLE_INDEX_SQUARE = 2;
	public static final int STYLE_INDEX_GRID = 3;
	//切换大列表，weibo样式，方块，网格
	static final int[] STYLE_ICOS = new int[] {R.drawable.relist_big,R.drawable.relist_vb,R.drawable.relist_square,R.drawable.relist_grid};
	ImageView mRelistButton;
	int mStyleIndex;
	boolean mHome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHome = findViewById(R.id.layout_title) != null;
		// The stored index is reduced by one because `switchBlogStyle` advances by one before use.
		// The default 0 becomes -1, then 0 (big); a stored 2 becomes 1, then 2 (square).
		if (mHome) mStyleIndex = Prefers.getPrefers().getValue(Prefers.KEY_BLOG_STYLE, STYLE_INDEX_BIG) - 1;
		else mStyleIndex = Prefers.getPrefers().getValue(Prefers.KEY_BLOG_HOT_STYLE, STYLE_INDEX_SQUARE) - 1;

		mRelistButton = (ImageView)findViewById(R.id.relist);
		mRelistButton.setOnClickListener(new ClickListener());
		switchBlogStyle();
	}
	
    @Override
	protected void onPause() {
		// Releases the inline player whenever the screen leaves the foreground.
		PlayerInner.getThis().release();
		super.onPause();
	}
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Assumes one header view ahead of the items, so position 1 is item 0.
    	AppHelper.detailBlog(mAdapter.getItem(position - 1), mAdapter, this);
    }
	
	private void switchBlogStyle() {
		List<VBlog>lsData = null;
    	// Items are taken from the old adapter so the new style shows the same data.
    	if (mAdapter!=null) lsData = mAdapter.getListItems();
    	//切换大列表，weibo样式，方块，网格
    	mStyleIndex = (mStyleIndex + 1) % 4;
    	if (mStyleIndex == STYLE_INDEX_VB) mAdapter = new BlogListAdapterWeibo(this);
    	else if (mStyleIndex == STYLE_INDEX_GRID) mAdapter = new BlogListAdapterGrid(this);
    	else if (mStyleIndex == STYLE_INDEX_BIG) mAdapter = new BlogListAdapterBig(this);
    	else mAdapter = new BlogListAdapterSquare(this);
    	// Grid removes the list divider, and the other styles put it back only when it is missing.
    	if (mStyleIndex == STYLE_INDEX_GRID) {
    		this.getListView().setDivider(null);
    	}
    	else if(this.getListView().getDivider()==null){
    		this.getListView().setDivider(getResources().getDrawable(R.drawable.list_divider));
    	}
    	mAdapter.setView(this.getListView(),null,null);
    	mRelistButton.setImageResource(STYLE_ICOS[mStyleIndex]);
    	// Saves the index just applied, which `onCreate` later reduces by one before the next
    	// switch.
    	Prefers.getPrefers().setValue(mHome? Prefers.KEY_BLOG_STYLE : Prefers.KEY_BLOG_HOT_STYLE, String.valueOf(mStyleIndex));
		mAdapter.setListItems(lsData);
		setListAdapter(mAdapter);
		// Only signals finished loading when items were carried over; the first switch in
		// `onCreate` has none.
		if (lsData != null) mAdapter.notifyGetDataFinished(R.id.refresh);
    }
	
	private class ClickListener implements View.OnClickListener {

		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.relist){
				switchBlogStyle();
			}
		}
		
	}
}
