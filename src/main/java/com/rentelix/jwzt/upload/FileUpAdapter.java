package com.rentelix.jwzt.upload;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelix.jwzt.R;

import java.util.List;

/**
 * Holds the caller's list by reference. After setList or list changes, notifyDataSetChanged is
 * still needed to redraw.
 */
public class FileUpAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<TaskInfo> list = null;
	private LayoutInflater inflater = null;
	
	public FileUpAdapter(Context context,List<TaskInfo> list)
	{
		this.list = list;
		this.mContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.fileup_item,null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.titleTv);
			viewHolder.progressBar  = (ProgressBar)convertView.findViewById(R.id.progressbar);
			viewHolder.state = (TextView)convertView.findViewById(R.id.stateTv);
			
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.title.setText(list.get(position).getFileName());
		String totol = list.get(position).getTask_length();
		System.out.println("=============="+totol);
		// A missing total is treated as 0 bytes.
		if(TextUtils.isEmpty(totol)){
			totol = "0";
		}
		 float a = -1;   
		if(!TextUtils.isEmpty(totol))
        {
			Long totalLength = Long.parseLong(totol);
			// a is one hundredth of the total in bytes, so a progress of half the total shows 50.
			a = (float)totalLength/(float)100;
			String total = Formatter.formatFileSize(mContext, totalLength);
		}
		//如果 已经上传的大小达到总大小  就直接 显示 100%  
		int tota=0;
		// Starts at -1 so a missing upload size never equals tota, which is at least 0.
		int upsize=-1;
		
		//获取已经上传的大小
		String uploadsize = list.get(position).getTask_upsize();
		if(IsNonEmptyUtils.isString(totol)){
			// Parsed as long like above, then reduced to 100 KiB units.
			tota = (int)(Long.parseLong(totol)/(1024*100));
		}
		if(IsNonEmptyUtils.isString(uploadsize)){
			upsize = (int)(Long.parseLong(uploadsize)/(1024*100));
		}
		// Compared in whole 100 KiB units, so the bar shows 100 once the upload reaches the
		// total's unit. The state text is set to finished here.
		if(tota == upsize){
			if(!TextUtils.isEmpty(totol))
	        {
				String total = Formatter.formatFileSize(mContext, Long.parseLong(totol));
			}
			viewHolder.state.setText("上传完成");
			viewHolder.progressBar.setProgress(100);
		}else{
			
			// Status 1 means uploading, 2 leaves the row untouched and 4 is a failed upload, which a
			// tap starts again. Any other value is shown as finished.
			if(list.get(position).getTask_statu()==1){
				if(!TextUtils.isEmpty(totol))
		        {
					String total = Formatter.formatFileSize(mContext, Long.parseLong(totol));
					String len = Formatter.formatFileSize(mContext, list.get(position).getLength());
					viewHolder.state.setText("正在上传");
				}
				// Progress comes from getLength, not from the upload size used in the comparison
				// above.
				viewHolder.progressBar.setProgress((int) (list.get(position).getLength()/a));
				System.out.println("=============="+list.get(position).getLength()/(long)(1024*100));
			}else if(list.get(position).getTask_statu()==2){
				// 状态为2时不更新界面
			}else if(list.get(position).getTask_statu()==4){
				viewHolder.state.setText("上传失败");
			}else {
				if(!TextUtils.isEmpty(totol))
		        {
					String total = Formatter.formatFileSize(mContext, Long.parseLong(totol));
					String len = Formatter.formatFileSize(mContext, list.get(position).getLength());
					viewHolder.state.setText("上传完成");
				}
				
				viewHolder.progressBar.setProgress((int) (list.get(position).getLength()/a));
				System.out.println("=============="+list.get(position).getLength()/(long)(1024*100));
			}
		}
		
		return convertView;
	}

	public class ViewHolder
	{
		private TextView title;
		private ProgressBar progressBar;
		private TextView state;
	}

	public List<TaskInfo> getList() {
		return list;
	}

	public void setList(List<TaskInfo> list) {
		this.list = list;
	}
}
