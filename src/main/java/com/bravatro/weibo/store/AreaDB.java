package com.bravatro.weibo.store;

public class AreaDB {

	public AreaDB() {
	}

	public void save(String province, String cities) {
	}

	public String[] getProvinces() {
		return null;
	}

	public String getCitys(String province) {
		return null;
	}
}
