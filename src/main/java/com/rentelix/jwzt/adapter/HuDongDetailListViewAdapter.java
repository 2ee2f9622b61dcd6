/*
 * Shows LiveInteOnes entries as rows with a banner image, live name, start time and a status label
 * chosen by live type. The backing list can be swapped later through update, which also asks the
 * attached view to redraw.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LiveInteOnes;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.rentelix.jwzt.request.interfaces.ActivityCallBackInterface;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HuDongDetailListViewAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<LiveInteOnes> huodonglist = new ArrayList<LiveInteOnes>();
	private FMApplication application;
	private LoginResultBean loginbean;
	private Context mContext;
	private ActivityCallBackInterface activityCallBackInterface;
	ActivityHuoDongDBuser adn;

	/**
	 * The list is kept by reference; the image options built first are reassigned below, so only
	 * the second set takes effect.
	 */
	public HuDongDetailListViewAdapter(Context context, List<LiveInteOnes> list) {
		this.mContext = context;
		this.huodonglist = list;

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_big1).showImageForEmptyUri(R.drawable.discover_big1) // resource or drawable
				.showImageOnFail(R.drawable.discover_big1)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		imageLoader = ImageLoader.getInstance();
		adn = new ActivityHuoDongDBuser(mContext);

		// Effective image options: one placeholder for loading, an empty URI and failure, memory
		// and disk caching, RGB_565 bitmaps and a 100 ms fade-in, with no rounded corners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_big1) // resource or drawable
				.showImageForEmptyUri(R.drawable.discover_big1) // resource or drawable
				.showImageOnFail(R.drawable.discover_big1) // resource or drawable
				.showImageOnFail(R.drawable.discover_big1) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public int getCount() {
		// The row count follows whichever list is current, including one set through update.
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "UseValueOf" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and binds it from the entry at this position.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_all_item_layout, parent, false);
		FontTextView titlename = (FontTextView) view.findViewById(R.id.name);
		FontTextView date = (FontTextView) view.findViewById(R.id.date);
		FontTextView status = (FontTextView) view.findViewById(R.id.status);
		ImageView pic = (ImageView) view.findViewById(R.id.pic);
		CheckBox box = (CheckBox) view.findViewById(R.id.favorite);
		titlename.setText(huodonglist.get(position).getLiveName());
		imageLoader.displayImage(huodonglist.get(position).getBannerImage(), pic, options);
		date.setText(huodonglist.get(position).getLiveStartTime());
		// A live type of exactly "1" gives the audio label, and any other value gives the video
		// label; a null type throws NullPointerException.
		if (huodonglist.get(position).getLiveType().equals("1")) {
			status.setText("音频直播");
		} else {
			status.setText("视频直播");
		}

		return view;

	}

	/**
	 * Replaces the list reference without copying it; notifyDataSetChanged then makes the attached
	 * list view query getCount and getView again.
	 */
	public void update(List<LiveInteOnes> list) {
		this.huodonglist = list;
		notifyDataSetChanged();
	}

}
