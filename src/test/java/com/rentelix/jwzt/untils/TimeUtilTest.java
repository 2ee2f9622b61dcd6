/*
 * Checks TimeUtil's relative date and day texts against the current clock. Plain JUnit is enough
 * here, as no Android class is touched.
 */
package com.rentelix.jwzt.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class TimeUtilTest {

	/**
	 * Formats the time millis before now to whole seconds, the text form that getDateDiff parses.
	 */
	private static String ago(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void dateDiffTexts() {
		long min = 60 * 1000L;
		assertEquals("刚刚", TimeUtil.getDateDiff(ago(10 * 1000L)));
		// The extra second covers the milliseconds the format drops. The parsed time can be up to
		// 999 ms later than the computed one, which would otherwise leave the gap just under 5
		// minutes.
		assertEquals("5分钟前", TimeUtil.getDateDiff(ago(5 * min + 1000)));
		assertEquals("3小时前", TimeUtil.getDateDiff(ago(3 * 60 * min + 1000)));
		assertEquals("2天前", TimeUtil.getDateDiff(ago(2 * 24 * 60 * min + 1000)));
		// A fixed date long in the past comes back as its date alone.
		assertEquals("2016-05-03", TimeUtil.getDateDiff("2016-05-03 14:30:00"));
		// 解析不了的原样显示，空值显示空
		assertEquals("昨日", TimeUtil.getDateDiff("昨日"));
		assertEquals("", TimeUtil.getDateDiff(null));
	}

	@Test
	public void toOtherFormKeepsTheDate() throws ParseException {
		assertEquals("2016-05-03", TimeUtil.toOtherForm("2016-05-03 14:30:00.0"));
	}

	@Test(expected = ParseException.class)
	public void toOtherFormThrowsOnBadText() throws ParseException {
		TimeUtil.toOtherForm("2016/05/03");
	}

	@Test
	public void dayTexts() {
		Calendar c = Calendar.getInstance();
		// Months and days are unpadded here, for example 2016-3-5; the third case passes a padded
		// date instead.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		assertEquals("今天", TimeUtil.getDay(f.format(c.getTime())));
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("明天", TimeUtil.getDay(f.format(c.getTime())));
		assertEquals("3月5日", TimeUtil.getDay("2016-03-05"));
	}

	@Test
	public void weekIsTodaysName() {
		String week = TimeUtil.getWeek();
		assertTrue(week.matches("星期[一二三四五六日]"));
		int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Only Friday is cross-checked against the calendar; on any other day this only checks
		// that the name is not 星期五.
		assertEquals(dow == Calendar.FRIDAY, week.equals("星期五"));
	}
}
