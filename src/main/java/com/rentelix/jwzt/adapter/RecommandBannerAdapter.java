/*
 * Renders recommendation rows whose layout depends on the news type, through the holder pattern of
 * MyBaseAdapter. getHolder creates a ViewHolder, initView inflates one layout that holds all four
 * section variants, and refreshView shows and fills the section that matches the item's type. The
 * constructor measures the screen once to give video rows a 16:9 height. All images load through
 * the shared ImageLoader with one placeholder for loading, empty and failed URIs.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommandBannerAdapter extends MyBaseAdapter<RecommendBean> {

	private List<MainJsonBean> mainList;
	/**
	 * Shared by every row, with memory and disk caching and RGB_565 decoding.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.discover_big1)
	.showImageForEmptyUri(R.drawable.discover_big1)
	.showImageOnFail(R.drawable.discover_big1).cacheInMemory(true)
	.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity mActivity;

	private int videoHeight;

	public RecommandBannerAdapter(Activity mActivity,
			List<RecommendBean> mainLists) {
		super(mainLists);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 视频区域按16:9计算高度
		videoHeight = (dm.widthPixels / 16) * 9;
		this.mActivity = mActivity;
	}

	@Override
	public BaseHolder<RecommendBean> getHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends BaseHolder<RecommendBean> {

		RelativeLayout rl_video;
		TextView tv_video_name;
		LinearLayout ll_2_tuji;
		RelativeLayout rl_1_tuwen;
		LinearLayout ll3_video;
		LinearLayout ll4_tonglan;
		TextView tv_tuji_name;
		ImageView tuji_one;
		ImageView tuji_two;
		ImageView tuji_three;
		ImageView iv_3_1;
		TextView tv_4;
		TextView tv_3_1;
		ImageView iv_tonglan;
		TextView tv_title_tuwen;
		ImageView img_tuwen;

		@Override
		public View initView() {
			// Every section variant lives in one inflated layout, so a holder switches between
			// types only by toggling visibility.
			View view = UIUtils.inflate(R.layout.home_fragment_list_item1);
			rl_1_tuwen = (RelativeLayout) view.findViewById(R.id.rl_1);
			ll_2_tuji = (LinearLayout) view.findViewById(R.id.ll_2);
			ll3_video = (LinearLayout) view.findViewById(R.id.ll3_video);
			ll4_tonglan = (LinearLayout) view.findViewById(R.id.ll4_tonglan);
			tv_title_tuwen = (TextView) view.findViewById(R.id.title);
			img_tuwen = (ImageView) view.findViewById(R.id.iv_tuwen_img);
			tv_tuji_name = (TextView) view.findViewById(R.id.tv_tuji_name);
			tuji_one = (ImageView) view.findViewById(R.id.tuji_one);
			tuji_two = (ImageView) view.findViewById(R.id.tuji_two);
			tuji_three = (ImageView) view.findViewById(R.id.tuji_three);
			rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
			tv_video_name = (TextView) view.findViewById(R.id.video_name);
			iv_3_1 = (ImageView) view.findViewById(R.id.iv_3_1);
			tv_4 = (TextView) view.findViewById(R.id.tv_4);
			tv_3_1 = (TextView) view.findViewById(R.id.tv_3_1);
			iv_tonglan = (ImageView) view.findViewById(R.id.iv_tonglan);
			return view;
		}

		@Override
		public void refreshView(RecommendBean data, int position) {
			// The type is parsed after trimming, so " 2 " works, but a missing or non-numeric
			// value throws; types other than 0 to 3 leave every section as it was.
			int type = Integer.valueOf(data.getNewsType().trim());
			if (type == 1) {
				// Type 1 is a three-image gallery fed by pic, pic3 and pic4; a null picture is
				// skipped, and that image view is not loaded.
				rl_1_tuwen.setVisibility(View.GONE);
				ll_2_tuji.setVisibility(View.VISIBLE);
				ll3_video.setVisibility(View.GONE);
				ll4_tonglan.setVisibility(View.GONE);
				tv_tuji_name.setText(data.getTitle());
				if (data.getPic() != null) {
					imageLoader.displayImage(data.getPic(), tuji_one, options);
				}
				if (data.getPic3() != null) {
					imageLoader.displayImage(data.getPic3(), tuji_two, options);
				}
				if (data.getPic4() != null) {
					imageLoader
					.displayImage(data.getPic4(), tuji_three, options);
				}
			} else if (type == 0) {
				// Type 0 is the text-and-image section, showing the title and main picture.
				ll_2_tuji.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				rl_1_tuwen.setVisibility(View.VISIBLE);
				ll4_tonglan.setVisibility(View.GONE);
				if (IsNonEmptyUtils.isString(data.getCreateDate())) {
					if (IsNonEmptyUtils.isString(data.getCreateDate())) {
						tv_4.setText("");
					} else {
						tv_4.setText("");
					}
				} else {
					if (IsNonEmptyUtils.isString(data.getCreateDate())) {
						tv_4.setText("");
					} else {
						tv_4.setText("");
					}
				}

				tv_title_tuwen.setText(data.getTitle());
				imageLoader.displayImage(data.getPic(), img_tuwen, options);
			} else if (type == 2) {
				// Type 2 is a video row whose container is forced to full width and the 16:9
				// height from the constructor; its date shows createDate, or empty text when there
				// is neither newsAttr nor a date.
				rl_video.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
				rl_1_tuwen.setVisibility(View.GONE);
				ll3_video.setVisibility(View.VISIBLE);
				ll_2_tuji.setVisibility(View.GONE);
				ll4_tonglan.setVisibility(View.GONE);
				if (IsNonEmptyUtils.isString(data.getNewsAttr())) {
					if (IsNonEmptyUtils.isString(data.getCreateDate())) {
						tv_3_1.setText(data.getCreateDate());
					} else {
						tv_3_1.setText(data.getCreateDate());
					}
				} else {
					if (IsNonEmptyUtils.isString(data.getCreateDate())) {
						tv_3_1.setText(data.getCreateDate());
					} else {
						tv_3_1.setText("");
					}
				}
				tv_video_name.setText(data.getTitle());
				imageLoader.displayImage(data.getPic(), iv_3_1, options);
			} else if (type == 3) {
				// Type 3 is a full-width banner that shows only the main picture, with no text.
				ll_2_tuji.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				rl_1_tuwen.setVisibility(View.GONE);
				ll4_tonglan.setVisibility(View.VISIBLE);

				imageLoader.displayImage(data.getPic(), iv_tonglan, options);
			}
		}
	}
}
