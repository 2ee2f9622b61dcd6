/*
 * Reads and writes ActivityHuoDongBean rows through an ORMLite DAO taken from the shared
 * DatabaseHelper singleton. The constructor must run first, because it sets the DAO. Each method
 * wraps one DAO call and prints any SQLException instead of throwing it, so the list methods
 * return null when their query fails.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 活动列表的数据库操作实现
 */

public class ActivityHuoDongDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public ActivityHuoDongDBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			// If getHelper or getDao throws, the error is only printed and articleDaoOpe stays
			// null.
			articleDaoOpe = helper.getDao(ActivityHuoDongBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 查询所有的信息
	 */
	public List<ActivityHuoDongBean> getListall() {
		List<ActivityHuoDongBean> articleList = null;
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
	 * 删除指定活动的信息
	 */
	public void detel(ActivityHuoDongBean article) {
		try {
			// Raw SQL delete keyed on activeID, with the id bound as a String parameter, so every
			// row with that activeID is removed.
			articleDaoOpe.executeRaw("delete from activityhuodongbean where activeID=?",
					String.valueOf(article.getActiveID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 新增活动的信息
	 */
	public void add(ActivityHuoDongBean article) {
		try {
			articleDaoOpe.create(article);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询指定活动的信息
	 */
	public List<ActivityHuoDongBean> listByUserId(int userId) {
		List<ActivityHuoDongBean> articleList;
		try {
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("activeID", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}

	/*
	 * 清除缓存
	 */
	public void clearCache() {
		articleDaoOpe.clearObjectCache();
	}
}
