/*
 * Adds pull-to-refresh to a ScrollView whose child is a vertical LinearLayout. A header view is
 * inflated once, inserted at the top of that child when a downward drag starts at scroll position
 * 0, and removed when the pull ends. onTouchEvent drives a four-state machine through changeState,
 * which handles the header text, the arrow animation, adding and removing the header, and scroll
 * compensation. applyPullRefreshTipTopPadding stretches the header through its top padding as the
 * finger moves. Releasing past the threshold enters REFRESHING and passes the header to the
 * listener from setOutterClickListener, and the header then stays until onOutterTaskComplete is
 * called.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.common.AppHelper;

public class PullRefreshScrollView extends ScrollView
{
	public PullRefreshScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		AppHelper.closeOverScrollMode(this);
		init(context);
	}
	
	private void init(Context context)
	{
		// Arrow flip used when the pull passes the release threshold: rotates from 0 to -180
		// degrees around the image centre in 250 ms, and fill-after keeps the arrow turned once
		// the animation ends.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		//反向旋转180度
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		// Fill-after leaves the arrow back at 0 degrees, undoing the flip when the pull drops
		// below the threshold.
		reverseFlipAnimation.setFillAfter(true);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, because only changeState attaches it to the content layout,
		// so it can be added and removed repeatedly.
		pullRefreshTip = inflater.inflate(R.layout.pull_refresh_head, null, false);
		// LinearLayout params because the header is only ever added to a vertical LinearLayout
		// child.
		pullRefreshTip.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		originalPullRefreshTipTopPadding = pullRefreshTip.getPaddingTop();

		pullRefreshTipText = (TextView)pullRefreshTip.findViewById(R.id.pull_to_refresh_text);
		pullRefreshTipImage = (ImageView)pullRefreshTip.findViewById(R.id.pull_to_refresh_image);
		pullRefreshTipImage.setMinimumHeight(50);
		// The minimum image height is set before measuring so the cached height includes it; this
		// single measurement serves as drag offset, release threshold and scroll compensation.
		AppHelper.measureView(pullRefreshTip);
		pullRefreshTipHeight = pullRefreshTip.getMeasuredHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{	
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastMotionY = (int)ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull only starts from NONE on a downward move (raw Y larger than on the previous
			// event) while the content is scrolled to the very top; since lastMotionY starts at
			// Integer.MAX_VALUE, a move with no earlier DOWN or MOVE cannot start one.
			if (currentState == PullRefrshState.NONE && (int)ev.getRawY() > lastMotionY && getScrollY() == 0)
			{
				changeState(PullRefrshState.PULL_TO_REFRESH);
			}
			else if (currentState == PullRefrshState.PULL_TO_REFRESH || currentState == PullRefrshState.RELEASE_TO_REFRESH)
			{
				//判断移动方向，是否向下移动
				if (ev.getRawY() <= scrollStartPosY)
				{
					// Dragging back to or above the point where stretching began cancels the pull;
					// while scrollStartPosY is still 0 and unset, this is only taken for a raw Y
					// of 0 or less.
					changeState(PullRefrshState.NONE);
				}
				else
				{
					boolean applyResult = applyPullRefreshTipTopPadding(ev);
					
					// Compares the header's bottom edge from the last layout, which grows with the
					// top padding, with its measured height plus 10; e.g. with height 60 the state
					// switches to release once the bottom passes 70 and back once it falls below
					// 70.
					if (currentState == PullRefrshState.RELEASE_TO_REFRESH && pullRefreshTip.getBottom() < (pullRefreshTipHeight + 10))
					{
						changeState(PullRefrshState.PULL_TO_REFRESH);
					}
					else if (currentState == PullRefrshState.PULL_TO_REFRESH && pullRefreshTip.getBottom() > (pullRefreshTipHeight + 10))
					{
						changeState(PullRefrshState.RELEASE_TO_REFRESH);
					}						
				
					// Consuming the move stops the ScrollView from scrolling while the header is
					// stretched; otherwise normal scroll handling runs. This return also skips the
					// lastMotionY update below.
					return applyResult ? true : super.onTouchEvent(ev);
				}				
			}
			
			lastMotionY =  (int)ev.getRawY();
		      break;
		case MotionEvent.ACTION_UP:
			if (currentState == PullRefrshState.RELEASE_TO_REFRESH)
			{
				//刷新
				changeState(PullRefrshState.REFRESHING);
				// The listener receives the header view, not this scroll view.
				if (mOutterClickListener != null)
				{
					mOutterClickListener.onClick(pullRefreshTip);
				}
			}
			else if (currentState == PullRefrshState.PULL_TO_REFRESH)
			{
				changeState(PullRefrshState.NONE);
			}

			// MAX_VALUE means no move counts as downward until a new DOWN, and 0 makes the next
			// pull record a fresh start point.
			lastMotionY = Integer.MAX_VALUE;
			scrollStartPosY = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken over by a parent ends the pull without refreshing.
			if (currentState != PullRefrshState.REFRESHING) changeState(PullRefrshState.NONE);
			lastMotionY = Integer.MAX_VALUE;
			scrollStartPosY = 0;
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	private boolean applyPullRefreshTipTopPadding(MotionEvent ev)
	{
		boolean result = false;
		
		//在向下拉拽时，需要拽出一定位置才开始响应拖拽动画效果，否则过于敏感
		if (isVerticalScrollBarEnabled())
		{
			setVerticalScrollBarEnabled(false);
		}
		
		// 0 marks an unset start point; the first stretched move records its raw Y.
		if (scrollStartPosY == 0)
		{
			scrollStartPosY = (int)ev.getRawY();
		}

		// Stretching starts only after the finger travels one header height past the start, then
		// grows by a third of the rest; e.g. height 60, start 200, raw Y 350 gives (350 - 200 -
		// 60) / 3 = 30, while raw Y 230 gives -10 and leaves the padding alone.
		int topPadding = (int)((ev.getRawY() - scrollStartPosY - pullRefreshTipHeight) / 3.0f);
		if (topPadding >= 0)
		{
	
			//拉拽效果，距离是实际拉拽距离的1/3
			pullRefreshTip.setPadding(pullRefreshTip.getPaddingLeft(),
									  topPadding,
									  pullRefreshTip.getPaddingRight(),
									  pullRefreshTip.getPaddingBottom());
			
			// Pins the scroll at the top so the growing padding, not scrolling, moves the content.
			scrollTo(getScrollX(), 0);
			result = true;
		}
		else
		{
			//防止向上滑动时刷新头还没有被隐藏
			if (ev.getRawY() > scrollStartPosY && pullRefreshTip.getPaddingTop() != originalPullRefreshTipTopPadding)
			{
					// Below the stretch threshold but still past the start point, any leftover
					// stretch snaps back to the original padding.
					pullRefreshTip.setPadding(pullRefreshTip.getPaddingLeft(),
							  originalPullRefreshTipTopPadding,
							  pullRefreshTip.getPaddingRight(),
							  pullRefreshTip.getPaddingBottom());
			}
		}
		return result;
	}
	
	/**
	 * Restores the original top padding and scrolls to the top-left corner; used when the pull is
	 * cancelled and when refreshing starts.
	 */
	private void resetPullRefreshTipTopPadding()
	{
		pullRefreshTip.setPadding(pullRefreshTip.getPaddingLeft(),
				  originalPullRefreshTipTopPadding,
				  pullRefreshTip.getPaddingRight(),
				  pullRefreshTip.getPaddingBottom());
		
		scrollTo(0, 0);
	}
	
	/**
	 * Moving to NONE does nothing when already in NONE; the other states apply their changes on
	 * every call.
	 */
	private void changeState(PullRefrshState state)
	{
		if (state == PullRefrshState.NONE && currentState != PullRefrshState.NONE)
		{
			resetPullRefreshTipTopPadding();
			pullRefreshTipText.setText(R.string.pull_to_refresh_tap_label);
			pullRefreshTipImage.setImageResource(R.drawable.pull_refresh_arrow);
			pullRefreshTipImage.clearAnimation();
			
			// The header is removed only when the first child is a vertical LinearLayout, the same
			// condition under which it is added.
			View firstChild = getChildAt(0);
			if (firstChild instanceof LinearLayout)
			{
				LinearLayout linear = (LinearLayout)firstChild;
				if (linear.getOrientation() == LinearLayout.VERTICAL)
				{
					linear.removeView(pullRefreshTip);
				}
			}
			
			if (!isVerticalScrollBarEnabled())
			{
				setVerticalScrollBarEnabled(true);
			}
			
			// Removing the header shifts the content up by its height, so the scroll is reduced by
			// that much to keep the same content in view; e.g. 300 with a 60-pixel header becomes
			// 240, and anything up to 60 becomes 0.
			if (getScrollY() > pullRefreshTip.getHeight())
			{
				scrollTo(getScrollX(), getScrollY() - pullRefreshTip.getHeight());
			}
			else
			{
				scrollTo(getScrollX(), 0);
			}
			
			currentState = PullRefrshState.NONE;
		}
		else if (state == PullRefrshState.PULL_TO_REFRESH)
		{
			pullRefreshTipText.setText(R.string.pull_to_refresh_pull_label);
			// The reverse flip plays only when dropping back from the release state, turning the
			// arrow back from its filled-after position.
			if (currentState == PullRefrshState.RELEASE_TO_REFRESH)
			{
				pullRefreshTipImage.clearAnimation();
				pullRefreshTipImage.startAnimation(reverseFlipAnimation);
			}
			pullRefreshTipImage.setVisibility(View.VISIBLE);
			
			View firstChild = getChildAt(0);
			// Looked up by id so repeated calls add the header once; inserting it at index 0 and
			// scrolling down by its height keeps the visible content where it was.
			if (firstChild.findViewById(pullRefreshTip.getId()) == null && firstChild instanceof LinearLayout)
			{
				LinearLayout linear = (LinearLayout)firstChild;
				if (linear.getOrientation() == LinearLayout.VERTICAL)
				{
					linear.addView(pullRefreshTip, 0);
					scrollTo(getScrollX(), pullRefreshTipHeight);	
				}				
			}
			currentState = PullRefrshState.PULL_TO_REFRESH;
		}
		else if (state == PullRefrshState.RELEASE_TO_REFRESH)
		{
			pullRefreshTipText.setText(R.string.pull_to_refresh_release_label);
			pullRefreshTipImage.clearAnimation();
			pullRefreshTipImage.startAnimation(flipAnimation);
			pullRefreshTipImage.setVisibility(View.VISIBLE);
			
			currentState = PullRefrshState.RELEASE_TO_REFRESH;
		}
		else if (state == PullRefrshState.REFRESHING)
		{
			// The header stays attached with the arrow hidden; from REFRESHING only
			// onOutterTaskComplete, through NONE, removes it.
			resetPullRefreshTipTopPadding();
			pullRefreshTipImage.setVisibility(View.GONE);
			pullRefreshTipImage.setImageDrawable(null);
			pullRefreshTipText.setText(R.string.pull_to_refresh_refreshing_label);
			
			currentState = PullRefrshState.REFRESHING;
		}
	}
	
	/**
	 * Must be called when the refresh work ends to detach the header; in NONE it changes nothing.
	 */
	public void onOutterTaskComplete()
	{
		changeState(PullRefrshState.NONE);
	}
	
	public void setOutterClickListener(OnClickListener l)
	{
		mOutterClickListener = l;
	}
	
	/**
	 * Top padding from the inflated layout; stretching overrides it and every reset restores it.
	 */
	private int originalPullRefreshTipTopPadding;
	
	/**刷新列表的最后一次滑动事件时鼠标的y坐标*/
	private int lastMotionY = Integer.MAX_VALUE;
	
	/**scoller滚动的起始y坐标*/
	private int scrollStartPosY = 0;
	
	private int pullRefreshTipHeight;
	private View pullRefreshTip;
	private ImageView pullRefreshTipImage;
	private TextView pullRefreshTipText;
	private OnClickListener mOutterClickListener;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private PullRefrshState currentState = PullRefrshState.NONE;
	
	private enum PullRefrshState
	{
		NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}
}
