/*
 * Keeps reserved programmes as RadioStationProgramBean rows through an ORMLite DAO taken from
 * DatabaseHelper in the constructor. Each method prints and swallows SQLException, so getListall
 * returns null on failure.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 预约节目的数据库操作实现
 */

public class YuYueBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public YuYueBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(RadioStationProgramBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 查询所有的预约
	 */
	public List<RadioStationProgramBean> getListall() {
		List<RadioStationProgramBean> articleList = null;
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
	 * 新增预约
	 */
	public void add(RadioStationProgramBean bbsbean) {
		try {
			// Inserts without checking for an existing reservation of the same programme.
			articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除指定节目的预约
	 */
	public void detel(RadioStationProgramBean bbsbean) {
		try {
			// Removes every row whose id column matches the bean's id, given as text.
			articleDaoOpe.executeRaw("delete from radiostationprogrambean where id=?",
					String.valueOf(bbsbean.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
