/*
 * A thin data layer over the channel table. It reads one group by its selected flag in orderId
 * order, and it saves a group by inserting one row per item with orderId set to the item's index.
 * Saving only inserts, so callers clear the table with deleteAllChannel first.
 */
package com.rentelix.jwzt.topnewgrid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理：读写栏目表。用户栏目 selected=1，其他栏目 selected=0，均按 orderId 排序
 */
public class ChannelManage {
	private SQLHelper helper;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	/** 获取栏目管理实例 */
	public static ChannelManage getManage(SQLHelper helper) {
		// Returns a new manager on every call. Instances share nothing but the database behind the
		// helper.
		return new ChannelManage(helper);
	}

	/** 删除全部栏目 */
	public void deleteAllChannel() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	/** 首页显示的栏目 */
	public List<ChannelItem> getUserChannel() {
		return getChannel(1);
	}

	/** 未显示的栏目 */
	public List<ChannelItem> getOtherChannel() {
		return getChannel(0);
	}

	/** 保存首页显示的栏目，顺序即列表顺序 */
	public void saveUserChannel(List<ChannelItem> list) {
		saveChannel(list, 1);
	}

	/** 保存未显示的栏目 */
	public void saveOtherChannel(List<ChannelItem> list) {
		saveChannel(list, 0);
	}

	private List<ChannelItem> getChannel(int selected) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, SQLHelper.SELECTED + "=?",
				new String[] { String.valueOf(selected) }, null, null, SQLHelper.ORDERID + " asc");
		while (cursor.moveToNext()) {
			ChannelItem item = new ChannelItem();
			// getColumnIndex looks columns up by name, so the order of columns in the table does
			// not matter.
			item.setId(cursor.getInt(cursor.getColumnIndex(SQLHelper.ID)));
			item.setName(cursor.getString(cursor.getColumnIndex(SQLHelper.NAME)));
			item.setOrderId(cursor.getInt(cursor.getColumnIndex(SQLHelper.ORDERID)));
			// Taken from the argument, which equals the row's value because the query filters on
			// it.
			item.setSelected(selected);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	private void saveChannel(List<ChannelItem> list, int selected) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			// A null id is stored as SQL NULL.
			values.put(SQLHelper.ID, list.get(i).getId());
			values.put(SQLHelper.NAME, list.get(i).getName());
			// A list [A, B, C] is saved with orderId 0, 1, 2, whatever orderId the items carried
			// before.
			values.put(SQLHelper.ORDERID, i);
			values.put(SQLHelper.SELECTED, selected);
			db.insert(SQLHelper.TABLE_CHANNEL, null, values);
		}
	}
}
