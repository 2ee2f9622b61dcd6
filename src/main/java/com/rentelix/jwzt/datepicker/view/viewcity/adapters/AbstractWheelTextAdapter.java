/*
 * Supplies TextView rows to a wheel. getItem makes a row, finds its TextView and fills it with the
 * subclass's getItemText, while getEmptyItem returns the same kind of row with no text. Rows are
 * inflated from itemResourceId when it is nonzero, and otherwise built in code as a centred
 * TextView.
 */
package com.rentelix.jwzt.datepicker.view.viewcity.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮的适配器：每一项是一个TextView，文字由子类的getItemText给出。
 * 给了条目布局时用布局里itemTextResource那个TextView，否则直接建一个TextView。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	/** 条目布局，0表示直接用TextView */
	protected int itemResourceId;
	/** 条目布局里显示文字的TextView */
	protected int itemTextResourceId;

	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context) {
		// Zero for both ids makes every row a plain TextView built by newItemView.
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// An out-of-range index gives null, which viewcity.WheelView replaces with an empty
			// item.
			return null;
		}
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		// With itemTextResourceId 0, the row itself must be a TextView or the cast fails. With a
		// nonzero id, the layout must contain that view, or setText is called on null.
		TextView textView = itemTextResourceId == 0 ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		textView.setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		return convertView;
	}

	private View newItemView(ViewGroup parent) {
		if (itemResourceId != 0) {
			// attachToRoot is false, so parent only supplies layout params and the caller adds the
			// view itself.
			return inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// setTextSize(float) works in scaled pixels, so this is 20sp.
		textView.setTextSize(20);
		textView.setTextColor(Color.DKGRAY);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			// The list is created on the first registration. An observer added twice stays in
			// twice, and unregister removes one of those entries.
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
