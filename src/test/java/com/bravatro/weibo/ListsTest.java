/*
 * Drives the video list screens under Robolectric. Each test opens an activity with an intent and
 * waits until its adapter holds the row count the test server serves. It then clicks rows, footers
 * and the style button and checks the started intents, adapter classes and player state. Player
 * state is read from the private mState by reflection, after the surface callbacks are fired by
 * hand and the main looper is idled. The chosen list style is stored in preferences, so it carries
 * over to activities opened later in the same test.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.adapters.BlogListAdapterBig;
import com.bravatro.weibo.adapters.BlogListAdapterGrid;
import com.bravatro.weibo.adapters.BlogListAdapterSquare;
import com.bravatro.weibo.adapters.BlogListAdapterWeibo;
import com.bravatro.weibo.clientService.LoaderObject;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.player.PlayerFullAct;
import com.bravatro.weibo.player.PlayerInner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The video lists (SquareAct, HomeAct, PublicVideosAct), their rows, players and images. */
public class ListsTest extends AppTest {

	/**
	 * The title wraps the topic in hashes while TopicKey carries it bare, which is how the topic
	 * link test checks it.
	 */
	static Intent topic(String topic) {
		return new Intent(RuntimeEnvironment.getApplication(), PublicVideosAct.class).putExtra("VideoType", 2)
				.putExtra("Title", "#" + topic + "#").putExtra("TopicKey", topic);
	}

	/**
	 * Returns once the adapter holds exactly count items; the intent may be null, as it is for
	 * SquareAct and HomeAct.
	 */
	static <T extends BaseListBlogActivity> T open(Class<T> cls, Intent intent, int count) {
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		waitFor(() -> act.mAdapter.getCount() == count);
		return act;
	}

	@Test
	public void topicVideosShowAndPlayFullScreen() {
		login("zhangsan", "123456", "0");
		PublicVideosAct act = open(PublicVideosAct.class, topic("旅行"), 8);
		assertEquals("#旅行#", ((TextView) act.findViewById(R.id.title)).getText().toString());
		ListView list = act.getListView();
		View row = row(list, 1);
		assertEquals("青海湖", ((TextView) row.findViewById(R.id.name)).getText().toString());
		waitFor(() -> ((ImageView) row.findViewById(R.id.vprofile)).getDrawable() instanceof BitmapDrawable);

		// List position 1 holds adapter item 0 (id 0), so the full-screen player opens with that
		// row's blog.
		list.performItemClick(row, 1, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		VBlog blog = (VBlog) next.getSerializableExtra("VBlog");
		assertEquals("青海湖", blog.name);
		// MediaInfo(3000, 0) makes this URL a 3-second video with no preparation delay. It is
		// registered before the player sets its data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(blog.videoUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
		PlayerFullAct player = Robolectric.buildActivity(PlayerFullAct.class, next).setup().get();
		surfaceCreated(player.findViewById(R.id.video_view));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerFullAct.STATE.STATE_STARTED, field(player, "mState"));
		// Taps toggle pause and resume. After resuming, 4 idle seconds pass the 3-second end and
		// the player finishes its activity.
		player.findViewById(R.id.video_view).performClick();
		assertEquals(PlayerFullAct.STATE.STATE_PAUSED, field(player, "mState"));
		player.findViewById(R.id.video_view).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(player.isFinishing());
	}

	@Test
	public void fullPlayerFinishesOnErrors() {
		// There are two failure routes: v1 throws IOException when set as the data source, and v2
		// prepares but reports MEDIA_ERROR_UNKNOWN 500 ms into playback. Within one idle second
		// each ends in STATE_ERR and finishes.
		VBlog bad = new VBlog();
		bad.videoUrl = server.host() + "/media/video/v1.mp4";
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.videoUrl), new IOException());
		VBlog broken = new VBlog();
		broken.videoUrl = server.host() + "/media/video/v2.mp4";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
		info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken.videoUrl), info);
		for (VBlog blog : new VBlog[] { bad, broken }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerFullAct.class).putExtra("VBlog", blog);
			PlayerFullAct player = Robolectric.buildActivity(PlayerFullAct.class, intent).setup().get();
			surfaceCreated(player.findViewById(R.id.video_view));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(player.isFinishing());
			assertEquals(PlayerFullAct.STATE.STATE_ERR, field(player, "mState"));
		}
	}

	@Test
	public void squarePagesRefreshesAndRemembersStyles() {
		login("zhangsan", "123456", "0");
		// Square opens on 24 rows with the footer description shown. In each loop pass the footer
		// loads the last 2 rows and hides its description, then the header view or the refresh
		// button reloads the first page back to 24.
		SquareAct square = open(SquareAct.class, null, 24);
		assertTrue(square.mAdapter instanceof BlogListAdapterSquare);
		ListView list = square.getListView();
		View foot = list.findViewById(R.id.footview);
		assertEquals(View.VISIBLE, foot.findViewById(R.id.foot_des).getVisibility());
		for (int source : new int[] { R.id.headview, R.id.refresh }) {
			foot.performClick();
			waitFor(() -> square.mAdapter.getCount() == 26);
			assertEquals(View.GONE, foot.findViewById(R.id.foot_des).getVisibility());
			square.findViewById(source).performClick();
			waitFor(() -> square.mAdapter.getCount() == 24);
		}

		// relist cycles Square, Grid, Big, Weibo and back to Square, keeping the 24 rows. Ending
		// on Weibo stores 1 under StyleHot, and the topic list opened next uses that style too.
		Class<?>[] cycle = { BlogListAdapterGrid.class, BlogListAdapterBig.class, BlogListAdapterWeibo.class };
		for (Class<?> cls : cycle) {
			square.findViewById(R.id.relist).performClick();
			assertTrue(cls.isInstance(square.mAdapter));
			assertEquals(24, square.mAdapter.getCount());
		}
		assertEquals(1, Prefers.getPrefers().getValue("StyleHot", -1));
		assertTrue(open(PublicVideosAct.class, topic("旅行"), 8).mAdapter instanceof BlogListAdapterWeibo);
		// HomeAct starts in Big and keeps its own setting. Two clicks take it through Weibo to
		// Square, which a reopened HomeAct shows, while SquareAct still shows Weibo.
		HomeAct home = open(HomeAct.class, null, 22);
		assertTrue(home.mAdapter instanceof BlogListAdapterBig);
		home.findViewById(R.id.relist).performClick();
		home.findViewById(R.id.relist).performClick();
		assertTrue(open(HomeAct.class, null, 22).mAdapter instanceof BlogListAdapterSquare);
		assertTrue(open(SquareAct.class, null, 24).mAdapter instanceof BlogListAdapterWeibo);
	}

	@Test
	public void bigStylePlaysInlineUntilScrolledOut() {
		login("zhangsan", "123456", "0");
		PublicVideosAct act = open(PublicVideosAct.class, topic("旅行"), 8);
		act.findViewById(R.id.relist).performClick();
		act.findViewById(R.id.relist).performClick();
		assertTrue(act.mAdapter instanceof BlogListAdapterBig);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = act.getListView();
		// Item 0 sits at list position 1, so this registers a 30-second video under the URL that a
		// tap on row 1 plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(act.mAdapter.getItem(0).videoUrl),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		PlayerInner player = PlayerInner.getThis();
		// A tap on the surface while the video is still being prepared stops it.
		row(list, 1).findViewById(R.id.vprofile).performClick();
		// Polls real time for up to five seconds until the inline player reports STATE_PREPARED.
		// The tap on the surface then stops it and hides the player.
		for (long end = System.currentTimeMillis() + 5000; field(player, "mState") != PlayerFullAct.STATE.STATE_PREPARED
				&& System.currentTimeMillis() < end;)
			Thread.yield();
		act.findViewById(R.id.video_surface).performClick();
		settle();
		assertFalse(player.visible());

		// A second tap plays the video, so the surface is visible and the progress view is gone.
		// Scrolling to position 4 moves the playing row out of view, which hides the player and
		// leaves the surface INVISIBLE rather than GONE.
		row(list, 1).findViewById(R.id.vprofile).performClick();
		settle();
		assertTrue(player.visible());
		assertEquals(View.VISIBLE, act.findViewById(R.id.video_surface).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.play_progress).getVisibility());
		list.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.visible());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.video_surface).getVisibility());
	}

	@Test
	public void textLinksOpenProfileAndTopic() {
		login("zhangsan", "123456", "0");
		PublicVideosAct act = open(PublicVideosAct.class, topic("旅行"), 8);
		// 九寨沟: "#旅行# 人间仙境 [xin] @zhangsan"
		View row = act.mAdapter.getView(4, null, act.getListView());
		TextView des = (TextView) row.findViewById(R.id.src_des);
		ClickableSpan[] links = ((Spanned) des.getText()).getSpans(0, des.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[0].onClick(des);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(PublicVideosAct.class.getName(), intent.getComponent().getClassName());
		assertEquals("旅行", intent.getStringExtra("TopicKey"));
		links[1].onClick(des);
		intent = shadowOf(act).getNextStartedActivity();
		assertEquals(HomePageAct.class.getName(), intent.getComponent().getClassName());
		assertEquals("zhangsan", intent.getStringExtra("Nick"));
	}

	@Test
	public void loaderServiceCachesAndSkipsRecycledViews() throws Exception {
		login("zhangsan", "123456", "0");
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		VBlog blog = new VBlog();
		blog.logoUrl = server.host() + "/media/thumb/v1.png";
		VBlog other = new VBlog();
		other.logoUrl = server.host() + "/media/thumb/v2.png";
		ImageView view = new ImageView(act);
		LoaderService.getService().drawView(view, blog);
		waitFor(() -> view.getDrawable() != null);
		ImageView again = new ImageView(act);
		LoaderService.getService().drawView(again, blog);
		assertNotNull(again.getDrawable());
		LoaderObject late = new LoaderObject();
		late.view = again;
		late.item = other;
		late.drawable = new ColorDrawable();
		LoaderService.getService().drawView(late);
		assertTrue(again.getDrawable() instanceof BitmapDrawable);

		dropSingleton(LoaderService.class);
		assertNotNull(LoaderService.getService().getDrawable(0, blog));
		VBlog missing = new VBlog();
		missing.logoUrl = blog.logoUrl + "x";
		assertNull(LoaderService.getService().getDrawable(0, missing));

		ModelVideo video = new ModelVideo();
		video.storePath = MyEnvironment.PATH_CAMERA + "a.mp4";
		// Robolectric's getFrameAtTime() asks for the frame at 1 us.
		ShadowMediaMetadataRetriever.addFrame(video.storePath, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		ImageView frame = new ImageView(act);
		LoaderService.getService().drawView(frame, video);
		waitFor(() -> frame.getDrawable() != null);
	}

	/**
	 * Maps a list position to a child index, and returns null once that row has scrolled off
	 * screen.
	 */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Calls surfaceCreated on every callback registered with Robolectric's fake holder, as a real
	 * surface would when it becomes ready.
	 */
	static void surfaceCreated(View view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
	}

	/**
	 * Looks only at fields declared on the runtime class itself, not its superclasses. Any
	 * reflection failure becomes an AssertionError that carries the cause.
	 */
	static Object field(Object obj, String name) {
		try {
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
