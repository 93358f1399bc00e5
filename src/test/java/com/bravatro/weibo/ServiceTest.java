/*
 * Calls UserService and VBlogService straight against the test server and checks the returned
 * models, the error texts and the server's own counters. Each service instance keeps the error
 * description and XML of its last request, which getErrDes and getXml read back. Whether login()
 * has run changes the results.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.CheckService;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.model.Userinfo;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.service.Service;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.store.LoginUser;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service layer's rules and error paths against the stand-in server. */
public class ServiceTest extends AppTest {

	@Test
	public void loginErrorsAndLoginPost() {
		UserService s = new UserService();
		assertNull(s.login("zhangsan", "bad", "0"));
		assertEquals("用户名或密码错误", s.getErrDes());
		assertEquals(1003, s.login("13800138000", "189pass", "26").uid);
		LoginUser u = s.login("zhangsan", "123456", "0");
		assertNull(s.getErrDes());
		assertEquals(1001, u.uid);
		assertEquals("zhangsan", u.nickName);
		assertEquals("123456", u.pw);

		Activity act = Robolectric.buildActivity(Activity.class).create().get();
		u.loginPost(1234L, act);
		CheckService.getThis().stopService();
		assertEquals(u.userTocken, CacheService.getToken());
		assertEquals(1234L, Prefers.getPrefers().getLongValue("61", 0));
		assertEquals(RootAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// With the server down, login returns null with ERR_NETWORK, and friendCancel returns null
		// rather than TRUE or FALSE.
		server.stop();
		assertNull(s.login("zhangsan", "123456", "0"));
		assertEquals(Service.ERR_NETWORK, s.getErrDes());
		assertNull(s.friendCancel(1002, 0));
	}

	@Test
	public void pagingVisibilityAndStop() throws Exception {
		VBlogService s = new VBlogService();
		// Pages hold up to 24 videos, newest first with id 29 on top, and offset 24 returns the
		// last 2. listAfresh is true after a load from offset 0 and false after a later page. Home
		// blogs need a login, and user 1002's list grows from 4 to 6 once logged in.
		List<VBlog> page = s.loadPublicBlogs(0);
		assertTrue(s.listAfresh());
		assertEquals(24, page.size());
		VBlog top = page.get(0);
		assertEquals(29, top.id);
		assertEquals(1004, top.uid);
		assertEquals("旅行家Tom", top.nickName);
		assertTrue(top.videoUrl.endsWith("/media/video/v29.mp4"));
		assertEquals(2, s.loadPublicBlogs(24).size());
		assertFalse(s.listAfresh());
		assertEquals(6, s.loadTopicBlogs("美食", 0).size());
		assertNull(s.loadHomeBlogs(0));
		assertEquals("请先登录", s.getErrDes());
		assertEquals(4, s.loadUserBlogs(1002, 0).size());
		login("zhangsan", "123456", "0");
		assertEquals(6, s.loadUserBlogs(1002, 0).size());

		// a request stopped while the server holds it drops its reply
		final VBlogService stopped = new VBlogService();
		final Object[] result = { "unset" };
		Thread t = new Thread(() -> result[0] = stopped.loadPublicBlogs(0));
		// Holding the server's lock for 200 ms keeps the request waiting while requestStop() is
		// called.
		synchronized (server) {
			t.start();
			Thread.sleep(200);
			stopped.requestStop();
		}
		t.join();
		assertNull(result[0]);
		assertNull(stopped.getXml());
	}

	@Test
	public void followAndFriends() {
		login("zhangsan", "123456", "0");
		UserService s = new UserService();
		// Following 1006 raises its fan count by one and sets RELATION_ATTENTION, which a lookup
		// by nick with uid 0 confirms; cancelling the follow restores the count. Cancelling friend
		// 1002 leaves it a fan, and a second cancel is refused.
		Userinfo wang = s.loadUserInfo(1006, null);
		assertEquals(Userinfo.RELATION_NO, wang.relation);
		assertTrue(s.followingAdd(1006));
		Userinfo byNick = s.loadUserInfo(0, "wangwu");
		assertEquals(Userinfo.RELATION_ATTENTION, byNick.relation);
		assertEquals(wang.fans + 1, byNick.fans);
		assertTrue(s.followingCancel(1006));
		assertEquals(wang.fans, s.loadUserInfo(1006, null).fans);

		assertEquals(Boolean.TRUE, s.friendCancel(1002, 0));
		assertEquals(Userinfo.RELATION_FANS, s.loadUserInfo(1002, null).relation);
		assertEquals(Boolean.FALSE, s.friendCancel(1002, 0));
		assertEquals("对方不是您的好友", s.getErrDes());
	}

	@Test
	public void registerAndNickCheck() {
		UserService s = new UserService();
		// registSms creates the account and answers with XML whose user_id and SMS text carry the
		// new id. A second registration with the same nick fails, and the new account logs in with
		// a null region.
		assertTrue(s.checkNickExist("李小花"));
		assertFalse(s.checkNickExist("新来的"));
		AccountInfo info = new AccountInfo();
		info.nickName = "新来的";
		info.sex = 2;
		assertTrue(s.registSms("pass12", info));
		long id = server.userId("新来的");
		assertEquals("" + id, Helper.getXmlContent(s.getXml(), "user_id"));
		assertEquals("微视频注册验证 用户" + id, Helper.getXmlContent(s.getXml(), "sms_text"));
		assertTrue(s.checkNickExist("新来的"));
		assertFalse(s.registSms("pass12", info));
		assertEquals("此昵称已被使用", s.getErrDes());
		assertEquals(id, s.login("新来的", "pass12", null).uid);
	}

	@Test
	public void uploadPublishAndCancel() {
		login("zhangsan", "123456", "0");
		VBlogService s = new VBlogService();
		// Chunk offsets must match the bytes already held: 6 bytes at 0 succeed, repeating offset
		// 0 fails, and 4 more at 6 complete the 10. A cancelled key is gone from the server, and
		// publishing it returns 0 and adds no video.
		int before = server.videoCount(1001);
		byte[] data = "0123456789".getBytes();
		String key = s.uploadBegin(0);
		assertTrue(s.uploadChunk(key, 0, data, 6));
		assertFalse(s.uploadChunk(key, 0, data, 4));
		assertTrue(s.uploadChunk(key, 6, "6789".getBytes(), 4));
		long id = s.publish(key, "新视频", "#旅行# 测试", 0, "");
		assertEquals(before + 1, server.videoCount(1001));
		assertEquals(id, s.loadUserBlogs(1001, 0).get(0).id);

		String other = s.uploadBegin(0);
		assertTrue(server.hasUpload(other));
		assertTrue(s.uploadCancel(other));
		assertFalse(server.hasUpload(other));
		assertEquals(0, s.publish(other, "x", "", 0, ""));
		assertEquals(before + 1, server.videoCount(1001));
	}
}
