package com.bravatro.weibo.video;

public class MediaSannerClient {
	private static MediaSannerClient mClient;

	public static synchronized MediaSannerClient getClient() {
		if (mClient == null)
			mClient = new MediaSannerClient();
		return mClient;
	}

	public void scan(String path) {
	}
}
