/*
 * Draws radio program appointments from two parallel lists: the program list sets the row count
 * and text, and the selection list, read at the same position, sets the check icon. The biaoshi
 * value chooses whether the check icon is shown. Drawing a row also syncs the application-wide
 * shared position list, adding the position when the row is selected and removing it when not.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.rentelix.jwzt.bean.SelectBean;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.view.FontTextView;

import java.util.Iterator;
import java.util.List;

public class AppointmentAdapter extends BaseAdapter {

	private Context context;
	private List<SelectBean> appointmentListSelsect;
	private List<RadioStationProgramBean> mList;
	/**
	 * 1 shows the check icon and 2 hides it; any other value, including the default 0, leaves the
	 * visibility as inflated or recycled.
	 */
	private int biaoshi;//标识是否显示选择框

	public AppointmentAdapter(Context context, List<SelectBean> ls,
			List<RadioStationProgramBean> list2) {
		this.context=context;
		this.appointmentListSelsect=ls;
		this.mList=list2;
	}

	public int getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Rows are inflated once and their views cached in a ViewHolder tag; later calls reuse the
		// recycled row.
		if(convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.appointment_item_layout, null);
			viewHolder.img_appointmentCheck=(ImageView)convertView.findViewById(R.id.img_appointmentCheck);
			viewHolder.rl_content=(RelativeLayout)convertView.findViewById(R.id.rl_content);
			viewHolder.tv_radio_name=(FontTextView)convertView.findViewById(R.id.tv_radio_name);
			viewHolder.tv_time=(FontTextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_time2 = (FontTextView) convertView.findViewById(R.id.tv_time2);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		if(biaoshi==1) {
			viewHolder.img_appointmentCheck.setVisibility(View.VISIBLE);
		}else if(biaoshi==2) {
			viewHolder.img_appointmentCheck.setVisibility(View.GONE);
		}
		// The selection list must be at least as long as the program list, or this get throws for
		// the last rows.
		SelectBean statusItem = appointmentListSelsect.get(position);
		if(statusItem.isSelect()){
			viewHolder.img_appointmentCheck.setBackgroundResource(R.drawable.download_select_yes);
			// The position is added on every draw of a selected row, so repeated draws can add it
			// more than once.
			FMApplication.getShanchuList().add(position);
		}else{
			viewHolder.img_appointmentCheck.setBackgroundResource(R.drawable.download_select_no);//将背景设为未选中状态
			// Removes every entry equal to the position, so all copies added by earlier draws are
			// cleared; == compares the unboxed int.
			Iterator<Integer> it = FMApplication.getShanchuList().iterator();
			while(it.hasNext()){//开启循环
				Integer value = it.next();
				if(position == value){//判断预约列表中当前点的位置存不存在对应的元素
					it.remove();//如果存在，则删除
				}
			}
		}
		viewHolder.tv_radio_name.setText(mList.get(position).getName());
		viewHolder.tv_time.setText(TimeUtil.getDay(mList.get(position).getDay()));
		// Start and end times need at least five characters or substring throws; for example
		// 08:00:00 and 09:30:00 give 08:00-09:30.
		viewHolder.tv_time2.setText(mList.get(position).getStartTime().substring(0,5)+"-"+mList.get(position).getEndTime().substring(0,5));
		return convertView;
	}

	public static class ViewHolder{
		private ImageView img_appointmentCheck;
		private RelativeLayout rl_content;
		private FontTextView tv_radio_name;
		private FontTextView tv_time;
		private FontTextView tv_time2;
	}
}
