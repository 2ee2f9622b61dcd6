/*
 * Supplies a fixed four-cell menu grid. Each cell gets an icon selector and a label chosen by its
 * position, in the order convenience services, browsing history, publish, then favorites. getItem
 * and getItemId carry no data, so clicks can only be told apart by position.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;

public class MineGridViewAdapter extends BaseAdapter {
	/** 上下文 */
	private Context mContext;

	private FMApplication application;

	public MineGridViewAdapter(Context ctx) {
		mContext = ctx;
		// Needs an Activity context; any other Context makes this cast throw ClassCastException.
		application = (FMApplication) ((Activity) ctx).getApplication();
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated for every cell and convertView is ignored, which costs little
		// with four cells. The red dot view is hidden in all four branches.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.mine_gv_item_layout, parent, false);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		ImageView iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
		if (position == 0) { // 便民服务
			iv.setImageResource(R.drawable.mine_gv_bainmin_selector);
			tv.setText("便民服务");
			iv_dot.setVisibility(View.GONE);
		} else if (position == 1) { // 历史
			iv.setImageResource(R.drawable.mine_gv_history_selector);
			tv.setText("浏览历史");
			iv_dot.setVisibility(View.GONE);
		} else if (position == 2) { // 发布
			iv.setImageResource(R.drawable.mine_gv_fabu_selector);
			tv.setText("我要发布");
			iv_dot.setVisibility(View.GONE);
		} else if (position == 3) { // 收藏
			iv.setImageResource(R.drawable.mine_gv_collect_selector);
			tv.setText("我的收藏");
			iv_dot.setVisibility(View.GONE);
		}
		return convertView;
	}
}
