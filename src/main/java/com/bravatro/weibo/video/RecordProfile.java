package com.bravatro.weibo.video;

public class RecordProfile {
	public int videoFrameWidthH;
	public int videoFrameHeightH;

	public static RecordProfile getRecordProfile(int camId) {
		return null;
	}

	public boolean hasProfile(int camcorderQuality) {
		return false;
	}
}
