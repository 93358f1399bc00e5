package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.bravatro.weibo.player.OnViewChangeListener;

public class PlayerSurfaceView extends SurfaceView {
	OnViewChangeListener mListener;

	public PlayerSurfaceView(Context context) {
		super(context);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewChangeListener(OnViewChangeListener listener) {
		mListener = listener;
	}
}
