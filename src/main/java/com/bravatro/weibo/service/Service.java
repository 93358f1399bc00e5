/*
 * Base for the server request classes. send builds a GET or POST URL from the base address, the
 * action, the common parameters and the caller's pairs. It keeps the XML reply in mXml and the
 * error text in mErrDes. Subclasses call request and then read that same reply through value or
 * rows, so each call replaces the instance's state and one instance serves one request at a time.
 */
package com.bravatro.weibo.service;

import a.Config;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.common.HttpClientManager;
import com.bravatro.weibo.config.Define;
import com.bravatro.weibo.parser.ParserFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Service {
	public static final String ERR_NETWORK = "网络连接失败,请检查网络设置";

	protected String mXml, mErrDes;
	protected boolean mListAfresh;
	/**
	 * Volatile so a set from another thread is seen by the requesting thread. It is never cleared
	 * here, so every later call on this instance also returns null.
	 */
	protected volatile boolean mStop;

	public String getXml() {
		return mXml;
	}

	public String getErrDes() {
		return mErrDes;
	}

	public boolean listAfresh() {
		return mListAfresh;
	}

	public void requestStop() {
		mStop = true;
	}

	protected String request(String action, String... keyValues) {
		return send(action, null, keyValues);
	}

	/** Sends the action (a POST when body is set) and returns the reply, or null on an error or after requestStop. Null values are left out. */
	protected String send(String action, byte[] body, String... keyValues) {
		String token = CacheService.getToken();
		// A missing token is sent as an empty value, so the token parameter is always present.
		String[] common = { "token", token == null ? "" : token, "cp", Config.CP, "sub", Config.SUB, "server",
				Config.SERVER, "ver", Define.APP_VER };
		StringBuilder url = new StringBuilder(ConstService.BASE_URL).append(action);
		char sep = '?';
		for (String[] pairs : new String[][] { common, keyValues }) {
			// Pairs are key then value. An odd trailing key is ignored, and a null value drops its
			// pair. E.g. request("user/follow", "uid", "42") with no token gives the base address
			// plus user/follow?token=&cp=...&ver=...&uid=42.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				if (pairs[i + 1] == null) continue;
				url.append(sep).append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
				sep = '&';
			}
		}
		HttpClientManager http = new HttpClientManager();
		String xml = body == null ? http.get(url.toString()) : http.post(url.toString(), body);
		// The stop flag is checked only after the request returns. A stopped call still waits for
		// the network, but its reply is discarded.
		if (mStop) {
			mXml = mErrDes = null;
			return null;
		}
		mXml = xml;
		// No reply gives the network error text. Otherwise a non-blank error element in the reply
		// becomes the error, and the method returns null.
		mErrDes = xml == null ? ERR_NETWORK : value("error");
		return mErrDes == null ? xml : null;
	}

	/** The text of the reply's first element of that name, or null. */
	public String value(String tag) {
		String v = mXml == null ? null : Helper.getXmlContent(mXml, tag);
		// Blank text counts as absent.
		return Helper.isNullEmpty(v) ? null : v;
	}

	/** The child texts of each element of that name in the reply, or null when it does not parse. */
	public List<Map<String, String>> rows(final String row) {
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		DefaultHandler handler = new DefaultHandler() {
			Map<String, String> cur;
			StringBuilder builder = new StringBuilder();

			public void characters(char[] ch, int start, int length) {
				builder.append(ch, start, length);
			}

			public void startElement(String uri, String localName, String name, Attributes attributes) {
				if (localName.equals(row)) cur = new HashMap<String, String>();
				builder.setLength(0);
			}

			public void endElement(String uri, String localName, String name) {
				if (cur == null) return;
				// Every element closed inside a row is stored under its local name, including
				// deeper ones. A repeated name keeps the last text.
				if (localName.equals(row)) {
					list.add(cur);
					cur = null;
				} else cur.put(localName, builder.toString());
			}
		};
		// Rows are read from the last reply even when it carried an error. Null means there was no
		// reply or it failed to parse.
		return mXml != null && ParserFactory.parse(mXml, handler) ? list : null;
	}
}
