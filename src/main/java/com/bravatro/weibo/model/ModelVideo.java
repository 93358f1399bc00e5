package com.bravatro.weibo.model;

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

	public boolean isPrivate() {
		return false;
	}
}
