/*
 * Shows the user's favorited activities, each row with a title, a rounded picture, and a checkbox
 * that always starts checked, since every listed item is a favorite. Unchecking is not stored
 * here: the click passes the row's bean to ActivityCallBackInterface.setCanncelActivity. The
 * displayed list changes only when update supplies new data.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.rentelix.jwzt.request.interfaces.ActivityCallBackInterface;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 活动收藏的adapter
 */
public class MyFovoriteActivityAdapter extends BaseAdapter {

	private Context mContext;
	private List<ActivityHuoDongBean> CommunityListBean;
	private ActivityHuoDongDBuser huodong;
	/**
	 * Picture options use discover_big1 while loading, for an empty URI and on failure, with only
	 * disk caching on.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ActivityCallBackInterface activityCallBackInterface;

	public MyFovoriteActivityAdapter(Context mContext,
			List<ActivityHuoDongBean> CommunityListBean,
			ActivityCallBackInterface activityCallBackInterface) {
		this.mContext = mContext;
		this.CommunityListBean = CommunityListBean;
		this.activityCallBackInterface = activityCallBackInterface;
		huodong = new ActivityHuoDongDBuser(mContext);
		// 初始化加载图片的属性
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big1) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.discover_big1) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.discover_big1) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return this.CommunityListBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.CommunityListBean.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * 更新数据
	 * 
	 * @param CommunityListBean
	 */
	public void update(List<ActivityHuoDongBean> CommunityListBean) {
		// The passed list is kept by reference and the rows are redrawn; it must not be null,
		// because getCount reads its size.
		this.CommunityListBean = CommunityListBean;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call with no parent, so convertView is never reused and
		// no state carries between rows. The date and status views are looked up but keep their
		// layout text.
		View view = View.inflate(mContext,
				R.layout.favorite_activity_item_layout, null);
		FontTextView tv_name = (FontTextView) view.findViewById(R.id.name);
		FontTextView date = (FontTextView) view.findViewById(R.id.date);
		FontTextView status = (FontTextView) view.findViewById(R.id.status);
		CheckBox favorite = (CheckBox) view.findViewById(R.id.favorite);
		RoundedImageView pic = (RoundedImageView) view.findViewById(R.id.pic);
		tv_name.setText(CommunityListBean.get(position).getTitle());
		favorite.setChecked(true);
		imageLoader.displayImage(CommunityListBean.get(position).getPic(), pic,
				options);
		// The captured position is read from the list held at click time, so after an update it
		// refers to that index in the new list.
		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityCallBackInterface
						.setCanncelActivity(CommunityListBean.get(position));

			}
		});
		return view;
	}

}
