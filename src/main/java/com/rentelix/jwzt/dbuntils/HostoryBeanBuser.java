/*
 * Stores browsing history and favourites as MainJsonBean rows through an ORMLite DAO from the
 * shared DatabaseHelper. Favourites are the rows whose isSelected is true. update writes a changed
 * bean back by its id, and both delete methods remove rows by id.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.MainJsonBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 历史浏览列表的数据库操作实现
 */

public class HostoryBeanBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public HostoryBeanBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(MainJsonBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 删除指定条目的信息
	 */
	public void detel(MainJsonBean bbsbean) {
		try {
			articleDaoOpe.executeRaw("delete from mainjsonbean where id=?",
					String.valueOf(bbsbean.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除指定条目的信息
	 */
	public void detelFrom(MainJsonBean bbsbean) {
		try {
			// Same statement as detel: removes the row by id whatever its isSelected value.
			articleDaoOpe.executeRaw("delete from mainjsonbean where id=?",
					String.valueOf(bbsbean.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询指定条目的信息
	 */
	public List<MainJsonBean> getFrom(String fileID) {
		List<MainJsonBean> mbb;
		try {
			// fileID is compared with the id column; every matching row is returned, or null if
			// the query throws.
			mbb = articleDaoOpe.queryBuilder().where()
					.eq("id", fileID).query();
		} catch (SQLException e) {
			e.printStackTrace();
			mbb = null;
		}
		return mbb;
	}

	/*
	 * 查询已收藏的信息
	 */
	public List<MainJsonBean> getFromShouCang() {
		List<MainJsonBean> mbb;
		try {
			// Returns only rows flagged isSelected, in whatever order the database gives them;
			// null on failure.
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
	public void add(MainJsonBean bbsbean) {
		try {
			articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(MainJsonBean bbsbean) {
		try {
			// ORMLite's update finds the row by the bean's id field and rewrites all of its
			// columns.
			articleDaoOpe.update(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有的信息
	 */
	public List<MainJsonBean> getListall() {
		List<MainJsonBean> articleList = null;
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
	public List<MainJsonBean> listByUserId(int Id) {
		List<MainJsonBean> articleList;
		try {
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("id", Id).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}

	public void close() {
		// Closes the shared helper used by every DAO class here.
		helper.close();
	}
}
