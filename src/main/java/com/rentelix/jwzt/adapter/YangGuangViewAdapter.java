/*
 * Fills a grid with one cell per recommended item, showing its picture and its title. The image
 * options are built once in the constructor and shared by every cell. Pictures load through the
 * shared ImageLoader singleton, which FMApplication initialises at startup, before any cell asks
 * for one.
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
import com.rentelix.jwzt.bean.RecommendBean;

import java.util.List;

/**
 * 阳光政务服务栏目：图片加标题的格子
 */
public class YangGuangViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public YangGuangViewAdapter(Context context, List<RecommendBean> list) {
		this.mContext = context;
		this.mList = list;
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but keeping no
		// transparency; the same placeholder covers loading, an empty address and failure.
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and the passed-in convertView is replaced, so no
		// cell keeps an old image or title; the ViewHolder lint warning is suppressed above for
		// this reason.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.yangguang_grid_item, parent, false);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_yangguang);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_yangguang_name);
		imageLoader.displayImage(mList.get(position).getPic(), iv, options);
		tv_title.setText(mList.get(position).getTitle());
		return convertView;
	}
}
