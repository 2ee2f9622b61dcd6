/*
 * Grid adapter for convenience-service entries. Each cell shows the entry's picture, loaded
 * through the shared ImageLoader, and its name. update swaps in a new list and redraws the grid.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.BianMinBean;

import java.util.List;

/**
 * 便民服务菜单：图标加名称的格子
 */
public class BianMinFuwuGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This list must not be null, because getCount calls size() without a check.
	 */
	private List<BianMinBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BianMinFuwuGridViewAdapter(Context context, List<BianMinBean> list) {
		this.mContext = context;
		this.mList = list;
		// recommand_guess is shown while loading, for an empty URL and when loading fails. RGB_565
		// stores two bytes per pixel instead of four, which halves the bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh cell and ignores convertView, so nothing from a recycled
		// cell carries over.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.bianmin_grid_item, parent, false);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_bianmin);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_bianmin_name);
		imageLoader.displayImage(mList.get(position).getPic(), iv, options);
		tv_name.setText(mList.get(position).getName());
		return convertView;
	}

	/**
	 * 更新数据
	 */
	public void update(List<BianMinBean> list) {
		// The list reference is taken as given, not copied. notifyDataSetChanged then redraws the
		// grid from it.
		mList = list;
		notifyDataSetChanged();
	}
}
