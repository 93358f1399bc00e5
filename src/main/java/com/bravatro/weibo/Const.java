/*
 * Holds shared static tables: emoticon names paired by index with their drawables, plus one
 * numeric limit.
 */
package com.bravatro.weibo;

public class Const {
	/**
	 * Must stay in step with EMOTION_RES: name i belongs to drawable i, twenty entries each, e.g.
	 * index 3 is cool with face_cool.
	 */
	public static String[] EMOTION_DES = new String[] { "bizui", "clock", "coffe", "cool", "ding", "han", "haose", "koubi", "lvye", "money", "niu", "no", "ohye", "ruo", "sui", "weiqu", "xiao", "xin", "xu", "yewan" };
	public static int[] EMOTION_RES = new int[] { R.drawable.face_bizui, R.drawable.face_clock, R.drawable.face_coffe, R.drawable.face_cool, R.drawable.face_ding, R.drawable.face_han, R.drawable.face_haose, R.drawable.face_koubi, R.drawable.face_lvye, R.drawable.face_money, R.drawable.face_niu, R.drawable.face_no, R.drawable.face_ohye, R.drawable.face_ruo, R.drawable.face_sui, R.drawable.face_weiqu, R.drawable.face_xiao, R.drawable.face_xin, R.drawable.face_xu, R.drawable.face_yewan };
	public static int DURATION_MAX_NORMAL = 5;
}
