/*
 * Tests the ads list screen, the Ader singleton that loads and caches ads and decides when to show
 * a head ad, the web page screen that ads open, and the about page and the link to the
 * registration terms. Ader keeps its state both in its static instance and in an ads.xml file
 * under APP_TMP_PATH. Tests therefore drop the singleton and rewrite the file to control which
 * source a check reads.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.clientService.Ader;
import com.bravatro.weibo.common.FileIO;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.user.RegistSmsAct;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The ads list, Ader's head ad, the about page and the web page. */
public class AdsTest extends AppTest {

	/**
	 * Ads load on a background thread, so this waits until the adapter holds exactly count
	 * entries. A wrong count times out after ten seconds in waitFor.
	 */
	static AdListAct openAds(int count) {
		AdListAct act = Robolectric.buildActivity(AdListAct.class).setup().get();
		waitFor(() -> act.getListAdapter().getCount() == count);
		return act;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void adsShowAndOpenTopicOrPage() {
		login("zhangsan", "123456", "0");
		AdListAct act = openAds(3);
		ListView list = act.getListView();
		// Rows are built through the list's adapter with getView rather than laid out, so no
		// populateItems is needed.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("#美食节#", text(row, R.id.title));
		assertEquals("夏日活动", text(list.getAdapter().getView(2, null, list), R.id.title));
		// The long description is cut to 63 characters in all, ending in "...".
		String des = text(list.getAdapter().getView(3, null, list), R.id.des);
		assertEquals(63, des.length());
		assertTrue(des.endsWith("..."));
		ImageView icon = (ImageView) row.findViewById(R.id.ad_mini);
		// The small icon loads asynchronously. Loading the list also writes the ads.xml cache
		// file.
		waitFor(() -> icon.getDrawable() != null);
		assertTrue(new File(MyEnvironment.APP_TMP_PATH + "ads.xml").isFile());

		// Clicking a topic ad opens PublicVideosAct with a TopicKey that differs from the shown
		// title. Clicking a page ad opens WebviewAct, whose title and loaded URL come from that
		// ad.
		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(PublicVideosAct.class.getName(), intent.getComponent().getClassName());
		assertEquals("美食", intent.getStringExtra("TopicKey"));
		list.performItemClick(row, 2, 2);
		intent = shadowOf(act).getNextStartedActivity();
		assertEquals(WebviewAct.class.getName(), intent.getComponent().getClassName());
		WebviewAct web = Robolectric.buildActivity(WebviewAct.class, intent).setup().get();
		assertEquals("夏日活动", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals(server.host() + "/media/web/summer.html",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void adsKeptAnHourAndReloadedOnRefresh() throws Exception {
		login("zhangsan", "123456", "0");
		File file = new File(MyEnvironment.APP_TMP_PATH + "ads.xml");
		// Both the refresh button and the list header force a reload. Each pass seeds a one-ad
		// cache file and a fresh Ader, shows that one ad, and shows the server's three ads after
		// the click.
		for (int source : new int[] { R.id.refresh, R.id.headview }) {
			dropSingleton(Ader.class);
			FileIO.writeFile("<response><ads><ad><id>9</id><title>旧活动</title></ad></ads></response>", file.getPath());
			AdListAct act = openAds(1);
			act.findViewById(source).performClick();
			waitFor(() -> act.getListAdapter().getCount() == 3);
		}
		dropSingleton(Ader.class);
		FileIO.writeFile("<response><ads><ad><id>9</id><title>旧活动</title></ad></ads></response>", file.getPath());
		// Backdating the file by two hours makes it older than the hour the cache is kept, so
		// checkAder fetches from the server even though the file exists.
		file.setLastModified(System.currentTimeMillis() - 2 * 3600000L);
		Ader.checkAder();
		assertEquals(3, Ader.getValues().size());
	}

	@Test
	public void aderShowsANewHeadAdThreeTimes() throws Exception {
		login("zhangsan", "123456", "0");
		// Each new Ader instance counts once. toShow stays true on repeated calls within one
		// instance, and the counter under preference key 80 rises by one per instance.
		for (int i = 1; i <= 3; i++) {
			dropSingleton(Ader.class);
			Ader.checkAder();
			assertTrue(Ader.toShow());
			assertTrue(Ader.toShow());
			assertEquals(i, Prefers.getPrefers().getValue("80", 0));
		}
		// showAd puts a drawable on the given view. After three counted instances, a fourth no
		// longer shows the head ad.
		ImageView head = new ImageView(RuntimeEnvironment.getApplication());
		Ader.showAd(head);
		assertNotNull(head.getDrawable());
		dropSingleton(Ader.class);
		Ader.checkAder();
		assertFalse(Ader.toShow());
	}

	@Test
	public void aboutAndTermsPages() {
		AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().get();
		assertEquals("版本 V2.4.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
		assertEquals("Android版", ((TextView) about.findViewById(R.id.os_txt)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.support).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.layout_copyright).getVisibility());
		SkinDef.APP_CP = "0";
		about = Robolectric.buildActivity(AboutAct.class).setup().get();
		assertEquals("微视频Android版", ((TextView) about.findViewById(R.id.os_txt)).getText().toString());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.support).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.layout_copyright).getVisibility());

		RegistSmsAct regist = Robolectric.buildActivity(RegistSmsAct.class).setup().get();
		// The read link opens WebviewAct titled with the registration terms.
		regist.findViewById(R.id.read).performClick();
		Intent intent = shadowOf(regist).getNextStartedActivity();
		assertEquals(WebviewAct.class.getName(), intent.getComponent().getClassName());
		assertEquals("注册条款", intent.getStringExtra("Title"));
	}
}
