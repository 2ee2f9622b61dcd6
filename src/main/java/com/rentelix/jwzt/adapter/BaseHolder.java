/*
 * Holds one list row: the constructor builds the row view through initView and tags it with the
 * holder, and setData stores the item before refreshView draws it.
 */
package com.rentelix.jwzt.adapter;

import android.view.View;

/**
 * 万能ViewHolder的代表和集成者
 */
public abstract class BaseHolder<T> {

	/** 实际的布局View，在构造时根据布局资源直接初始化。在initView()初始化 */
	private View mRootView;
	/** 实际的数据 */
	private T data;

	/**
	 * initView runs inside this constructor, before a subclass's own field initializers, so a
	 * subclass field with an initializer would overwrite what initView set.
	 */
	public BaseHolder() {
		// 初始化布局
		mRootView = initView();
		mRootView.setTag(this);// 将当前Holder对象设置到布局中
	}

	/** 得到实际的布局 */
	public View getRootView() {
		return mRootView;
	}

	/** 给holder对象设置数据 */
	public void setData(T data,int position) {
		this.data = data;
		refreshView(data,position);
	}

	/** 得到数据 */
	public T getData() {
		return this.data;
	}

	/** 得到holder的布局对象， 但是子view不知 ，约束子view必须实现*/
	public abstract View initView();

	/** 把数据设置到view上面， 但是子view不知 ，约束子view必须实现*/
	public abstract void refreshView(T data,int position);
}
