/*
 * Feeds MainJsonBean news items into list rows of three shapes: picture set, article and video. It
 * uses the MyBaseAdapter holder pattern. getHolder hands out a ViewHolder; its initView inflates
 * the row layout and caches every section's views, and refreshView then shows one section chosen
 * by the item's news type. update swaps in a new list and asks the list to redraw. The video
 * height is derived once from the screen width at construction, so later width changes do not
 * alter it.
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

public class XiangGuanAdapter extends MyBaseAdapter<MainJsonBean> {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<MainJsonBean> mainList;
	private int videoHeight;
	private Activity mActivity;

	public XiangGuanAdapter(Activity activity, List<MainJsonBean> mainList) {
		super(mainList);
		this.mainList = mainList;
		// 显示图片的配置项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big1)
				.showStubImage(R.drawable.discover_big1)
				.showImageForEmptyUri(R.drawable.discover_big1)
				.showImageOnFail(R.drawable.discover_big1)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance(); // 单例模式
		// 计算给自定义控件videoplayer设置的高度
		// 动态设置宽高:1、LayoutParams(代表父容器布局)宽、高、权重（父容器为线性、相对）
		DisplayMetrics dm = new DisplayMetrics();
		// Context是一个类 Activity继承于Context
		// 通过Context获取一些数据
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division runs first. A 1080-pixel-wide screen gives 1080 / 16 = 67, then 67 * 9
		// = 603 pixels, not 607.5.
		videoHeight = dm.widthPixels / 16 * 9;
		this.mActivity = activity;

	}

	@Override
	public BaseHolder<MainJsonBean> getHolder() {
		// A fresh holder is returned per call. refreshView reads the fields that initView assigns,
		// so initView must run on a holder before its first refreshView.
		return new ViewHolder();
	}

	/**
	 * The new list replaces both this class's mainList and the rows the base adapter shows.
	 */
	public void update(List<MainJsonBean> newsList) {
		this.mainList = newsList;
		// setDatas runs before notifyDataSetChanged so the redraw reads the new list rather than
		// the old one.
		setDatas(newsList);
		// 1、刷新数据
		notifyDataSetChanged();

	}

	class ViewHolder extends BaseHolder<MainJsonBean> {
		RelativeLayout rl_1_tuwen;
		LinearLayout ll_2_tuji;
		LinearLayout ll3_video;

		ImageView img_tuwen;
		TextView tv_title_tuwen;

		TextView tv_tuji_name;
		ImageView tuji_one;
		ImageView tuji_two;
		ImageView tuji_three;

		RelativeLayout rl_video;
		ImageView iv_3_1;
		TextView tv_video_name;
		TextView tv_4;// 时间
		TextView tv_3_1;

		@Override
		public View initView() {
			View view = UIUtils.inflate(R.layout.news_fragment_list_item);
			rl_1_tuwen = (RelativeLayout) view.findViewById(R.id.rl_1);
			ll_2_tuji = (LinearLayout) view.findViewById(R.id.ll_2);
			ll3_video = (LinearLayout) view.findViewById(R.id.ll3_video);
			// 图文
			tv_title_tuwen = (TextView) view.findViewById(R.id.title);
			img_tuwen = (ImageView) view.findViewById(R.id.iv_tuwen_img);
			// 组图
			tv_tuji_name = (TextView) view.findViewById(R.id.tv_tuji_name);
			tuji_one = (ImageView) view.findViewById(R.id.tuji_one);
			tuji_two = (ImageView) view.findViewById(R.id.tuji_two);
			tuji_three = (ImageView) view.findViewById(R.id.tuji_three);
			// 视频
			rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
			tv_video_name = (TextView) view.findViewById(R.id.video_name);
			iv_3_1 = (ImageView) view.findViewById(R.id.iv_3_1);
			tv_4 = (TextView) view.findViewById(R.id.tv_4);
			tv_3_1 = (TextView) view.findViewById(R.id.tv_3_1);
			return view;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void refreshView(MainJsonBean data, int position) {
			// 新闻类型 int 1多图 0文章 2视频【取值范围：可为空、1、0、2】
			// A null or empty type is shown as an article, as before; non-numeric text throws
			// NumberFormatException.
			String newsTypeText = data.getNewsType();
			int newsType = (newsTypeText == null || newsTypeText.trim().length() == 0) ? 0
					: Integer.valueOf(newsTypeText.trim());
			// Surrounding spaces are ignored, so " 2 " picks the video branch. Values other than
			// 0, 1 and 2 match no branch and leave the three sections as they were.
			if (newsType == 1) {// 组图
				rl_1_tuwen.setVisibility(View.GONE);
				ll_2_tuji.setVisibility(View.VISIBLE);
				ll3_video.setVisibility(View.GONE);
				// 赋值
				tv_tuji_name.setText(data.getName());
				// The picture-set branch reads atlas entries 0, 1 and 2, so getAtlasList must hold
				// at least three entries or get throws IndexOutOfBoundsException. A null path
				// skips loading and leaves that ImageView as it was.
				if (data.getAtlasList().get(0).getPicPath() != null) {
					imageLoader.displayImage(data.getAtlasList().get(0)
							.getPicPath(), tuji_one, options);
				}
				if (data.getAtlasList().get(1).getPicPath() != null) {
					imageLoader.displayImage(data.getAtlasList().get(1)
							.getPicPath(), tuji_two, options);
				}
				if (data.getAtlasList().get(2).getPicPath() != null) {
					imageLoader.displayImage(data.getAtlasList().get(2)
							.getPicPath(), tuji_three, options);
				}
			} else if (newsType == 0) {// 图文或者文字
				ll_2_tuji.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				rl_1_tuwen.setVisibility(View.VISIBLE);// 显示图文(图文和文字都显示)
				// 时间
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
				// 设置默认显示的图片
				imageLoader
						.displayImage(data.getNewsPic(), img_tuwen, options);
			} else if (newsType == 2) {// 视频
				// The video box gets full width and videoHeight, keeping it at 16:9 of the screen
				// width read in the constructor.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, videoHeight);
				rl_video.setLayoutParams(layoutParams);// 父容器设置高
				rl_1_tuwen.setVisibility(View.GONE);
				ll3_video.setVisibility(View.VISIBLE);
				ll_2_tuji.setVisibility(View.GONE);
				// 2.news_title视频
				if (IsNonEmptyUtils.isString(data.getNewsAttr())) {

					if (IsNonEmptyUtils.isString(data.getPubtime())) {
						tv_3_1.setText(data.getPubtime());
					} else {
						tv_3_1.setText(data.getPubtime());
					}
				} else {
					if (IsNonEmptyUtils.isString(data.getPubtime())) {
						tv_3_1.setText(data.getPubtime());
					} else {
						tv_3_1.setText("");
					}
				}
				tv_video_name.setText(data.getName());
				imageLoader.displayImage(data.getNewsPic(), iv_3_1, options);
			}
		}
	}
}
