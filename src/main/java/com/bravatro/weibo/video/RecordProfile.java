/*
 * Records the frame size of a camera's high-quality recording profile and answers which other
 * qualities that camera supports.
 */
package com.bravatro.weibo.video;

import android.media.CamcorderProfile;

public class RecordProfile {
	public int videoFrameWidthH;
	public int videoFrameHeightH;
	int mCamId;

	public static RecordProfile getRecordProfile(int camId) {
		RecordProfile profile = new RecordProfile();
		profile.mCamId = camId;
		// A missing profile or a runtime error leaves the size at 0x0, so callers must check for
		// zero; toString then reads, for example, cam=1,high=0x0.
		try {
			CamcorderProfile high = CamcorderProfile.get(camId, CamcorderProfile.QUALITY_HIGH);
			if (high != null) {
				profile.videoFrameWidthH = high.videoFrameWidth;
				profile.videoFrameHeightH = high.videoFrameHeight;
			}
		} catch (RuntimeException e) {
		}
		return profile;
	}

	public boolean hasProfile(int camcorderQuality) {
		try {
			return CamcorderProfile.hasProfile(mCamId, camcorderQuality);
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "cam=" + mCamId + ",high=" + videoFrameWidthH + "x" + videoFrameHeightH;
	}
}
