/*
 * Grid adapter for the discover page's sections, showing each section's picture and name. It
 * reuses cells through a ViewHolder kept in the view tag. update replaces the list after a
 * refresh.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.FindListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现页的栏目格子：栏目图片和栏目名称
 */
public class FindGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This must not be null, because getCount calls size() without a check.
	 */
	private List<FindListBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FindGridViewAdapter(Context context, List<FindListBean> list) {
		this.mContext = context;
		this.mList = list;
		// recommand_guess covers loading, an empty URL and a failed load. RGB_565 halves the
		// memory of each bitmap compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 下拉刷新后换成新的栏目列表
	 */
	public void update(List<FindListBean> list) {
		// The new list is taken as given and redrawn at once.
		this.mList = list;
		notifyDataSetChanged();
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
		// A new cell stores its holder in the tag, so a recycled cell skips the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_grid_item, parent, false);
			holder.iv_find = (ImageView) convertView.findViewById(R.id.iv_find);
			holder.tv_find_name = (TextView) convertView
					.findViewById(R.id.tv_find_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the image and the name are set on every bind, so a recycled cell never shows an old
		// section.
		imageLoader.displayImage(mList.get(position).getNodePic(),
				holder.iv_find, options);
		holder.tv_find_name.setText(mList.get(position).getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_find;
		TextView tv_find_name;
	}
}
