package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ZoomSurfaceView extends SurfaceView {
	boolean mZoomEnable;
	ZoomListener mZoomListener;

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
}
