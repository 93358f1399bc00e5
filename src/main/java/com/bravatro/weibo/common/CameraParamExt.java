package com.bravatro.weibo.common;

import android.hardware.Camera;

public class CameraParamExt {
	public boolean mSupportdZoom;

	public CameraParamExt() {
	}

	public void setParams(Camera.Parameters params) {
	}

	public void setZoomValue(Camera camera, int value) {
	}
}
