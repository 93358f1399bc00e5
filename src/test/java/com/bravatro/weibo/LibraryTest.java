/*
 * Runs the app's dialogs, tips toast, pull-to-refresh view, input formatter, cache cleaner,
 * preferences and validators under Robolectric, and reads the results back from views, files and
 * stored values. Dialog callbacks write their argument into the one-slot mCalled array, and each
 * test checks that slot after a click. The helpers at the end make back-dated files, send touches
 * and lay out dialogs, because list rows only exist as children after layout.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.common.TextFormater;
import com.bravatro.weibo.common.ValidateHelper;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.store.AreaDB;
import com.bravatro.weibo.widget.AlertDlg;
import com.bravatro.weibo.widget.AlertDlgCity;
import com.bravatro.weibo.widget.AlertDlgDate;
import com.bravatro.weibo.widget.AlertDlgSel;
import com.bravatro.weibo.widget.PullRefreshScrollView;
import com.bravatro.weibo.widget.TipsToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The library widgets and helpers the screens call, settings and caches. */
public class LibraryTest extends AppTest {
	/**
	 * Lets lambda callbacks record a value, with -1 meaning none has run. JUnit builds a new
	 * instance for each test, so every test starts at -1.
	 */
	final int[] mCalled = { -1 };

	Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void cityDialogListsProvincesThenCities() {
		// The dialog fills datas[0] with the province and datas[1] with the city. It opens on six
		// provinces; a click on position 2 stores that province and swaps in its cities, and a
		// city click stores the city, passes its position to the callback and dismisses the
		// dialog.
		String[] datas = new String[2];
		new AlertDlgCity(activity(), datas, (d, which) -> mCalled[0] = which);
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		assertEquals("北京", list.getAdapter().getItem(0));
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("东城;西城;朝阳;海淀;丰台", new AreaDB().getCitys("北京"));
		list.performItemClick(null, 2, 2);
		assertEquals("广东", datas[0]);
		assertEquals("广州", list.getAdapter().getItem(0));
		list.performItemClick(null, 1, 1);
		assertArrayEquals(new String[] { "广东", "深圳" }, datas);
		assertEquals(1, mCalled[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dateDialogChangesYearMonthDay() {
		// Month is 1-based. Choosing 2009 and then February clamps day 31 to 28 before any day is
		// clicked, and the title pads the date as yyyy - mm - dd.
		int[] date = { 2008, 1, 31 };
		new AlertDlgDate(activity(), date, v -> mCalled[0] = 1);
		Dialog dlg = ShadowDialog.getLatestDialog();
		layout(dlg);
		assertEquals("2008 - 01 - 31", ((TextView) dlg.findViewById(R.id.title)).getText().toString());
		item(dlg, R.id.listYear, "2009年").performClick();
		item(dlg, R.id.listMonth, "2月").performClick();
		assertArrayEquals(new int[] { 2009, 2, 28 }, date);
		// Laid out again so the day list's rows match February before a day is looked up.
		layout(dlg);
		item(dlg, R.id.listDay, "2日").performClick();
		assertEquals("2009 - 02 - 02", ((TextView) dlg.findViewById(R.id.title)).getText().toString());
		dlg.findViewById(R.id.sure).performClick();
		assertEquals(1, mCalled[0]);
		assertArrayEquals(new int[] { 2009, 2, 2 }, date);
	}

	@Test
	public void selDialogReportsPosition() {
		new AlertDlgSel(activity(), "性别", new String[] { "男", "女", "保密" }, (d, which) -> mCalled[0] = which);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("性别", ((TextView) dlg.findViewById(R.id.title)).getText().toString());
		((ListView) dlg.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		assertEquals(2, mCalled[0]);
		assertFalse(dlg.isShowing());
	}

	@Test
	public void alertShowsMessageAndRunsOk() {
		AlertDlg alert = new AlertDlg(activity(), "确认退出？");
		alert.setOk("好的", v -> mCalled[0] = 1);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		assertEquals("确认退出？", ((TextView) dlg.findViewById(R.id.notice)).getText().toString());
		TextView ok = (TextView) dlg.findViewById(R.id.sure);
		assertEquals("好的", ok.getText().toString());
		ok.performClick();
		assertEquals(1, mCalled[0]);
		assertFalse(dlg.isShowing());
	}

	@Test
	public void tipsToastShowsTextBesideTarget() {
		Activity act = activity();
		TextView target = new TextView(act);
		act.setContentView(target, new ViewGroup.LayoutParams(200, 100));
		settle();
		TipsToast.show(act, target, TipsToast.STYLE_LEFT_UP, "点这里拍摄");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("点这里拍摄", ((TextView) toast.getView().findViewById(R.id.title)).getText().toString());
		int[] xy = new int[2];
		target.getLocationInWindow(xy);
		// For STYLE_LEFT_UP the toast sits top-left at (x + 100, y - StatusBarHeight + 95) from
		// the target's window position. For example, a target at (0, 75) with a 25-pixel status
		// bar gives (100, 145).
		assertEquals(Gravity.TOP | Gravity.LEFT, toast.getGravity());
		assertEquals(xy[0] + 100, toast.getXOffset());
		assertEquals(xy[1] - MyEnvironment.StatusBarHeight + 95, toast.getYOffset());
	}

	@Test
	public void pullRefreshAddsHeaderCallsBackAndRemovesIt() {
		Activity act = activity();
		PullRefreshScrollView scroll = new PullRefreshScrollView(act, Robolectric.buildAttributeSet().build());
		LinearLayout content = new LinearLayout(act);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(new TextView(act));
		scroll.addView(content);
		List<View> released = new ArrayList<View>();
		scroll.setOutterClickListener(released::add);
		// A 10-pixel drag down from y=100 is already enough to insert the refresh header as the
		// content's first child, so the content holds two views.
		touch(scroll, MotionEvent.ACTION_DOWN, 100);
		touch(scroll, MotionEvent.ACTION_MOVE, 110);
		assertEquals(2, content.getChildCount());
		View header = content.getChildAt(0);
		assertNotNull(header.findViewById(R.id.pull_to_refresh_text));
		touch(scroll, MotionEvent.ACTION_MOVE, 120);
		touch(scroll, MotionEvent.ACTION_MOVE, 900);
		touch(scroll, MotionEvent.ACTION_MOVE, 900);
		// Releasing after dragging to y=900 calls the listener once with the header, and
		// onOutterTaskComplete then takes the header out again.
		touch(scroll, MotionEvent.ACTION_UP, 900);
		assertEquals(1, released.size());
		assertSame(header, released.get(0));
		scroll.onOutterTaskComplete();
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void fromatInputTurnsEmoticonIntoName() {
		EditText edit = new EditText(activity());
		// Index 2 holds a star carrying an ImageSpan whose source is the drawable id, followed by
		// a surrogate-pair emoji. The spanned star should become the bracketed face name while the
		// emoji stays whole.
		SpannableStringBuilder text = new SpannableStringBuilder("好 *\uD83D\uDE00");
		text.setSpan(new ImageSpan(edit.getResources().getDrawable(R.drawable.face_cool, null), String.valueOf(R.drawable.face_cool)),
				2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		edit.setText(text);
		assertTrue(TextFormater.fromatInput(edit).contains("好 [cool]\uD83D\uDE00"));
	}

	@Test
	public void cacheExpireDeletesOldFilesOnceWithinHalfAge() throws Exception {
		long now = System.currentTimeMillis(), hour = 3600000L;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String ext = Environment.getExternalStorageDirectory().getPath();
		// registerStats takes the path, block count, free blocks and available blocks. With all
		// 100000 blocks free, a 4-day-old profile file is deleted and a 2-hour-old video file is
		// kept.
		ShadowStatFs.registerStats(ext, 100000, 100000, 100000);
		File old = file(MyEnvironment.PATH_PROFILE + "old.png", now - 4 * 24 * hour);
		File mid = file(MyEnvironment.PATH_VIDEO + "mid.png", now - 2 * hour);
		CacheService.getService().checkCacheExpire();
		assertFalse(old.exists());
		assertTrue(mid.exists());
		// A 4-day-old file in the tmp path survives a second check made right away.
		old = file(MyEnvironment.APP_TMP_PATH + "old.png", now - 4 * 24 * hour);
		CacheService.getService().checkCacheExpire();
		assertTrue(old.exists());

		// With only 10 free blocks and preference 60 back-dated to 31 minutes ago (half an hour
		// plus one minute), the next check deletes that file and the 2-hour-old video file too.
		ShadowStatFs.registerStats(ext, 100000, 10, 10);
		Prefers.getPrefers().setValue("60", now - hour / 2 - 60000);
		CacheService.getService().checkCacheExpire();
		assertFalse(old.exists());
		assertFalse(mid.exists());

		// clearSystemThumb empties DCIM/.thumbnails under external storage but leaves the folder
		// itself, so list() returns an empty array rather than null.
		File thumb = file(ext + "/DCIM/.thumbnails/1.jpg", now);
		CacheService.getService().clearSystemThumb();
		assertFalse(thumb.exists());
		assertEquals(0, thumb.getParentFile().list().length);
	}

	@Test
	public void prefersValuesComeBackFromDatabase() throws Exception {
		Prefers pf = Prefers.getPrefers();
		// setValue overwrites, so k2 ends at 3, a null value clears k4, and k3 exceeds the int
		// range. Dropping the singleton makes the reads come from a freshly built Prefers rather
		// than the one that wrote the values.
		pf.setValue("k1", "一");
		pf.setValue("k2", 2);
		pf.setValue("k2", 3);
		pf.setValue("k3", 12345678901L);
		pf.setValue("k4", "x");
		pf.setValue("k4", null);
		dropSingleton(Prefers.class);
		pf = Prefers.getPrefers();
		assertEquals("一", pf.getValue("k1"));
		assertEquals(3, pf.getValue("k2", 0));
		assertEquals(12345678901L, pf.getLongValue("k3", 0));
		assertNull(pf.getValue("k4"));
	}

	@Test
	public void validateRules() {
		// Passwords pass at 6 to 16 letters, digits or ASCII punctuation. Nicknames pass at 2 to
		// 15 CJK or Latin letters, digits, underscores or hyphens. Null, out-of-range lengths,
		// spaces and other characters return the notice text, and valid input returns null.
		String pwErr = MyEnvironment.context.getString(R.string.notice_pw);
		String nickErr = MyEnvironment.context.getString(R.string.notice_nick);
		for (String ok : new String[] { "123456", "Ab!@#$%^&*()_+-=", "~abc.12" })
			assertNull(ok, ValidateHelper.checkPw(ok));
		for (String bad : new String[] { null, "12345", "12345678901234567", "abc 123", "密码密码密码" })
			assertEquals(bad, pwErr, ValidateHelper.checkPw(bad));
		for (String ok : new String[] { "张三", "旅行家Tom", "a_b-9", "abcdefghijklmno" })
			assertNull(ok, ValidateHelper.chceckNick(ok));
		for (String bad : new String[] { null, "a", "abcdefghijklmnop", "a b", "a@b", "张三!" })
			assertEquals(bad, nickErr, ValidateHelper.chceckNick(bad));
	}

	static File file(String path, long time) throws Exception {
		// Keeps a file that already exists, then back-dates it so expiry sees the given age.
		File f = new File(path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		f.setLastModified(time);
		return f;
	}

	static void touch(View v, int action, float y) {
		// After each event the view is measured and laid out again at 480x800, so an inserted
		// header is in place before the next event.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	static void layout(Dialog dlg) {
		View root = dlg.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
	}

	static View item(Dialog dlg, int listId, String text) {
		// Searches only the laid-out rows, each assumed to be a TextView; an item that is off
		// screen fails with an AssertionError.
		ListView list = (ListView) dlg.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++)
			if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) return list.getChildAt(i);
		throw new AssertionError(text + " not shown");
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> find(View v, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		if (cls.isInstance(v)) out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		return out;
	}
}
