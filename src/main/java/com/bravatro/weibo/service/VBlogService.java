/*
 * Fetches pages of blogs from the server and parses them, saves the hot-topic list as a file, and
 * runs a video upload. For an upload, uploadBegin gets a key, uploadChunk sends bytes at given
 * offsets under that key, and publish or uploadCancel ends it. Every call goes through request or
 * send, and a null return from either is treated as failure. uploadBegin and publish call value
 * only after their request came back non-null.
 */
package com.bravatro.weibo.service;

import com.bravatro.weibo.common.FileIO;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.parser.ParserFactory;
import com.bravatro.weibo.parser.VBlogHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VBlogService extends Service {
	/** Rows a page asks for; LoaderAsyncTask.getPageRowIndex counts pages by it. */
	public static final int PAGE_ROWS = 24;

	public VBlogService() {
	}

	public List<VBlog> loadPublicBlogs(int startRow) {
		return loadBlogs("blog/public", startRow, null, null);
	}

	public List<VBlog> loadHomeBlogs(int startRow) {
		return loadBlogs("blog/home", startRow, null, null);
	}

	public List<VBlog> loadTopicBlogs(String topic, int startRow) {
		return loadBlogs("blog/topic", startRow, "topic", topic);
	}

	public List<VBlog> loadUserBlogs(long uid, int startRow) {
		return loadBlogs("blog/user", startRow, "uid", String.valueOf(uid));
	}

	/**
	 * The four public loaders differ only in the action and the optional filter pair; public and
	 * home pass null for both. Returns the parsed list, or null when the request or the parse
	 * fails. Example: startRow 48 asks for start=48, count=24, the third page, and sets
	 * mListAfresh false, since only row 0 marks a fresh list.
	 */
	List<VBlog> loadBlogs(String action, int startRow, String key, String value) {
		mListAfresh = startRow == 0;
		String xml = request(action, "start", String.valueOf(startRow), "count", String.valueOf(PAGE_ROWS), key, value);
		VBlogHandler handler = new VBlogHandler();
		return xml != null && ParserFactory.parse(xml, handler) ? handler.getValue() : null;
	}

	/** Saves the hot topics to topics.xml, unless it is there and not forced. */
	public void loadTopics(boolean force) {
		String path = MyEnvironment.PATH_XML + "topics.xml";
		// A null response writes nothing, so an existing file is kept.
		if (!force && new File(path).exists()) return;
		String xml = request("blog/topics");
		if (xml != null) FileIO.writeFile(xml, path);
	}

	/** The upload key, or null. */
	public String uploadBegin(int fileType) {
		return request("video/upload_begin", "file_type", String.valueOf(fileType)) == null ? null : value("key");
	}

	public boolean uploadChunk(String key, long offset, byte[] data, int len) {
		// Only the first len bytes are sent, so a reused read buffer can be passed whole; a
		// 65536-byte buffer holding 1000 read bytes sends 1000.
		return send("video/upload_chunk", Arrays.copyOf(data, len), "key", key, "offset", String.valueOf(offset)) != null;
	}

	public boolean uploadCancel(String key) {
		return request("video/upload_cancel", "key", key) != null;
	}

	/** The new video's id, or 0. */
	public long publish(String key, String name, String des, int visibility, String restrictUsers) {
		if (request("video/publish", "key", key, "name", name, "des", des, "visibility", String.valueOf(visibility),
				"restrict_users", restrictUsers) == null) return 0;
		return Helper.parseLong(value("video_id"));
	}
}
