/*
 * Runs the steps of CheckService's timer task one at a time against the StandInServer and checks
 * what each one stores: unread counts and notifications from DynamicProcessor, upgrade info,
 * server constants, the invite code, sync accounts, topics, @-objects, location areas and remote
 * log lines. Each step is called directly on the test thread, so its result can be checked right
 * after the call. The one exception is the log upload, which is asynchronous and needs waitFor.
 */
package com.bravatro.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.bravatro.weibo.clientService.AsyncRLogger;
import com.bravatro.weibo.clientService.DynamicProcessor;
import com.bravatro.weibo.clientService.LoadImgHandler;
import com.bravatro.weibo.clientService.ServerConst;
import com.bravatro.weibo.clientService.SyncAccountService;
import com.bravatro.weibo.clientService.Upgrader;
import com.bravatro.weibo.common.FileIO;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.SyncAccount;
import com.bravatro.weibo.service.UserService;
import com.bravatro.weibo.service.VBlogService;
import com.bravatro.weibo.store.AreaDB;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

/** The steps of CheckService's timer task, run one by one (the task itself skips the night). */
public class BackgroundTest extends AppTest {

	@Test
	public void unreadCountsNotify() {
		login("zhangsan", "123456", "0");
		ShadowNotificationManager nm = shadowOf((NotificationManager) MyEnvironment.context
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// The handler is taken before the check so that the posted message 202 can be seen in its
		// queue. Idling the main looper then delivers it.
		LoadImgHandler handler = LoadImgHandler.get();
		DynamicProcessor dp = new DynamicProcessor();
		dp.checkNotification();
		assertEquals(3, dp.getCurDynamicInfo().counts[9]);
		assertEquals(1, nm.size());
		assertTrue(handler.hasMessages(202));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the notices are cancelled, an unchanged unread count raises no new notice or
		// message. Only a new count set on the server does, here 2 at index 18 for uid 1001.
		dp.cancelAllNotice();
		assertEquals(0, nm.size());

		dp.checkNotification();
		assertEquals(0, nm.size());
		assertFalse(handler.hasMessages(202));
		server.setUnread(1001, 18, 2);
		dp.checkNotification();
		assertEquals(2, dp.getCurDynamicInfo().counts[18]);
		assertEquals(1, nm.size());
		assertTrue(handler.hasMessages(202));
	}

	@Test
	public void stepsStoreTheirData() {
		login("zhangsan", "123456", "0");
		Prefers pf = Prefers.getPrefers();
		// Upgrade info is stored in preferences as a version number and a download URL.
		Upgrader.get().checkUpgradeInfo();
		assertEquals(242, pf.getValue(Prefers.KEY_UPGRADE_VER, 0));
		assertTrue(pf.getValue(Upgrader.KEY_UPGRADE_URL).endsWith("/media/app/weibo.apk"));
		ServerConst.checkConst();
		assertEquals("65536", pf.getValue("UploadChunkSize"));
		UserService us = new UserService();
		us.checkInvitedInfo();
		assertEquals("VS1001", pf.getValue(UserService.KEY_INVITE_CODE));

		SyncAccountService sync = SyncAccountService.getService();
		// loadSyncAcc(false) fills the list. checkSyncAcc keeps the same list object, while
		// loadSyncAcc(true) replaces it.
		sync.loadSyncAcc(false);
		List<SyncAccount> accounts = sync.getSyncAccounts();
		assertEquals(4, accounts.size());
		assertEquals(SyncAccount.ID_sina, accounts.get(0).accoutId);
		assertEquals(1, accounts.get(0).binded);
		assertEquals(35, accounts.get(0).friendCount);
		sync.checkSyncAcc();
		assertSame(accounts, sync.getSyncAccounts());
		sync.loadSyncAcc(true);
		assertNotSame(accounts, sync.getSyncAccounts());

		new VBlogService().loadTopics(true);
		assertTrue(FileIO.readFile(MyEnvironment.PATH_XML + "topics.xml", "utf-8").contains("<name>萌宠</name>"));
		String atPath = MyEnvironment.PATH_XML + "ATObjects.xml";
		// With false as the first argument, loadATObject does not pick up a follow added since the
		// last load. With true it fetches again and the newly followed user appears.
		us.loadATObject(false, true);
		assertTrue(FileIO.readFile(atPath, "utf-8").contains("李小花"));
		us.followingAdd(1006);
		us.loadATObject(false, true);
		assertFalse(FileIO.readFile(atPath, "utf-8").contains("wangwu"));
		us.loadATObject(true, true);
		assertTrue(FileIO.readFile(atPath, "utf-8").contains("wangwu"));

		assertEquals("北京", us.getLocation()[0]);
		// After the server refuses user/areas, getLocation still returns a six-element result, and
		// AreaDB keeps the areas loaded earlier.
		server.refuse("user/areas");
		assertEquals(6, us.getLocation().length);
		assertTrue(new AreaDB().getCitys("北京").contains("海淀"));

		// The logger sends in the background, so the test waits until the server has logged the
		// line as level and text.
		AsyncRLogger.getLogger().put(3, "相机打开失败");
		waitFor(() -> server.logLines().contains("3: 相机打开失败"));
	}
}
