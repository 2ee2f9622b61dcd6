/*
 * Fills a grid with recommended items, showing each title and picture, with images drawn with
 * rounded corners through the shared ImageLoader. A new cell is inflated on every getView call.
 * update swaps in a new list reference and redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.RecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecommdeMiddleGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RecommdeMiddleGridViewAdapter(Context context,
			List<RecommendBean> list) {
		this.mContext = context;
		this.mList = list;
		// One placeholder covers loading, empty and failed URIs, and RoundedBitmapDisplayer clips
		// the corners to a 10-pixel radius.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.recommand_guess)
		.showImageForEmptyUri(R.drawable.recommand_guess)
		.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(10)).build();
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		// Returns the bean itself and uses the position as its id, so ids follow positions when
		// the list is replaced.
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.recomm_grid_item_layout, parent, false);
		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.rl);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_tuijian_name);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		// The picture is loaded asynchronously into a freshly inflated view, so each bind starts a
		// new request for that cell.
		imageLoader.displayImage(mList.get(position).getPic(), iv, options);
		tv_title.setText(mList.get(position).getTitle());
		return convertView;
	}
	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void update(List<RecommendBean> list) {
		// Keeps the caller's list rather than a copy, so the caller's later edits appear on the
		// next redraw.
		mList = list;
		notifyDataSetChanged();
	}
}
