/*
 * Stores favourited articles as RecommendBean rows through an ORMLite DAO obtained once in the
 * constructor. Every method catches SQLException, prints it and carries on, so a failure shows up
 * only as a missing change or a null list.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.RecommendBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 收藏文章的数据库操作实现
 */

public class ShouCangLishiBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public ShouCangLishiBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(RecommendBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 删除指定文章的收藏
	 */
	public void detelFrom(RecommendBean bbsbean) {
		try {
			// Deletes every row with that id. String.valueOf turns a null id into the text "null".
			articleDaoOpe.executeRaw("delete from recommendbean where id=?",
					String.valueOf(bbsbean.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询指定文章的收藏
	 */
	public List<RecommendBean> getFrom(String newsId) {
		List<RecommendBean> mbb;
		try {
			mbb = articleDaoOpe.queryBuilder().where()
					.eq("id", newsId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			mbb = null;
		}
		// Returns an empty list when the article is not stored, and null when the query failed.
		return mbb;
	}

	/*
	 * 新增文章的收藏
	 */
	public void add(RecommendBean bbsbean) {
		try {
			// There is no duplicate check, so adding the same article twice stores two rows.
			articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有的收藏
	 */
	public List<RecommendBean> getListall() {
		List<RecommendBean> articleList = null;
		try {
			// 查询之前来清除缓存
			articleDaoOpe.clearObjectCache();
			articleList = articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return articleList;
	}
}
