/*
 * Stores FindListBean rows through an ORMLite DAO from the shared DatabaseHelper, supporting add,
 * delete by nodeID, list all and find by nodeID. The query methods return null if the query
 * throws.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.FindListBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 发现列表的数据库操作实现
 */

public class FindBeanBuser {
	private DatabaseHelper helper;
	Dao finbeanDaoOpe;

	public FindBeanBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			finbeanDaoOpe = helper.getDao(FindListBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	/*
	 * 删除指定节点的信息
	 */
	public void detel(FindListBean  bbsbean) {
		try {
			// Deletes every row whose nodeID equals the bean's, bound as a String parameter.
			finbeanDaoOpe.executeRaw("delete from findlistbean where nodeID=?",
					String.valueOf(bbsbean.getNodeID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 新增节点的信息
	 */
	public void add(FindListBean bbsbean) {
		try {
			finbeanDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有的信息
	 */
	public List<FindListBean> getListall() {
		List<FindListBean> articleList = null;
		try {
			// 查询之前来清除缓存
			finbeanDaoOpe.clearObjectCache();
			// Clearing the cache first means each returned bean is a fresh object read from its
			// row.
			articleList = finbeanDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return articleList;
	}

	/*
	 * 查询指定节点的信息
	 */
	public List<FindListBean> listByUserId(int Id) {
		List<FindListBean> articleList;
		try {
			articleList = finbeanDaoOpe.queryBuilder().where()
					.eq("nodeID", Id).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}

	public void close() {
		// Closes the DatabaseHelper singleton that every DAO class here shares, not only this
		// object's DAO.
		helper.close();
	}
}
