package com.bravatro.weibo.common;

public class HttpClientManager {

	public HttpClientManager() {
	}

	public String get(String url) {
		return null;
	}

	public String post(String url, byte[] body) {
		return null;
	}

	public boolean downloadUrl(String url, String localPath, boolean force) {
		return false;
	}
}
