/*
 * Covers the My Downloads screen, using two programmes of column 611 that setUp downloads for real
 * through the download test's helpers after resetting the download manager. One test checks that
 * the screen folds both programmes into a single column row. It then follows the row, the play-all
 * button and the downloading bar to the screens or service commands they start. The other test
 * confirms deletion of the column and checks that its tasks and files are gone.
 */
package com.rentelix.jwzt.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.DownLoadActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.download.DownLoadCompeleteActivity;
import com.rentelix.jwzt.download.DownloadListActivity;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stubserver.ContentServer;

/** 我的下载（我的 → 我的下载）：按栏目分组、共N期、存储条、全部播放、删除栏目 */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

	private FMApplication app;

	@Before
	public void setUp() throws Exception {
		ContentServer server = ContentServer.ensureStarted();
		app = (FMApplication) RuntimeEnvironment.getApplication();
		FMApplication.setNetType(1);
		DownloadTest.restartManager();
		List<FindDetailBean> vods = JSON.parseArray(JSON.toJSONString(server.where("vods", "nodeID", "611")),
				FindDetailBean.class);
		DownloadTest.tapDownload(vods, 0);
		DownloadTest.tapDownload(vods, 1);
		// Blocks until exactly two tasks are finished, so every test starts with both files on
		// disk.
		DownloadTest.waitFinished(app, 2);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void myDownloadsGroupsByColumnAndPlaysAll() {
		DownLoadActivity a = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		// idle runs the work the activity posted to the main looper while loading, before any
		// counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		assertEquals("共2期", text(root, R.id.total));
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// Both programmes share node 611, so they fold into one row whose count reads 共2期, the
		// same as the screen total.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("971电台", text(row, R.id.tv_name));
		assertEquals("共2期", text(row, R.id.tv_count));

		lv.performItemClick(row, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(DownLoadCompeleteActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("611", open.getStringExtra("parentId"));

		a.findViewById(R.id.play).performClick();
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(10004, play.getIntExtra("type", 0));
		assertEquals("play", play.getStringExtra("Play_State"));
		// Play all hands every finished programme to the application's list, here 2 of them.
		assertEquals(2, app.getDownloadCompeleteList().size());

		a.findViewById(R.id.progressBar1).performClick();
		Intent downloading = shadowOf(a).getNextStartedActivity();
		assertEquals(DownloadListActivity.class.getName(), downloading.getComponent().getClassName());
		// The default of true means a missing extra fails the check just as a true value would.
		assertFalse(downloading.getBooleanExtra("isDownloaded", true));
	}

	@Test
	public void deletingAColumnRemovesItsProgrammes() {
		DownLoadActivity a = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		List<DownloadTask> done = DownloadTaskManager.getInstance(app).getFinishedDownloadTask();
		// The file is looked up before deleting, because the task list is empty afterwards and the
		// path could no longer be found from it.
		File first = DownloadTaskManager.getInstance(app).getFile(done.get(0));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
		// Deletion waits for the positive button of the confirm dialog; the idle that follows lets
		// posted refresh work run before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, DownloadTaskManager.getInstance(app).getFinishedDownloadTask().size());
		assertFalse(first.exists());
	}
}
