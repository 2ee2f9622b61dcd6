package com.rentelix.jwzt.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 评论上传前的打包，以及图集图片保存到相册 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void packageFileZipsEachFileByName() throws Exception {
		File a = tmp.newFile("a.jpg");
		FileOutputStream out = new FileOutputStream(a);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		File b = tmp.newFile("b.mp3");
		String dir = tmp.getRoot() + "/upload";

		File zip = FileUtil.packageFile(dir, Arrays.asList(a.getPath(), b.getPath()));

		assertEquals(new File(dir), zip.getParentFile());
		ZipFile zf = new ZipFile(zip);
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : java.util.Collections.list(zf.entries())) {
			names.add(e.getName());
		}
		assertEquals(Arrays.asList("a.jpg", "b.mp3"), names);
		assertEquals(3, zf.getEntry("a.jpg").getSize());
		zf.close();
	}

	@Test
	public void savedPictureIsFoundAgain() throws Exception {
		String name = "atlas" + System.nanoTime();
		assertFalse(BitmapUtils.isPicExist(name));
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		BitmapUtils.saveImageToGallery(RuntimeEnvironment.getApplication(), bmp, name);
		assertTrue(BitmapUtils.isPicExist(name));
	}
}
