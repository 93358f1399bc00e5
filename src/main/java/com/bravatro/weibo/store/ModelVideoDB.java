package com.bravatro.weibo.store;

import com.bravatro.weibo.model.ModelVideo;

import java.util.List;

public class ModelVideoDB {

	public ModelVideoDB() {
	}

	public void insert(ModelVideo video) {
	}

	public void update(ModelVideo video) {
	}

	public List<ModelVideo> getAll() {
		return null;
	}

	public void updateStatus(long id, int status) {
	}
}
