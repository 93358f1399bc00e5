/*
 * Upgrade check in two steps, shared through preferences. checkUpgradeInfo fetches the server's
 * version code and download URL and stores them. checkUpgradeNotice later compares the stored code
 * with this build and, at most once a day, prepares a dialog whose download button opens that URL
 * in a viewing activity. The singleton holds no state of its own.
 */
package com.bravatro.weibo.clientService;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.config.Define;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.service.AppService;
import com.bravatro.weibo.widget.AlertDlg;

public class Upgrader {
	public static final String KEY_UPGRADE_URL = "UpgradeUrl";
	private static Upgrader mUpgrader;

	public static synchronized Upgrader get() {
		if (mUpgrader == null)
			mUpgrader = new Upgrader();
		return mUpgrader;
	}

	/** Offers the newer version's download at most once a day. */
	public void checkUpgradeNotice(final Activity act) {
		Prefers pf = Prefers.getPrefers();
		long now = System.currentTimeMillis();
		// Returns unless the stored server version is newer than this build and at least
		// 86,400,000 ms (24 hours) have passed since the last offer. A time that was never set
		// reads as 0, so the first check passes the time test.
		if (pf.getValue(Prefers.KEY_UPGRADE_VER, 0) <= Define.APP_VER_CODE
				|| now - pf.getLongValue(Prefers.KEY_UPGRADE_ALERT_TIME, 0) < 24 * 3600 * 1000L) return;
		// The time is saved before the dialog is built, so a dismissed offer still waits a full
		// day.
		pf.setValue(Prefers.KEY_UPGRADE_ALERT_TIME, now);
		final String url = pf.getValue(KEY_UPGRADE_URL);
		AlertDlg dlg = new AlertDlg(act, "发现新版本，是否立即下载更新？");
		dlg.setOk("下载", new View.OnClickListener() {
			public void onClick(View v) {
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	public void checkUpgradeInfo() {
		AppService service = new AppService();
		if (!service.loadVersion()) return;
		Prefers pf = Prefers.getPrefers();
		// A missing or non-numeric version_code is stored as 0.
		pf.setValue(Prefers.KEY_UPGRADE_VER, Helper.parseInteger(service.value("version_code")));
		pf.setValue(KEY_UPGRADE_URL, service.value("url"));
	}
}
