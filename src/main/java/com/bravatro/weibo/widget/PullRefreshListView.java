/*
 * ListView with a pull-to-refresh header and a "more" footer whose states are driven by touch and
 * scroll callbacks. The header moves from TAP_TO_REFRESH through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH to REFRESHING. onScroll chooses pull or release by how far the header's
 * bottom has moved past its measured height, and onTouchEvent stretches the header's top padding
 * during a drag. On release, onTouchEvent either starts a refresh and forwards the header view to
 * the outer click listener, or snaps back to row 1 so the header is hidden. Clicks on the header
 * or footer reach that same listener through OnInnerClickListener. The owner calls
 * onOutterTaskComplete when a load ends, to reset the header and size the footer.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.adapters.BlogListAdapterBig;
import com.bravatro.weibo.common.AppHelper;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.player.PlayerInner;
import com.bravatro.widget.CustomListView;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states; REFRESHING blocks every scroll-driven change until resetHeader runs.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Footer states stored in mMoreState; the footer starts as GONE and changes only through
	 * setFooter, resetFooter and the first touch while FULL.
	 */
	static final int MORE_STATE_NORMAL = 1;
	static final int MORE_STATE_FULL = 2;
	static final int MORE_STATE_EXACTLY = 3;
	static final int MORE_STATE_GONE = 4;
	
	/**
	 * Told the scroll position on every scroll callback; dropped as soon as it reports itself
	 * invisible.
	 */
	PlayerInner mPlayerInnerCheck;
	private OnClickListener mOutterClickListener;
	private OnClickListener mInnerClickListener;
	LayoutInflater mInflater;
	private View mRefreshView;
	private View mMoreView;
	private ImageView mRefreshViewImage;
	private TextView mRefreshViewText, mFootDes;
	ListAdapter mAdapter;
	boolean mUp, mAutoScrollAdjust;
	private int mRefreshViewHeight;
	private int mRefreshOriginalTopPadding;
	private int mRefreshState;
	private int mCurrentScrollState;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private int mLastMotionY;
	private long mLastRefreshTime;
	int mMoreState = MORE_STATE_GONE;

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
    	
    	CustomListView.defaultOverscrollFooter(this);
    	
        // load the animations
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the arrow rotated after the 250 ms animation, so it stays flipped for as
        // long as the release state lasts.
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        //load layout
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this list without attaching it, so list layout params apply; it stays
        // invisible until the first onOutterTaskComplete.
        mRefreshView = mInflater.inflate(R.layout.pull_refresh_head, this, false);
        mRefreshView.setVisibility(View.INVISIBLE);
        
        mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
        mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
        mRefreshViewImage.setMinimumHeight(50);
        mInnerClickListener = new OnInnerClickListener();
        mRefreshView.setOnClickListener(mInnerClickListener);
        // Kept so resetHeaderPadding can undo the padding added during a drag.
        mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
        
        mMoreView = mInflater.inflate(R.layout.list_foot, null);
        mMoreView.setOnClickListener(mInnerClickListener);
        mFootDes = (TextView) mMoreView.findViewById(R.id.foot_des);

        mRefreshState = TAP_TO_REFRESH;
        
        // The header becomes position 0 and the footer follows the adapter rows, which is why
        // setSelection(1) hides the header.
        addHeaderView(mRefreshView);
        addFooterView(mMoreView);
        // The list is its own scroll listener, and onScroll and onScrollStateChanged drive the
        // header state machine.
        super.setOnScrollListener(this);

        //测量头视图，保存下拉刷新初始布局高度
        AppHelper.measureView(mRefreshView);
        // The measured height is the threshold in onScroll and the offset in applyHeaderPadding.
        mRefreshViewHeight = mRefreshView.getMeasuredHeight();
    }
    
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter;
		//头视图回到初始状态
		resetHeader();
		// Starts with the first data row on top and the header scrolled out of view.
		setSelection(1);
		//只有BlogListAdapterBig的列表开启autoscroll
		if (adapter instanceof BlogListAdapterBig) mAutoScrollAdjust = true;
	}

    // Determines if the pull arrow needs to be flipped
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    	
		if (mPlayerInnerCheck != null) {
			mPlayerInnerCheck.scrollPos();
			if (!mPlayerInnerCheck.visible()) mPlayerInnerCheck = null;
		}
    	
        // While refreshing, the header keeps its label and padding whatever the scroll does.
        if (mRefreshState == REFRESHING) return;

        if (firstVisibleItem == 0) {
        	if (mCurrentScrollState == SCROLL_STATE_FLING) {
        		// fling时隐藏下拉提示
        		mRefreshViewText.setVisibility(View.GONE);
        		mRefreshViewImage.setVisibility(View.GONE);
        	} else if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL) {
	            // With a measured height of 60, a header bottom below 70 shows the pull label and
	            // one above 70 shows the release label; exactly 70 keeps the current state.
	            if (mRefreshState != PULL_TO_REFRESH &&
	            		mRefreshView.getBottom() < mRefreshViewHeight + 10) {
	                mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
	                // The arrow flips back only when coming down from the release state, not when
	                // starting from the tap state.
	                if (mRefreshState != TAP_TO_REFRESH) {
	                    mRefreshViewImage.clearAnimation();
	                    mRefreshViewImage.startAnimation(mReverseFlipAnimation);
	                }
	                mRefreshViewImage.setVisibility(View.VISIBLE);
	                mRefreshState = PULL_TO_REFRESH;
	            } else if (mRefreshState != RELEASE_TO_REFRESH &&
	            		mRefreshView.getBottom() > mRefreshViewHeight + 10) {
	                mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
	                mRefreshViewImage.clearAnimation();
	                mRefreshViewImage.startAnimation(mFlipAnimation);
	                mRefreshViewImage.setVisibility(View.VISIBLE);
	                mRefreshState = RELEASE_TO_REFRESH;
	            }
        	}
        }
        else if (firstVisibleItem == 1 && mCurrentScrollState == SCROLL_STATE_FLING && mUp) {
        	// 保持头视图隐藏
        	setSelection(1);
        } else {
            // Once the header scrolls out of view, an unfinished pull is abandoned.
            if (mRefreshState != TAP_TO_REFRESH) {
                resetHeader();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	mCurrentScrollState = scrollState;
    	// fling时隐藏的下拉文本恢复显示
    	if (mRefreshViewText.getVisibility() == View.GONE) {
    		mRefreshViewText.setVisibility(View.VISIBLE);
            // Scrolls the header back out of view after a fling hid its text.
            setSelection(1);
    	}
    	//检查播放器位置，不可见后不再检查
		if (mPlayerInnerCheck != null) {
			mPlayerInnerCheck.scrollPos();
			if (!mPlayerInnerCheck.visible()) mPlayerInnerCheck = null;
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	// The first touch shrinks a full-height footer to the space left below the rows.
    	if (mMoreState == MORE_STATE_FULL) resetFooter(MORE_STATE_EXACTLY);
    	
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            	mLastMotionY = 0;
            	mUp = event.getY() < mLastMotionY;
            	// When the finger lifts with the header visible, the release state starts a
            	// refresh; any other state snaps back and consumes the event without calling
            	// super.
            	if (getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) {
	                if (mRefreshState == RELEASE_TO_REFRESH) {
	                    mRefreshState = REFRESHING; // prevent processEvent on next pixel drag
	                    prepareForRefresh();
	                    // Reports the header view as the clicked view, which is the same path as a
	                    // tap on the header.
	                    if (mOutterClickListener != null) mOutterClickListener.onClick(mRefreshView);
	                } else {
	                	resetHeader();
	                	setSelection(1);
	                    return true;
	                }
            	}
            	break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent ends the pull without refreshing.
                if (mRefreshState != REFRESHING) resetHeader();
                break;
            case MotionEvent.ACTION_DOWN:
                // The start Y of the gesture is the origin for applyHeaderPadding.
                mLastMotionY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshState == RELEASE_TO_REFRESH || mRefreshState == PULL_TO_REFRESH) {
                    applyHeaderPadding(event);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    
    // 根据下拉距离设置头视图的顶部padding
	private void applyHeaderPadding(MotionEvent ev) {

    	// The scroll bar is hidden while dragging; resetHeader turns it back on.
    	if (isVerticalScrollBarEnabled()) setVerticalScrollBarEnabled(false);
    	
    	// If no down event was recorded, the first move becomes the origin.
    	if (mLastMotionY == 0)
    		mLastMotionY = (int) ev.getY();
		
        // A fifth of the drag beyond the header height: with a height of 60, a drag of 360 px
        // gives (360-60)/5 = 60. A drag of 58 px gives -0.4, which truncates to 0 and still sets
        // the padding; shorter drags leave the padding as it was.
        int pad = (int) ((ev.getY() - mLastMotionY - mRefreshViewHeight) / 5f);
        if (pad >= 0) {
        	mRefreshView.setPadding(
                    mRefreshView.getPaddingLeft(),
                    pad,
                    mRefreshView.getPaddingRight(),
                    mRefreshView.getPaddingBottom());
        }
    }
	
	/**
	 * Called on release in the release state and on a header click.
	 */
	private void prepareForRefresh() {
        resetHeaderPadding();
        mRefreshViewImage.setVisibility(View.GONE);
        // Clear the previous drawable
        mRefreshViewImage.setImageDrawable(null);
        mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);

        // Set refresh view state to refreshing
        mRefreshState = REFRESHING;
        // Read by the click handler's 3-second guard.
        mLastRefreshTime = System.currentTimeMillis();
    }

	/**
	 * 恢复头视图为初始状态
	 */
	private void resetHeader() {
    	// In the tap state the padding, label and arrow are already reset, so repeated calls from
    	// onScroll do nothing.
    	if (mRefreshState == TAP_TO_REFRESH) return;
        mRefreshState = TAP_TO_REFRESH;
        
        resetHeaderPadding();
        // Set refresh view text to the tap label
        mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
        // Replace refresh drawable with arrow drawable
        mRefreshViewImage.setImageResource(R.drawable.pull_refresh_arrow);
        // Clear the full rotation animation
        mRefreshViewImage.clearAnimation();
        // Hide the arrow
        mRefreshViewImage.setVisibility(View.GONE);
        
        if (!isVerticalScrollBarEnabled()) setVerticalScrollBarEnabled(true);
    }

    private void resetHeaderPadding() {
        mRefreshView.setPadding(
                mRefreshView.getPaddingLeft(),
                mRefreshOriginalTopPadding,
                mRefreshView.getPaddingRight(),
                mRefreshView.getPaddingBottom());
    }

	/**
	 * When more data exists, the footer is restored to NORMAL if it was hidden; otherwise its text
	 * is hidden or it is made full-height, depending on the adapter count.
	 */
	private void setFooter(boolean hasMore) {
    	if (hasMore) {
    		
    		if (mFootDes.getVisibility() != View.VISIBLE 
    				|| mMoreView.getVisibility() != View.VISIBLE) 
    			resetFooter(MORE_STATE_NORMAL);
    		
    		setFooterDividersEnabled(true);
    	} else {
    		// With 12 or more rows the text is simply hidden; fewer rows make the footer fill the
    		// list height.
    		if (mAdapter != null && mAdapter.getCount() >= 12) {
        		if (mFootDes.getVisibility() != View.GONE) mFootDes.setVisibility(View.GONE);
    			mMoreState = MORE_STATE_GONE;
    		} else
    			resetFooter(MORE_STATE_FULL);
    		
    		setFooterDividersEnabled(false);
    	}
    	//恢复底部文本
        if (mFootDes.getVisibility() == View.VISIBLE) mFootDes.setText(R.string.footer_more);
    }
    
    /**
     * @param state 底部视图的状态：NORMAL显示，FULL占满列表高度并隐藏，EXACTLY按剩余空间调整高度或隐藏
	 */
    private void resetFooter(int state) {

    	mMoreState = state;
    	
    	switch (state) {
    	case MORE_STATE_NORMAL:
        	ViewGroup.LayoutParams lp = mFootDes.getLayoutParams();
			// Multiplying before dividing keeps integer precision: with a PxDip10 of 15 the height
			// is 45*15/10 = 67.
			lp.height = 45 * MyEnvironment.PxDip10 / 10;
			mFootDes.setLayoutParams(lp);
    		mFootDes.setVisibility(View.VISIBLE);
            mMoreView.setVisibility(View.VISIBLE);
    		break;
    		
    	case MORE_STATE_FULL:
            mMoreView.setVisibility(View.INVISIBLE);
    		mFootDes.setVisibility(View.INVISIBLE);
    		// Before layout the height is 0, so the existing params are kept.
    		if (getHeight() > 0) {
                ViewGroup.LayoutParams llp = mFootDes.getLayoutParams();
                llp.height = getHeight();
                mFootDes.setLayoutParams(llp);    			
    		}
    		break;
    		
    	case MORE_STATE_EXACTLY:
    		
            int[] mTotalPageState = new int[2];
            int[] mListViewState = new int[2];
            // Both positions are window coordinates, so they can be compared directly.
            getLocationInWindow(mListViewState);
            mFootDes.getLocationInWindow(mTotalPageState);
            if (mAdapter != null && getLastVisiblePosition() < mAdapter.getCount() + 1 || 
            		mTotalPageState[1] < mListViewState[1] ||
            		mTotalPageState[1] >= mListViewState[1] + getHeight()) {
                mFootDes.setVisibility(View.GONE);
                mMoreState = MORE_STATE_GONE;
            } else {
            	//底部文本高度取到列表底边的剩余空间
                ViewGroup.LayoutParams exactLp = mFootDes.getLayoutParams();
                // A list with its top at 100 and a height of 800, and the footer text at 700,
                // gives 100 + 800 - 700 = 200 px.
                exactLp.height = mListViewState[1] + getHeight() - mTotalPageState[1];
                mFootDes.setLayoutParams(exactLp);
            }
    		break;
    		
		default:
			break;
    	}
	}
    
    public void onOutterTaskComplete(int viewSrc, boolean isMore) {
    	resetHeader();
    	setFooter(isMore);
    	// The header first becomes visible here, after the first load finishes.
    	if (mRefreshView.getVisibility() != View.VISIBLE)
    		mRefreshView.setVisibility(View.VISIBLE);
	}
    
    public void setPlayerInnerCheck(PlayerInner check) {
    	mPlayerInnerCheck = check;
    }
    
    public void setOutterClickListener(OnClickListener listener) {
    	mOutterClickListener = listener;
    }
    
    private class OnInnerClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// A header click re-enters refreshing only if no refresh is running or the last one
			// started more than 3 s ago.
			if (viewId == R.id.headview) {
				//刷新中3秒内不重复进入刷新状态
				if (mRefreshState != REFRESHING 
						|| System.currentTimeMillis() - mLastRefreshTime > 3000) 
						prepareForRefresh();
			} else if (viewId == R.id.footview) {
				mFootDes.setText(R.string.pull_to_refresh_refreshing_label);
			}
			
			// The click is forwarded even when the guard skipped prepareForRefresh.
			if (mOutterClickListener != null) mOutterClickListener.onClick(v);
		}
    }
}
