/*
 * A locally stored video with its publishing settings.
 */
package com.bravatro.weibo.model;

import com.bravatro.weibo.common.Helper;

public class ModelVideo {
	public long id;
	public String storePath;
	public String name;
	public String des;
	public int visibility;
	public String restrictUsers;
	public int length;
	public int duration;
	public long timeAt;
	public int releaseStatus;

	public ModelVideo() {
	}

	/**
	 * Private only when visibility is 40 and a non-blank list of restricted users is set.
	 */
	public boolean isPrivate() {
		return visibility == 40 && !Helper.isNullEmpty(restrictUsers);
	}
}
