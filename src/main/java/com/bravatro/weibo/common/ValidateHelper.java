/*
 * Checks password and nickname format. Returns null when the value is valid and the matching
 * localized notice otherwise, so MyEnvironment.context must be set.
 */
package com.bravatro.weibo.common;

import com.bravatro.weibo.R;
import com.bravatro.weibo.config.MyEnvironment;

import java.util.regex.Pattern;

public class ValidateHelper {
	/**
	 * 6 to 16 printable ASCII characters, space excluded.
	 */
	static final Pattern PW = Pattern.compile("[\\x21-\\x7e]{6,16}");
	/**
	 * 2 to 15 CJK ideographs, ASCII letters, digits, underscores or hyphens.
	 */
	static final Pattern NICK = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{2,15}");

	public static String checkPw(String pw) {
		if (pw != null && PW.matcher(pw).matches()) return null;
		return MyEnvironment.context.getString(R.string.notice_pw);
	}

	public static String chceckNick(String nick) {
		if (nick != null && NICK.matcher(nick).matches()) return null;
		return MyEnvironment.context.getString(R.string.notice_nick);
	}
}
