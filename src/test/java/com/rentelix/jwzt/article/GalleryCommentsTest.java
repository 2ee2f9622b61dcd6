/*
 * Robolectric tests that drive the gallery screen, the all-comments screen and picture uploads
 * from an article, reusing ArticleTest's static helpers for waiting, reading text, logging in and
 * taking the next started intent. Each test builds an activity from an Intent, clicks its views,
 * lets the main looper deliver the server's answers, and then checks shown text, started intents,
 * toasts and what the server recorded. The Album provider and albumPhotos give the photo picker
 * two real PNG files to list. setUp clears the static state these tests share, so they can run in
 * any order.
 */
package com.rentelix.jwzt.article;

import static com.rentelix.jwzt.article.ArticleTest.board;
import static com.rentelix.jwzt.article.ArticleTest.field;
import static com.rentelix.jwzt.article.ArticleTest.fromRecommend;
import static com.rentelix.jwzt.article.ArticleTest.login;
import static com.rentelix.jwzt.article.ArticleTest.next;
import static com.rentelix.jwzt.article.ArticleTest.text;
import static com.rentelix.jwzt.article.ArticleTest.toast;
import static com.rentelix.jwzt.article.ArticleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.activity.PhotoPickerActivity;
import com.rentelix.jwzt.activity.PingLunActivity;
import com.rentelix.jwzt.activity.ShowNewsDetailsActivity;
import com.rentelix.jwzt.activity.ShowNewsHasNodeidActivity;
import com.rentelix.jwzt.activity.ShowNewsTujiActivity;
import com.rentelix.jwzt.activity.ShowReplyWordContentActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.xiangce.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.ContentServer;

/** 图集、全部评论（看全文、发评论）、从相册选图发图 */
@RunWith(RobolectricTestRunner.class)
public class GalleryCommentsTest {

	@Before
	public void setUp() throws Exception {
		// ArticleTest's helpers read ArticleTest.server, so it has to be assigned before any of
		// them is called.
		ArticleTest.server = ContentServer.ensureStarted();
		// Configs.isClose is static and outlives a test, so it is put back to "0" each time.
		Configs.isClose = "0";
		// Bimp.tempSelectBitmap is static, and the picture tests assert its exact size (2, then 0,
		// or 1), so selections left by an earlier test would break them.
		Bimp.tempSelectBitmap.clear();
	}

	/**
	 * Returns only once both the page counter and the comment count have text, that is, once the
	 * loaded gallery has been shown, so callers can read any view without waiting.
	 */
	static ShowNewsTujiActivity gallery(Intent intent) throws Exception {
		ShowNewsTujiActivity a = Robolectric.buildActivity(ShowNewsTujiActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.tv_num).length() > 0 && text(a, R.id.tv_commentnum).length() > 0);
		return a;
	}

	@Test
	public void galleryPagesSavesAndOpensItsComments() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsTujiActivity.class);
		// The second comma-separated id, 5002, is the one later handed on as the comments' newsid.
		intent.putExtra("ids", "580,5002");
		ShowNewsTujiActivity a = gallery(intent);
		assertEquals("1/3", text(a, R.id.tv_num));
		assertEquals("图集第1张", text(a, R.id.tv_desc));
		assertEquals("1", text(a, R.id.tv_commentnum)); // 待审核的那条不算
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Three pages; after setCurrentItem(1) the counter shows the position plus one over the
		// count, giving "2/3".
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals("2/3", text(a, R.id.tv_num));
		assertEquals("图集第2张", text(a, R.id.tv_desc));

		a.findViewById(R.id.tv_save).performClick();
		// The first save on a page finishes asynchronously, so the test waits for the toast.
		waitFor(() -> "保存成功".equals(toast()));
		a.findViewById(R.id.tv_save).performClick();
		// The repeat save is asserted with no wait, so the "already saved" answer comes straight
		// from the click.
		assertEquals("已经保存", toast());

		a.findViewById(R.id.pingluns).performClick();
		Intent all = next(a);
		assertEquals(PingLunActivity.class.getName(), all.getComponent().getClassName());
		// newsid is the second id from "ids", and findname is that item's title.
		assertEquals("5002", all.getStringExtra("newsid"));
		assertEquals("要闻第2条", all.getStringExtra("findname"));
	}

	/**
	 * With an id the server has no gallery for, nothing ever loads, and both clicks must do
	 * nothing: no activity may be started.
	 */
	@Test
	public void saveAndCommentsWaitForTheGallery() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsTujiActivity.class);
		intent.putExtra("ids", "580,9999"); // a gallery the server does not have
		ShowNewsTujiActivity a = Robolectric.buildActivity(ShowNewsTujiActivity.class, intent).setup().get();
		a.findViewById(R.id.tv_save).performClick();
		a.findViewById(R.id.pingluns).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void galleryOpenedFromANewsListRowLoadsToo() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsTujiActivity.class);
		// Here "ids" holds a single id and the node id arrives in its own "nodeid" extra; loading
		// must still reach page 1 of 3.
		intent.putExtra("ids", "5002");
		intent.putExtra("nodeid", "580");
		assertEquals("1/3", text(gallery(intent), R.id.tv_num));
	}

	/**
	 * Waits only until the list has an adapter, that is, until the first answer has been bound to
	 * the list.
	 */
	static PingLunActivity allComments(String newsid, String findname) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingLunActivity.class);
		intent.putExtra("newsid", newsid);
		intent.putExtra("findname", findname);
		PingLunActivity a = Robolectric.buildActivity(PingLunActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_newlist);
		waitFor(() -> lv.getAdapter() != null);
		return a;
	}

	@Test
	public void allCommentsShowAReplysFullTextAndTakeANewOne() throws Exception {
		PingLunActivity a = allComments("5001", "要闻第1条");
		assertEquals("评论", text(a, R.id.tv_findName));
		ListView lv = (ListView) a.findViewById(R.id.lv_newlist);
		// The count is taken before sending, so the later wait can require exactly one new row.
		int n = lv.getAdapter().getCount();
		// The long reply is expected in the second-to-last row, n - 2.
		TextView content = (TextView) lv.getAdapter().getView(n - 2, null, lv).findViewById(R.id.tv_content);
		assertTrue(content.getText().toString().startsWith("希望多报道一些本地的消息"));
		content.performClick();
		Intent full = next(a);
		assertEquals(ShowReplyWordContentActivity.class.getName(), full.getComponent().getClassName());
		// The full-text screen is built from the very intent the click produced, so its text must
		// equal the row's.
		Activity reply = Robolectric.buildActivity(ShowReplyWordContentActivity.class, full).setup().get();
		assertEquals(content.getText().toString(), text(reply, R.id.tv_content));
		reply.findViewById(R.id.rl_content).performClick();
		// Clicking the content area closes the full-text screen.
		assertTrue(reply.isFinishing());

		((EditText) a.findViewById(R.id.et_input)).setText("全部评论里发的");
		// While logged out, send opens the login screen instead of posting, and the input keeps
		// its text.
		a.findViewById(R.id.ftv_send).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		login("1004");
		// Sends the text left over from the refused attempt; after success it appears as row 0 and
		// the input is cleared.
		a.findViewById(R.id.ftv_send).performClick();
		waitFor(() -> "评论提交成功".equals(toast()));
		waitFor(() -> lv.getAdapter().getCount() == n + 1);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("全部评论里发的", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.et_input)).getText().toString());
	}

	/** 手机的媒体库：外部存储上的图片 */
	public static class Album extends ContentProvider {
		/**
		 * Must be set, by albumPhotos, before any query. Each path becomes one row, whatever the
		 * uri, selection or sort.
		 */
		static String[] photos;

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// addRow needs one value per projected column, so queries are expected to project a
			// single column, which receives the path.
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : photos) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 相册里的两张图 */
	static void albumPhotos() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Creates DCIM if absent; otherwise FileOutputStream would fail on a missing directory.
		dir.mkdirs();
		String[] paths = { new File(dir, "p1.png").getPath(), new File(dir, "p2.png").getPath() };
		for (String p : paths) {
			FileOutputStream out = new FileOutputStream(p);
			// An 8x8 bitmap is enough for a valid image; PNG is lossless, so the quality argument
			// of 100 has no effect.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// photos is set before the provider is registered, so the very first query already sees
		// both files.
		Album.photos = paths;
		// Registers Album under the "media" authority, the one MediaStore content URIs use, so the
		// picker's queries reach it.
		Robolectric.setupContentProvider(Album.class, "media");
	}

	@Test
	public void picturesPickedFromTheAlbumAreUploaded() throws Exception {
		albumPhotos();
		login("1002");
		ShowNewsDetailsActivity a = fromRecommend("580,5001", "要闻第1条").get();
		a.findViewById(R.id.riv_select_photo).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewMask).getVisibility());
		// field reads the private popup by its field name, so renaming that field breaks this
		// line.
		PopupWindow menu = (PopupWindow) field(a, "selectPhotoPopupWindow");
		menu.getContentView().findViewById(R.id.tv_from_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is started with a limit of 9.
		assertEquals(9, pick.intent.getIntExtra("max_num", 0));

		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_photos);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// The label shows selected over the limit: two clicked items out of 9 give "完成(2/9)".
		assertEquals("完成(2/9)", text(picker, R.id.tv_commit));
		picker.findViewById(R.id.tv_commit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker hands its choice back through the static Bimp list, not through the result
		// intent.
		assertEquals(2, Bimp.tempSelectBitmap.size());

		// The result is delivered with null data, which works only because the selection already
		// sits in Bimp.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
		// Runs what onActivityResult posted, so the confirm popup is showing by the next line.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow confirm = (PopupWindow) field(a, "showPopupWindow");
		assertTrue(confirm.isShowing());
		// Clicking tv_cancel_show is what starts the upload here.
		confirm.getContentView().findViewById(R.id.tv_cancel_show).performClick();
		waitFor(() -> "上传成功！".equals(toast()));
		// After a successful upload the shared selection is emptied.
		assertEquals(0, Bimp.tempSelectBitmap.size());
		// One recorded message must list exactly both file names, in the order they were picked.
		assertTrue(board("5001", "1", "2").stream()
				.anyMatch(m -> m.getJSONArray("files").toJavaList(String.class).equals(Arrays.asList("p1.png", "p2.png"))));
	}

	@Test
	public void aCameraPhotoIsUploadedFromAListArticle() throws Exception {
		login("1001");
		ShowNewsHasNodeidActivity a = ArticleTest.fromList("5001", "580", "要闻第1条");
		a.findViewById(R.id.riv_select_photo).performClick();
		PopupWindow menu = (PopupWindow) field(a, "selectPhotoPopupWindow");
		menu.getContentView().findViewById(R.id.tv_take_new).performClick();
		ShadowActivity.IntentForResult shoot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		// 相机把照片写到给它的文件里
		Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A cancelled capture must add nothing to the selection.
		shadowOf(a).receiveResult(shoot.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Bimp.tempSelectBitmap.size());
		// The file is written before the OK result, because the activity picks up the photo only
		// once that result arrives.
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(shoot.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		((PopupWindow) field(a, "showPopupWindow")).getContentView().findViewById(R.id.tv_cancel_show).performClick();
		waitFor(() -> "上传成功！".equals(toast()));
		String name = new File(output.getPath()).getName();
		// The upload is matched by the output file's own name.
		assertTrue(board("5001", "1", "2").stream().anyMatch(m -> m.getJSONArray("files").contains(name)));
	}
}
