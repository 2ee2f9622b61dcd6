/*
 * Stores viewed detail items (FindDetailBean) as browsing history and favourites through an
 * ORMLite DAO from the shared DatabaseHelper. Rows are keyed by fileID, and isSelected marks a
 * favourite. A fileID can therefore be queried or deleted either as any row or only as a
 * favourite.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.FindDetailBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 历史浏览列表的数据库操作实现
 */

public class LiulanLishiBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public LiulanLishiBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(FindDetailBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 删除指定条目的信息
	 */
	public void detel(FindDetailBean bbsbean) {
		try {
			// Removes every row with this fileID, whether or not it is a favourite.
			articleDaoOpe.executeRaw("delete from finddetailbean where fileID=?",
					String.valueOf(bbsbean.getFileID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除指定的已收藏条目
	 */
	public void detelFrom(FindDetailBean bbsbean) {
		try {
			// Adds isSelected=1 so only rows marked as favourite are removed; a plain history row
			// with the same fileID stays.
			articleDaoOpe.executeRaw("delete from finddetailbean where fileID=?"
					+ " and  isSelected=1", String.valueOf(bbsbean.getFileID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询指定的已收藏条目
	 */
	public List<FindDetailBean> getFrom(String fileID) {
		List<FindDetailBean> mbb;
		try {
			// Both conditions must hold: the given fileID and isSelected true. Returns null on
			// failure.
			mbb = articleDaoOpe.queryBuilder().where()
					.eq("fileID", fileID).and().eq("isSelected", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
			mbb = null;
		}
		return mbb;
	}

	/*
	 * 查询已收藏的信息
	 */
	public List<FindDetailBean> getFromShouCang() {
		List<FindDetailBean> mbb;
		try {
			mbb = articleDaoOpe.queryBuilder().where()
					.eq("isSelected", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
			mbb = null;
		}
		return mbb;
	}
	/*
	 * 新增条目的信息
	 */
	public void add(FindDetailBean bbsbean) {
		try {
			articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(FindDetailBean bbsbean) {
		try {
			// ORMLite's update finds the row by the bean's id field and writes all of its columns.
			articleDaoOpe.update(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有的信息
	 */
	public List<FindDetailBean> getListall() {
		List<FindDetailBean> articleList = null;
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
	 * 查询指定条目的信息
	 */
	public List<FindDetailBean> listByUserId(int Id) {
		List<FindDetailBean> articleList;
		try {
			// Unlike getFrom, this takes an int and does not filter on isSelected.
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("fileID", Id).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}

	public void close() {
		helper.close();
	}
}
