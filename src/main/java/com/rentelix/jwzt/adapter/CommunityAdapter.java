/*
 * Lists CommunityBean rows, but getView binds only the selection image. That image's visibility
 * follows the biaoshi mode, and its background follows the SelectBean at the same position in a
 * second list. Both lists are indexed by the same position, so listSelect must be at least as long
 * as list.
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
import com.rentelix.jwzt.bean.CommunityBean;
import com.rentelix.jwzt.bean.SelectBean;
import com.rentelix.jwzt.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {
	private Context context;
	private List<CommunityBean> list = new ArrayList<CommunityBean>();
	private int biaoshi;
	/**
	 * A null or shorter list here makes getView throw, since getView reads
	 * listSelect.get(position) for every row.
	 */
	private List<SelectBean> listSelect=new ArrayList<SelectBean>();
	private FMApplication application;
	public CommunityAdapter(Context context, List<CommunityBean> list,int biaoshi,List<SelectBean> ls) {
		this.context = context;
		this.list = list;
		this.biaoshi=biaoshi;
		this.listSelect=ls;
		application=(FMApplication)context.getApplicationContext();
	}
	
	public void bindData(List<CommunityBean> list){
		// Appends into the current list object, which may be the caller's own list. It does not
		// call notifyDataSetChanged, so the caller must refresh.
		this.list.addAll(list);
	}
	
	public int getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(int biaoshi) {
		this.biaoshi = biaoshi;
	}
	
	public void setList(List<CommunityBean> list) {
		if(list!=null){
			this.list = list;
			// Clears the application-wide list from FMApplication.getShanchuList() whenever a
			// non-null list is set; a null list changes nothing.
			FMApplication.getShanchuList().clear();
			notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the selection lookup, this reads only the CommunityBean list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.communitylist_item, parent, false);
			holder.rd_image=(RoundedImageView) convertView.findViewById(R.id.roundedImageView1);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_abstract=(TextView) convertView.findViewById(R.id.tv_abstract);
			holder.tv_personNum=(TextView) convertView.findViewById(R.id.tv_personNum);
			holder.img_check=(ImageView) convertView.findViewById(R.id.img_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A value of 1 shows the check image and 2 hides it with GONE; any other value leaves
		// whatever visibility a recycled row already had.
		if(biaoshi==1){
			holder.img_check.setVisibility(View.VISIBLE);
		}else if(biaoshi==2){
			holder.img_check.setVisibility(View.GONE);
		}
		SelectBean statusItem=listSelect.get(position);
		if(statusItem.isSelect()){
			holder.img_check.setBackgroundResource(R.drawable.download_select_yes);
		}else{
			holder.img_check.setBackgroundResource(R.drawable.download_select_no);
		}
		
		return convertView;
	}

	private class ViewHolder{
		private RoundedImageView rd_image;
		private TextView tv_name;
		private TextView tv_abstract;
		private TextView tv_personNum;
		private ImageView img_check;
	}

}
