/*
 * Stores alarm clock entries (AlarmClockBean) through an ORMLite DAO from the shared
 * DatabaseHelper, offering add, delete by ID, a column-by-column update and queries. Errors are
 * printed and swallowed, so a caller learns of a failure only through a null list from the query
 * methods.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.AlarmClockBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 闹钟的数据库操作实现
 */

public class AlarmColorDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public AlarmColorDBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(AlarmClockBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}


	/*
	 * 删除指定闹钟的信息
	 */
	public void detel(AlarmClockBean bbsbean) {
		try {

			// Deletes by the ID column, with the bean's ID bound as a String parameter.
			articleDaoOpe.executeRaw("delete from alarmclockbean where ID=?",
					String.valueOf(bbsbean.getID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 新增闹钟的信息
	 */
	public void add(AlarmClockBean bbsbean) {
		try {
				articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新
	 */
	public void udate(AlarmClockBean bbsbean) {
		try {
			// Each column is written by its own UPDATE statement matched on this ID, so columns
			// change one at a time. If one statement throws, the ones before it stay applied and
			// the rest are skipped.
			String id = String.valueOf(bbsbean.getID());
			articleDaoOpe.executeRaw("update alarmclockbean  set  hour = ?   where ID = ?",
					String.valueOf(bbsbean.getHour()), id);
			articleDaoOpe.executeRaw("update alarmclockbean  set  clockvideoname = ?   where ID = ?",
					String.valueOf(bbsbean.getClockvideoname()), id);
			articleDaoOpe.executeRaw("update alarmclockbean  set  chongfutype = ?   where ID = ?",
					String.valueOf(bbsbean.getChongfutype()), id);

			articleDaoOpe.executeRaw("update alarmclockbean  set  hour = ?   where ID = ?",
					String.valueOf(bbsbean.getHour()), id);
			articleDaoOpe.executeRaw("update alarmclockbean  set  minute = ?   where ID = ?",
					String.valueOf(bbsbean.getMinute()), id);
			articleDaoOpe.executeRaw("update alarmclockbean  set  diantaiviewoname = ?   where ID = ?",
					String.valueOf(bbsbean.getDiantaiviewoname()), id);
			articleDaoOpe.executeRaw("update alarmclockbean  set  statues = ?   where ID = ?",
					String.valueOf(bbsbean.getStatues()), id);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public List<AlarmClockBean> getListall() {
		// Stays null if the query throws; an empty table gives the DAO's empty list instead.
		List<AlarmClockBean> articleList = null;
		try {
			// 查询之前来清除缓存
			articleDaoOpe.clearObjectCache();
			articleList = articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return articleList;
	}
	
	/*
	 * 查询指定闹钟的信息
	 */
	public List<AlarmClockBean> listByUserId(int userId) {
		List<AlarmClockBean> articleList;
		try {
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("ID", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}
}
