package com.bravatro.weibo.service;

import com.bravatro.weibo.model.VBlog;

import java.util.List;

public class VBlogService extends Service {

	public VBlogService() {
	}

	public List<VBlog> loadPublicBlogs(int startRow) {
		return null;
	}

	public List<VBlog> loadHomeBlogs(int startRow) {
		return null;
	}

	public List<VBlog> loadTopicBlogs(String topic, int startRow) {
		return null;
	}

	public List<VBlog> loadUserBlogs(long uid, int startRow) {
		return null;
	}

	public void loadTopics(boolean force) {
	}

	public String uploadBegin(int fileType) {
		return null;
	}

	public boolean uploadChunk(String key, long offset, byte[] data, int len) {
		return false;
	}

	public boolean uploadCancel(String key) {
		return false;
	}

	public long publish(String key, String name, String des, int visibility, String restrictUsers) {
		return 0;
	}
}
