/*
 * Follows a recorded file from the post and effect screens to the server. Each test checks the
 * local release status in ModelVideoDB, the pending rows in VBlogDB and the server's video count
 * for user 1001. publish() and CameraTest's helpers drive the screens. refuse and allow on the
 * server make video/publish fail or succeed. relogin clears TransferService's static instance, so
 * the next login builds it again and the retry path can be observed. The statuses waited for are 2
 * once published and 3 after a failed publish.
 */
package com.bravatro.weibo.video;

import static com.bravatro.weibo.video.CameraTest.cameras;
import static com.bravatro.weibo.video.CameraTest.localVideoRows;
import static com.bravatro.weibo.video.CameraTest.next;
import static com.bravatro.weibo.video.CameraTest.openCamera;
import static com.bravatro.weibo.video.CameraTest.openPost;
import static com.bravatro.weibo.video.CameraTest.recorded;
import static com.bravatro.weibo.video.CameraTest.text;
import static com.bravatro.weibo.video.CameraTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravatro.weibo.AppTest;
import com.bravatro.weibo.BaseFrameUser;
import com.bravatro.weibo.HomePageAct;
import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.TransferService;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.store.ModelVideoDB;
import com.bravatro.weibo.store.VBlogDB;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PublishTest extends AppTest {

	/** Records a file through the post screen and publishes it from the effect screen. */
	static CameraEffectAct publish(String name) throws Exception {
		// The 40 KB file goes through the post screen's publish button to an effect screen built
		// from the intent it started.
		CameraPostAct post = openPost(recorded(name, 40 * 1024), -1);
		post.findViewById(R.id.camera_publish).performClick();
		CameraEffectAct effect = Robolectric.buildActivity(CameraEffectAct.class, next(post)).setup().get();
		effect.findViewById(R.id.camera_publish).performClick();
		return effect;
	}

	/**
	 * The tests read row 0 of getAll as the status of the latest video.
	 */
	static int status() {
		return new ModelVideoDB().getAll().get(0).releaseStatus;
	}

	/** A new process: TransferService is created again at the next login. */
	void relogin() throws Exception {
		Field f = TransferService.class.getDeclaredField("mService");
		f.setAccessible(true);
		// The field is static, so the receiver is null; until the next login makes a service there
		// is none.
		f.set(null, null);
		login("zhangsan", "123456", "0");
	}

	@Test
	public void publishesAStoredVideoFromTheEffectScreen() throws Exception {
		login("zhangsan", "123456", "0");
		int before = server.videoCount(1001);
		CameraPostAct post = openPost(recorded("trip.3gp", 100 * 1024), -1);
		post.findViewById(R.id.camera_publish).performClick();
		CameraEffectAct effect = Robolectric.buildActivity(CameraEffectAct.class, next(post)).setup().get();
		assertEquals("trip.3gp", text(effect, R.id.name));
		assertEquals(new ModelVideoDB().getAll().get(0).id, ((ModelVideo) effect.findViewById(R.id.video_profile).getTag()).id);
		assertTrue(localVideoRows()[0].contains("(未发布)"));
		// Holding the lock of server, whose request handling synchronizes on the same object,
		// keeps the publish from completing inside this block, so the row can be seen as
		// publishing.
		synchronized (server) {
			effect.findViewById(R.id.camera_publish).performClick();
			assertTrue(effect.isFinishing());
			assertTrue(localVideoRows()[0].contains("(发布中)"));
		}
		waitFor(() -> status() == 2);
		assertTrue(localVideoRows()[0].contains("(已发布)"));
		assertEquals(before + 1, server.videoCount(1001));
		// A successful publish leaves no pending record for user 1001 in VBlogDB.
		assertTrue(new VBlogDB().getUserData(1001).isEmpty());

		HomePageAct home = Robolectric.buildActivity(HomePageAct.class,
				new Intent(RuntimeEnvironment.getApplication(), HomePageAct.class).putExtra("UId", 1001L)).setup().get();
		waitFor(() -> !home.getListAdapter().isEmpty());
		// The new video is the first item on the user's home page.
		assertEquals("trip.3gp", ((VBlog) home.getListAdapter().getItem(0)).name);
	}

	@Test
	public void refusedPublishFailsIsResumedAtNextLoginAndDroppedByLogout() throws Exception {
		login("zhangsan", "123456", "0");
		int before = server.videoCount(1001);
		server.refuse("video/publish");
		publish("a.3gp");
		waitFor(() -> status() == 3);
		assertTrue(localVideoRows()[0].contains("(发布出错)"));
		// A refused publish keeps one pending record, which the next login uses to retry: the
		// status turns 2 and the count rises by one.
		assertEquals(1, new VBlogDB().getUserData(1001).size());
		server.allow("video/publish");
		relogin();
		waitFor(() -> status() == 2);
		assertEquals(before + 1, server.videoCount(1001));
		assertTrue(new VBlogDB().getUserData(1001).isEmpty());

		server.refuse("video/publish");
		CameraEffectAct effect = publish("b.3gp");
		waitFor(() -> status() == 3);
		// Logging out drops the pending record, so the next login has nothing to retry: the status
		// stays 3 and the count keeps only the first video.
		BaseFrameUser.logout(effect);
		assertTrue(new VBlogDB().getUserData(1001).isEmpty());
		server.allow("video/publish");
		relogin();
		settle();
		assertEquals(3, status());
		assertEquals(before + 1, server.videoCount(1001));
	}

	@Test
	public void uploadsWhileRecordingAndPublishesAfterRecordOver() throws Exception {
		login("zhangsan", "123456", "0");
		int before = server.videoCount(1001);
		// With pref 100 at 1, recording also starts an upload, and the post intent carries that
		// recording's TransferID.
		Prefers.getPrefers().setValue("100", 1);
		cameras();
		CameraAct a = openCamera();
		a.findViewById(R.id.camera_record).performClick();
		write(a.mRecordPath, 100 * 1024);
		String key = "K1001-2"; // the stand-in numbers tokens and upload keys in one sequence
		// Waiting for the key proves the upload began while the recording was still running.
		waitFor(() -> server.hasUpload(key));
		// Moving the start back 3000 ms makes the recording long enough to stop without waiting.
		a.mRecordStartTime -= 3000;
		a.findViewById(R.id.camera_record).performClick();
		Intent postIntent = next(a);
		assertEquals(a.mTransferId, postIntent.getIntExtra("TransferID", -1));
		// Stopping alone publishes nothing yet.
		assertEquals(before, server.videoCount(1001));

		CameraPostAct post = Robolectric.buildActivity(CameraPostAct.class, postIntent).setup().get();
		post.findViewById(R.id.camera_publish).performClick();
		Intent effectIntent = next(post);
		assertEquals(a.mTransferId, effectIntent.getIntExtra("TransferID", -1));
		Robolectric.buildActivity(CameraEffectAct.class, effectIntent).setup().get().findViewById(R.id.camera_publish)
				.performClick();
		waitFor(() -> status() == 2);
		assertEquals(before + 1, server.videoCount(1001));
		// Publishing uses up the upload, so the server no longer lists its key.
		assertFalse(server.hasUpload(key));
	}
}
