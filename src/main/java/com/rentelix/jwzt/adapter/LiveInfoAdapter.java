/*
 * List adapter for one day's live programme schedule. Each row shows a start-end time cut to hours
 * and minutes, the name, and a state chosen by type: live is 直播中, vod is 回看, and anything else is
 * 预告. getPositon finds the live row so the list can scroll to it.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.zhibodunbean.DateDealBillChild;

import java.util.List;

/**
 * 直播频道播放页的今日节目单：时间、节目名、状态（回看、直播中、预告）
 */
public class LiveInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<DateDealBillChild> mList;

	public LiveInfoAdapter(Context context, List<DateDealBillChild> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * 正在直播的节目的位置，没有时为0
	 */
	public int getPositon() {
		for (int i = 0; i < mList.size(); i++) {
			// The string literal is compared first, so a null type is simply not a match.
			if ("live".equals(mList.get(i).getType())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.live_programme_item, parent, false);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DateDealBillChild bean = mList.get(position);
		// For example, "08:00:00" and "09:30:00" show as 08:00-09:30.
		holder.tv_time.setText(showTime(bean.getStartTime()) + "-" + showTime(bean.getEndTime()));
		holder.tv_name.setText(bean.getName());
		String type = bean.getType();
		// The text colour and the name colour are set in every branch, so a recycled row never
		// keeps the colour of its old state.
		if ("live".equals(type)) {
			holder.tv_state.setText("直播中");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.live_accent));
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.live_accent));
		} else if ("vod".equals(type)) {
			holder.tv_state.setText("回看");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.live_text));
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.live_text));
		} else {
			holder.tv_state.setText("预告");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.live_gray));
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.live_gray));
		}
		return convertView;
	}

	// "08:00:00" 显示为 "08:00"
	private String showTime(String time) {
		if (time != null && time.length() > 5) {
			return time.substring(0, 5);
		}
		return time;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_name;
		TextView tv_state;
	}
}
