/*
 * Keeps credit rule records (CreditRuleBean) in the local database through an ORMLite DAO from the
 * shared DatabaseHelper. Rules can be added, deleted by ruleId, looked up by action or by ruleId,
 * and have their AlreadyDone column set for a given action.
 */
package com.rentelix.jwzt.dbuntils;

import android.content.Context;

import com.rentelix.jwzt.bean.CreditRuleBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 积分规则的数据库操作实现
 */

public class CreditRuleDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public CreditRuleDBuser(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			articleDaoOpe = helper.getDao(CreditRuleBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 查询所有的信息
	 */
	public List<CreditRuleBean> getListall() {
		List<CreditRuleBean> articleList = null;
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
	 * 删除指定规则的信息
	 */
	public void detel(CreditRuleBean article) {
		try {
			articleDaoOpe.executeRaw("delete from creditrulebean where ruleId=?",
					String.valueOf(article.getRuleId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	public void update(CreditRuleBean article, int aleardong) {
		try {
			 // Prints the rule id and the assembled SQL text to standard output; the printed
			 // string quotes action inline, while the statement actually executed below binds
			 // action as a parameter.
			 System.out.println("article"+article.getRuleId());
			 String result="update creditrulebean set AlreadyDone="+ aleardong+" where action='"+article.getAction()+"'";
			 System.out.println("result"+result);
			 // aleardong is an int concatenated into the SQL, so 3 gives "set AlreadyDone=3";
			 // every row whose action matches gets that value.
			 articleDaoOpe.executeRaw("update creditrulebean set AlreadyDone="+ aleardong+" where action=?",
					 String.valueOf(article.getAction()));

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 新增规则的信息
	 */
	public void add(CreditRuleBean article) {
		try {
			articleDaoOpe.create(article);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 按action查询规则的信息
	 */
	public List<CreditRuleBean> listByUserId(String action) {
		List<CreditRuleBean> articleList;
		try {
			// Clears the object cache first so the returned beans are built from the current rows,
			// including any AlreadyDone change made by update.
			articleDaoOpe.clearObjectCache();
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("action", action).query();
		} catch (SQLException e) {
			e.printStackTrace();
			articleList = null;
		}
		return articleList;
	}
	
	
	/*
	 * 按ruleId查询规则的信息
	 */
	public List<CreditRuleBean> listByUserId(int userId) {
		List<CreditRuleBean> articleList;
		try {
			articleList = articleDaoOpe.queryBuilder().where()
					.eq("ruleId", userId).query();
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
