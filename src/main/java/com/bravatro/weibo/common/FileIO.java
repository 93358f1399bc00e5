/*
 * Reads and writes whole text files and clears directories recursively. Failures are logged
 * through Logger and reported as null or skipped, never thrown.
 */
package com.bravatro.weibo.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIO {

	public static String readFile(String path, String charset) {
		File file = new File(path);
		// A missing path or a directory returns null without logging.
		if (!file.isFile()) return null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			// Decodes with the caller's charset. An unknown charset name throws
			// UnsupportedEncodingException, an IOException, so it also gives null.
			return out.toString(charset);
		} catch (IOException e) {
			Logger.e(e);
			return null;
		} finally {
			close(in);
		}
	}

	public static void writeFile(String data, String path) {
		if (data == null) return;
		File file = new File(path);
		// Missing parent directories are created first. An existing file is overwritten, and the
		// text is stored as UTF-8.
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data.getBytes("utf-8"));
		} catch (IOException e) {
			Logger.e(e);
		} finally {
			close(out);
		}
	}

	public static void clearDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) clearDir(f);
			// A directory's children are emptied first because a non-empty directory cannot be
			// deleted. The top directory itself is kept.
			f.delete();
		}
	}

	public static void clearExpire(File dir, long now, long maxAge) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			// Removes only files older than maxAge milliseconds before now; a file 8 days old goes
			// when maxAge is 7 days. Directories are kept even once they are empty.
			if (f.isDirectory()) clearExpire(f, now, maxAge);
			else if (now - f.lastModified() > maxAge) f.delete();
		}
	}

	static void close(java.io.Closeable c) {
		if (c != null) try {
			c.close();
		} catch (IOException e) {
		}
	}
}
