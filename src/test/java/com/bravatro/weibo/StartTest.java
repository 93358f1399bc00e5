/*
 * Starts the app through RootAct the way the launcher does and follows the intents it fires.
 * RootAct's forwards to itself are fed back through newIntent until it starts another screen,
 * which is then built. Tests cover guest login on a clean install, a saved account that works or
 * fails, the account-login switch, and the forward and exit intents.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.user.LoginChoiceAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher logs in (saved account, else guest) and opens the start page. */
public class StartTest extends AppTest {
	/**
	 * Written as ANDROID_ID before each start; the guest account stores it as its password field.
	 */
	static final String DEVICE_ID = "9774d56d682e549c";

	/** Starts the app as its launcher icon does and follows it past RootAct. */
	static ActivityController<? extends Activity> startApp() {
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Builds RootAct with the intent, delivers its own forwards to it, and opens the screen it leads to. */
	static ActivityController<? extends Activity> launch(Intent intent) {
		ActivityController<RootAct> root = Robolectric.buildActivity(RootAct.class, intent).setup();
		while (true) {
			Intent next = nextStarted(root.get());
			if (!next.getComponent().getClassName().equals(RootAct.class.getName())) return open(next);
			root.newIntent(next);
		}
	}

	static Intent nextStarted(Activity act) {
		// Started intents are only recorded. peek waits without consuming the intent, then get
		// removes the one it returns.
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	static ActivityController<? extends Activity> open(Intent intent) {
		try {
			// Fails the test if the class is missing, and asSubclass throws ClassCastException for
			// a class that is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void cleanInstallStartsOnSquareAsGuest() {
		// The guest sees 24 rows, and scrolling to the end and tapping the footer loads 26.
		SquareAct square = (SquareAct) startApp().get();
		waitFor(() -> square.mAdapter.getCount() == 24);
		square.getListView().setSelection(25);
		settle();
		square.findViewById(R.id.footview).performClick();
		waitFor(() -> square.mAdapter.getCount() == 26);
		assertEquals("Visitor*User", CacheService.getLoginUser().user);
		assertArrayEquals(new String[] { "Visitor*User", DEVICE_ID, "0" }, Prefers.getPrefers().getLoginAccount());
	}

	@Test
	public void savedAccountWrongPasswordAndGuestChoice() {
		Prefers.getPrefers().saveAccount("zhangsan", "123456", "0");
		assertTrue(startApp().get() instanceof SquareAct);
		assertEquals(1001, CacheService.getUid());

		// Clears the first start's history and user so the wrong password is tried fresh. It leads
		// to LoginChoiceAct, whose visitor button forwards through RootAct to SquareAct.
		BaseFrameUser.clearHistoryAct();
		CacheService.getService().resetUser();
		Prefers.getPrefers().saveAccount("zhangsan", "wrong", "0");
		Activity choice = startApp().get();
		assertTrue(choice instanceof LoginChoiceAct);
		choice.findViewById(R.id.btn_visitor).performClick();
		assertTrue(launch(nextStarted(choice)).get() instanceof SquareAct);
		assertTrue(Prefers.getPrefers().isGuestLogin());
	}

	@Test
	public void accountLoginOnlyForwardAndExit() {
		// Restored in finally so later tests see false even if the assertion fails.
		a.Config.APP_ACCOUNT_LOGIN = true;
		try {
			assertTrue(startApp().get() instanceof LoginChoiceAct);
		} finally {
			a.Config.APP_ACCOUNT_LOGIN = false;
		}

		login("zhangsan", "123456", "0");
		Activity act = Robolectric.buildActivity(Activity.class).get();
		Intent more = new Intent(act, MoreAct.class);
		// getForward with a target and false makes RootAct open MoreAct; with null and true,
		// RootAct finishes without starting anything.
		assertTrue(launch(RootAct.getForward(act, more, false)).get() instanceof MoreAct);

		RootAct root = Robolectric.buildActivity(RootAct.class, RootAct.getForward(act, null, true)).setup().get();
		assertTrue(root.isFinishing());
		assertNull(shadowOf(root).getNextStartedActivity());
	}
}
