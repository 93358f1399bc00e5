/*
 * Passes size changes and surface creation on to a single OnViewChangeListener. Every constructor
 * registers the view as its own holder callback, so surfaceCreated fires whichever way the view is
 * built.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravatro.weibo.player.OnViewChangeListener;

public class PlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	OnViewChangeListener mListener;

	public PlayerSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/**
	 * Set the listener before the surface is created, since surfaceCreated is not replayed to a
	 * listener set later; with a null listener the events are dropped.
	 */
	public void setViewChangeListener(OnViewChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) mListener.onChange(w, h, oldw, oldh);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mListener != null) mListener.onCreated();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
