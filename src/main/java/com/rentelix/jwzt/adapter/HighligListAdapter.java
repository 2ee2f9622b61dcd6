/*
 * Binds RecommendBean items into highlist_item rows: a rounded cover from getPic, the title, a
 * host line from getName and the create date as update text. Each getView call inflates a new row
 * and fills it in one pass.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 精品集结列表适配器
 */

public class HighligListAdapter extends BaseAdapter {

	private List<RecommendBean> mList;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SheQuDBuser buser;
	private FMApplication apps;

	/**
	 * The list is held by reference; images share one placeholder for loading, an empty URI and
	 * failure, are cached on disk only and have a 5-pixel corner radius.
	 */
	public HighligListAdapter(Context context, List<RecommendBean> list) {
		mContext = context;
		mList = list;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace).showImageForEmptyUri(R.drawable.replace) // resource or drawable
				.showImageOnFail(R.drawable.replace).cacheInMemory(false).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(5)).build();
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

	@SuppressLint({ "UseValueOf", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mContext must be an Activity or this cast throws ClassCastException.
		apps = ((FMApplication) ((Activity) mContext).getApplication());
		View view = LayoutInflater.from(mContext).inflate(R.layout.highlist_item, parent, false);
		ImageView iv_main_img = (ImageView) view.findViewById(R.id.roundedImageView1);
		FontTextView tv_name = (FontTextView) view.findViewById(R.id.tv_name);// 节目名称
		FontTextView tv_host = (FontTextView) view.findViewById(R.id.tv_host);
		FontTextView tv_update = (FontTextView) view.findViewById(R.id.tv_update);


		imageLoader.displayImage(mList.get(position).getPic(), iv_main_img, options);

		tv_name.setText(mList.get(position).getTitle());


		// The host line is hidden when the name is empty or the literal 无.
		String actor = mList.get(position).getName();
		if (TextUtils.isEmpty(actor) || "无".equals(actor)) {
			tv_host.setVisibility(View.GONE);
		} else {
			tv_host.setText(actor);// 主播
		}

		// The value read here is the create date; tv_update is hidden when it is empty.
		String playCount = mList.get(position).getCreateDate();
		if (!TextUtils.isEmpty(playCount)) {
			tv_update.setText(mList.get(position).getCreateDate());
		} else {
			tv_update.setVisibility(View.GONE);
		}


		return view;

	}

	public class ViewHolder {
		private ImageView iv_follow;
	}

	/**
	 * Joins the first two "-" parts of slash segment 7 with segment 8, so "ab-cd" and "ef" give
	 * "abcdef"; fewer than nine segments or no "-" in segment 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String toUpdatePeriod(String latesUrl) {
		String[] split = latesUrl.split("/");
		String newPeriod = split[7];
		String yearAndMonth = split[8];
		String[] split3 = newPeriod.split("-");
		return split3[0] + split3[1] + yearAndMonth;
	}

}
