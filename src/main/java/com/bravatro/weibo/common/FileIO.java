package com.bravatro.weibo.common;

import java.io.File;

public class FileIO {

	public static String readFile(String path, String charset) {
		return null;
	}

	public static void writeFile(String data, String path) {
	}

	public static void clearDir(File dir) {
	}

	public static void clearExpire(File dir, long now, long maxAge) {
	}
}
