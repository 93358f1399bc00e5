package com.bravatro.weibo.store;

import com.bravatro.weibo.model.PublishObject;

import java.util.List;

public class VBlogDB {

	public VBlogDB() {
	}

	public void deleteUserData() {
	}

	public long insert(PublishObject obj) {
		return 0;
	}

	public void update(PublishObject obj) {
	}

	public void delete(long id) {
	}

	public List<PublishObject> getUserData(long uid) {
		return null;
	}
}
