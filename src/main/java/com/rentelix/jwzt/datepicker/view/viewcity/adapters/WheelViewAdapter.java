package com.rentelix.jwzt.datepicker.view.viewcity.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮对象
 */
public interface WheelViewAdapter {

	/**
	 * 获取数据和返回值
	 * @param index  the item index
	 * @param cachedView  滚轮的缓存视图
	 * @param parent  父视图的容器
	 * @return the滚轮返回的空间视图
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取滚轮空间
	 * @return the empty item view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	/**
	 * 注册DataSetObserver的显示对象,当数据改变时，视图上的内容也相应的改变；
	 * @param observer the 观察者.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销DataSetObserver的显示对象
	 * @param observer the 观察者.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * 返回数据的使用的行数
	 * @return the count of滚轮items
	 */
	int getItemsCount();
}
