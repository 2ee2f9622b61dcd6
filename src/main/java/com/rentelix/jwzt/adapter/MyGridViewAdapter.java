/*
 * Shows a grid of images from a list of URLs. Each cell is a newly inflated image view, loaded
 * asynchronously through the shared ImageLoader with rounded corners. getItem returns the URL
 * string at that position.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;
	/** 网络上对应的图片地址 */
	private List<String> listImgUrl;
	/** 加载图片的配置文件 **/
	private DisplayImageOptions options;
	/** 加载图片的工具 */
	private ImageLoader imageLoader;

	/**
	 * Builds options with the replace placeholder for loading, empty and failed URLs, with disk
	 * caching only and corners rounded to a 5-pixel radius by RoundedBitmapDisplayer.
	 */
	public MyGridViewAdapter(Context ctx, List<String> listImgUrl) {
		this.mContext = ctx;
		this.listImgUrl = listImgUrl;

		// 初始化加载图片的属性
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.replace) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.replace) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(5))// 是否设置她的角度值
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listImgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return listImgUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every cell, so convertView is not reused and each cell starts
		// from the layout's defaults.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listviewgridview_item, parent, false);

		ImageView img_photo = (ImageView) view
				.findViewById(R.id.img_photo);
		// A URL that IsNonEmptyUtils.isString rejects skips loading entirely, so the cell shows
		// the image the layout defines rather than the placeholder.
		if (IsNonEmptyUtils.isString(listImgUrl.get(position))) {
			imageLoader.displayImage(listImgUrl.get(position), img_photo,
					options);
		}
		return view;
	}
}
