/*
 * Key-value settings store backed by ConfigDB and cached in memory. The single instance loads
 * every row when it is built. Reads then come from the map, while setValue updates the map and the
 * database together, inserting, updating or deleting as needed. All keys share one namespace, so
 * numeric string keys such as "60" and "6000" must stay distinct across all constants.
 */
package com.bravatro.weibo.config;

import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.store.ConfigDB;

import java.util.HashMap;

public class Prefers
{

	ConfigDB						configDB;
	/**
	 * In-memory copy of every stored key, which all getters read.
	 */
	HashMap<String, String>	map;
	static Prefers				prefers;

	// 登录信息
	public static final String	KEY_LOGIN_NICK				= "Nick";
	public static final String	KEY_LOGIN_UID				= "Uid";
	public static final String	KEY_SYNC_ACCOUNT			= "SyncAcc";
	public static final String	KEY_USER_NAME				= "Name";
	public static final String	KEY_USER_PASSWORD			= "Pass";
	public static final String	KEY_USER_GROUP_SUFFIX		= "UGM_";
	// Owner
	public static final String	KEY_OWNER_RT_SUFFIX			= "Owner_";

	// 版本升级
	public static final String	KEY_UPGRADE_VER				= "UpgradeVer";
	public static final String	KEY_UPGRADE_ALERT_TIME		= "UpgradeAlertT";

	// 最后执行配置信息
	public static final String	KEY_LAST_BAR_OP				= "BAR_OP";

	public static final String	KEY_LAST_AD_ID				= "70";									// 当前已经显示的广告id
	public static final String	KEY_LAST_189_SHARE_TELS	= "72";

	// 设置与消息
	public static final String	KEY_SET_UPLOAD				= "100";
	public static final String	KEY_SET_FULL_PLAY			= "101";
	public static final String	KEY_NOTICE_SOUND			= "SoundNotice";
	public static final String	KEY_CHECK_INTERVAL			= "CheckInterval";
	public static final String	KEY_CHECK_OPTIONS			= "Checks";
	public static final String	KEY_AUTO_CHECK				= "AutoCheck";

	// 定时清理
	public static final String	KEY_TIME_RUBBISH_CHECK		= "60";
	public static final String	KEY_TIME_OATH_EXPIRE		= "61";
	public static final String	KEY_TIME_LETTER_GROUP		= "6000";								// 各个群私信时间
	// tips show
	public static final String	KEY_TIPS_PROFILE_TOP		= "30";
	public static final String	KEY_TIPS_CAMERA_VIDEOS		= "31";

	// ONCE操作 标记
	public static final String	KEY_ONCE_PREFACE_GALLERY	= "51";
	public static final String	KEY_ONCE_DEVICE_ACTIVE		= "52";
	public static final String	KEY_ONCE_INVITED_CHECK		= "53";
	public static final String	KEY_ONCE_NICK_PRIVATE_CHECK	= "54";

	// 最后拍摄配置信息
	public static final String	KEY_LAST_GALLERY_VER		= "71";									// 最后拍摄版本

	// LBS配置信息
	public static final String	KEY_LOCATION				= "1";

	public static final String	KEY_ONCE_LBS_USE			= "5000";								// 首次使用LBS 功能

	public static final String	KEY_ONCE_CAMERA_HD			= "5001";
	public static final String	KEY_ONCE_HELP_CAMERA		= "5002";								// 短视频发布帮助
	public static final String	KEY_ONCE_HELP_HOME			= "5003";

	// BlogSet
	public static final String	KEY_BLOG_HOT_STYLE			= "StyleHot";
	public static final String	KEY_BLOG_STYLE				= "Style";

	// gallery
	public static final String	KEY_COUNTS_AD_SHOW			= "80";									// 广告信息

	private Prefers()
	{
		configDB = new ConfigDB();
		map = configDB.getConfig();
		// A null result from the database starts the cache empty.
		if (map == null)
		{
			map = new HashMap<String, String>();
		}
	}

	/**
	 * Created on first use; every later call returns the same instance.
	 */
	public static Prefers getPrefers()
	{
		if (prefers == null) prefers = new Prefers();

		return prefers;
	}

	public String[] getValues(String[] keys)
	{
		String[] values = new String[keys.length];
		String key;
		for (int i = 0, j = keys.length; i < j; i++)
		{
			key = keys[i];
			values[i] = map.get(key);
		}
		return values;
	}

	public String getValue(String key)
	{
		return map.get(key);
	}

	/**
	 * A value that is absent or fails Helper.isInteger gives defaultV.
	 */
	public int getValue(String key, int defaultV)
	{
		String value = map.get(key);
		if (value != null && Helper.isInteger(value))
		{
			return Integer.parseInt(value);
		}
		return defaultV;
	}

	public long getLongValue(String key, long defaultV)
	{
		String value = map.get(key);
		if (value != null && Helper.isInteger(value))
		{
			return Long.parseLong(value);
		}
		return defaultV;
	}

	/**
	 * A null value removes the key. A new key is inserted, a changed value is updated, and an
	 * unchanged value causes no database write.
	 */
	public synchronized void setValue(String key, String value)
	{
		if (value != null)
		{
			String pre = map.get(key);
			if (!value.equals(pre))
			{
				if (pre == null)
				{
					map.put(key, value);
					configDB.insertConfig(new String[] { key, value });
				}
				else
				{
					map.put(key, value);
					configDB.updateConfig(key, value);
				}
			}
		}
		else
		{
			if (map.containsKey(key))
			{
				map.remove(key);
				configDB.delConfig(key);
			}
		}
	}

	public void setValue(String key, int value)
	{
		setValue(key, String.valueOf(value));
	}

	public void setValue(String key, long value)
	{
		setValue(key, String.valueOf(value));
	}

	/**
	 * Increments the stored integer, treating an absent or non-numeric value as 0, so the first
	 * call stores "1".
	 */
	public void addValue(String key)
	{
		setValue(key, getValue(key, 0) + 1);
	}

	/**
	 * Returns true only while the stored count is below 1, and records 1 on that call, so the
	 * check passes once per key.
	 */
	public boolean tipsCompare(String key)
	{
		int v = getValue(key, 0);
		if (v < 1)
		{
			setValue(key, getValue(key, 0) + 1);
			return true;
		}
		return false;
	}

	public boolean exist(String key)
	{
		return getValue(key) != null;
	}

	public void saveAccount(String name, String password, String synaccount)
	{
		setValue(KEY_USER_NAME, name);
		setValue(KEY_USER_PASSWORD, password);
		setValue(KEY_SYNC_ACCOUNT, synaccount);
	}

	/**
	 * Returns the name, password and sync account, in that order.
	 */
	public String[] getLoginAccount()
	{
		String[] values = new String[] { getValue(KEY_USER_NAME), getValue(KEY_USER_PASSWORD),
				getValue(KEY_SYNC_ACCOUNT) };
		// drops the password of an OAuth login that expires within the hour
		if (values[1] != null && values[0] != null && values[2] != null && "OAth*User".equals(values[0])
				&& getLongValue(KEY_TIME_OATH_EXPIRE, Long.MAX_VALUE) < System.currentTimeMillis() + 1000 * 3600)
		{
			// Applies only to "OAth*User" with all three values present. The expiry is compared
			// with now plus 3,600,000 ms; an unset expiry defaults to Long.MAX_VALUE, which keeps
			// the password.
			values[1] = null;
		}
		return values;
	}

	/**
	 * A missing name counts as a guest, as does "Visitor*User".
	 */
	public boolean isGuestLogin()
	{
		String user = getValue(Prefers.KEY_USER_NAME);
		if (user == null || "Visitor*User".equals(user)) return true;
		return false;
	}

	/**
	 * Clears the password and the "UGM_1" group key, leaving the name and sync account stored.
	 */
	public void logout()
	{
		setValue(Prefers.KEY_USER_PASSWORD, null);
		setValue(Prefers.KEY_USER_GROUP_SUFFIX + 1, null);
	}

}
