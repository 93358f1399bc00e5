package com.bravatro.weibo.store;

import android.app.Activity;

import com.bravatro.weibo.model.Base;

import java.io.Serializable;

public class LoginUser extends Base implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userTocken;
	public String user;
	public String pw;
	public String accountId;

	public LoginUser() {
	}

	public void loginPost(long expire, Activity act) {
	}
}
