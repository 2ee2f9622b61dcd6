/*
 * Opens channel.db at version 1 and creates the single channel table on first use. The constants
 * also serve as column names for ChannelManage.
 */
package com.rentelix.jwzt.topnewgrid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 栏目数据库：一张 channel 表，保存首页的栏目及其顺序
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "channel.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement _id is the row key and is separate from the channel id column, so two
		// rows may hold the same channel id.
		db.execSQL("create table if not exists " + TABLE_CHANNEL + "(_id integer primary key autoincrement, "
				+ ID + " integer, " + NAME + " text, " + ORDERID + " integer, " + SELECTED + " integer)");
	}

	/**
	 * With VERSION at 1, this is never called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
