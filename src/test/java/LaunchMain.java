/*
 * Drives the app under Robolectric against the server started in launch. launch walks the chain of
 * started activities with open, running the main looper with run between steps, until loaded finds
 * the list filled or 20 seconds pass. It then dumps the visible texts with printTexts and draws
 * the window into a bitmap. The server and CheckService are stopped in finally, so a failure does
 * not leave them running.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.weibo.SquareAct;
import com.bravatro.weibo.clientService.CheckService;
import com.bravatro.weibo.service.ConstService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/**
 * The app's start, run by hand: mvn -q test -Dtest=LaunchMain. Starts the stand-in server, opens
 * the launcher as a tap on the app's icon does, follows the screens it opens until the start page
 * has its list, prints that screen's texts and writes its picture to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchMain {

	@Test
	public void launch() throws Exception {
		StandInServer server = StandInServer.start(0);
		try {
			// Set before the first screen opens so that every request goes to the local server.
			ConstService.BASE_URL = server.baseUrl();
			Application app = RuntimeEnvironment.getApplication();
			// Gives the app a fixed device id to read through Settings.Secure.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
			ActivityController<? extends Activity> screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end && !loaded(screen.get())) {
				run(20);
				// The intent the current screen started most recently, consumed by this call; null
				// means nothing new, so the loop only runs the looper again.
				Intent next = shadowOf(screen.get()).getNextStartedActivity();
				if (next == null) continue;
				// A screen that starts its own class gets the intent through onNewIntent, as a
				// single-top activity would, rather than as a second instance.
				if (next.getComponent().getClassName().equals(screen.get().getClass().getName())) screen.newIntent(next);
				else screen = open(next);
			}
			run(1500);
			Activity act = screen.get();
			System.out.println("Screen: " + act.getClass().getName() + " (server " + server.baseUrl() + ")");
			printTexts(act.getWindow().getDecorView());
			View decor = act.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// Written to the parent directory of java.io.tmpdir.
			File png = new File(new File(System.getProperty("java.io.tmpdir")).getParentFile(), "screenshot.png");
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			CheckService.getThis().stopService();
			server.stop();
		}
	}

	static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		// Needs an intent with an explicit component; setup runs the activity through create,
		// start, resume and visible.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static boolean loaded(Activity act) {
		// The start page counts as loaded only once its adapter holds at least one row.
		return act instanceof SquareAct && ((SquareAct) act).getListAdapter().getCount() > 0;
	}

	/** Lets background threads work and the main looper handle their results for about ms. */
	static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Sleeping between idles gives background threads time to post their results; the last
		// idle handles anything posted after the deadline.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void printTexts(View view) {
		// Hidden views and their whole subtrees are skipped; buttons are TextViews, so their
		// labels print too.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
