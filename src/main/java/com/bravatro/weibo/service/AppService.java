/*
 * App-level requests. Each method reports only success. The reply stays in this instance for value
 * and rows, as Upgrader does when it reads version_code and url after loadVersion.
 */
package com.bravatro.weibo.service;

public class AppService extends Service {

	public AppService() {
	}

	public boolean loadAds() {
		return request("app/ads") != null;
	}

	public boolean loadVersion() {
		return request("app/version") != null;
	}

	public boolean loadConst() {
		return request("app/const") != null;
	}

	public boolean sendLog(int type, String text) {
		return request("app/log", "type", String.valueOf(type), "text", text) != null;
	}
}
