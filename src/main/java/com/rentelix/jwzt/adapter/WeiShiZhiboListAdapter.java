/*
 * Fills list rows for FrequencyBean entries with a rounded channel picture and the entry's name.
 * The picture is loaded through the shared Universal Image Loader instance. The image options are
 * built once in the constructor and used by every row. They show the same replace drawable while
 * loading, for an empty URI and on failure, and they cache in memory and on disk.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class WeiShiZhiboListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FrequencyBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SheQuDBuser buser;

	private FMApplication apps;

	public WeiShiZhiboListAdapter(Context mContext, List<FrequencyBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		// RoundedBitmapDisplayer(5) rounds every loaded picture with a corner radius of 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		imageLoader = ImageLoader.getInstance();
		buser = new SheQuDBuser(mContext);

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

	@SuppressLint({"UseValueOf", "ViewHolder"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row using parent's layout params without attaching it
		// (attachToRoot false). Any recycled convertView is overwritten, so rows never share
		// views.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.weishizhibo_item, parent, false);
		ImageView iv_follow = (ImageView) convertView
				.findViewById(R.id.iv_follow);
		ImageView iv_main_img = (ImageView) convertView
				.findViewById(R.id.roundedImageView1);
		final FontTextView tv_name = (FontTextView) convertView
				.findViewById(R.id.tv_name);
		FontTextView tv_host = (FontTextView) convertView
				.findViewById(R.id.tv_host);
		iv_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// A null or empty channel picture URL shows the replace drawable through
		// showImageForEmptyUri.
		imageLoader.displayImage(mList.get(position).getChannelPic(), iv_main_img, options);
		tv_name.setText(mList.get(position).getName());
		return convertView;
	}
	/**
	 * Builds a string from a slash-separated URL. Segment 7 is split on '-', and its first two
	 * parts are joined with segment 8, so "a/b/c/d/e/f/g/x-y-z/w" gives "xyw". Fewer than nine
	 * segments, or a segment 7 without '-', throws ArrayIndexOutOfBoundsException.
	 */
	private String toUpdatePeriod(String url) {
		String[] split = url.split("/");
		String period = split[7];
		String[] periodNumber = period.split("-");
		String periods = periodNumber[0] + periodNumber[1] + split[8];
		return periods;
	}
	public class ViewHolder {
		private ImageView iv_follow;

}

}
