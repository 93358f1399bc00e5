/*
 * User account requests built on Service. Each method sends one action, then maps the reply, read
 * through value or rows, into models, preferences, a local area store or a cached XML file. On
 * failure, methods return null or false and leave the reason in getErrDes.
 */
package com.bravatro.weibo.service;

import com.bravatro.weibo.common.FileIO;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.model.DynamicInfo;
import com.bravatro.weibo.model.SyncAccount;
import com.bravatro.weibo.model.Userinfo;
import com.bravatro.weibo.parser.ParserFactory;
import com.bravatro.weibo.parser.UserinfoHandler;
import com.bravatro.weibo.store.AreaDB;
import com.bravatro.weibo.store.LoginUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserService extends Service {
	public static final String KEY_INVITE_CODE = "InviteCode";
	public static final String KEY_INVITE_TEXT = "InviteText";

	public UserService() {
	}

	public LoginUser login(String user, String pw, String accountId) {
		if (request("user/login", "user", user, "pw", pw, "account", accountId) == null) return null;
		LoginUser u = new LoginUser();
		// A missing user_id parses to 0.
		u.uid = Helper.parseLong(value(ConstService.ELE_USER_ID));
		u.userTocken = value(ConstService.ELE_USER_TOKEN);
		u.nickName = value("screen_name");
		u.profile = value(ConstService.ELE_USER_PROFILE);
		// The credentials and account ID are kept on the returned user along with the server's
		// token and profile.
		u.user = user;
		u.pw = pw;
		u.accountId = accountId;
		return u;
	}

	public boolean checkNickExist(String nick) {
		// A failed request also returns false, so an unreachable server reads as the nickname
		// being free.
		return request("user/check_nick", "nick", nick) != null && "1".equals(value("exist"));
	}

	public boolean registSms(String pw, AccountInfo info) {
		return request("user/regist", "pw", pw, "nick", info.nickName, "sex", String.valueOf(info.sex)) != null;
	}

	public Userinfo loadUserInfo(long uid, String nick) {
		String xml = request("user/info", "uid", String.valueOf(uid), "nick", nick);
		UserinfoHandler handler = new UserinfoHandler();
		return xml != null && ParserFactory.parse(xml, handler) ? handler.getUserinfo() : null;
	}

	public boolean followingAdd(long uid) {
		return request("user/follow", "uid", String.valueOf(uid)) != null;
	}

	public boolean followingCancel(long uid) {
		return request("user/unfollow", "uid", String.valueOf(uid)) != null;
	}

	/** Null when the server was not reached. */
	public Boolean friendCancel(long uid, int keepFollowing) {
		if (request("user/friend_cancel", "uid", String.valueOf(uid), "keep_follow", String.valueOf(keepFollowing)) != null)
			return true;
		// Three outcomes: true on success, false when the server replied with an error, and null
		// when no reply was kept (a network failure or a stop request).
		return mXml == null ? null : false;
	}

	public String[] getLocation() {
		AreaDB db = new AreaDB();
		String[] provinces = db.getProvinces();
		// Provinces come from AreaDB. Only an empty store triggers a download; each area row then
		// saves its province and cities, and the store is read again.
		if (provinces == null || provinces.length == 0) {
			if (request("user/areas") == null) return null;
			for (Map<String, String> area : rows("area"))
				db.save(area.get("province"), area.get("cities"));
			provinces = db.getProvinces();
		}
		return provinces;
	}

	/** Saves whom the user follows (the @-contacts) to ATObjects.xml, unless it is there and not forced. */
	public void loadATObject(boolean force, boolean save) {
		String path = MyEnvironment.PATH_XML + "ATObjects.xml";
		// An existing file is reused unless force is set.
		if (!force && new File(path).exists()) return;
		String xml = request("user/at_objects");
		// With save false, the reply is fetched but kept only in this instance.
		if (xml != null && save) FileIO.writeFile(xml, path);
	}

	public void checkInvitedInfo() {
		if (request("user/invite") == null) return;
		Prefers pf = Prefers.getPrefers();
		// Missing elements are stored as null values.
		pf.setValue(KEY_INVITE_CODE, value("invite_code"));
		pf.setValue(KEY_INVITE_TEXT, value("invite_text"));
	}

	public DynamicInfo loadDynamicInfo() {
		if (request("user/unread") == null) return null;
		DynamicInfo info = new DynamicInfo();
		// Counts arrive as one comma-separated element and fill slots by position. "3,0,7" sets
		// slots 0 to 2 and leaves the rest at 0. Entries past slot 20 are dropped, and non-numeric
		// ones become 0.
		String[] counts = value("counts").split(",");
		for (int i = 0; i < counts.length && i < info.counts.length; i++)
			info.counts[i] = Helper.parseInteger(counts[i]);
		return info;
	}

	public List<SyncAccount> loadSyncAccounts() {
		if (request("user/sync_accounts") == null) return null;
		List<SyncAccount> list = new ArrayList<SyncAccount>();
		for (Map<String, String> row : rows("account")) {
			SyncAccount acc = new SyncAccount();
			// Missing or non-numeric number fields become 0.
			acc.accoutId = Helper.parseInteger(row.get("id"));
			acc.accountName = row.get("name");
			acc.binded = Helper.parseInteger(row.get("binded"));
			acc.friendCount = Helper.parseInteger(row.get("friend_count"));
			list.add(acc);
		}
		return list;
	}
}
