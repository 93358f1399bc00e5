package com.bravatro.weibo.service;

import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.model.DynamicInfo;
import com.bravatro.weibo.model.SyncAccount;
import com.bravatro.weibo.model.Userinfo;
import com.bravatro.weibo.store.LoginUser;

import java.util.List;

public class UserService extends Service {

	public UserService() {
	}

	public LoginUser login(String user, String pw, String accountId) {
		return null;
	}

	public boolean checkNickExist(String nick) {
		return false;
	}

	public boolean registSms(String pw, AccountInfo info) {
		return false;
	}

	public Userinfo loadUserInfo(long uid, String nick) {
		return null;
	}

	public boolean followingAdd(long uid) {
		return false;
	}

	public boolean followingCancel(long uid) {
		return false;
	}

	public Boolean friendCancel(long uid, int alsoUnfollow) {
		return null;
	}

	public String[] getLocation() {
		return null;
	}

	public void loadATObject(boolean force, boolean save) {
	}

	public void checkInvitedInfo() {
	}

	public DynamicInfo loadDynamicInfo() {
		return null;
	}

	public List<SyncAccount> loadSyncAccounts() {
		return null;
	}
}
