package com.bravatro.weibo.clientService;

import com.bravatro.weibo.model.DynamicInfo;

public class DynamicProcessor {
	DynamicInfo mCurDynamicInfo;

	public DynamicProcessor() {
	}

	public void cancelAllNotice() {
	}

	public void checkNotification() {
	}

	public DynamicInfo getCurDynamicInfo() {
		return mCurDynamicInfo;
	}
}
