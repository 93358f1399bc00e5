/*
 * Stand-in for the app's server, for the tests and the start example: a small HTTP server
 * (com.sun.net.httpserver, JDK only) on 127.0.0.1. It loads stubs/data.xml (beside it on the class
 * path) into memory at start and computes every reply from that data and the request; the state
 * lives in one instance, so each test starts a fresh one.
 *
 * Protocol
 * - Requests: GET BASE + action (BASE = baseUrl(), e.g. http://127.0.0.1:PORT/mobile/), except
 *   video/upload_chunk, a POST whose body is the raw bytes. Every request carries the query params
 *   token, cp, sub, server, ver; cp/sub/server/ver are ignored, token (issued by user/login and
 *   user/regist) names the user. Actions marked [T] need a known token, else they answer an error.
 * - Replies: HTTP 200, UTF-8, <?xml version="1.0" encoding="utf-8"?><response>...</response>.
 *   Errors: <response><error>message</error></response> (an upload offset error adds <size>).
 * - Lists take start (row, default 0) and count (default 12) and answer
 *   <blogs><total>N</total><blog><id/><name/><des/><video_url/><logo_url/><create_at>millis
 *   </create_at><user_id/><screen_name/><user_image/></blog>...</blogs>, newest first, N = all
 *   rows the asker may see. Private videos (visibility 40) are seen by the owner, the owner's
 *   friends and the users in their restrict list.
 * Actions (params):
 *   user/login (user, pw, account): user is the nick or login name and account must match (absent
 *     = "0"); user "Visitor*User" is a guest whose pw is the device id: the device's guest account
 *     is made at the first login. -> user_id, user_token, screen_name, user_image;
 *     wrong -> error "用户名或密码错误".
 *   user/regist (pw, nick, sex) -> user_id, user_token, user_image, sms_number, sms_text.
 *   user/check_nick (nick) -> exist 1|0.
 *   user/info (uid, nick; uid <= 0 looks up by nick) -> userinfo (UserinfoHandler's format) with
 *     relation seen from the token's user: 0 none (also oneself), 1 I follow, 2 follows me,
 *     3 both, 4 friends (friends win over follows).
 *   user/follow (uid), user/unfollow (uid) [T] -> result 1; following adds 1 to the followed
 *     user's new-fans counter (unread index 20).
 *   user/friend_cancel (uid, keep_follow) [T] -> result 1: ends the friendship; they follow me
 *     afterwards; I follow them afterwards only when keep_follow=1 (so relation 2 for 0, 3 for 1,
 *     as HomePageAct shows). Not friends -> error.
 *   user/areas -> <area><province/><cities>a;b;c</cities></area>...
 *   user/at_objects [T] -> <user><user_id/><screen_name/></user>... (whom I follow)
 *   user/invite [T] -> invite_code, invite_text.   user/unread [T] -> counts (21 ints, comma
 *     separated: 1 comments, 5 notices, 9 home, 18 letters, 20 new fans).
 *   user/sync_accounts [T] -> <account><id/><name/><binded>0|1</binded><friend_count/></account>...
 *   blog/public, blog/home [T] (mine and of those I follow), blog/topic (topic: public videos whose
 *     des holds #topic#), blog/user (uid) -> blogs.   blog/topics -> <topic><id/><name/></topic>...
 *   app/ads -> <ads><ad>...</ad></ads> (AdHandler's format, empty elements left out).
 *   app/version -> version_code, version (V2.4.2 for 242), url, des.
 *   app/const -> <const><key/><value/></const>...   app/log (type, text) -> result 1.
 *   video/upload_begin (file_type) [T] -> key.   video/upload_chunk (key, offset; POST body) [T]
 *     -> result 1, size (bytes so far); offset != size -> error with <size>.
 *   video/upload_cancel (key) [T] -> result 1.   video/publish (key, name, des, visibility,
 *     restrict_users: ids or nicks, comma separated) [T] -> video_id; adds 1 to the home counter
 *     (unread index 9) of the author's fans. An unknown key, or one of another user -> error.
 * Media: /media/<any>.png is a small PNG in one colour taken from its name (profiles, thumbnails,
 *   ad logos); /media/video/v<id>.mp4 is the uploaded bytes or a few bytes; /media/<any>.html is a
 *   small HTML page; any other /media/ path is a few bytes.
 * Test hooks: setVersionCode, setUnread, refuse/allow, videoCount, hasUpload, logLines, userId.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class StandInServer {

	public static final String GUEST = "Visitor*User";
	static final int PAGE = 12;
	static final int COUNTERS = 21;
	static final int PRIVATE = 40;
	static final byte[] FEW_BYTES = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

	static class User {
		long id;
		String nick, login, pw, account, device;
		int sex, verified;
		String birthday, province, city, content, crop, school, tag, verifiedDes;
		int[] unread = new int[COUNTERS];
	}

	static class Video {
		long id, uid, createAt;
		String name, des;
		int visibility;
		Set<Long> restrict = new HashSet<Long>();
		byte[] bytes;
	}

	static class Upload {
		long uid;
		String fileType;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	/** An error reply; extra is more XML beside the error element. */
	static class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String extra;

		Err(String message) {
			this(message, "");
		}

		Err(String message, String extra) {
			super(message);
			this.extra = extra;
		}
	}

	final Map<Long, User> mUsers = new LinkedHashMap<Long, User>();
	final Set<String> mFollows = new LinkedHashSet<String>();	// "from>to"
	final Set<String> mFriends = new HashSet<String>();		// "low-high"
	final List<Video> mVideos = new ArrayList<Video>();
	final Map<String, List<Map<String, String>>> mRows = new HashMap<String, List<Map<String, String>>>();
	final Map<String, Long> mTokens = new HashMap<String, Long>();
	final Map<String, Upload> mUploads = new LinkedHashMap<String, Upload>();
	final Set<String> mRefused = new HashSet<String>();
	final List<String> mLog = new ArrayList<String>();
	final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
	int mVersionCode;
	long mSeq;
	HttpServer mServer;
	ExecutorService mPool;

	// ---------------------------------------------------------------- start and stop

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.load();
		s.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.mServer.createContext("/mobile/", s::handleAction);
		s.mServer.createContext("/media/", s::handleMedia);
		s.mPool = Executors.newFixedThreadPool(4);
		s.mServer.setExecutor(s.mPool);
		s.mServer.start();
		return s;
	}

	public String host() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public String baseUrl() {
		return host() + "/mobile/";
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	// ---------------------------------------------------------------- test hooks

	public synchronized void setVersionCode(int code) {
		mVersionCode = code;
	}

	public synchronized void setUnread(long uid, int index, int value) {
		user(uid).unread[index] = value;
	}

	/** Every later call of the action answers an error, until allow(action). */
	public synchronized void refuse(String action) {
		mRefused.add(action);
	}

	public synchronized void allow(String action) {
		mRefused.remove(action);
	}

	/** All videos of the user, private ones included. */
	public synchronized int videoCount(long uid) {
		int n = 0;
		for (Video v : mVideos)
			if (v.uid == uid) n++;
		return n;
	}

	public synchronized boolean hasUpload(String key) {
		return mUploads.containsKey(key);
	}

	public synchronized List<String> logLines() {
		return new ArrayList<String>(mLog);
	}

	/** The id of the user with that nick, or -1. */
	public synchronized long userId(String nick) {
		User u = byNick(nick);
		return u == null ? -1 : u.id;
	}

	// ---------------------------------------------------------------- data

	void load() throws IOException {
		Document doc;
		try (InputStream in = StandInServer.class.getResourceAsStream("data.xml")) {
			if (in == null) throw new IOException("stubs/data.xml is not on the class path");
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad stubs/data.xml", e);
		}
		for (String tag : new String[] {"topic", "ad", "area", "version", "const", "account", "bind", "invite", "sms"})
			mRows.put(tag, rows(doc, tag));
		for (Map<String, String> r : rows(doc, "user")) {
			User u = new User();
			u.id = Long.parseLong(r.get("id"));
			u.nick = r.get("nick");
			u.login = r.get("login");
			u.pw = r.get("pw");
			u.account = or(r.get("account"), "0");
			u.sex = Integer.parseInt(or(r.get("sex"), "1"));
			u.birthday = or(r.get("birthday"), "1990-06-01");
			u.province = or(r.get("province"), "");
			u.city = or(r.get("city"), "");
			u.content = or(r.get("content"), "");
			u.crop = or(r.get("crop"), "");
			u.school = or(r.get("school"), "");
			u.tag = or(r.get("tag"), "");
			u.verified = Integer.parseInt(or(r.get("verified"), "-1"));
			u.verifiedDes = or(r.get("verified_des"), "");
			for (String pair : or(r.get("unread"), "").split(",")) {
				String[] kv = pair.split(":");
				if (kv.length == 2) u.unread[Integer.parseInt(kv[0].trim())] = Integer.parseInt(kv[1].trim());
			}
			mUsers.put(u.id, u);
		}
		for (Map<String, String> r : rows(doc, "follow"))
			mFollows.add(r.get("from") + ">" + r.get("to"));
		for (Map<String, String> r : rows(doc, "friend"))
			mFriends.add(friendKey(Long.parseLong(r.get("a")), Long.parseLong(r.get("b"))));
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		for (Map<String, String> r : rows(doc, "video")) {
			Video v = new Video();
			v.id = Long.parseLong(r.get("id"));
			v.uid = Long.parseLong(r.get("uid"));
			v.name = or(r.get("name"), "");
			v.des = or(r.get("des"), "");
			v.visibility = Integer.parseInt(or(r.get("vis"), "0"));
			v.restrict = ids(or(r.get("restrict"), ""));
			try {
				v.createAt = fmt.parse(r.get("at")).getTime();
			} catch (ParseException e) {
				throw new IOException("bad time of video " + v.id, e);
			}
			mVideos.add(v);
		}
		mVersionCode = Integer.parseInt(first("version").get("code"));
	}

	static List<Map<String, String>> rows(Document doc, String tag) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			NamedNodeMap attrs = ((Element) nodes.item(i)).getAttributes();
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int j = 0; j < attrs.getLength(); j++)
				row.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
			list.add(row);
		}
		return list;
	}

	Map<String, String> first(String tag) {
		return mRows.get(tag).get(0);
	}

	// ---------------------------------------------------------------- HTTP

	void handleAction(HttpExchange ex) throws IOException {
		try {
			String action = ex.getRequestURI().getPath().substring("/mobile/".length());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String xml;
			synchronized (this) {
				try {
					xml = answer(action, q, body);
				} catch (Err e) {
					xml = "<error>" + esc(e.getMessage()) + "</error>" + e.extra;
				}
			}
			xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response>" + xml + "</response>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	void handleMedia(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.endsWith(".png")) {
			send(ex, 200, "image/png", image(name));
		} else if (path.startsWith("/media/video/")) {
			byte[] bytes = null;
			synchronized (this) {
				for (Video v : mVideos)
					if (name.equals("v" + v.id + ".mp4")) bytes = v.bytes;
			}
			send(ex, 200, "video/mp4", bytes != null ? bytes : FEW_BYTES);
		} else if (name.endsWith(".html")) {
			String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title></head><body>" + esc(name) + "</body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/octet-stream", FEW_BYTES);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** A 48x48 PNG in one colour taken from the name; made once per name. */
	synchronized byte[] image(String name) throws IOException {
		byte[] png = mImages.get(name);
		if (png == null) {
			int h = name.hashCode();
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
			g.fillRect(0, 0, 48, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			mImages.put(name, png);
		}
		return png;
	}

	// ---------------------------------------------------------------- actions

	String answer(String action, Map<String, String> q, byte[] body) {
		if (mRefused.contains(action)) throw new Err("服务器繁忙，请稍后再试");
		Long tokenUid = mTokens.get(q.get("token"));
		User me = tokenUid == null ? null : mUsers.get(tokenUid);
		switch (action) {
		case "user/login": return login(q);
		case "user/regist": return regist(q);
		case "user/check_nick": return el("exist", byNick(q.get("nick")) != null ? 1 : 0);
		case "user/info": return info(q, me);
		case "user/follow": return follow(need(me), target(q), true);
		case "user/unfollow": return follow(need(me), target(q), false);
		case "user/friend_cancel": return friendCancel(need(me), target(q), num(q, "keep_follow", 0) == 1);
		case "user/areas": return areas();
		case "user/at_objects": return atObjects(need(me));
		case "user/invite": return invite(need(me));
		case "user/unread": return unread(need(me));
		case "user/sync_accounts": return syncAccounts(need(me));
		case "blog/public": return blogs(q, "public", null, me);
		case "blog/home": return blogs(q, "home", need(me), me);
		case "blog/topic": return blogs(q, topic(q), null, me);
		case "blog/user": return blogs(q, "user", target(q), me);
		case "blog/topics": return topics();
		case "app/ads": return ads();
		case "app/version": return version();
		case "app/const": return consts();
		case "app/log": return log(q);
		case "video/upload_begin": return uploadBegin(need(me), q);
		case "video/upload_chunk": return uploadChunk(need(me), q, body);
		case "video/upload_cancel": return uploadCancel(need(me), q);
		case "video/publish": return publish(need(me), q);
		default: throw new Err("未知的请求: " + action);
		}
	}

	String login(Map<String, String> q) {
		String name = or(q.get("user"), ""), pw = or(q.get("pw"), ""), account = or(q.get("account"), "0");
		User found = null;
		if (GUEST.equals(name)) {
			if (pw.isEmpty()) throw new Err("用户名或密码错误");
			for (User u : mUsers.values())
				if (pw.equals(u.device)) found = u;
			if (found == null) {
				found = newUser(null, pw, 1);
				found.nick = "游客" + found.id;
				found.device = pw;
			}
		} else {
			for (User u : mUsers.values())
				if (u.device == null && (name.equals(u.nick) || name.equals(u.login)) && account.equals(u.account))
					found = u;
			if (found == null || !found.pw.equals(pw)) throw new Err("用户名或密码错误");
		}
		return el("user_id", found.id) + el("user_token", token(found)) + el("screen_name", found.nick)
				+ el("user_image", profileUrl(found));
	}

	String regist(Map<String, String> q) {
		String nick = or(q.get("nick"), "").trim(), pw = or(q.get("pw"), "");
		if (nick.isEmpty()) throw new Err("昵称不能为空");
		if (byNick(nick) != null || GUEST.equals(nick)) throw new Err("此昵称已被使用");
		if (pw.isEmpty()) throw new Err("密码不能为空");
		int sex = num(q, "sex", 1);
		User u = newUser(nick, pw, sex == 2 ? 2 : 1);
		Map<String, String> sms = first("sms");
		return el("user_id", u.id) + el("user_token", token(u)) + el("user_image", profileUrl(u))
				+ el("sms_number", sms.get("number")) + el("sms_text", sms.get("text").replace("{id}", "" + u.id));
	}

	User newUser(String nick, String pw, int sex) {
		User u = new User();
		for (User o : mUsers.values())
			u.id = Math.max(u.id, o.id);
		u.id++;
		u.nick = nick;
		u.pw = pw;
		u.account = "0";
		u.sex = sex;
		u.verified = -1;
		u.birthday = "1990-06-01";
		u.province = u.city = u.content = u.crop = u.school = u.tag = u.verifiedDes = "";
		mUsers.put(u.id, u);
		return u;
	}

	String token(User u) {
		String t = "T" + u.id + "-" + (++mSeq);
		mTokens.put(t, u.id);
		return t;
	}

	String info(Map<String, String> q, User me) {
		long uid = num(q, "uid", 0L);
		User u = uid > 0 ? mUsers.get(uid) : byNick(q.get("nick"));
		if (u == null) throw new Err("用户不存在");
		int fellows = 0, fans = 0, friends = 0;
		for (User o : mUsers.values()) {
			if (follows(u.id, o.id)) fellows++;
			if (follows(o.id, u.id)) fans++;
			if (friends(u.id, o.id)) friends++;
		}
		return "<userinfo><profile>" + el("user_id", u.id) + el("screen_name", u.nick) + el("birthday", u.birthday)
				+ el("sex", u.sex) + el("province", u.province) + el("city", u.city) + el("content", u.content)
				+ el("crop", u.crop) + el("school", u.school) + el("tag", u.tag) + el("verified_type", u.verified)
				+ el("verified_des", u.verifiedDes) + el("user_image", profileUrl(u)) + "</profile>"
				+ el("video_count", videoCount(u.id)) + el("friend_count", friends) + el("fellow_count", fellows)
				+ el("fans_count", fans) + el("relation", relation(me, u)) + "</userinfo>";
	}

	int relation(User me, User u) {
		if (me == null || me.id == u.id) return 0;
		if (friends(me.id, u.id)) return 4;
		return (follows(me.id, u.id) ? 1 : 0) + (follows(u.id, me.id) ? 2 : 0);
	}

	String follow(User me, User u, boolean add) {
		if (me.id == u.id) throw new Err("不能关注自己");
		if (add) {
			if (mFollows.add(me.id + ">" + u.id)) u.unread[20]++;
		} else {
			mFollows.remove(me.id + ">" + u.id);
		}
		return el("result", 1);
	}

	String friendCancel(User me, User u, boolean keepFollowing) {
		if (!mFriends.remove(friendKey(me.id, u.id))) throw new Err("对方不是您的好友");
		mFollows.add(u.id + ">" + me.id);
		if (keepFollowing) mFollows.add(me.id + ">" + u.id);
		else mFollows.remove(me.id + ">" + u.id);
		return el("result", 1);
	}

	String areas() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : mRows.get("area"))
			sb.append("<area>").append(el("province", r.get("province"))).append(el("cities", r.get("cities"))).append("</area>");
		return sb.toString();
	}

	String atObjects(User me) {
		StringBuilder sb = new StringBuilder();
		for (String f : mFollows) {
			String[] p = f.split(">");
			User u = mUsers.get(Long.parseLong(p[1]));
			if (Long.parseLong(p[0]) == me.id && u != null)
				sb.append("<user>").append(el("user_id", u.id)).append(el("screen_name", u.nick)).append("</user>");
		}
		return sb.toString();
	}

	String invite(User me) {
		Map<String, String> r = first("invite");
		String code = r.get("prefix") + me.id;
		return el("invite_code", code) + el("invite_text", r.get("text").replace("{code}", code).replace("{nick}", me.nick));
	}

	String unread(User me) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < COUNTERS; i++)
			sb.append(i == 0 ? "" : ",").append(me.unread[i]);
		return el("counts", sb);
	}

	String syncAccounts(User me) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> a : mRows.get("account")) {
			String friends = null;
			for (Map<String, String> b : mRows.get("bind"))
				if (b.get("uid").equals("" + me.id) && b.get("account").equals(a.get("id"))) friends = b.get("friends");
			sb.append("<account>").append(el("id", a.get("id"))).append(el("name", a.get("name")))
					.append(el("binded", friends == null ? 0 : 1)).append(el("friend_count", or(friends, "0"))).append("</account>");
		}
		return sb.toString();
	}

	/** kind: "public", "home" (of owner), "user" (videos of owner) or else a topic name. */
	String blogs(Map<String, String> q, String kind, User owner, User viewer) {
		List<Video> list = new ArrayList<Video>();
		for (Video v : mVideos) {
			boolean ok;
			if (kind.equals("home"))
				ok = visible(v, owner) && (v.uid == owner.id || follows(owner.id, v.uid) || v.restrict.contains(owner.id));
			else if (kind.equals("user")) ok = v.uid == owner.id && visible(v, viewer);
			else if (kind.equals("public")) ok = v.visibility != PRIVATE;
			else ok = v.visibility != PRIVATE && v.des.contains("#" + kind + "#");
			if (ok) list.add(v);
		}
		list.sort((a, b) -> a.createAt != b.createAt ? Long.compare(b.createAt, a.createAt) : Long.compare(b.id, a.id));
		int start = Math.max(0, num(q, "start", 0)), count = num(q, "count", PAGE);
		if (count <= 0) count = PAGE;
		StringBuilder sb = new StringBuilder("<blogs>").append(el("total", list.size()));
		for (int i = start; i < Math.min(list.size(), start + count); i++) {
			Video v = list.get(i);
			User u = mUsers.get(v.uid);
			sb.append("<blog>").append(el("id", v.id)).append(el("name", v.name)).append(el("des", v.des))
					.append(el("video_url", host() + "/media/video/v" + v.id + ".mp4"))
					.append(el("logo_url", host() + "/media/thumb/v" + v.id + ".png"))
					.append(el("create_at", v.createAt)).append(el("user_id", v.uid))
					.append(el("screen_name", u.nick)).append(el("user_image", profileUrl(u))).append("</blog>");
		}
		return sb.append("</blogs>").toString();
	}

	boolean visible(Video v, User viewer) {
		if (v.visibility != PRIVATE) return true;
		return viewer != null && (viewer.id == v.uid || friends(viewer.id, v.uid) || v.restrict.contains(viewer.id));
	}

	static String topic(Map<String, String> q) {
		String t = or(q.get("topic"), "").replace("#", "").trim();
		if (t.isEmpty()) throw new Err("话题不能为空");
		return t;
	}

	String topics() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : mRows.get("topic"))
			sb.append("<topic>").append(el("id", r.get("id"))).append(el("name", r.get("name"))).append("</topic>");
		return sb.toString();
	}

	String ads() {
		StringBuilder sb = new StringBuilder("<ads>");
		for (Map<String, String> r : mRows.get("ad")) {
			String logo = host() + "/media/ad/a" + r.get("id");
			sb.append("<ad>").append(el("id", r.get("id"))).append(opt("title", r.get("title")))
					.append(opt("des", r.get("des"))).append(el("logo_head", logo + "_head.png"))
					.append(el("logo_body", logo + "_body.png")).append(el("logo_mini", logo + "_mini.png"))
					.append(opt("url", url(r.get("url")))).append(opt("topic", r.get("topic")))
					.append(opt("topic_id", r.get("topic_id"))).append("</ad>");
		}
		return sb.append("</ads>").toString();
	}

	String version() {
		Map<String, String> r = first("version");
		String name = "V" + String.join(".", String.valueOf(mVersionCode).split(""));
		return el("version_code", mVersionCode) + el("version", name) + el("url", url(r.get("url"))) + el("des", r.get("des"));
	}

	String consts() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : mRows.get("const"))
			sb.append("<const>").append(el("key", r.get("key"))).append(el("value", r.get("value"))).append("</const>");
		return sb.toString();
	}

	String log(Map<String, String> q) {
		mLog.add(or(q.get("type"), "") + ": " + or(q.get("text"), ""));
		return el("result", 1);
	}

	String uploadBegin(User me, Map<String, String> q) {
		Upload up = new Upload();
		up.uid = me.id;
		up.fileType = or(q.get("file_type"), "mp4");
		String key = "K" + me.id + "-" + (++mSeq);
		mUploads.put(key, up);
		return el("key", key);
	}

	Upload upload(User me, Map<String, String> q) {
		Upload up = mUploads.get(q.get("key"));
		if (up == null || up.uid != me.id) throw new Err("上传标识无效");
		return up;
	}

	String uploadChunk(User me, Map<String, String> q, byte[] body) {
		Upload up = upload(me, q);
		int size = up.data.size();
		if (num(q, "offset", -1) != size) throw new Err("上传位置错误，应为" + size, el("size", size));
		up.data.write(body, 0, body.length);
		return el("result", 1) + el("size", up.data.size());
	}

	String uploadCancel(User me, Map<String, String> q) {
		upload(me, q);
		mUploads.remove(q.get("key"));
		return el("result", 1);
	}

	String publish(User me, Map<String, String> q) {
		Upload up = upload(me, q);
		if (up.data.size() == 0) throw new Err("视频还没有上传");
		Video v = new Video();
		for (Video o : mVideos)
			v.id = Math.max(v.id, o.id);
		v.id++;
		v.uid = me.id;
		v.createAt = System.currentTimeMillis();
		v.name = or(q.get("name"), "");
		v.des = or(q.get("des"), "");
		v.visibility = num(q, "visibility", 0);
		v.restrict = ids(or(q.get("restrict_users"), ""));
		v.bytes = up.data.toByteArray();
		mVideos.add(v);
		mUploads.remove(q.get("key"));
		for (User u : mUsers.values())
			if (follows(u.id, me.id)) u.unread[9]++;
		return el("video_id", v.id);
	}

	// ---------------------------------------------------------------- helpers

	User need(User me) {
		if (me == null) throw new Err("请先登录");
		return me;
	}

	User target(Map<String, String> q) {
		User u = mUsers.get(num(q, "uid", 0L));
		if (u == null) throw new Err("用户不存在");
		return u;
	}

	User user(long uid) {
		User u = mUsers.get(uid);
		if (u == null) throw new IllegalArgumentException("no user " + uid);
		return u;
	}

	User byNick(String nick) {
		for (User u : mUsers.values())
			if (u.nick != null && u.nick.equals(nick)) return u;
		return null;
	}

	/** Comma separated user ids or nicks; unknown ones are left out. */
	Set<Long> ids(String list) {
		Set<Long> ids = new HashSet<Long>();
		for (String s : list.split(",")) {
			s = s.trim();
			User u = s.matches("\\d+") ? mUsers.get(Long.parseLong(s)) : byNick(s);
			if (u != null) ids.add(u.id);
		}
		return ids;
	}

	boolean follows(long from, long to) {
		return mFollows.contains(from + ">" + to);
	}

	boolean friends(long a, long b) {
		return mFriends.contains(friendKey(a, b));
	}

	static String friendKey(long a, long b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	String profileUrl(User u) {
		return host() + "/media/profile/u" + u.id + ".png";
	}

	String url(String u) {
		return u != null && u.startsWith("/") ? host() + u : u;
	}

	static int num(Map<String, String> q, String key, int def) {
		return (int) num(q, key, (long) def);
	}

	static long num(Map<String, String> q, String key, long def) {
		try {
			return Long.parseLong(q.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String or(String s, String def) {
		return s == null ? def : s;
	}

	static String el(String tag, Object value) {
		return "<" + tag + ">" + esc(String.valueOf(value)) + "</" + tag + ">";
	}

	/** Left out when empty. */
	static String opt(String tag, String value) {
		return value == null || value.isEmpty() ? "" : el(tag, value);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
