package com.rentelix.jwzt.datepicker.view.viewcity.adapters;

import android.content.Context;

/**
 * 空间数据显示实体类，再通过特定转换方法实现转换后的数据，
 * 此类在ArrayWheelAdapter转化方法中调用，显示滚轴和空间所需要的数据表格
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	//定义泛型数组传参类
	private T[] items;

	/**
	 * 构造方法1：返回滚轴所显示的数据
	 * @param context Context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		// Keeps the array itself, not a copy, so later changes to its elements show up on the
		// wheel. A null array throws when getItemsCount is called.
		super(context);
		this.items = items;
	}

	/**
	 * 构造方法2：返回滚轴和空间上的数据
	 * @param context    the current context
	 * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating views
	 * @param itemTextResource the resource ID for a text view in the item layout
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, int itemResource, int itemTextResource, T[] items) {
		super(context, itemResource, itemTextResource);
		this.items = items;
	}
	
	/*
     * 返回数据显示的滚轴
     */
	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside 0 to length-1 return null instead of throwing. A null element inside
		// that range throws at toString.
		if (index >= 0 && index < items.length) {
		    T item = items[index];
		    // CharSequence items are returned as they are, so styled text keeps its spans.
		    if (item instanceof CharSequence) {
		        return (CharSequence) item;
		    }
		    return item.toString();
		}
		return null;
	}

	/*
	 * 返回数据所占的空间
	 */
	@Override
	public int getItemsCount() {
		return items.length;
	}
}
