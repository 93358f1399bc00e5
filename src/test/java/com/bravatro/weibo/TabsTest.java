/*
 * Drives the logged-in main screens under Robolectric. Each test saves an account through Prefers,
 * starts the app with StartTest's helpers and clicks bottom-bar views. It then reads the activity
 * each click started and the dialogs Robolectric recorded. startAs leaves CheckService stopped, so
 * the one test that needs a background check runs MyTimerTask itself, against figures set on the
 * shared server. Prefers and the latest-dialog records keep their state from step to step within a
 * test, which is how the exit and nickname tests can check what a second start does.
 */
package com.bravatro.weibo;

import static com.bravatro.weibo.StartTest.nextStarted;
import static com.bravatro.weibo.StartTest.open;
import static com.bravatro.weibo.StartTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bravatro.weibo.clientService.CheckService;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.info.InfoAct;
import com.bravatro.weibo.video.CameraAct;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The tab screens and the background check on them: tabs, camera, exit, unread badges, upgrade notice, nickname prompt. */
public class TabsTest extends AppTest {

	/** Starts the app with a saved account, ending on the start page; the timer is left to the test. */
	static ActivityController<? extends Activity> startAs(String user, String pw, String account) {
		Prefers.getPrefers().saveAccount(user, pw, account);
		ActivityController<? extends Activity> start = startApp();
		// Stopping the service once the app is up leaves the timing of checks to the tests;
		// checkTimerShowsUnreadAndUpgrade runs one check itself through MyTimerTask.
		CheckService.getThis().stopService();
		return start;
	}

	/**
	 * Clicks the view, then builds and returns the activity that click started, through
	 * StartTest.open; the caller's activity is not finished here, so one screen can tap several
	 * tabs in turn.
	 */
	static Activity tap(Activity act, int id) {
		act.findViewById(id).performClick();
		return open(nextStarted(act)).get();
	}

	/**
	 * The view must be a TextView; any other view throws ClassCastException.
	 */
	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAndCamera() {
		SquareAct square = (SquareAct) startAs("zhangsan", "123456", "0").get();
		// Clicking the tab of the screen already shown must start nothing.
		square.findViewById(R.id.bar_main_square).performClick();
		assertNull(shadowOf(square).getNextStartedActivity());
		square.findViewById(R.id.bar_main_camera).performClick();
		// Only the intent is checked; the camera screen is never built, so no camera setup is
		// needed in this test.
		assertEquals(CameraAct.class.getName(), nextStarted(square).getComponent().getClassName());
		assertTrue(tap(square, R.id.bar_main_info) instanceof InfoAct);
		assertTrue(tap(square, R.id.bar_main_more) instanceof MoreAct);

		HomeAct home = (HomeAct) tap(square, R.id.bar_main_index);
		waitFor(() -> home.mAdapter.getCount() > 0);
		// The list is emptied by hand, and tapping the index tab again must refill it in place: it
		// waits for rows again and starts no activity.
		home.mAdapter.clear();
		home.findViewById(R.id.bar_main_index).performClick();
		waitFor(() -> home.mAdapter.getCount() > 0);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backAsksExitAndNextStartOpensThatTab() {
		Activity more = tap(startAs("zhangsan", "123456", "0").get(), R.id.bar_main_more);
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dlg.findViewById(R.id.notice)).getText().toString().startsWith("确认退出微视频"));
		dlg.findViewById(R.id.sure).performClick();
		// BAR_OP keeps the id of the tab the user left from; since the read's default is 0, a
		// match proves the value was written.
		assertEquals(R.id.bar_main_more, Prefers.getPrefers().getValue("BAR_OP", 0));
		assertTrue(more.isFinishing());
		// Confirming also starts one more activity, which is finishing at once and starts nothing
		// further.
		Activity root = open(nextStarted(more)).get();
		assertTrue(root.isFinishing());
		assertNull(shadowOf(root).getNextStartedActivity());

		// A fresh start reads the saved tab and opens the more screen directly.
		assertTrue(startApp().get() instanceof MoreAct);
	}

	@Test
	public void checkTimerShowsUnreadAndUpgrade() {
		ActivityController<? extends Activity> square = startAs("zhangsan", "123456", "0");
		server.setUnread(1001, 18, 4);
		server.setVersionCode(250);
		TimeZone zone = TimeZone.getDefault();
		// The default zone becomes UTC plus (12 - utcHour) hours, so the local hour reads 12
		// during the check: at 05:xx UTC the offset is +7 h, giving 12:xx, and the range runs from
		// -11 h to +12 h. The finally restores the old zone for later tests.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600 * 1000, "Noon"));
		try {
			// run() is called directly on the test thread instead of waiting for the timer.
			CheckService.getThis().new MyTimerTask().run();
		} finally {
			TimeZone.setDefault(zone);
		}
		NotificationManager nm = (NotificationManager) square.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The check posts exactly one notification.
		assertEquals(1, shadowOf(nm).size());

		// The badges and the upgrade dialog are asserted only after a pause and resume of the
		// start screen.
		square.pause().resume();
		assertEquals("3", text(square.get(), R.id.bar_unread_index));
		assertEquals(View.VISIBLE, square.get().findViewById(R.id.bar_unread_info).getVisibility());
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertTrue(((TextView) upgrade.findViewById(R.id.notice)).getText().toString().contains("新版本"));
		upgrade.dismiss();

		Activity info = tap(square.get(), R.id.bar_main_info);
		assertEquals("评论(2)", text(info, R.id.tab_comments));
		assertEquals("通知(1)", text(info, R.id.tab_notify));
		// The 4 here is the value setUnread put at index 18 for user 1001; the other counts come
		// from the server's own data.
		assertEquals("私信(4)", text(info, R.id.tab_letters));
		assertEquals("新粉丝(1)", text(info, R.id.tab_user));
		// Opening the info screen raises no second upgrade dialog: the latest is still the one
		// dismissed above.
		assertSame(upgrade, ShadowDialog.getLatestDialog());
	}

	@Test
	public void nicknameWithPhoneNumberAskedOnce() {
		// The login name is a phone number, which is the case that brings up the nickname prompt.
		startAs("13800138000", "189pass", "26");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertTrue(shadowOf(prompt).getMessage().toString().contains("昵称"));
		prompt.dismiss();
		// Dismissing the prompt stores key 54 as 0; reading with default 1 shows it was really
		// written.
		assertEquals(0, Prefers.getPrefers().getValue("54", 1));

		BaseFrameUser.clearHistoryAct();
		startApp();
		// After the activity history is cleared and the app is started again, the latest alert is
		// still the first prompt, so it was not shown a second time.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
