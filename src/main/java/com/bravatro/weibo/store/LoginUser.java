/*
 * Account record passed between screens, including as an Intent extra, which loginPost turns into
 * the current user.
 */
package com.bravatro.weibo.store;

import android.app.Activity;

import com.bravatro.weibo.BaseFrameUser;
import com.bravatro.weibo.RootAct;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.config.Prefers;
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
		CacheService.getService().cacheUser(this);
		// Long.MAX_VALUE means no expiry, so none is stored; RootAct is started only when no
		// activity is already on top.
		if (expire != Long.MAX_VALUE) Prefers.getPrefers().setValue(Prefers.KEY_TIME_OATH_EXPIRE, expire);
		if (BaseFrameUser.getTopActivity() == null) act.startActivity(RootAct.getForward(act, null, false));
	}
}
