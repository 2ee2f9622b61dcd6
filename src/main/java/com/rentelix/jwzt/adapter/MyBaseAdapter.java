/*
 * Generic list adapter that hands each row to a BaseHolder from getHolder. The holder's root view
 * is what is returned, and on reuse the holder is read back from convertView's tag. Subclasses
 * supply the holder and swap data through setDatas.
 */
package com.rentelix.jwzt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：每一行由子类给出的 BaseHolder 负责布局和填充数据，行布局复用时从 tag 取回 Holder
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * A null list gives zero rows.
	 */
	private List<T> mDatas;

	public MyBaseAdapter(List<T> datas) {
		this.mDatas = datas;
	}

	/** 换成新的数据，由子类的 update 调用 */
	protected void setDatas(List<T> datas) {
		// This only swaps the reference. Redrawing needs a separate notifyDataSetChanged.
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			// Reuse reads the holder from the tag, so getRootView has to return a view whose tag
			// is its holder. Otherwise the cast in the else branch fails.
			holder = getHolder();
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		// The position is passed along with the item so the holder can vary by row.
		holder.setData(mDatas.get(position), position);
		return holder.getRootView();
	}

	/** 由子类给出每一行的 Holder */
	public abstract BaseHolder<T> getHolder();
}
