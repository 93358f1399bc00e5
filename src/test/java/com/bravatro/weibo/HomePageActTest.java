/*
 * Tests HomePageAct, the user page, opened by uid or by nick for another user, for the logged-in
 * user and for a guest. It covers header fields, tabs, follow and friend actions, buttons that
 * start other screens, and paging of the video list. Each test logs in through AppTest and opens
 * the page with open, which waits for the user info and nickname to load, or for the activity to
 * finish, and then settles background loads. Started screens are read back from the shadow's next
 * started intent, and data handed to them through CacheService keys is checked there.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.model.AccountInfo;
import com.bravatro.weibo.model.Letter;
import com.bravatro.weibo.relation.UserGeneralAct;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.LoginUser;
import com.bravatro.weibo.user.LoginOathWebAct;
import com.bravatro.weibo.user.LoginQQAct;
import com.bravatro.weibo.user.Login189Act;
import com.bravatro.weibo.user.RegistSmsAct;
import com.bravatro.weibo.video.CameraAct;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomePageActTest extends AppTest {

	/**
	 * A Long value goes in as a long extra and any other value as a String, so the page can be
	 * opened by uid or by nick. Touch mode is set before setup. The wait ends when user info and
	 * the nickname are shown, or when the page finishes itself for a user that does not exist.
	 */
	ActivityController<HomePageAct> open(String extra, Object value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageAct.class);
		if (value instanceof Long) intent.putExtra(extra, (Long) value);
		else intent.putExtra(extra, (String) value);
		new Instrumentation().setInTouchMode(true);
		ActivityController<HomePageAct> c = Robolectric.buildActivity(HomePageAct.class, intent).setup();
		waitFor(() -> c.get().mUserinfo != null && !text(c.get(), R.id.nickname).isEmpty() || c.get().isFinishing());
		settle();
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int drawableId(Activity a, int id) {
		// Compares drawables by the resource id Robolectric recorded when each was created.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsAnotherUsersPageAndFollowsAndUnfollows() {
		login("zhangsan", "123456", "0");
		HomePageAct a = open("UId", 1004L).get();
		assertEquals("TA的主页", text(a, R.id.title));
		assertEquals("旅行家Tom", text(a, R.id.nickname));
		assertEquals("视频[6]", text(a, R.id.tab_videos));
		assertEquals("1\n好友", text(a, R.id.friend_count));
		assertEquals("5\n粉丝", text(a, R.id.fans_count));
		assertEquals(R.drawable.male, drawableId(a, R.id.gender));
		// Age is the current year minus 1980, so the expected text follows the clock.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1980) + "岁", text(a, R.id.age));
		assertEquals(R.drawable.v_blue, drawableId(a, R.id.verify_sign));
		assertTrue(text(a, R.id.verify_des).contains("旅游频道官方账号"));
		assertEquals(6, a.mAdapter.getCount());

		a.findViewById(R.id.tab_info).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_user_info).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.edit_user).getVisibility());
		assertTrue(text(a, R.id.des).contains("走遍中国的每一个角落"));
		assertTrue(text(a, R.id.corp).contains("旅游频道"));
		assertTrue(text(a, R.id.tag).contains("旅行;美景"));
		assertTrue(text(a, R.id.address).contains("四川 成都"));

		// The viewed user is followed at the start. Each click toggles the follow after a server
		// round trip, and the fans count moves with it from 5 to 4 and back; afterwards the
		// relation reads back as 3.
		assertEquals("取消关注", text(a, R.id.bar_txt_attention));
		a.findViewById(R.id.layout_bar_attention).performClick();
		waitFor(() -> "加关注".equals(text(a, R.id.bar_txt_attention)));
		assertEquals("4\n粉丝", text(a, R.id.fans_count));
		assertEquals(4, new UserService().loadUserInfo(1004, null).fans);
		a.findViewById(R.id.layout_bar_attention).performClick();
		waitFor(() -> "取消关注".equals(text(a, R.id.bar_txt_attention)));
		assertEquals("5\n粉丝", text(a, R.id.fans_count));
		assertEquals(3, new UserService().loadUserInfo(1004, null).relation);
	}

	@Test
	public void opensByNickAndClosesForAnUnknownOne() {
		login("zhangsan", "123456", "0");
		HomePageAct a = open("Nick", "李小花").get();
		assertEquals("李小花", text(a, R.id.nickname));
		assertEquals(R.drawable.female, drawableId(a, R.id.gender));
		assertEquals("删除好友", text(a, R.id.bar_txt_friend));
		// For a friend the follow bar is disabled.
		assertFalse(a.findViewById(R.id.layout_bar_attention).isEnabled());
		assertEquals(6, a.mAdapter.getCount());

		assertTrue(open("Nick", "无此人").get().isFinishing());
	}

	@Test
	public void removingAFriendFollowsTheCheckBox() {
		login("zhangsan", "123456", "0");
		// When the follow is not kept, the relation reads back as 2. When the box is ticked it
		// reads 3.
		removeFriend(1002, false);
		assertEquals(2, new UserService().loadUserInfo(1002, null).relation);
		login("旅行家Tom", "travel8", "0");
		removeFriend(1005, true);
		assertEquals(3, new UserService().loadUserInfo(1005, null).relation);
	}

	void removeFriend(long uid, boolean keepFollowing) {
		HomePageAct a = open("UId", uid).get();
		a.findViewById(R.id.layout_bar_friend).performClick();
		// The confirmation dialog names the friend and offers a 保留关注 checkbox. The positive button
		// removes the friend, after which the friend bar offers 申请好友 and the friend count drops to
		// 0.
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dlg.findViewById(R.id.notice)).getText().toString().contains(
				a.mUserinfo.accountInfo.nickName));
		CheckBox box = (CheckBox) dlg.findViewById(R.id.check);
		assertEquals("保留关注", box.getText().toString());
		box.setChecked(keepFollowing);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "申请好友".equals(text(a, R.id.bar_txt_friend)));
		assertEquals(keepFollowing ? "取消关注" : "加关注", text(a, R.id.bar_txt_attention));
		assertEquals("0\n好友", text(a, R.id.friend_count));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		login("zhangsan", "123456", "0");
		HomePageAct a = open("UId", 1005L).get();
		// For a user who is not a friend, the friend button starts WritePublishAct with that uid
		// and Func 0.
		a.findViewById(R.id.layout_bar_friend).performClick();
		Intent i = next(a);
		assertEquals(WritePublishAct.class.getName(), i.getComponent().getClassName());
		assertEquals(1005L, i.getLongExtra("UId", 0));
		assertEquals(0, i.getIntExtra("Func", -1));

		a.findViewById(R.id.layout_bar_letter).performClick();
		assertEquals(LetterAct.class.getName(), next(a).getComponent().getClassName());
		// The letter and camera buttons pass the target user through CacheService under
		// LetterGroup and LetterCamera rather than as intent extras.
		Letter letter = (Letter) CacheService.get("LetterGroup", false);
		assertEquals("美食小王", letter.nickName);
		assertEquals(1005L, letter.uid);
		a.findViewById(R.id.layout_bar_letter_camera).performClick();
		assertEquals(CameraAct.class.getName(), next(a).getComponent().getClassName());
		assertEquals(1005L, ((Letter) CacheService.get("LetterCamera", false)).uid);

		// Each pair is a count view and the UserIndex it must send to UserGeneralAct: friends 2,
		// attention 0, fans 1.
		int[][] lists = { { R.id.friend_count, 2 }, { R.id.attention_count, 0 }, { R.id.fans_count, 1 } };
		for (int[] l : lists) {
			a.findViewById(l[0]).performClick();
			i = next(a);
			assertEquals(UserGeneralAct.class.getName(), i.getComponent().getClassName());
			assertEquals(l[1], i.getIntExtra("UserIndex", -1));
			assertEquals(1005L, i.getLongExtra("Uid", 0));
		}

		// On another user's page, refresh leads to HomeAct, which may be carried inside another
		// intent, so forwardsTo is used. On the user's own page it opens FriendFindAct.
		a.findViewById(R.id.refresh).performClick();
		assertTrue(forwardsTo(next(a), HomeAct.class));

		// The user's own page (uid 1001) has its own title, hides the action bar and shows the
		// edit button. That button passes the user's AccountInfo through CacheService.
		HomePageAct own = open("UId", 1001L).get();
		assertEquals("我的主页", text(own, R.id.title));
		assertEquals(View.GONE, own.findViewById(R.id.layout_bar).getVisibility());
		own.findViewById(R.id.tab_info).performClick();
		assertEquals(View.VISIBLE, own.findViewById(R.id.edit_user).getVisibility());
		own.findViewById(R.id.edit_user).performClick();
		assertEquals(AccountInfoEditAct.class.getName(), next(own).getComponent().getClassName());
		assertEquals("zhangsan", ((AccountInfo) CacheService.get("AccountInfo", false)).nickName);
		own.findViewById(R.id.refresh).performClick();
		assertEquals(FriendFindAct.class.getName(), next(own).getComponent().getClassName());
	}

	/** The intent, or the forward intent it carries (RootAct), opens the class. */
	static boolean forwardsTo(Intent intent, Class<?> cls) {
		// Searches depth first through every Intent-valued extra, so a target nested at any depth
		// counts. A null intent, a different component or no extras all give false.
		if (intent == null) return false;
		if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) return true;
		Bundle extras = intent.getExtras();
		if (extras != null) for (String key : extras.keySet())
			if (extras.get(key) instanceof Intent && forwardsTo((Intent) extras.get(key), cls)) return true;
		return false;
	}

	@Test
	public void guestRegistersFromOwnPage() {
		// A guest account sees a register button on its own page. Registering from it and then
		// resuming the page hides the button and shows the new nick.
		LoginUser guest = login("Visitor*User", "device-1", "0");
		ActivityController<HomePageAct> c = open("UId", guest.uid);
		HomePageAct a = c.get();
		View regist = a.findViewById(R.id.btn_guest_regist);
		assertEquals(View.VISIBLE, regist.getVisibility());
		regist.performClick();
		Intent i = next(a);
		assertEquals(RegistSmsAct.class.getName(), i.getComponent().getClassName());

		RegistSmsAct r = Robolectric.buildActivity(RegistSmsAct.class, i).setup().get();
		((TextView) r.findViewById(R.id.nick)).setText("新来的");
		((TextView) r.findViewById(R.id.password)).setText("abc123");
		r.findViewById(R.id.sure).performClick();
		waitFor(r::isFinishing);
		// The registration shows on the page only after it is paused and resumed.
		c.pause().resume();
		assertEquals(View.GONE, regist.getVisibility());
		assertEquals("新来的", text(a, R.id.nickname));
	}

	@Test
	public void footerPagesAndTellsWhyFewerShow() throws Exception {
		// Twenty-one public videos are added for user 1005 before the page opens, giving 26 in the
		// tab count. The first page holds 24 items.
		String token = new UserService().login("美食小王", "food123", "0").userTocken;
		for (int n = 0; n < 21; n++) publish(token, "片段" + n);
		login("zhangsan", "123456", "0");
		HomePageAct a = open("UId", 1005L).get();
		assertEquals("视频[26]", text(a, R.id.tab_videos));
		assertEquals(24, a.mAdapter.getCount());
		TextView foot = (TextView) a.findViewById(R.id.foot_des);
		assertEquals("更多", foot.getText().toString());
		// A follow while the next page loads stops the load, and the footer is ready again.
		a.findViewById(R.id.footview).performClick();
		assertEquals("加载中…", foot.getText().toString());
		a.findViewById(R.id.layout_bar_attention).performClick();
		waitFor(() -> "加关注".equals(text(a, R.id.bar_txt_attention)));
		assertEquals("更多", foot.getText().toString());
		assertEquals(24, a.mAdapter.getCount());
		// The next load adds one item, making 25, and the footer then says the remaining videos
		// are not public. A further click starts a screen with the same uid.
		a.findViewById(R.id.footview).performClick();
		waitFor(() -> "更多非公开视频,申请好友观看".equals(foot.getText().toString()));
		assertEquals(25, a.mAdapter.getCount());
		a.findViewById(R.id.footview).performClick();
		assertEquals(1005L, next(a).getLongExtra("UId", 0));
	}

	/** Seeds a public video of the token's user on the stand-in, as the upload protocol does. */
	String publish(String token, String name) throws Exception {
		// Uses three requests: upload_begin returns a key, which a regex takes out of the XML;
		// upload_chunk posts three bytes at offset 0; publish names the video. Reading the chunk
		// response waits for the server to accept the chunk before publishing.
		String key = get("video/upload_begin?token=" + token).replaceAll(".*<key>(.*)</key>.*", "$1");
		HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "video/upload_chunk?offset=0&key="
				+ key + "&token=" + token).openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(new byte[] { 1, 2, 3 });
		}
		post.getInputStream().readAllBytes();
		// The name is URL-encoded because it holds non-ASCII characters.
		return get("video/publish?token=" + token + "&key=" + key + "&name=" + java.net.URLEncoder.encode(name, "UTF-8"));
	}

	String get(String action) throws Exception {
		// Reads the whole response body as UTF-8. A failed request throws, which fails the calling
		// test.
		return new String(new URL(server.baseUrl() + action).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void plainScreensShowTitleAndBackFinishes() {
		Class<?>[] screens = { FriendFindAct.class, WritePublishAct.class, LetterAct.class, UserGeneralAct.class,
				AccountInfoEditAct.class, LoginQQAct.class, Login189Act.class, LoginOathWebAct.class };
		// Each screen is built without extras. Every one must show a non-empty title and a visible
		// back button that finishes the activity, and the class name is the assertion message, so
		// a failure names its screen.
		for (Class<?> cls : screens) {
			@SuppressWarnings("unchecked")
			Activity s = Robolectric.buildActivity((Class<Activity>) cls).setup().get();
			assertFalse(text(s, R.id.title).isEmpty());
			View back = s.findViewById(R.id.back);
			assertEquals(View.VISIBLE, back.getVisibility());
			back.performClick();
			assertTrue(cls.getSimpleName(), s.isFinishing());
		}
	}
}
