package com.rentelix.jwzt.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 短信验证码请求的 token、t，以及手机号校验 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppToolsTest {

	@Test
	public void tokenIsMd5OfImeiAndTime() {
		// MD5("abc") 的标准值
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AppTools.getAuthString("a", "bc"));
	}

	@Test
	public void timeTravelsAsBase64() {
		assertEquals("MTIz", Base64.encode("123".getBytes()));
		String t = AppTools.getTime();
		assertEquals(t, new String(android.util.Base64.decode(Base64.encode(t.getBytes()), 0)));
	}

	@Test
	public void mobileNumbers() {
		assertTrue(NumberUtil.isMobileNO("13800138000"));
		assertFalse(NumberUtil.isMobileNO("12800138000"));
		assertFalse(NumberUtil.isMobileNO("1380013800"));
		assertFalse(NumberUtil.isMobileNO(null));
	}
}
