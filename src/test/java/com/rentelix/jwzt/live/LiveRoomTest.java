/*
 * Covers the interactive-live flow under Robolectric: the ActivityDetailFragment lives list,
 * InteractLiveActivity turning a live id into a LiveVideoActivity room, the room's 图文直播 and 边看边聊
 * pages, and sending a chat message. enterRoom is the shared path: it starts the entry screen,
 * takes the intent it launched, builds the room from it, then creates and binds BackService with
 * the room's token itself. The service field links that step to stopLink, which destroys the
 * service after each test. Tests that change server records or the logged-in user put them back in
 * finally blocks, so later tests read the original data.
 */
package com.rentelix.jwzt.live;

import static com.rentelix.jwzt.live.LiveScreens.count;
import static com.rentelix.jwzt.live.LiveScreens.pullUp;
import static com.rentelix.jwzt.live.LiveScreens.row;
import static com.rentelix.jwzt.live.LiveScreens.started;
import static com.rentelix.jwzt.live.LiveScreens.tap;
import static com.rentelix.jwzt.live.LiveScreens.texts;
import static com.rentelix.jwzt.live.LiveScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.InteractLiveActivity;
import com.rentelix.jwzt.activity.LiveVideoActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LiveInitBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.fragment.ActivityDetailFragment;
import com.rentelix.jwzt.service.BackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

import stubserver.ContentServer;

/** 互动直播: the lives list, entering a room, its 图文直播 and 边看边聊 pages over the message link, sending. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

	private Application app;
	private ContentServer server;
	/**
	 * Null until enterRoom runs; kept so stopLink can destroy the service a test bound.
	 */
	private BackService service;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		LiveScreens.recordPlayers();
	}

	@After
	public void stopLink() {
		// Tests that never enter a room leave this null, so there is nothing to stop.
		if (service != null) {
			// Destroying the service ends the message link so that it does not outlive the test
			// that opened it.
			service.onDestroy();
		}
	}

	/** Enters room liveId the way the lives list does, doing the platform's part of binding BackService. */
	private LiveVideoActivity enterRoom(String liveId) throws Exception {
		// The extras mirror what a tap in the lives list sends: the live id and, from the server's
		// lives record, its liveName as the title.
		Intent i = new Intent(app, InteractLiveActivity.class);
		i.putExtra("id", liveId);
		i.putExtra("title", server.first("lives", "liveId", liveId).getString("liveName"));
		InteractLiveActivity entry = Robolectric.buildActivity(InteractLiveActivity.class, i).setup().get();
		// The entry screen asks the server about the room before it starts anything, so started
		// waits for the launch and then returns that intent.
		Intent room = started(entry);
		assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());
		// Once it has handed off to the room, the entry screen finishes itself.
		assertTrue(entry.isFinishing());
		LiveVideoActivity a = Robolectric.buildActivity(LiveVideoActivity.class, room).setup().get();
		// the platform's part of the room's bindService: BackService, in this process, is bound with the room's token
		Intent bind = new Intent(app, BackService.class);
		// The token comes from the LiveInitBean in the livein extra, which the entry screen filled
		// from the server's answer.
		bind.putExtra("token", ((LiveInitBean) room.getSerializableExtra("livein")).getToken());
		service = Robolectric.buildService(BackService.class, bind).create().get();
		// onBind is called directly with the same intent, so the service receives the token the
		// way a real bind would hand it over.
		service.onBind(bind);
		return a;
	}

	/**
	 * FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>, so
	 * position 1 finds the 边看边聊 fragment without going through the adapter; unlike LiveTabTest's
	 * page, this one does not wait, so the fragment and its view must already exist.
	 */
	private ListView page(LiveVideoActivity a, int position, int listId) {
		String tag = "android:switcher:" + R.id.mViewPager_1 + ":" + position;
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
	}

	@Test
	public void livesListShowsTheServersLivesAndATapEntersTheRoom() throws Exception {
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// ActivityDetailFragment takes its host in the constructor and is added straight into the
		// content view.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivityDetailFragment(host)).commit();
		waitFor(() -> host.findViewById(R.id.lv) != null && count((ListView) host.findViewById(R.id.lv)) == 3);
		ListView lv = (ListView) host.findViewById(R.id.lv);
		// Each row shows the live's name, its start time and its kind, in that order.
		assertEquals(Arrays.asList("莫高窟数字展开幕式", "2024-06-01 09:00", "视频直播"), row(lv, 0));
		assertEquals("音频直播", row(lv, 1).get(2));
		tap(lv, 0);
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(InteractLiveActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("301", i.getStringExtra("id"));
		// The url extra is the room's stream address from the server, the same address the room
		// later hands to its video view.
		assertEquals("http://www.media-portal.example:88/files/live_room.wav?liveId=301", i.getStringExtra("url"));
	}

	@Test
	public void roomShowsItsNewestMessagesOnBothPagesAndPlaysItsVideo() throws Exception {
		LiveVideoActivity a = enterRoom("301");
		// Room 301 has both pages switched on, so the nav shows both buttons.
		assertEquals(Arrays.asList("图文直播", "边看边聊"), texts(a.findViewById(R.id.rg_nav_content)));
		final ListView imageText = page(a, 0, R.id.pullc_live);
		final ListView chat = page(a, 1, R.id.pullc_chat);
		// Each page first loads the 10 newest messages for the room.
		waitFor(() -> count(imageText) == 10 && count(chat) == 10);
		// The newest image-text message is 第15条 and the newest chat message is 第14条, so the server
		// holds 15 and 14 of them.
		assertTrue(row(imageText, 0).contains("图文直播第15条：开幕式进行中，现场嘉宾介绍第15个数字展厅。"));
		assertTrue(row(chat, 0).get(1).startsWith("聊天第14条"));
		a.findViewById(R.id.img_playIcon).performClick();
		ShadowVideoView video = shadowOf((android.widget.VideoView) a.findViewById(R.id.videoview));
		assertEquals("http://www.media-portal.example:88/files/live_room.wav?liveId=301", video.getVideoURIString());
	}

	@Test
	public void pullingUpLoadsOlderMessages() throws Exception {
		LiveVideoActivity a = enterRoom("301");
		final ListView imageText = page(a, 0, R.id.pullc_live);
		final ListView chat = page(a, 1, R.id.pullc_chat);
		waitFor(() -> count(imageText) == 10 && count(chat) == 10);
		// The list's parent is the pull layout that LiveScreens.pullUp expects; loading more adds
		// the 5 older image-text messages, making 15, with 第1条 last.
		pullUp((View) imageText.getParent());
		waitFor(() -> count(imageText) == 15);
		assertTrue(row(imageText, 14).get(1).startsWith("图文直播第1条"));
		pullUp((View) chat.getParent());
		// Chat grows from 10 to 14, with the oldest, 聊天第1条, at row 13.
		waitFor(() -> count(chat) == 14);
		assertTrue(row(chat, 13).get(1).startsWith("聊天第1条"));
	}

	@Test
	public void aSentMessageComesBackInTheChat() throws Exception {
		((FMApplication) app).setLoginResultBean(
				JSON.parseObject(server.first("users", "userID", "1001").toJSONString(), LoginResultBean.class));
		LiveVideoActivity a = enterRoom("301");
		final ListView chat = page(a, 1, R.id.pullc_chat);
		waitFor(() -> count(chat) == 10);
		final EditText et = (EditText) a.findViewById(R.id.et_chat);
		et.setText("你好敦煌");
		// The message is expected to come back through the message link and appear at row 0, and
		// the input must be cleared once it is sent.
		a.findViewById(R.id.tv_send).performClick();
		try {
			waitFor(() -> count(chat) == 11);
			assertEquals(Arrays.asList("听友小王", "你好敦煌"), row(chat, 0));
			assertEquals("", et.getText().toString());
		} finally {
			// The sent message is removed from the server so other tests still find 14 chat
			// messages in room 301.
			server.kind("livemessages").removeAll(server.where("livemessages", "content", "你好敦煌"));
			((FMApplication) app).setLoginResultBean(null);
		}
	}

	@Test
	public void aGuestCannotSend() throws Exception {
		// Room 302 has only 边看边聊, so chat sits at pager position 0, and the play icon is hidden.
		LiveVideoActivity a = enterRoom("302");
		assertEquals(Arrays.asList("边看边聊"), texts(a.findViewById(R.id.rg_nav_content)));
		assertEquals(View.GONE, a.findViewById(R.id.img_playIcon).getVisibility());
		final ListView chat = page(a, 0, R.id.pullc_chat);
		waitFor(() -> count(chat) == 6);
		((EditText) a.findViewById(R.id.et_chat)).setText("游客发言");
		a.findViewById(R.id.tv_send).performClick();
		// With no login set, sending must stop at the 请先登录 toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChatMessageInARoomWithNeitherPageSwitchedOnIsLeftAlone() throws Exception {
		// With enableLive set to 0, room 303 has neither page switched on; a chat message
		// (liveMsgType 2) broadcast on org.feng.message_ACTION must then be ignored without the
		// room finishing.
		server.first("lives", "liveId", "303").put("enableLive", "0");
		try {
			LiveVideoActivity a = enterRoom("303");
			app.sendBroadcast(new Intent("org.feng.message_ACTION")
					.putExtra("message", "{\"liveMsgType\":\"2\",\"content\":\"聊天\",\"senderName\":\"听友\"}"));
			// Idling the main looper lets the broadcast receiver run before the assertion.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(a.isFinishing());
		} finally {
			// Restores the record so other tests see room 303 as it was.
			server.first("lives", "liveId", "303").put("enableLive", "1");
		}
	}

	@Test
	public void anUnknownRoomIsRefused() throws Exception {
		Intent i = new Intent(app, InteractLiveActivity.class);
		i.putExtra("id", "999");
		final InteractLiveActivity entry = Robolectric.buildActivity(InteractLiveActivity.class, i).setup().get();
		// Id 999 matches no live, so the entry screen only shows 直播不存在 and starts no room.
		waitFor(() -> "直播不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(entry).getNextStartedActivity());
	}
}
