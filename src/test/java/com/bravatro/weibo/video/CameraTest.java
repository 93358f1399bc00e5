/*
 * Exercises recording and the screens that follow it under Robolectric, with the camera, media
 * player and metadata retriever all faked. cameras() declares the devices before any screen opens.
 * openCamera and openPost build an activity and then fire its surface callbacks by hand. write()
 * puts bytes at a path and registers them as 5 s of media. Touches go through the activity's
 * dispatchTouchEvent as real MotionEvents, and every helper that acts idles the main looper
 * afterwards, so posted work has run before the asserts. Local videos go through ModelVideoDB and
 * are read back as the text of ModelVideoAct's rows, helpers PublishTest also imports.
 */
package com.bravatro.weibo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bravatro.weibo.AppTest;
import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.CacheService;
import com.bravatro.weibo.clientService.TransferService;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.model.Letter;
import com.bravatro.weibo.model.ModelVideo;
import com.bravatro.weibo.model.PublishObject;
import com.bravatro.weibo.player.MP_STATE;
import com.bravatro.weibo.store.ModelVideoDB;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

public class CameraTest extends AppTest {

	/** The device: cameras 0 and 1, effects on camera 0 only. */
	static void cameras() {
		for (int i = 0; i < 2; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// facing takes the loop index, so camera 0 is CAMERA_FACING_BACK and camera 1
			// CAMERA_FACING_FRONT, whose values are 0 and 1.
			info.facing = i;
			ShadowCamera.addCameraInfo(i, info);
		}
		// Camera.open() with no id opens the first back-facing camera, here id 0, so the
		// parameters below are set on camera 0.
		Camera camera = Camera.open();
		// Three effect values match the three visible effect options asserted in
		// recordsIntoThePostScreen.
		camera.getParameters().set("effect-values", "none,mono,sepia");
		camera.getParameters().set("zoom-supported", "true");
		camera.getParameters().set("max-zoom", "30");
		// The camera is released before any activity opens one of its own.
		camera.release();
	}

	static void surfaceCreated(View view) {
		SurfaceView surface = (SurfaceView) view;
		// Robolectric creates no real surface, so each callback registered on the view's holder is
		// called with that holder; idling afterwards runs whatever they posted.
		for (SurfaceHolder.Callback c : ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CameraAct openCamera() {
		CameraAct.HelpVisible = true; // a new process
		CameraAct a = Robolectric.buildActivity(CameraAct.class).setup().get();
		surfaceCreated(a.findViewById(R.id.camera_surface));
		return a;
	}

	/** The recorder writes no file: the device's bytes, playing 5 s. */
	static void write(String path, int size) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[size]);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Player and retriever are registered for the same path, so both report 5000 ms for it.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
	}

	static String recorded(String name, int size) throws IOException {
		String path = MyEnvironment.PATH_CAMERA + name;
		write(path, size);
		return path;
	}

	static CameraPostAct openPost(String path, int transferId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPostAct.class).putExtra("VideoPath", path);
		// Passing -1 leaves TransferID out of the intent entirely, which is what a screen opened
		// without an upload sees.
		if (transferId != -1) intent.putExtra("TransferID", transferId);
		CameraPostAct a = Robolectric.buildActivity(CameraPostAct.class, intent).setup().get();
		surfaceCreated(a.findViewById(R.id.video_view));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static int visibleChildren(ViewGroup group) {
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** A touch on the screen, dispatched from the window down; xy are the fingers' x, y. */
	static void touch(Activity a, int action, float... xy) {
		// One pointer per x, y pair, with ids 0 upward; for an odd count the last value is
		// ignored.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < props.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0, meta, button state and flags 0, precision 1; the touchscreen
		// source makes it a finger event.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Activity a) {
		touch(a, MotionEvent.ACTION_DOWN, 100, 200);
		touch(a, MotionEvent.ACTION_UP, 100, 200);
	}

	/** Two fingers on a line through (100, 200), moving from one distance apart to another. */
	static void pinch(Activity a, float from, float to) {
		// 1 << ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, so the
		// POINTER_DOWN and POINTER_UP below name the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// For pinch(a, 20, 100) the fingers start at x 90 and 110 and end at 50 and 150; the first
		// finger goes down alone first and comes up last.
		touch(a, MotionEvent.ACTION_DOWN, 100 - from / 2, 200);
		touch(a, MotionEvent.ACTION_POINTER_DOWN | second, 100 - from / 2, 200, 100 + from / 2, 200);
		touch(a, MotionEvent.ACTION_MOVE, 100 - to / 2, 200, 100 + to / 2, 200);
		touch(a, MotionEvent.ACTION_POINTER_UP | second, 100 - to / 2, 200, 100 + to / 2, 200);
		touch(a, MotionEvent.ACTION_UP, 100 - to / 2, 200);
	}

	/** The rows of ModelVideoAct: title | des | duration. */
	static String[] localVideoRows() {
		ModelVideoAct act = Robolectric.buildActivity(ModelVideoAct.class).setup().get();
		ListView list = act.getListView();
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Each row is built fresh with no recycled view, so its text is that of the adapter
			// item now.
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = ((TextView) row.findViewById(R.id.title)).getText() + "|" + ((TextView) row.findViewById(R.id.des)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.duration)).getText();
		}
		return rows;
	}

	@Test
	public void recordsIntoThePostScreen() throws Exception {
		login("zhangsan", "123456", "0");
		cameras();
		CameraAct a = openCamera();
		// Firing the surface callback is enough to get the preview running.
		assertTrue(shadowOf(a.mCamera).isPreviewing());
		assertEquals(View.VISIBLE, visibility(a, R.id.slidingDrawer));
		assertEquals(3, visibleChildren((ViewGroup) a.findViewById(R.id.layout_effect_options)));

		assertEquals("高清", text(a, R.id.camera_txt_hd));
		// The HD toggle changes the label and must keep the preview running across the change.
		a.findViewById(R.id.layout_hd).performClick();
		assertEquals("普清", text(a, R.id.camera_txt_hd));
		assertTrue(shadowOf(a.mCamera).isPreviewing());
		// Camera 1 shows no effect drawer; switching back to camera 0 shows it again.
		a.findViewById(R.id.camera_switch).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, visibility(a, R.id.slidingDrawer));
		a.findViewById(R.id.camera_switch).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, visibility(a, R.id.slidingDrawer));

		// The black screen covers the preview and hides the right-hand controls; the first click
		// on layout_screen leaves it up and the second clears it.
		a.findViewById(R.id.layout_black).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.view_blank));
		assertEquals(View.INVISIBLE, visibility(a, R.id.layout_right));
		a.findViewById(R.id.layout_screen).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.view_blank));
		a.findViewById(R.id.layout_screen).performClick();
		assertEquals(View.GONE, visibility(a, R.id.view_blank));
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_right));

		// The first click starts capturing and shows the running time.
		a.findViewById(R.id.camera_record).performClick();
		assertTrue(a.mCapturing);
		assertEquals(View.VISIBLE, visibility(a, R.id.camera_record_time));
		// A second click this soon does not stop the recording.
		a.findViewById(R.id.camera_record).performClick();
		assertTrue(a.mCapturing);
		// 40 KB is written at the recording path before the stop.
		write(a.mRecordPath, 40 * 1024);
		// Waiting for 00:02 plus 20 ms lets real time pass, so the third click stops the recording
		// and opens the post screen.
		waitFor(() -> "00:02".equals(text(a, R.id.camera_record_time)));
		Thread.sleep(20);
		a.findViewById(R.id.camera_record).performClick();
		Intent post = next(a);
		assertEquals(CameraPostAct.class.getName(), post.getComponent().getClassName());
		assertEquals(a.mRecordPath, post.getStringExtra("VideoPath"));
		// No TransferID here, unlike uploadsWhileRecordingAndPublishesAfterRecordOver, where pref
		// 100 is set before recording.
		assertFalse(post.hasExtra("TransferID"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void blackScreenDuringRecordingLeavesOnADoubleTap() {
		cameras();
		CameraAct a = openCamera();
		// The help image is clicked away first, as in the other touch tests.
		a.findViewById(R.id.img_help).performClick();
		a.findViewById(R.id.camera_record).performClick();
		a.findViewById(R.id.layout_black).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.view_blank));
		assertEquals(View.INVISIBLE, visibility(a, R.id.layout_surface));
		// Two taps on the blacked-out screen bring back the preview and controls without stopping
		// the recording.
		tap(a);
		tap(a);
		assertEquals(View.GONE, visibility(a, R.id.view_blank));
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_surface));
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_right));
		assertTrue(a.mCapturing);
	}

	@Test
	public void pinchOnThePreviewZoomsInAndOut() {
		cameras();
		CameraAct a = openCamera();
		a.findViewById(R.id.img_help).performClick();
		// Spreading from 20 to 100 px brings the zoom to 3; pinching back to 20 returns it to 0.
		pinch(a, 20, 100);
		assertEquals(3, a.mCamera.getParameters().getZoom());
		pinch(a, 100, 20);
		assertEquals(0, a.mCamera.getParameters().getZoom());
		SlidingDrawer drawer = (SlidingDrawer) a.findViewById(R.id.slidingDrawer);
		// With the drawer open, a tap on the preview closes it once a second of main-looper time
		// has passed.
		drawer.open();
		tap(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());
	}

	@Test
	public void showsHelpOnceAndSendsAFailedRecordingToLocalCapture() throws Exception {
		cameras();
		CameraAct a = openCamera();
		assertEquals(View.VISIBLE, visibility(a, R.id.img_help));
		a.findViewById(R.id.img_help).performClick();
		assertEquals(View.GONE, visibility(a, R.id.img_help));
		a.findViewById(R.id.layout_close).performClick();
		assertTrue(a.isFinishing());

		CameraAct b = openCamera();
		// openCamera set HelpVisible to true again, yet the help stays hidden, so having been
		// shown once is remembered beyond that field.
		assertEquals(View.GONE, visibility(b, R.id.img_help));
		b.findViewById(R.id.camera_record).performClick();
		// Only 1 KB is written here, against 40 KB in the recordings that reach the post screen.
		write(b.mRecordPath, 1024);
		// Moving the start back 3000 ms makes the recording 3 s old without waiting; the stop then
		// leads to CameraLocalConfirmAct instead of CameraPostAct.
		b.mRecordStartTime -= 3000;
		b.findViewById(R.id.camera_record).performClick();
		assertEquals(CameraLocalConfirmAct.class.getName(), next(b).getComponent().getClassName());

		// Built with no intent extras; its back view just finishes it.
		CameraLocalConfirmAct confirm = Robolectric.buildActivity(CameraLocalConfirmAct.class).setup().get();
		confirm.findViewById(R.id.back).performClick();
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void postScreenStoresPlaysAndOpensPublishing() throws Exception {
		login("zhangsan", "123456", "0");
		String path = recorded("v1.3gp", 40 * 1024);
		CameraPostAct a = openPost(path, -1);
		List<ModelVideo> stored = new ModelVideoDB().getAll();
		assertEquals(1, stored.size());
		// Opening the post screen stores one row holding the path, the file name and the 40960
		// bytes written.
		assertEquals(path, stored.get(0).storePath);
		assertEquals("v1.3gp", stored.get(0).name);
		assertEquals(40 * 1024, stored.get(0).length);
		// Playback starts at once and is paused within 300 ms of looper time.
		assertEquals(MP_STATE.STATE_STARTED, a.mState);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(MP_STATE.STATE_PAUSED, a.mState);

		a.findViewById(R.id.play_ico).performClick();
		assertEquals(MP_STATE.STATE_STARTED, a.mState);
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_bar_play));
		assertTrue(a.mediaPlayer.isPlaying());
		SeekBar seek = (SeekBar) a.findViewById(R.id.play_seek);
		// Progress 50 of a 100 max is half of the 5000 ms registered by write(), so the seek lands
		// at 2500 ms.
		seek.setProgress(50);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2500, a.mediaPlayer.getCurrentPosition());
		a.findViewById(R.id.pause_ico).performClick();
		assertEquals(MP_STATE.STATE_PAUSED, a.mState);
		assertEquals(View.VISIBLE, visibility(a, R.id.play_ico));

		a.findViewById(R.id.camera_publish).performClick();
		Intent effect = next(a);
		assertEquals(CameraEffectAct.class.getName(), effect.getComponent().getClassName());
		assertEquals(stored.get(0).id, ((ModelVideo) CacheService.get("LocalVideo", false)).id);
		assertTrue(a.isFinishing());
	}

	@Test
	public void postScreenDoesNotPlayAVideoThatFailed() throws Exception {
		login("zhangsan", "123456", "0");
		String unreadable = recorded("v3.3gp", 40 * 1024);
		// setDataSource of this path throws IOException, so the screen is already in STATE_ERR
		// when it opens.
		ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException());
		String broken = recorded("v4.3gp", 40 * 1024);
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
		// This one opens and plays, but the player raises MEDIA_ERROR_UNKNOWN at 1000 ms, reached
		// within the second of looper time after play.
		info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);

		CameraPostAct a = openPost(unreadable, -1);
		assertEquals(MP_STATE.STATE_ERR, a.mState);
		CameraPostAct b = openPost(broken, -1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		b.findViewById(R.id.play_ico).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MP_STATE.STATE_ERR, b.mState);
		// Pressing play on a failed player keeps STATE_ERR and leaves the play icon showing.
		for (CameraPostAct post : new CameraPostAct[] { a, b }) {
			post.findViewById(R.id.play_ico).performClick();
			assertEquals(MP_STATE.STATE_ERR, post.mState);
			assertEquals(View.VISIBLE, visibility(post, R.id.play_ico));
		}
	}

	@Test
	public void postScreenLeavesCancellingTheUploadAndSendsLetterVideosAtOnce() throws Exception {
		login("zhangsan", "123456", "0");
		String path = recorded("v2.3gp", 40 * 1024);
		PublishObject obj = new PublishObject();
		// File type 1 and the recorded path describe the upload TransferService runs; its returned
		// id is what openPost passes as TransferID.
		obj.mFileType = 1;
		obj.mStorePath = path;
		int id = TransferService.getService().addTransfer(obj);
		// mUploaded reaching 40960 means every byte has been sent and the server holds the upload
		// under mKey.
		waitFor(() -> obj.mUploaded == 40 * 1024);
		assertTrue(server.hasUpload(obj.mKey));
		CameraPostAct a = openPost(path, id);
		// Recording again cancels that upload on the server before leading to
		// CameraLocalConfirmAct.
		a.findViewById(R.id.layout_camera_again).performClick();
		waitFor(() -> !server.hasUpload(obj.mKey));
		assertEquals(CameraLocalConfirmAct.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());

		CameraPostAct b = openPost(path, -1);
		// With no transfer, closing only finishes the screen and starts nothing.
		b.findViewById(R.id.layout_close).performClick();
		assertTrue(b.isFinishing());
		assertEquals(null, next(b));

		Letter letter = new Letter();
		letter.uid = 1002;
		letter.nickName = "李小花";
		// With a LetterCamera target cached, publish starts no effect screen and sends the video
		// itself: user 1001's count on the server grows by one.
		CacheService.set("LetterCamera", letter);
		int before = server.videoCount(1001);
		CameraPostAct c = openPost(path, -1);
		c.findViewById(R.id.camera_publish).performClick();
		assertEquals(null, next(c));
		waitFor(() -> server.videoCount(1001) == before + 1);
		// releaseStatus 2 is the published state, shown as the first row's published label.
		waitFor(() -> new ModelVideoDB().getAll().get(0).releaseStatus == 2);
		assertTrue(localVideoRows()[0].contains("已发布"));
	}

	@Test
	public void localVideosListNewestFirstWithStatus() throws Exception {
		ModelVideoDB db = new ModelVideoDB();
		String[] names = { "a.3gp", "b.3gp", "c.3gp", "d.3gp" };
		for (int i = 0; i < names.length; i++) {
			ModelVideo v = new ModelVideo();
			v.storePath = MyEnvironment.PATH_CAMERA + names[i];
			v.name = names[i];
			v.length = 2048;
			// Each video is one minute newer than the one before, so d is newest and listed first,
			// the reverse of insertion.
			v.timeAt = 1000000000000L + i * 60000;
			// d gets duration 0 and shows 00:00; the others get 65500 ms, shown as 01:05 because
			// the half second is dropped.
			v.duration = i == 3 ? 0 : 65500;
			// Statuses follow the index: a 0, b 1, c 2, d 3, each mapped to its own label in the
			// rows.
			v.releaseStatus = i;
			db.insert(v);
		}
		db.updateStatus(db.getAll().get(0).id, 3);
		String[] rows = localVideoRows();
		assertEquals(4, rows.length);
		assertTrue(rows[0], rows[0].startsWith("d.3gp|") && rows[0].contains("(视频格式有误,请重新录制)") && rows[0].endsWith("|00:00"));
		assertTrue(rows[1], rows[1].startsWith("c.3gp|") && rows[1].contains("(已发布)") && rows[1].endsWith("|01:05"));
		assertTrue(rows[2], rows[2].startsWith("b.3gp|") && rows[2].contains("(发布中)"));
		// 2048 bytes show as 2.0K, and the expected date comes from Helper.getDate itself, so the
		// check follows the app's own format.
		assertTrue(rows[3], rows[3].startsWith("a.3gp|") && rows[3].contains("(未发布)") && rows[3].contains("大小：2.0K")
				&& rows[3].contains(com.bravatro.weibo.common.Helper.getDate(1000000000000L)));
	}
}
