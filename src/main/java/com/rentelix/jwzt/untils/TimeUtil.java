/*
 * Turns server time text into relative labels, date-only text and day names. Parsing uses
 * SimpleDateFormat in the device's default time zone, and a new formatter is made on each call, so
 * no instance is shared between threads.
 */
package com.rentelix.jwzt.untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间文字工具。服务器的时间格式为 "yyyy-MM-dd HH:mm:ss"，日期格式为 "yyyy-MM-dd"（月、日可不补零）。
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 把发布时间换成距现在多久："刚刚"、"N分钟前"、"N小时前"、"N天前"（一周以内），
	 * 更早的显示日期 "yyyy-MM-dd"。时间无法解析时原样返回，空值返回 ""。
	 */
	public static String getDateDiff(String time) {
		if (!IsNonEmptyUtils.isString(time)) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim());
		} catch (ParseException e) {
			return time;
		}
		// A future time gives a negative diff, which is under a minute and shows "刚刚".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Division truncates: 119 seconds shows "1分钟前", and 7 days or more skip every branch
			// and show only the date.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 换成 "yyyy-MM-dd"，解析失败时抛出 ParseException
	 */
	public static String toOtherForm(String time) throws ParseException {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim());
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 预约节目的日期："今天"、"明天"、"昨天"，其他日期显示 "M月d日"。无法解析时原样返回。
	 */
	public static String getDay(String day) {
		if (!IsNonEmptyUtils.isString(day)) {
			return "";
		}
		Calendar target = Calendar.getInstance();
		try {
			target.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day.trim()));
		} catch (ParseException e) {
			return day;
		}
		Calendar today = Calendar.getInstance();
		// Midnight today is the base, because the parsed target date also has the time 00:00.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// 按日历天数相差计算，避免夏令时造成的误差
		long days = Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / (double) DAY);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "明天";
		} else if (days == -1) {
			return "昨天";
		}
		// MONTH starts at 0, hence the +1: month index 2 shows "3月".
		return (target.get(Calendar.MONTH) + 1) + "月" + target.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * 今天是星期几，例如 "星期五"
	 */
	public static String getWeek() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKS starting from
		// "星期日".
		return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}
}
