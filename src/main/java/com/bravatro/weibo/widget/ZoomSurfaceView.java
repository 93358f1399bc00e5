/*
 * Turns a two-finger pinch into zoom steps of +1 or -1 for a listener, and behaves as a plain
 * SurfaceView when zoom is off or no listener is set.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.bravatro.weibo.common.AppHelper;

public class ZoomSurfaceView extends SurfaceView {
	boolean mZoomEnable = true;
	ZoomListener mZoomListener;
	float mLastDistance;

	public interface ZoomListener {
		void zoomChanged(int changedFlag);
	}

	public ZoomSurfaceView(Context context) {
		super(context);
	}

	public ZoomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setZoomEnable(boolean enable) {
		mZoomEnable = enable;
	}

	public void setZoomListener(ZoomListener listener) {
		mZoomListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mZoomEnable || mZoomListener == null) return super.onTouchEvent(event);
		// With one finger the baseline is cleared and the event consumed, so a later second finger
		// starts from a fresh distance.
		if (event.getPointerCount() < 2) {
			mLastDistance = 0;
			return true;
		}
		float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDistance = distance;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastDistance <= 0) mLastDistance = distance;
			else if (Math.abs(distance - mLastDistance) > AppHelper.dip2px(20)) {
				mZoomListener.zoomChanged(distance > mLastDistance ? 1 : -1);
				mLastDistance = distance;
			}
			break;
		default:
			mLastDistance = 0;
		}
		return true;
	}
}
