package com.bravatro.weibo.common;

public class ValidateHelper {

	public static String checkPw(String pw) {
		return null;
	}

	public static String chceckNick(String nick) {
		return null;
	}
}
