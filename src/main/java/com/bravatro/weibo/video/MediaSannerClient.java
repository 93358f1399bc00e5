/*
 * A single lazily made instance that asks the system media scanner to index a file by path, with
 * no MIME type and no completion callback.
 */
package com.bravatro.weibo.video;

import android.media.MediaScannerConnection;

import com.bravatro.weibo.config.MyEnvironment;

public class MediaSannerClient {
	private static MediaSannerClient mClient;

	public static synchronized MediaSannerClient getClient() {
		if (mClient == null)
			mClient = new MediaSannerClient();
		return mClient;
	}

	public void scan(String path) {
		MediaScannerConnection.scanFile(MyEnvironment.context, new String[] { path }, null, null);
	}
}
