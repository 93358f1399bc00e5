/*
 * Stateless parsing, checking and formatting helpers. The parsers fall back to 0 or null instead
 * of throwing, and the services rely on this when a reply element is missing.
 */
package com.bravatro.weibo.common;

import android.os.Environment;
import android.os.StatFs;
import android.telephony.SmsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Helper {

	/**
	 * Null, blank, non-numeric or overflowing input returns 0, so a failure cannot be told apart
	 * from a real zero.
	 */
	public static int parseInteger(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isInteger(String value) {
		if (value == null) return false;
		int start = value.startsWith("-") ? 1 : 0;
		// Accepts at most 18 digits so any passing value fits in a long. A lone minus sign fails.
		if (value.length() == start || value.length() - start > 18) return false;
		for (int i = start; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < '0' || c > '9') return false;
		}
		return true;
	}

	public static boolean isNullEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNullList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isValidUrl(String url) {
		if (isNullEmpty(url)) return false;
		String lower = url.trim().toLowerCase(Locale.US);
		return (lower.startsWith("http://") || lower.startsWith("https://")) && lower.indexOf('.') > 0;
	}

	public static String getXmlContent(String xml, String tag) {
		if (xml == null || tag == null) return null;
		String open = "<" + tag + ">";
		int start = xml.indexOf(open);
		if (start < 0) return null;
		start += open.length();
		int end = xml.indexOf("</" + tag + ">", start);
		if (end < 0) return null;
		String content = xml.substring(start, end).trim();
		if (content.startsWith("<![CDATA[") && content.endsWith("]]>"))
			return content.substring(9, content.length() - 3);
		// &amp; is decoded last, so text like &amp;lt; becomes &lt; rather than <.
		return content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	public static void sendSms(String number, String text) {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}

	public static long getAvailableExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free bytes on mounted external storage, or 0 when it is not mounted.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static String getDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}

	public static String getSize(int size) {
		// Uses binary units with one decimal: 1536 gives 1.5K and 3145728 gives 3.0M.
		if (size < 1024) return size + "B";
		if (size < 1024 * 1024) return String.format(Locale.US, "%.1fK", size / 1024f);
		return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
	}

	public static String getDurationFormat(int seconds) {
		// Minutes are not carried into hours: 3725 seconds gives 62:05.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
