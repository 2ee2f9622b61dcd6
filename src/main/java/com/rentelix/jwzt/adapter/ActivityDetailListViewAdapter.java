/*
 * Supplies list rows for activity beans, each showing title, image, publish time and schedule,
 * plus a favorite toggle whose state lives in a local database helper. A row's favorite icon is
 * chosen by looking its parsed activity id up in that helper, and the click handler repeats the
 * same lookup before deciding whether to delete or add. Toggling needs a login bean from the
 * application object; without one the click only restores the box, shows a toast and opens the
 * login screen. Each toggle is reported to the callback passed in, and update swaps in a new list
 * and redraws.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.rentelix.jwzt.request.interfaces.ActivityCallBackInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailListViewAdapter extends BaseAdapter {

	// 数据源
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Database helper used to look up, add and delete favorites by activity id.
	 */
	ActivityHuoDongDBuser adn;
	private FMApplication application;
	private LoginResultBean loginbean;
	/**
	 * Told of each favorite added or cancelled, after the database change is made.
	 */
	private ActivityCallBackInterface activityCallBackInterface;

	public ActivityDetailListViewAdapter(Context context,
			List<ActivityHuoDongBean> list, ActivityCallBackInterface aci) {
		this.mContext = context;
		this.huodonglist = list;
		this.activityCallBackInterface = aci;
		options = new DisplayImageOptions.Builder()
				// 加载中显示的图片
				.showImageOnLoading(R.drawable.discover_big1)
				// url爲空显示的图片
				.showImageForEmptyUri(R.drawable.discover_big1)
				// 加载失败显示的图片
				.showImageOnFail(R.drawable.discover_big1)
				// 是否需要内存缓存
				.cacheInMemory(true)
				// 是否需要硬盘缓存
				.cacheOnDisk(true)
				// 图片圆角
				.displayer(new RoundedBitmapDisplayer(5))
				// 配置属性 protected BitmapFactory.Options decodingOptions;
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 提供动画等
				.displayer(new FadeInBitmapDisplayer(100)).build();
		imageLoader = ImageLoader.getInstance();
		adn = new ActivityHuoDongDBuser(mContext);

		// Options used by getView: the same placeholder for loading, empty URL and failure, memory
		// and disk caching, RGB_565 decoding and a 100 ms fade-in.
		options = new DisplayImageOptions.Builder()
				// 加载中显示的图片
				.showImageOnLoading(R.drawable.discover_big1)
				// url爲空显示的图片
				.showImageForEmptyUri(R.drawable.discover_big1)
				// 加载失败显示的图片
				.showImageOnFail(R.drawable.discover_big1)
				// 加载失败显示的图片
				.showImageOnFail(R.drawable.discover_big1)
				// 是否需要内存缓存
				.cacheInMemory(true)
				// 是否需要硬盘缓存
				.cacheOnDisk(true)
				// 配置属性 protected BitmapFactory.Options decodingOptions;
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 提供动画等
				.displayer(new FadeInBitmapDisplayer(100)).build();

	}

	@Override
	public int getCount() {
		return huodonglist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and id 0 below, so rows can't be looked up through these; getView
		// reads beans straight from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "UseValueOf" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so nothing set on an
		// earlier row, including its click listener, carries over.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_all_item_layout, parent, false);
		final FontTextView titlename = (FontTextView) convertView
				.findViewById(R.id.name);
		FontTextView date = (FontTextView) convertView.findViewById(R.id.date);
		final FontTextView status = (FontTextView) convertView
				.findViewById(R.id.status);
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		final CheckBox check_pic = (CheckBox) convertView
				.findViewById(R.id.favorite);

		titlename.setText(huodonglist.get(position).getTitle());
		imageLoader.displayImage(huodonglist.get(position).getPic(), pic,
				options);
		// The id is parsed as an Integer, so a non-numeric id throws NumberFormatException; any
		// stored match gives the yellow icon, none gives the grey one, and a null or empty id
		// leaves the layout's default.
		String activituyid = huodonglist.get(position).getActiveID();
		if (activituyid != null && !activituyid.equals("")) {
			List<ActivityHuoDongBean> bean = adn.listByUserId(new Integer(
					activituyid));
			if (bean != null && bean.size() > 0) {
				check_pic
						.setBackgroundResource(R.drawable.favorite_icon_yellow);
			} else {
				check_pic.setBackgroundResource(R.drawable.favorite_icon_grey);
			}
		}

		date.setText(huodonglist.get(position).getPubtime());
		ActivityHuoDongBean bean = huodonglist.get(position);
		String activitySchedule = huodonglist.get(position)
				.getActivitySchedule();
		// A null schedule leaves the status text as inflated.
		if (activitySchedule != null) {
			status.setText(activitySchedule);
		}


		check_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast needs the adapter to be built with an Activity context, or the click
				// throws ClassCastException.
				application = (FMApplication) ((Activity) mContext)
						.getApplication();
				loginbean = application.getLoginResultBean();
				if (loginbean != null) {
					final String activituyid = huodonglist.get(position)
							.getActiveID();
					if (activituyid != null && !activituyid.equals("")) {
						List<ActivityHuoDongBean> bean = adn
								.listByUserId(new Integer(activituyid));
						// The stored state is read again at click time rather than taken from the
						// drawn icon, so the toggle follows the database: icon first, then the
						// delete or add, then the callback and toast.
						if (bean != null && bean.size() > 0) {
							check_pic
									.setBackgroundResource(R.drawable.favorite_icon_grey);
							adn.detel(huodonglist.get(position));
							ActivityDetailListViewAdapter.this.activityCallBackInterface.setCanncelActivity(huodonglist.get(position));
							UserToast.toSetToast(mContext, "取消收藏");
						} else {
							check_pic
							.setBackgroundResource(R.drawable.favorite_icon_yellow);
							adn.add(huodonglist.get(position));
							ActivityDetailListViewAdapter.this.activityCallBackInterface.setAddActivity(huodonglist.get(position));
							UserToast.toSetToast(mContext, "成功收藏");
						}

					}
				} else {
					// Not logged in: the CheckBox has already flipped its checked state on click,
					// so it is set back to match whether the activity is stored before the toast
					// and the login screen.
					String activituyid = huodonglist.get(position)
							.getActiveID();
					List<ActivityHuoDongBean> bean = null;
					if (activituyid != null && !activituyid.equals("")) {
						bean = adn.listByUserId(new Integer(activituyid));
					}
					if (IsNonEmptyUtils.isList(bean)) {
						check_pic.setChecked(true);
					} else {
						check_pic.setChecked(false);
					}
					UserToast.toSetToast(mContext, "请先登录");

					Intent intent = new Intent(mContext ,LoginActivity.class);
					mContext. startActivity(intent);
				}

			}


		});

		return convertView;
	}

	/**
	 * Replaces the list reference and tells the view to redraw.
	 */
	public void update(List<ActivityHuoDongBean> list) {
		this.huodonglist = list;
		this.notifyDataSetChanged();
	}
}
