/*
 * Blocking HTTP client on HttpURLConnection. Every call goes through load, which holds the whole
 * reply in memory. get and post decode it as UTF-8, and downloadUrl writes it to a file. A call
 * waits until the reply is read or a timeout ends it.
 */
package com.bravatro.weibo.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClientManager {

	public HttpClientManager() {
	}

	public String get(String url) {
		byte[] data = load(url, null);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public String post(String url, byte[] body) {
		byte[] data = load(url, body);
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public boolean downloadUrl(String url, String localPath, boolean force) {
		File file = new File(localPath);
		// An existing file counts as downloaded unless force is set, and then no request is made.
		if (file.exists() && !force) return true;
		byte[] data = load(url, null);
		if (data == null) return false;
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (Exception e) {
			// A failed write deletes the partial file, so a later call without force will not take
			// it as complete.
			file.delete();
			return false;
		}
	}

	/** The reply's bytes, or null on any failure. A body makes it a POST. */
	byte[] load(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				// Fixed-length streaming sends the body without buffering it again and sets
				// Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			// Any status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// Disconnect runs on every path, so the connection is closed even after an exception.
			if (conn != null) conn.disconnect();
		}
	}
}
