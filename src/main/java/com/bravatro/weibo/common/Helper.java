package com.bravatro.weibo.common;

import java.util.List;

public class Helper {

	public static int parseInteger(String value) {
		return 0;
	}

	public static long parseLong(String value) {
		return 0;
	}

	public static boolean isInteger(String value) {
		return false;
	}

	public static boolean isNullEmpty(String value) {
		return false;
	}

	public static boolean isNullList(List<?> list) {
		return false;
	}

	public static boolean isValidUrl(String url) {
		return false;
	}

	public static String getXmlContent(String xml, String tag) {
		return null;
	}

	public static void sendSms(String number, String text) {
	}

	public static long getAvailableExternalMemorySize() {
		return 0;
	}

	public static String getDate(long time) {
		return null;
	}

	public static String getSize(int size) {
		return null;
	}

	public static String getDurationFormat(int seconds) {
		return null;
	}
}
