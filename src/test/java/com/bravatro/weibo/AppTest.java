/*
 * Common base for the Robolectric tests. Before each test it clears the static singletons and the
 * _squareList of open activities, starts a fresh StandInServer with 0, points
 * ConstService.BASE_URL at it, and sets up the environment and cache. After each test it stops
 * CheckService's timer and the server. Helpers let tests log in directly through UserService and
 * wait on the main looper while background threads do network work.
 */
package com.bravatro.weibo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.CheckService;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.service.ConstService;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.store.LoginUser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * Base of the app's tests: a fresh stand-in server per test, the app pointed at it, the
 * environment set up as RootAct does, and the app's singletons dropped between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Classes whose static instance of themselves is dropped before each test. */
	static final String[] SINGLETONS = { "config.Prefers", "clientService.CacheService", "clientService.CheckService",
			"clientService.Ader", "clientService.LoaderService", "clientService.TransferService",
			"clientService.Upgrader", "clientService.SyncAccountService", "clientService.AsyncRLogger",
			"common.Logger", "common.TextFormater", "player.PlayerInner", "store.DBHelper",
			"video.MediaSannerClient", "widget.LoaderAsyncTask" };

	/**
	 * A new server is started for each test, so data one test changes, such as follows or
	 * registered users, does not reach the next.
	 */
	protected StandInServer server;

	@Before
	public void setUpApp() throws Exception {
		// Singletons are dropped first so that initEnvirment and initInstance below create new
		// ones tied to this test's application context.
		for (String name : SINGLETONS) dropSingleton(Class.forName("com.bravatro.weibo." + name));
		// _squareList is read by reflection and cleared in place. Otherwise it would still hold
		// activities from earlier tests.
		Field list = BaseFrameUser.class.getDeclaredField("_squareList");
		list.setAccessible(true);
		((List<?>) list.get(null)).clear();
		server = StandInServer.start(0);
		// The base URL is a static field, so it has to be set before any service builds a request.
		ConstService.BASE_URL = server.baseUrl();
		MyEnvironment.context = RuntimeEnvironment.getApplication();
		MyEnvironment.initEnvirment();
		CacheService.initInstance();
	}

	@After
	public void tearDownApp() {
		CheckService.getThis().stopService();
		server.stop();
	}

	/**
	 * Sets to null every static, non-final field whose type is exactly the class itself, so the
	 * next getter builds a fresh instance. Final fields, and fields typed as a supertype or an
	 * interface, are left alone.
	 */
	static void dropSingleton(Class<?> cls) throws Exception {
		for (Field f : cls.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == cls) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** Logs in on the stand-in server and caches the user as the app does, without the timer. */
	protected LoginUser login(String user, String pw, String accountId) {
		LoginUser u = new UserService().login(user, pw, accountId);
		// CheckService's task is stopped right after caching the user, so its network steps do not
		// run in the middle of a test.
		CacheService.getService().cacheUser(u);
		CheckService.getThis().stopService();
		return u;
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Idles the main looper before each check so that posted results are applied, and throws
		// an AssertionError after ten seconds. The 10 ms sleep lets background threads make
		// progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets queued background tasks finish and their results reach the screen. */
	protected static void settle() {
		// Unlike waitFor there is no condition to meet: it idles and sleeps for about 300 ms, then
		// idles once more so that work posted during the last sleep also runs.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
