package com.bravatro.weibo.clientService;

import android.app.Activity;

public class Upgrader {
	private static Upgrader mUpgrader;

	public static synchronized Upgrader get() {
		if (mUpgrader == null)
			mUpgrader = new Upgrader();
		return mUpgrader;
	}

	public void checkUpgradeNotice(Activity act) {
	}

	public void checkUpgradeInfo() {
	}
}
