/*
 * Schedule adapter for one chosen day, with the same rows as the live page. The only change is
 * that it jumps to the live programme only when its date is today.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;

import com.rentelix.jwzt.zhibodunbean.DateDealBillChild;

import java.util.Calendar;
import java.util.List;

/**
 * 节目单页一天的节目：与直播页的今日节目单相同的行（时间、节目名、状态）
 */
public class LiveJiemudanAdapter extends LiveInfoAdapter {
	/**
	 * This must be in the same unpadded year-month-day form that getPositon builds, or it will
	 * never match today.
	 */
	private String date;// 节目单的日期，如 2024-3-5

	public LiveJiemudanAdapter(Context context, List<DateDealBillChild> list, String date) {
		super(context, list);
		this.date = date;
	}

	/**
	 * 今天的节目单停在正在直播的节目上，其他日子从头看
	 */
	@Override
	public int getPositon() {
		Calendar c = Calendar.getInstance();
		// The month is zero-based in Calendar, so 1 is added. No zero padding is applied, so March
		// gives 3, not 03.
		String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		if (!today.equals(date)) {
			return 0;
		}
		return super.getPositon();
	}
}
