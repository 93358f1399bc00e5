package com.bravatro.weibo.store;

import java.util.HashMap;

public class ConfigDB {

	public ConfigDB() {
	}

	public HashMap<String, String> getConfig() {
		return null;
	}

	public void insertConfig(String[] keyValue) {
	}

	public void updateConfig(String key, String value) {
	}

	public void delConfig(String key) {
	}
}
