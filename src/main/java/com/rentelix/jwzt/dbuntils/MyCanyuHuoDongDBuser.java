/*
 * Stores the activities the user has joined (MyActivityHuoDongBean) in their own table, through an
 * ORMLite DAO from the shared DatabaseHelper. Each call prints and swallows SQLException, and the
 * list methods then return null.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.MyActivityHuoDongBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 我参与的活动的数据库操作实现
 */

public class MyCanyuHuoDongDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public MyCanyuHuoDongDBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(MyActivityHuoDongBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 查询所有的信息
	 */
	public List<MyActivityHuoDongBean> getListall() {
		List<MyActivityHuoDongBean> articleList = null;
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
	public void detel(MyActivityHuoDongBean article) {
		try {
			// Deletes all rows with the bean's activeID, bound as a String parameter.
			articleDaoOpe.executeRaw("delete from myactivityhuodongbean where activeID=?",
					String.valueOf(article.getActiveID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 新增活动的信息
	 */
	public void add(MyActivityHuoDongBean article) {
		try {
			articleDaoOpe.create(article);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询指定活动的信息
	 */
	public List<MyActivityHuoDongBean> listByUserId(int userId) {
		List<MyActivityHuoDongBean> articleList;
		try {
			// The activeID column is matched against userId; the result is null if the query
			// throws.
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
		// Drops the DAO's cached objects so the next query rebuilds beans from the stored rows.
		articleDaoOpe.clearObjectCache();
	}
}
