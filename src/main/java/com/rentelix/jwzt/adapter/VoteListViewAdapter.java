/*
 * Binds a list of ActivityHuoDongBean items to list rows. Each row shows the item's title, its
 * publish time without the first five characters, and a badge background picked from the item's
 * type code. The constructor keeps the caller's list reference, so getCount and getView see
 * whatever that list holds when the list view asks.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class VoteListViewAdapter extends BaseAdapter {
	/**
	 * The empty ArrayList is replaced by the constructor argument, so passing null makes getCount
	 * throw NullPointerException.
	 */
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();
	private Context mContext;

	public VoteListViewAdapter(Context mContext,
			List<ActivityHuoDongBean> huodonglistgg) {
		super();
		this.mContext = mContext;
		this.huodonglist = huodonglistgg;
	}

	@Override
	public int getCount() {
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no badge or time from
		// an earlier row can carry over.
		View itemView = View.inflate(mContext, R.layout.community_sub2_item_layout, null);
		FontTextView tv_username = (FontTextView) itemView
				.findViewById(R.id.tv_username);
		TextView title = (TextView) itemView.findViewById(R.id.title);
		TextView times = (TextView) itemView.findViewById(R.id.times);
		// getType must not be null, because equals is called on it. A code outside "201" to "207"
		// leaves the layout's own background on tv_username.
		String type = huodonglist.get(position).getType();
		if (type.equals("201")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_bao));
		} else if (type.equals("202")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_juan));
		} else if (type.equals("203")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_wen));
		} else if (type.equals("204")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_chou));
		} else if (type.equals("205")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_gou));
		} else if (type.equals("206")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_tou));
		} else if (type.equals("207")) {
			tv_username.setBackground(mContext.getResources().getDrawable(
					R.drawable.mark_tie));
		}
		title.setText(huodonglist.get(position).getTitle());
		// A time is shown only when IsNonEmptyUtils.isString accepts it; otherwise times keeps the
		// layout's text. substring(5) drops five leading characters, so "abcdefgh" shows as "fgh".
		// A value shorter than five characters throws StringIndexOutOfBoundsException.
		if (IsNonEmptyUtils.isString(huodonglist.get(position).getPubtime())) {
			times.setText(huodonglist.get(position).getPubtime()
					.substring(5));
		}
		return itemView;
	}

}
