/*
 * Stores community post rows (CommunityListBean) through an ORMLite DAO from the shared
 * DatabaseHelper, supporting add, delete by BBSID, list all and find by BBSID. SQLException is
 * printed and swallowed, and the query methods then return null.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.CommunityListBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 社区列表的数据库操作实现
 */
public class SheQuDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public SheQuDBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(CommunityListBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 删除指定帖子的信息
	 */
	public void detel(CommunityListBean bbsbean) {
		try {
			// Removes every post row with this BBSID, passed as a bound String parameter.
			articleDaoOpe.executeRaw("delete from communitylistbean where BBSID=?",
					String.valueOf(bbsbean.getBBSID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



	/*
	 * 新增帖子的信息
	 */
	public void add(CommunityListBean bbsbean) {
		try {
			articleDaoOpe.create(bbsbean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有的信息
	 */
	public List<CommunityListBean> getListall() {
		List<CommunityListBean> articleList = null;
		try {
			articleDaoOpe.clearObjectCache();
			articleList = articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return articleList;
	}
	
	/*
	 * 查询指定帖子的信息
	 */
	public List<CommunityListBean> listByUserId(int userId) {
		List<CommunityListBean> articleList;
		try {
			// Both queries clear the object cache first, so the beans returned match the rows as
			// they are now stored.
			articleDaoOpe.clearObjectCache();
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("BBSID", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}

}
