/*
 * Binds alarm entries to rows showing a station name, repeat mode, time, an on/off switch and an
 * optional selection mark. Two lists are read at the same position: AlarmClockBean for content and
 * SelectBean for the selected flag. getCount uses only the first list, so the second must be at
 * least as long. Each bind mirrors the selected flag into the application-wide list from
 * FMApplication.getShanchuList(). A tap on the switch icon is passed to the CheckedChangeListener
 * with the row position.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.AlarmClockBean;
import com.rentelix.jwzt.bean.SelectBean;
import com.rentelix.jwzt.request.interfaces.CheckedChangeListener;

import java.util.Iterator;
import java.util.List;

/**
 * listview适配器
 */
public class MyRadioAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmClockBean> myRadioListSelsect;
	private CheckedChangeListener mListener;
	private List<SelectBean> myRadioSelsect;
	/**
	 * A value of 1 shows the selection mark and 2 hides it. Any other value leaves whatever
	 * visibility the recycled row last had.
	 */
	private int biaoshi;
	public int getBiaoshi() {
		return biaoshi;
	}
	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
	}
	public MyRadioAdapter(Context context, List<AlarmClockBean> ls,
			CheckedChangeListener listener,List<SelectBean> myRadioSelsect) {
		super();
		this.context = context;
		myRadioListSelsect = ls;
		mListener = listener;
		this.myRadioSelsect = myRadioSelsect;
	}

	@Override
	public int getCount() {
		return myRadioListSelsect.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every position, so items cannot be looked
		// up through these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The holder caches the child views in the view's tag, so a recycled convertView skips
			// these lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_radio_item_layout, null);
			
			viewHolder.img_MyRadioCheck = (ImageView) convertView
					.findViewById(R.id.img_MyRadioCheck);
			viewHolder.tv_radio_name = (TextView) convertView
					.findViewById(R.id.tv_radio_name);
			 viewHolder.tv_repeat = (TextView) convertView
			 .findViewById(R.id.tv_repeat);
			 viewHolder.tv_time = (TextView) convertView
			 .findViewById(R.id.tv_time);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		 if (biaoshi ==1) {
			 viewHolder.img_MyRadioCheck.setVisibility(View.VISIBLE);
		}else if(biaoshi ==2){
			viewHolder.img_MyRadioCheck.setVisibility(View.GONE);
		}
		
		
		final AlarmClockBean bean = myRadioListSelsect.get(position);
		final SelectBean bean2 = myRadioSelsect.get(position);
		// A selected row adds its position every time it is bound, so redrawing the same row can
		// put the same Integer into the shared list more than once.
		if (bean2.isSelect() == true) {// 选中
			viewHolder.img_MyRadioCheck
					.setBackgroundResource(R.drawable.download_select_yes);
			FMApplication
			.getShanchuList().add(position);		
		} else {
			viewHolder.img_MyRadioCheck
			.setBackgroundResource(R.drawable.download_select_no);
			List<Integer> shanchuList = FMApplication
			.getShanchuList();
			// An explicit Iterator allows removal during the walk without
			// ConcurrentModificationException, and every copy of the position is removed. The ==
			// test unboxes id and compares values.
			for (Iterator<Integer> it = shanchuList.iterator(); it.hasNext();) {
				Integer id = it.next();
				if (position == id) {
					it.remove();
				}
			}
		}
		
		viewHolder.tv_radio_name.setText(bean.getDiantaiviewoname());
		// A chongfutype outside 1 to 3 sets no text, so a recycled row keeps its previous repeat
		// label.
		switch (bean.getChongfutype()) {
		case 1:
			viewHolder.tv_repeat.setText("仅一次");
			break;
		case 2:
			viewHolder.tv_repeat.setText("每天");
			break;
		case 3:
			viewHolder.tv_repeat.setText("工作日");
			break;
		}
		 String minute = bean.getMinute();
		 // Only the minute is padded: hour 7 with minute "5" shows 7:05, and the hour is shown as
		 // given.
		 if (minute.length() < 2) {
			minute = "0"+minute;
		}		
		 viewHolder.tv_time.setText(bean.getHour()+":"+minute);	
		int switchs = bean.getStatues();
		viewHolder.iv
				.setImageResource(switchs ==1? R.drawable.switch_oon
						: R.drawable.switch_off);
		// A new listener replaces the old one on each bind, so the reported position is the one
		// this row shows now.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.checkPosition(position);
			}
		});

		viewHolder.tv_radio_name.setText(bean.getDiantaiviewoname());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img_MyRadioCheck;
		public TextView tv_radio_name;
		public TextView tv_repeat;
		public TextView tv_time;
		public ImageView iv;
	}
}
