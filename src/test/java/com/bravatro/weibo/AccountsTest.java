/*
 * Robolectric tests for registration by SMS, for switching between saved accounts, and for adding,
 * deleting and logging in again to accounts, all driven through real activities against the
 * StandInServer that AppTest starts. Helpers build a registration screen with its fields filled
 * in, read the latest toast whether it is plain or uses a custom view, fill list rows, and walk
 * from the login choice screen to the account login screen. Network work runs on real background
 * threads and reaches the UI only after the main looper is idled, so tests click views and then
 * use waitFor.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.user.LoginChoiceAct;
import com.bravatro.weibo.user.RegistSmsAct;
import com.bravatro.weibo.user.UserManageAct;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

	/**
	 * Builds and fully starts the registration activity, since setup runs create, start and
	 * resume, so the views exist before the fields are typed into. Clicking the sure button is
	 * left to the caller.
	 */
	static RegistSmsAct regist(String nick, String pw) {
		RegistSmsAct a = Robolectric.buildActivity(RegistSmsAct.class).setup().get();
		((TextView) a.findViewById(R.id.nick)).setText(nick);
		((TextView) a.findViewById(R.id.password)).setText(pw);
		return a;
	}

	/**
	 * Returns null when no toast has been shown yet. A toast built with a custom view holds its
	 * text in the toast_title view, so that view is read first; getTextOfLatestToast is used only
	 * when there is no view.
	 */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		if (t.getView() != null) return ((TextView) t.getView().findViewById(R.id.toast_title)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registersSendsTheSmsAndLogsIn() {
		RegistSmsAct a = regist("新用户", "abc123");
		a.findViewById(R.id.sure).performClick();
		// Registration ends by finishing the activity, so waiting on isFinishing covers the server
		// round trip and the SMS send.
		waitFor(a::isFinishing);
		long id = server.userId("新用户");
		assertTrue(id > 0);
		// The new account must be the logged-in one: its server id is also the cached uid, and its
		// nick is the saved user name.
		assertEquals(id, CacheService.getUid());
		assertEquals("新用户", Prefers.getPrefers().getValue(Prefers.KEY_USER_NAME));
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690000", sms.getDestinationAddress());
		assertEquals("微视频注册验证 用户" + id, sms.getText());
		// The registered account's sex field reads back from the server as 2.
		assertEquals(2, new UserService().loadUserInfo(id, null).accountInfo.sex);
	}

	@Test
	public void refusesBadInputAndTakenNicks() {
		// Input checks run in order: a too-short password is refused first, then a one-character
		// nick, then an unticked agreement box. Each refusal shows its toast synchronously, so it
		// can be read without waiting.
		RegistSmsAct a = regist("新用户", "123");
		a.findViewById(R.id.sure).performClick();
		assertEquals(a.getString(R.string.notice_pw), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.password)).setText("abc123");
		((TextView) a.findViewById(R.id.nick)).setText("x");
		a.findViewById(R.id.sure).performClick();
		assertEquals(a.getString(R.string.notice_nick), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.nick)).setText("新用户");
		a.findViewById(R.id.check_agree).performClick();
		a.findViewById(R.id.sure).performClick();
		assertEquals("您还没有同意注册条款呢！", ShadowToast.getTextOfLatestToast());
		// settle lets any queued background work finish, so the -1 below shows that none of the
		// refused attempts created an account.
		settle();
		assertEquals(-1, server.userId("新用户"));

		// Ticking the box again restores agreement. A nick already held by a seeded user is then
		// refused by the server, shown as a toast after the round trip, and the screen stays open.
		a.findViewById(R.id.check_agree).performClick();
		((TextView) a.findViewById(R.id.nick)).setText("zhangsan");
		a.findViewById(R.id.sure).performClick();
		waitFor(() -> "此昵称已被抢占了,改一个吧！".equals(toast()));
		assertTrue(!a.isFinishing());

		// Moving focus from the nick field to the password field starts a separate check of the
		// nick, which reports notice_nick_exist. Idling the main looper one more second lets
		// delayed UI updates run before layout_head is checked as hidden.
		a.findViewById(R.id.nick).requestFocus();
		a.findViewById(R.id.password).requestFocus();
		waitFor(() -> a.getString(R.string.notice_nick_exist).equals(toast()));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, a.findViewById(R.id.layout_head).getVisibility());
	}

	/**
	 * Robolectric does not lay out a ListView, so populateItems fills its children before
	 * getChildAt. The position is a child index.
	 */
	static View row(Activity a, int position) {
		ListView list = a.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	@Test
	public void switchesToASavedAccountAndSavesTheList() {
		// A second saved account is written straight into preferences under UGM_1 as
		// newline-separated fields. The logged-in account is expected in the row above it.
		login("zhangsan", "123456", "0");
		Prefers.getPrefers().setValue("UGM_1", "李小花\n654321\n1002\n李小花\n0");
		Activity tab = Robolectric.buildActivity(FriendFindAct.class).setup().get();
		// Registers an open tab activity, so the test can see that it is finished when the account
		// changes.
		BaseFrameUser._squareList.add(tab);
		ActivityController<UserManageAct> c = Robolectric.buildActivity(UserManageAct.class).setup();
		UserManageAct a = c.get();
		assertEquals("zhangsan", ((TextView) row(a, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("李小花", ((TextView) row(a, 1).findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.icon).getVisibility());

		ListView list = a.findViewById(android.R.id.list);
		// Choosing the second row and pressing back performs the switch: the uid becomes 1002,
		// registered tabs are finished and MoreAct is started.
		list.performItemClick(row(a, 1), 1, 1);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(a::isFinishing);
		assertEquals(1002L, CacheService.getUid());
		assertTrue(tab.isFinishing());
		assertEquals(MoreAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Destroying the screen saves the list. The now inactive first account takes slot UGM_1,
		// and with only one saved account UGM_2 stays empty.
		c.destroy();
		assertEquals("zhangsan\n123456\n1001\nzhangsan\n0", Prefers.getPrefers().getValue("UGM_1"));
		assertNull(Prefers.getPrefers().getValue("UGM_2"));
	}

	/** Opens LoginChoiceAct's login screen from the activity that shows the choice. */
	static Activity loginScreen(Activity from) {
		// Each screen is started by the one before it. StartTest.open builds the next started
		// intent, and clicking account on the choice screen leads on to the login screen.
		Activity choice = StartTest.open(StartTest.nextStarted(from)).get();
		assertTrue(choice instanceof LoginChoiceAct);
		choice.findViewById(R.id.account).performClick();
		return StartTest.open(StartTest.nextStarted(choice)).get();
	}

	static void submitLogin(Activity a, String name, String pw) {
		((TextView) a.findViewById(R.id.name)).setText(name);
		((TextView) a.findViewById(R.id.password)).setText(pw);
		a.findViewById(R.id.submit).performClick();
	}

	@Test
	public void editsAddsByLoginAndDeletesAccounts() {
		login("zhangsan", "123456", "0");
		ActivityController<UserManageAct> c = Robolectric.buildActivity(UserManageAct.class).setup();
		UserManageAct a = c.get();
		a.findViewById(R.id.add_user).performClick();
		// Adding a user goes through the same choice and login screens. A wrong password keeps the
		// login screen open and shows an error toast.
		Activity l = loginScreen(a);
		submitLogin(l, "李小花", "wrong");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertTrue(!l.isFinishing());
		submitLogin(l, "李小花", "654321");
		waitFor(l::isFinishing);
		// A successful add returns to the account list with the clear-top and single-top flags, so
		// the existing UserManageAct receives it through newIntent rather than as a new instance.
		Intent in = shadowOf(l).getNextStartedActivity();
		assertEquals(UserManageAct.class.getName(), in.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, in.getFlags());
		assertEquals(1001, CacheService.getUid());
		// The same intent is delivered twice to check that the added account is not listed twice:
		// the count stays 2.
		c.newIntent(in);
		c.newIntent(in);
		ListView list = a.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李小花", ((TextView) row(a, 1).findViewById(R.id.title)).getText().toString());

		// The submit button toggles edit mode. Its label changes to 完成 and delete buttons appear
		// on the rows.
		Button edit = a.findViewById(R.id.submit);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.btn_del).getVisibility());
		row(a, 1).findViewById(R.id.btn_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// Deleting the last remaining account logs out: the screen finishes, and the token and the
		// stored password are cleared.
		row(a, 0).findViewById(R.id.btn_del).performClick();
		assertTrue(a.isFinishing());
		assertNull(CacheService.User_token);
		assertNull(Prefers.getPrefers().getValue(Prefers.KEY_USER_PASSWORD));

		// Logging in after that leads to SquareAct. The test then clears the activity history and
		// the cached user and restarts the app; uid 1001 comes back, which shows the login was
		// saved and restored.
		l = loginScreen(a);
		submitLogin(l, "zhangsan", "123456");
		waitFor(l::isFinishing);
		assertTrue(StartTest.launch(StartTest.nextStarted(l)).get() instanceof SquareAct);
		assertEquals(1001, CacheService.getUid());
		BaseFrameUser.clearHistoryAct();
		CacheService.getService().resetUser();
		StartTest.startApp();
		assertEquals(1001, CacheService.getUid());
	}
}
