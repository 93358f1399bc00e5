/*
 * Reports the active network's state and kind from the ConnectivityManager of the context stored
 * by setContext. Until setContext is called, every query behaves as offline.
 */
package com.bravatro.weibo.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetManager {
	static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	static NetworkInfo getActiveInfo() {
		if (mContext == null) return null;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean checkNetWork() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	public static String getTelNetWrokType() {
		NetworkInfo info = getActiveInfo();
		// The offline label is used when no network is active.
		if (info == null) return "离线";
		if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
		// Non-mobile networks other than Wi-Fi are reported by their system type name.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) return info.getTypeName();
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		// Any other mobile subtype, including unknown ones, is reported as 3G.
		default:
			return "3G";
		}
	}

	public static boolean isWapNet() {
		NetworkInfo info = getActiveInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) return false;
		String apn = info.getExtraInfo();
		// True only on a mobile network whose APN text contains wap, in any letter case.
		return apn != null && apn.toLowerCase().contains("wap");
	}
}
