package com.bravatro.weibo;

public class Const {
	public static String[] EMOTION_DES = new String[0];
	public static int[] EMOTION_RES = new int[0];
	public static int DURATION_MAX_NORMAL = 0;
}
