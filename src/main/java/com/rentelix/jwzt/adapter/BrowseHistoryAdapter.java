/*
 * Shows browsing-history news items, handing the list to its base adapter and supplying a new
 * ViewHolder from getHolder. Every holder inflates one layout holding four blocks, text and image,
 * gallery, video and banner, and refreshView makes one of them visible according to the item's
 * newsType. Images load through the shared ImageLoader with one set of options, and the video
 * block's height is fixed from the screen width at construction.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrowseHistoryAdapter extends MyBaseAdapter<MainJsonBean> {

	/**
	 * Same placeholder for loading, empty URL and failure, with memory and disk caching and
	 * RGB_565 decoding; used for every image in the row.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.discover_big1) // 加载中显示的图片
			.showImageForEmptyUri(R.drawable.discover_big1) // url爲空显示的图片
			.showImageOnFail(R.drawable.discover_big1) // 加载失败显示的图片
			.cacheInMemory(true) // 是否需要内存缓存
			.cacheOnDisk(true) // 是否需要硬盘缓存
			.bitmapConfig(Bitmap.Config.RGB_565) // 配置属性
			.build();
	private ImageLoader imageLoader;

	private int videoHeight;

	private List<MainJsonBean> mainList;

	private Activity mActivity;
	
	public BrowseHistoryAdapter(Activity activity, List<MainJsonBean> mainLists) {
		super(mainLists);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 16:9 height from the screen width; the division truncates first, so a width of 1080
		// gives 67 * 9 = 603 pixels.
		videoHeight = (dm.widthPixels / 16) * 9;// 视频显示的高度
		imageLoader = ImageLoader.getInstance();
		mActivity = activity;
	}

	@Override
	public BaseHolder<MainJsonBean> getHolder() {
		// Each call makes a new holder, whose constructor inflates and tags a row view.
		return new ViewHolder();
	}

	/**
	 * An inner class, so it reads the adapter's imageLoader, options and videoHeight; its fields
	 * have no initializers, which keeps the values initView assigns during the base constructor.
	 */
	class ViewHolder extends BaseHolder<MainJsonBean> {

		RelativeLayout rl_1_tuwen;
		LinearLayout ll_2_tuji;
		LinearLayout ll3_video;
		LinearLayout ll4_tonglan;

		// 1.图文新闻
		TextView tv_title_tuwen;
		/** 图文的图片 */
		ImageView img_tuwen;
		// 2组图rl_tuji
		TextView tv_tuji_name;
		ImageView tuji_one, tuji_two, tuji_three;
		// 3视频
		RelativeLayout rl_video;
		TextView tv_video_name;
		ImageView iv_3_1;
		TextView tv_4;
		TextView tv_3_1;
		// 4通栏
		ImageView iv_tonglan;
		
		@Override
		public View initView() {
			// All four blocks are looked up once here and kept in fields, so refreshView only
			// toggles visibility and fills them.
			View view = UIUtils.inflate(R.layout.home_fragment_list_item);// 返回一个布局对象

			// 操作复杂页面中的控件----缓存起来
			rl_1_tuwen = (RelativeLayout) view.findViewById(R.id.rl_1);
			ll_2_tuji = (LinearLayout) view.findViewById(R.id.ll_2);
			ll3_video = (LinearLayout) view.findViewById(R.id.ll3_video);
			ll4_tonglan = (LinearLayout) view.findViewById(R.id.ll4_tonglan);
			// 1.图文新闻
			tv_title_tuwen = (TextView) view.findViewById(R.id.title);
			img_tuwen = (ImageView) view.findViewById(R.id.iv_tuwen_img);
			// 2.组图

			tv_tuji_name = (TextView) view.findViewById(R.id.tv_tuji_name);
			tuji_one = (ImageView) view.findViewById(R.id.tuji_one);
			tuji_two = (ImageView) view.findViewById(R.id.tuji_two);
			tuji_three = (ImageView) view.findViewById(R.id.tuji_three);
			// 3.视频
			rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
			tv_video_name = (TextView) view.findViewById(R.id.video_name);

			iv_3_1 = (ImageView) view.findViewById(R.id.iv_3_1);
			tv_4 = (TextView) view.findViewById(R.id.tv_4);
			tv_3_1 = (TextView) view.findViewById(R.id.tv_3_1);
			// 4.通栏

			iv_tonglan = (ImageView) view.findViewById(R.id.iv_tonglan);

			return view;
		}

		/** 真正的赋值 */
		@Override
		public void refreshView(MainJsonBean data, int position) {
			// newsType must be an integer string, surrounding spaces allowed, or parsing throws; null
			// or empty gives -1. 0 is text and image, 1 is gallery, 2 is video, 3 is banner. Other
			// values leave the blocks as the recycled row had them.
			String newsTypeText = data.getNewsType();
			int type = (newsTypeText == null || newsTypeText.trim().length() == 0) ? -1
					: Integer.valueOf(newsTypeText.trim());
				// Gallery: a non-null atlas list must have at least three entries, or the get
				// calls throw IndexOutOfBoundsException; only the second picture's path is checked
				// for null.
				if(type==1){
					rl_1_tuwen.setVisibility(View.GONE);
					ll_2_tuji.setVisibility(View.VISIBLE);
					ll3_video.setVisibility(View.GONE);
					ll4_tonglan.setVisibility(View.GONE);

					tv_tuji_name.setText(data.getName());
					if(data.getAtlasList()!=null){
						imageLoader.displayImage(data.getAtlasList().get(0).getPicPath(), tuji_one,
								options);
					}
					if(data.getAtlasList()!=null && data.getAtlasList().get(1).getPicPath()!=null){
						imageLoader.displayImage(data.getAtlasList().get(1).getPicPath(), tuji_two,
								options);
					}
					if(data.getAtlasList()!=null){
						imageLoader.displayImage(data.getAtlasList().get(2).getPicPath(), tuji_three,
								options);
					}
				}else if(type==0){
					// Text and image: the nested checks reduce to showing the publish time when
					// IsNonEmptyUtils.isString accepts it and an empty string otherwise.
					ll_2_tuji.setVisibility(View.GONE);
					ll3_video.setVisibility(View.GONE);
					rl_1_tuwen.setVisibility(View.VISIBLE);
					ll4_tonglan.setVisibility(View.GONE);

					if (IsNonEmptyUtils.isString(data.getPubtime())) {
						if (IsNonEmptyUtils.isString(data.getPubtime())) {
							tv_4.setText(data.getPubtime());
						} else {
							tv_4.setText(data.getPubtime());
						}
					} else {
						if (IsNonEmptyUtils.isString(data.getPubtime())) {
							tv_4.setText(data.getPubtime());
						} else {
							tv_4.setText("");
						}
					}

				tv_title_tuwen.setText(data.getName());
				imageLoader.displayImage(data.getNewsPic(), img_tuwen,
						options);
				}else if(type==2){

					// Video: the block's height is reset to videoHeight on each bind, keeping the
					// 16:9 frame whatever the row held before.
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, videoHeight);
					rl_video.setLayoutParams(params);

					rl_1_tuwen.setVisibility(View.GONE);
					ll3_video.setVisibility(View.VISIBLE);
					ll_2_tuji.setVisibility(View.GONE);
					ll4_tonglan.setVisibility(View.GONE);

					// When newsAttr passes the check the publish time is shown as is, even if it
					// fails its own check; otherwise it is shown only when it passes, else
					// cleared.
					if(IsNonEmptyUtils.isString(data.getNewsAttr())){
						if(IsNonEmptyUtils.isString(data.getPubtime())){
							tv_3_1.setText(data.getPubtime());
						}else{
							tv_3_1.setText(data.getPubtime());
						}

					}else{
						if(IsNonEmptyUtils.isString(data.getPubtime())){
							tv_3_1.setText(data.getPubtime());
						}else{
							tv_3_1.setText("");
						}

					}

					tv_video_name.setText(data.getName());
					imageLoader.displayImage(data.getNewsPic(), iv_3_1,
							options);
				}else if(type==3){
					// Banner: only the wide image is loaded; the text views of the other blocks
					// keep their old values but stay hidden.
					ll_2_tuji.setVisibility(View.GONE);
					ll3_video.setVisibility(View.GONE);
					rl_1_tuwen.setVisibility(View.GONE);
					ll4_tonglan.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.getNewsPic(), iv_tonglan,
							options);
				}

		}
	}
}
