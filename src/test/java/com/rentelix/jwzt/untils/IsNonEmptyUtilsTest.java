/*
 * Checks the emptiness and network helpers. Null, blank and the text "null" count as empty
 * strings; null and empty lists count as empty lists; and isNet follows the connectivity manager's
 * active network. A plain Application is configured so the app's own application class does not
 * start.
 */
package com.rentelix.jwzt.untils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IsNonEmptyUtilsTest {

	@Test
	public void stringsThatCountAsEmpty() {
		assertFalse(IsNonEmptyUtils.isString(null));
		assertFalse(IsNonEmptyUtils.isString(""));
		assertFalse(IsNonEmptyUtils.isString("   "));
		// 服务器把空值写成 "null"
		assertFalse(IsNonEmptyUtils.isString(" null "));
		// Surrounding spaces do not count against a real value.
		assertTrue(IsNonEmptyUtils.isString(" 新闻 "));
	}

	@Test
	public void listsThatCountAsEmpty() {
		assertFalse(IsNonEmptyUtils.isList(null));
		assertFalse(IsNonEmptyUtils.isList(new ArrayList<String>()));
		assertTrue(IsNonEmptyUtils.isList(Arrays.asList("a")));
	}

	@Test
	public void isNetFollowsTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(IsNonEmptyUtils.isNet(context));
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once no active network info is reported, isNet must return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(IsNonEmptyUtils.isNet(context));
	}
}
