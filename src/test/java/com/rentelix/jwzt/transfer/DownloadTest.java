/*
 * Drives the radio programme download path end to end against the stub content server. A child row
 * of the column list adapter is clicked, and a polling helper waits until the download manager
 * reports the task finished. The tests then check the saved bytes, the per-column finished list,
 * playback through the media service, and what a freshly built manager reads back. setUp resets
 * the manager singleton so each test starts from persisted state, not from an object left over
 * from an earlier test in the same JVM. tapDownload, waitFinished and restartManager are static so
 * the My Downloads test can reuse the same sequence.
 */
package com.rentelix.jwzt.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.RadioPlayDownLoadCompeleteActivity;
import com.rentelix.jwzt.adapter.FindDetailDemedListAdapter;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.download.DownLoadCompeleteActivity;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.service.MediaPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.ContentServer;

/** 节目下载：电台列表的下载按钮下到本机文件，下载完成的列表，应用重启后还在 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private FMApplication app;
	/**
	 * Programmes of node 611 from the stub server, turned into FindDetailBean by writing the
	 * records to JSON text and parsing that text back.
	 */
	private List<FindDetailBean> vods;

	@Before
	public void setUp() throws Exception {
		ContentServer server = ContentServer.ensureStarted();
		app = (FMApplication) RuntimeEnvironment.getApplication();
		FMApplication.setNetType(1);
		// Every data source given to a shadow media player reports a 1000 ms duration and no
		// preparation delay, so prepare and start complete without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		vods = JSON.parseArray(JSON.toJSONString(server.where("vods", "nodeID", "611")), FindDetailBean.class);
		restartManager();
	}

	/** 应用重新启动：下载管理重新建立，从数据库读出任务 */
	public static void restartManager() throws Exception {
		// Clearing the private static instance field makes the next getInstance build a new
		// manager. Nothing else is torn down, so tasks and files saved earlier stay where they
		// are.
		Field f = DownloadTaskManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** 电台列表里展开第 index 期，点下载 */
	static void tapDownload(List<FindDetailBean> list, int index) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FindDetailDemedListAdapter adapter = new FindDetailDemedListAdapter(host, list, null, null,
				"http://www.media-portal.example:88/share?a=1", "http://www.media-portal.example:88/files/radio_node611.png");
		// Child 0 of group index is the expanded row that holds the download button. A FrameLayout
		// of the fresh host serves as the parent, so the row inflates with real layout params.
		View child = adapter.getChildView(index, 0, true, null, new FrameLayout(host));
		child.findViewById(R.id.fv_download).performClick();
	}

	static List<DownloadTask> waitFinished(FMApplication app, int count) throws Exception {
		// Polls for up to 15 seconds of wall time. Each round idles the main looper by 10 ms so
		// callbacks posted there run, then sleeps 20 ms so the download threads can progress. The
		// size must equal count exactly; if more tasks finish than expected, the loop keeps
		// waiting and ends in the timeout error.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			List<DownloadTask> done = DownloadTaskManager.getInstance(app).getFinishedDownloadTask();
			if (done.size() == count) {
				return done;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** 某栏目下载完成的列表（我的下载点栏目打开的） */
	private Activity finishedList() {
		// Opens the finished list the way a column row of My Downloads does, with the column id
		// and name passed as extras.
		Intent intent = new Intent(app, DownLoadCompeleteActivity.class);
		intent.putExtra("parentId", "611");
		intent.putExtra("parentName", "971电台");
		return Robolectric.buildActivity(DownLoadCompeleteActivity.class, intent).setup().get();
	}

	@Test
	public void programmeDownloadsToItsFileAndSurvivesRestart() throws Exception {
		tapDownload(vods, 0);
		DownloadTask task = waitFinished(app, 1).get(0);
		File file = DownloadTaskManager.getInstance(app).getFile(task);
		// The file saved on the device must match the stub server's source byte for byte, and must
		// lie under the app's private data directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/radio_vod.wav").toPath()),
				Files.readAllBytes(file.toPath()));
		assertTrue(file.getPath().startsWith(app.getApplicationInfo().dataDir));

		Activity list = finishedList();
		assertEquals("共1期", ((TextView) list.findViewById(R.id.total)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(vods.get(0).getName(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		// After the restart the new manager must still know the task as complete, keep its column
		// name and show nothing downloading.
		restartManager();
		DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
		assertTrue(manager.isDownLoaadCompelete(vods.get(0).getDownURL()));
		assertEquals("971电台", manager.getFinishedDownloadTask().get(0).getParentName());
		assertEquals(0, manager.getDownloadingTask().size());
	}

	@Test
	public void downloadedProgrammePlaysItsFile() throws Exception {
		tapDownload(vods, 1);
		DownloadTask task = waitFinished(app, 1).get(0);
		Activity list = finishedList();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Clicking the row both starts a service and starts the player screen; the two intents are
		// read from separate queues of the application and the activity.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		Intent command = shadowOf(app).getNextStartedService();
		Intent screen = shadowOf(list).getNextStartedActivity();
		assertEquals(RadioPlayDownLoadCompeleteActivity.class.getName(), screen.getComponent().getClassName());
		// The captured intent is replayed into a service built by hand, since Robolectric only
		// records started services. The idle that follows lets posted work finish before the
		// player state is read.
		MediaPlayService service = Robolectric.buildService(MediaPlayService.class, command).create()
				.startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// The player is read from the private mediaPlayer field so that its shadow can report the
		// data source and the state.
		Field f = MediaPlayService.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		ShadowMediaPlayer mp = shadowOf((android.media.MediaPlayer) f.get(service));
		assertEquals(DataSource.toDataSource(DownloadTaskManager.getInstance(app).getFile(task).getAbsolutePath()),
				mp.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());

		Activity player = Robolectric.buildActivity(RadioPlayDownLoadCompeleteActivity.class, screen).setup().get();
		assertEquals(vods.get(1).getName(), ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
		CheckBox play = (CheckBox) player.findViewById(R.id.cb_play);
		assertTrue(play.isChecked());
		// The check box starts checked because playback is running; clicking it sends a new
		// service command with Play_State set to "pause".
		play.performClick();
		assertEquals("pause", shadowOf(app).getNextStartedService().getStringExtra("Play_State"));
	}
}
