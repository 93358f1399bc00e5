package com.bravatro.weibo.service;

public class AppService extends Service {

	public AppService() {
	}

	public boolean loadAds() {
		return false;
	}

	public boolean loadVersion() {
		return false;
	}

	public boolean loadConst() {
		return false;
	}

	public boolean sendLog(int type, String text) {
		return false;
	}
}
