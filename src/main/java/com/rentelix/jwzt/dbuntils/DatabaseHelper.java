/*
 * Owns the app's single SQLite database, opened through ORMLite, and defines its schema of ten
 * bean tables. Every DAO class gets its DAOs from the one instance returned by getHelper, so they
 * all share one connection source. onCreate builds the tables when the database file is first
 * made. When the version number passed to the constructor rises, onUpgrade drops and rebuilds
 * them.
 */
package com.rentelix.jwzt.dbuntils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.bean.AlarmClockBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.MyActivityHuoDongBean;
import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

@SuppressLint("SdCardPath")
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static DatabaseHelper instance;
	/**
	 * File name of the database; changing it makes the app open a new, empty database.
	 */
	private static final String DATABASE_NAME= "pdhvbcgt.db";

	private DatabaseHelper(Context context) {
		// 4 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on existing
		// installs, which discards all stored rows.
		super(context, DATABASE_NAME, null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource,
					ActivityHuoDongBean.class);
			TableUtils.createTable(connectionSource,CommunityListBean.class);
			TableUtils.createTable(connectionSource,AlarmClockBean.class);
			TableUtils.createTable(connectionSource,RadioStationProgramBean.class);
			TableUtils.createTable(connectionSource,FindListBean.class);
			TableUtils.createTable(connectionSource,FindDetailBean.class);
			TableUtils.createTable(connectionSource,MyActivityHuoDongBean.class);
			TableUtils.createTable(connectionSource,CreditRuleBean.class);
			TableUtils.createTable(connectionSource,RecommendBean.class);
			TableUtils.createTable(connectionSource,MainJsonBean.class);


		} catch (SQLException e) {
			// A failure is only printed, so any table after the one that failed is not created.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The true argument to dropTable ignores errors, such as a table that does not exist yet;
		// data in every table is lost on upgrade.
		try {
			/*
			 * 删除当前的表结构和重新创建时最直接，最简单的方法，也是最无奈的一种做法
			 */
			TableUtils.dropTable(connectionSource,
					ActivityHuoDongBean.class, true);
			TableUtils.dropTable(connectionSource,
					CommunityListBean.class, true);
			TableUtils.dropTable(connectionSource,
					AlarmClockBean.class, true);
			TableUtils.dropTable(connectionSource,
					RadioStationProgramBean.class, true);
			TableUtils.dropTable(connectionSource,
					FindListBean.class, true);
			TableUtils.dropTable(connectionSource,
					FindDetailBean.class, true);
			TableUtils.dropTable(connectionSource,
					MyActivityHuoDongBean.class, true);
			TableUtils.dropTable(connectionSource,
					CreditRuleBean.class, true);
			TableUtils.dropTable(connectionSource,
					RecommendBean.class, true);
			TableUtils.dropTable(connectionSource,
					MainJsonBean.class, true);

			// 当数据库版本发生改变的时候就会执行这个方法
			onCreate(database, connectionSource);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to an Activity.
		context = context.getApplicationContext();
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(context);
			}
		}

		return instance;
	}

}
