/*
 * Exercises manuscript submission against the stub content server. The editor is opened with
 * column extras, filled in, given a picture from the gallery or camera, and published; publishing
 * opens the upload manager screen, which sends the packaged zip in the background. The tests then
 * poll the server's manuscripts and uploads records. They also read the per-task
 * SharedPreferences, named by the manuscript uuid, to find the zip, the xml and the done flag.
 * Task bookkeeping lives in the JWZT_UploadTasks preferences as a dataNum counter plus dataN keys
 * naming each uuid; the resume test writes these by hand to fake an unfinished earlier upload.
 * Camera tests cover cancel and a failed save, and field validation and the login gate are checked
 * before anything is sent.
 */
package com.rentelix.jwzt.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.upload.FileMd5Utils;
import com.rentelix.jwzt.upload.FileUpManageActivity;
import com.rentelix.jwzt.upload.MCamera;
import com.rentelix.jwzt.upload.MainService;
import com.rentelix.jwzt.upload.RSSBean;
import com.rentelix.jwzt.upload.old.LEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ContentServer;

/** 稿件：编辑页填写、选图、发布，上传管理页在后台上传（断点续传、完成通知带 MD5），删除任务 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private FMApplication app;
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.ensureStarted();
		app = (FMApplication) RuntimeEnvironment.getApplication();
		// A logged-in user u1 is set up front; the login test clears it to reach the gate.
		LoginResultBean user = new LoginResultBean();
		user.setUserID("u1");
		app.setLoginResultBean(user);
		// allTask is static and survives between tests in one JVM, so it is emptied to keep tasks
		// from earlier tests from being uploaded again.
		MainService.allTask.clear();
	}

	/** 报料按钮打开编辑页时带的 extras */
	private LEditActivity openEditor() {
		// Column name and type id 979 are fixed here. The publish-item test opens the editor
		// without extras, and there the columns come from the server.
		Intent intent = new Intent(app, LEditActivity.class);
		intent.putExtra("findname", "掌上信息");
		intent.putExtra("typeid", "979");
		return Robolectric.buildActivity(LEditActivity.class, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Title, name, phone, address and body are all set, because publish refuses missing fields one
	 * at a time, as emptyManuscriptIsRefused shows.
	 */
	private static void fill(Activity a, String title) {
		type(a, R.id.et_title, title);
		type(a, R.id.et_name, "张三");
		type(a, R.id.et_tel, "13800000000");
		type(a, R.id.et_address, "敦煌市");
		type(a, R.id.count, "正文内容");
	}

	/** 相册里选一张图 */
	private static File pickPicture(LEditActivity a, String name) throws Exception {
		File pic = new File(Environment.getExternalStorageDirectory(), name);
		// 200 KiB of random bytes from a fixed seed, so the content and size are the same on every
		// run.
		byte[] bytes = new byte[200 * 1024];
		new Random(1).nextBytes(bytes);
		write(pic, bytes);
		a.findViewById(R.id.selectpic).performClick();
		// The positive button of the choice dialog leads to the gallery pick, which the next
		// assertion checks; openCamera uses the negative button to reach the camera.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picture comes back as a file URI in the result's data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		return pic;
	}

	/** 点发布，打开它启动的上传管理页 */
	private static FileUpManageActivity publish(LEditActivity a) {
		a.findViewById(R.id.publish).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The manager is built from the very intent that publish started, so it sees the same
		// extras the app would pass.
		assertEquals(FileUpManageActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FileUpManageActivity.class, next).setup().get();
	}

	private JSONObject manuscript(String title) {
		return server.first("manuscripts", "title", title);
	}

	private JSONObject upload(String uuid) {
		return server.first("uploads", "uuid", uuid);
	}

	/**
	 * Polls up to 1000 rounds, each idling the main looper by 10 ms and then sleeping 20 ms, so at
	 * most about 30 s of wall time. A null from the supplier means "not yet", which is why boolean
	 * conditions are written as cond ? true : null.
	 */
	private static <T> T waitFor(Supplier<T> found) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			T t = found.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void write(File f, byte[] bytes) throws Exception {
		// Parent folders are created first so the write works even when the folder does not exist
		// yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
	}

	@Test
	public void manuscriptWithPictureUploadsInFull() throws Exception {
		LEditActivity editor = openEditor();
		fill(editor, "图文稿件");
		File pic = pickPicture(editor, "a.jpg");
		FileUpManageActivity manager = publish(editor);

		// The server record appears once the manuscript has been delivered; its files entry must
		// name the picked picture and give its exact length.
		JSONObject m = waitFor(() -> manuscript("图文稿件"));
		assertEquals("u1", m.getString("userId"));
		assertEquals("a.jpg", m.getJSONArray("files").getJSONObject(0).getString("name"));
		assertEquals(pic.length(), m.getJSONArray("files").getJSONObject(0).getLongValue("size"));
		String uuid = m.getString("uuid");
		// The task preferences, named by the uuid, hold the zip path; the server's upload record
		// must match the zip's length and MD5.
		File zip = new File(prefs(uuid).getString("task_path", ""));
		JSONObject up = upload(uuid);
		assertEquals(zip.length(), up.getLongValue("size"));
		assertEquals(FileMd5Utils.getFileMD5(zip), up.getString("fileMD5"));
		// The done flag in the task preferences is polled rather than read once, since the upload
		// runs off the main thread.
		assertTrue(waitFor(() -> prefs(uuid).getBoolean("task_isok", false) ? true : null));
		assertEquals(1, ((ListView) manager.findViewById(R.id.lv)).getAdapter().getCount());
	}

	@Test
	public void interruptedUploadResumesFromServerOffset() throws Exception {
		// 上次没传完的任务：记录里已传一半，服务器上也有前一半
		File zip = new File(Environment.getExternalStorageDirectory(), "upload/1700000000000.zip");
		// The zip holds manuscript1.xml titled 断点稿件 and a 300 KiB random picture; the test later
		// reads that title and picture size back from the server.
		zip.getParentFile().mkdirs();
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip));
		zo.putNextEntry(new ZipEntry("manuscript1.xml"));
		zo.write("<manuscript><title>断点稿件</title></manuscript>".getBytes("UTF-8"));
		zo.putNextEntry(new ZipEntry("b.jpg"));
		byte[] picture = new byte[300 * 1024];
		new Random(2).nextBytes(picture);
		zo.write(picture);
		zo.close();
		// The cast applies to the length before the division. For example, a zip of 307,401 bytes
		// gives half = 153,700, because integer division drops the odd byte.
		int half = (int) zip.length() / 2;
		// Faked bookkeeping: one task under data1 naming uuidA, whose own preferences record
		// through task_upsize that half the zip was already sent.
		prefs("JWZT_UploadTasks").edit().putString("dataNum", "1").putString("data1", "uuidA").commit();
		prefs("uuidA").edit().putString("task_name", "uuidA").putString("task_uuid", "uuidA")
				.putString("task_fileName", zip.getName()).putString("task_path", zip.getAbsolutePath())
				.putString("task_length", "" + zip.length()).putString("task_upsize", "" + half).commit();
		// The first half is posted straight to the stub server with beginPosition=0, so the server
		// really holds the bytes that the record says were sent.
		HttpURLConnection con = (HttpURLConnection) new URL("http://caiji.media-portal.example:8484/bvCaster_converge/"
				+ "phone/media/upload.jspx?requestType=uploadFile&uuid=uuidA&fileName=" + zip.getName()
				+ "&beginPosition=0").openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml");
		OutputStream out = con.getOutputStream();
		out.write(Arrays.copyOf(java.nio.file.Files.readAllBytes(zip.toPath()), half));
		out.close();
		assertEquals(200, con.getResponseCode());

		// 再发一篇稿件，上传管理页把没传完的任务也接着传
		LEditActivity editor = openEditor();
		fill(editor, "新稿件");
		// Publishing any new manuscript opens the upload manager, which must also pick up the
		// unfinished uuidA task.
		publish(editor);

		JSONObject m = waitFor(() -> manuscript("断点稿件"));
		JSONObject up = upload("uuidA");
		// lastBegin equal to half shows the resumed request started at the recorded offset rather
		// than at 0. The size and md5 of the assembled file must also match the local zip.
		assertEquals(half, up.getIntValue("lastBegin"));
		assertEquals(zip.length(), up.getLongValue("size"));
		assertEquals(FileMd5Utils.getFileMD5(zip), up.getString("md5"));
		assertEquals(300 * 1024, m.getJSONArray("files").getJSONObject(0).getIntValue("size"));
		waitFor(() -> manuscript("新稿件"));
	}

	@Test
	public void deleteRemovesTask() throws Exception {
		LEditActivity editor = openEditor();
		fill(editor, "要删的稿件");
		FileUpManageActivity manager = publish(editor);
		// The uuid comes from the server record; its preferences give the zip and xml paths, and
		// both files must exist before deleting.
		String uuid = waitFor(() -> manuscript("要删的稿件")).getString("uuid");
		File zip = new File(prefs(uuid).getString("task_path", ""));
		File xml = new File(prefs(uuid).getString("data_xml_path", ""));
		assertTrue(zip.exists() && xml.exists());

		ListView lv = (ListView) manager.findViewById(R.id.lv);
		// The long-click listener is called directly with a null view; item 0 of the dialog it
		// shows is then clicked to delete.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, lv.getAdapter().getCount());
		assertFalse(zip.exists());
		assertFalse(xml.exists());
		// Besides the row and both files, the delete must remove the data1 entry and clear the
		// uuid's own preferences.
		assertNull(prefs("JWZT_UploadTasks").getString("data1", null));
		assertNull(prefs(uuid).getString("task_name", null));

		// 后来的稿件照常记在下一个序号，删掉的不再出现
		editor = openEditor();
		fill(editor, "后来的稿件");
		manager = publish(editor);
		// dataNum reads "2", which shows the delete did not decrement the counter; the new task
		// still gets the next number.
		assertEquals("2", prefs("JWZT_UploadTasks").getString("dataNum", ""));
		assertEquals(1, ((ListView) manager.findViewById(R.id.lv)).getAdapter().getCount());
		waitFor(() -> manuscript("后来的稿件"));
	}

	@Test
	public void aCameraPictureIsAttached() throws Exception {
		LEditActivity a = openEditor();
		File shot = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
		// A 1 KiB file is written where the phonepath preferences say the camera saved its photo;
		// the folder path keeps a trailing slash.
		write(shot, new byte[1024]);
		app.getSharedPreferences("phonepath", Context.MODE_PRIVATE).edit()
				.putString("path", shot.getParent() + "/").putString("filename", "shot.jpg").commit();
		a.findViewById(R.id.selectpic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The camera result comes back with no data intent, so the attachment can only come from
		// the phonepath preferences.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(1, a.getListAdapter().getCount());
	}

	/** 编辑页 → 添加图片 → 拍照：打开的拍照界面 */
	private MCamera openCamera() {
		LEditActivity a = openEditor();
		a.findViewById(R.id.selectpic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// MCamera is built from the intent the editor started for result, so it receives the same
		// extras.
		return Robolectric.buildActivity(MCamera.class, shadowOf(a).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	@Test
	public void cancelClosesACameraThatDidNotOpen() {
		MCamera camera = openCamera();
		camera.findViewById(R.id.quxiaocamrea).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void aPhotoThatCannotBeSavedIsNotHandedOn() throws Exception {
		// a file stands where the photo folder should be made
		write(new File(Environment.getExternalStorageDirectory(), "AnQing"), new byte[1]);
		MCamera camera = openCamera();
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.arc_hf_video_view);
		// Robolectric never creates a real surface, so surfaceCreated is called by hand on each
		// registered callback to let the camera screen carry on as if the preview were ready.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		camera.findViewById(R.id.arc_hf_img_start).performClick();
		// The failure is reported by a toast, and phonepath gets no path, so no photo is handed
		// back to the editor.
		assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
		assertNull(app.getSharedPreferences("phonepath", Context.MODE_PRIVATE).getString("path", null));
	}

	@Test
	public void emptyManuscriptIsRefused() {
		LEditActivity editor = openEditor();
		// Fields are checked in order: with nothing filled in, the title is reported first; once a
		// title is present, the name is reported.
		editor.findViewById(R.id.publish).performClick();
		assertEquals("标题不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		type(editor, R.id.et_title, "只有标题");
		editor.findViewById(R.id.publish).performClick();
		assertEquals("姓名不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void publishItemOpensEditorWithServerColumnsAndAsksForLogin() throws Exception {
		// 我的 → 我要发布：不带栏目，栏目列表从服务器取
		LEditActivity editor = Robolectric.buildActivity(LEditActivity.class).setup().get();
		Spinner type = (Spinner) editor.findViewById(R.id.type);
		// Without extras the editor loads its columns from the server; polling waits until the
		// spinner holds 3 entries.
		waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() == 3 ? true : null);
		assertEquals("新闻爆料", type.getAdapter().getItem(2).toString());
		type.setSelection(2);
		// idle lets the selection callback run before the form is filled in.
		shadowOf(Looper.getMainLooper()).idle();
		fill(editor, "我要发布");

		// Logging out makes publish open the login screen instead; after logging in as u2, the
		// same editor publishes.
		app.setLoginResultBean(null);
		editor.findViewById(R.id.publish).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		LoginResultBean user = new LoginResultBean();
		user.setUserID("u2");
		app.setLoginResultBean(user);
		FileUpManageActivity manager = publish(editor);
		// Choosing item 2 gives the manuscript bean the type "42", which reaches the upload
		// manager in the bean extra.
		assertEquals("42", ((RSSBean) manager.getIntent().getSerializableExtra("bean")).getType());
		assertEquals("u2", waitFor(() -> manuscript("我要发布")).getString("userId"));
	}
}
