/*
 * Remembers whether the camera supports zoom and sets zoom as a percentage of the maximum.
 * setParams must run first; until then zoom requests are ignored.
 */
package com.bravatro.weibo.common;

import android.hardware.Camera;

public class CameraParamExt {
	public boolean mSupportdZoom;

	public CameraParamExt() {
	}

	public void setParams(Camera.Parameters params) {
		mSupportdZoom = params.isZoomSupported();
	}

	public void setZoomValue(Camera camera, int value) {
		if (!mSupportdZoom || camera == null) return;
		Camera.Parameters params = camera.getParameters();
		// Multiplies before dividing so small ratios are not lost: 50 with a maximum of 30 gives
		// 1500 / 100 = 15.
		params.setZoom(value * params.getMaxZoom() / 100);
		camera.setParameters(params);
	}
}
