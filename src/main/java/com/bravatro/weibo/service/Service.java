package com.bravatro.weibo.service;

public class Service {
	protected String mXml, mErrDes;
	protected boolean mListAfresh, mStop;

	public String getXml() {
		return mXml;
	}

	public String getErrDes() {
		return mErrDes;
	}

	public boolean listAfresh() {
		return mListAfresh;
	}

	public void requestStop() {
		mStop = true;
	}

	protected String request(String action, String... keyValues) {
		return null;
	}

	protected String post(String action, byte[] body, String... keyValues) {
		return null;
	}
}
