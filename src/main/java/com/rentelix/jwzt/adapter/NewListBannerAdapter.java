/*
 * Renders news rows from MainJsonBean data as one of three panels: picture-text, atlas or video.
 * getHolder hands MyBaseAdapter a fresh ViewHolder. Its initView inflates the row and finds each
 * child. Its refreshView picks the panel from newsType and fills it. The constructor sizes the
 * video area as a 16:9 box from the screen width, and update swaps in a new list and redraws.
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

public class NewListBannerAdapter extends MyBaseAdapter<MainJsonBean> {
	private DisplayImageOptions options; // 图片显示设置
	private ImageLoader imageLoader;
	/**
	 * This field is kept alongside the superclass data, and update assigns both so they point at
	 * the same list.
	 */
	private List<MainJsonBean> mainList;
	private int videoHeight;
    private Activity mActivity;

	public NewListBannerAdapter(Activity activity, List<MainJsonBean> mainLists) {
		super(mainLists);
		this.mainList = mainLists;
		// Every image state, including the stub, uses discover_big1, and images are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big1)
				.showStubImage(R.drawable.discover_big1)
				.showImageForEmptyUri(R.drawable.discover_big1)
				.showImageOnFail(R.drawable.discover_big1).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The division happens before the multiply. A 1080-pixel width gives 1080 / 16 = 67, then
		// 67 * 9 = 603 rather than 607.5.
		videoHeight = (width / 16) * 9;
		mActivity = activity;
	}

	@Override
	public BaseHolder<MainJsonBean> getHolder() {
		return new ViewHolder();
	}

	class ViewHolder extends BaseHolder<MainJsonBean> {
		RelativeLayout rl_1_tuwen;// 图文
		LinearLayout ll_2_tuji;// 图集
		LinearLayout ll3_video;// 视频
		TextView tv_title_tuwen, tv_tuji_name, tv_video_name, tv_3_1, tv_4;
		ImageView img_tuwen, tuji_one, tuji_two, tuji_three, iv_3_1;
		RelativeLayout rl_video;

		@Override
		public View initView() {
			// Each child view is found once here so refreshView can set it without searching
			// again.
			View view = UIUtils.inflate(R.layout.news_fragment_list_item);
			rl_1_tuwen = (RelativeLayout) view.findViewById(R.id.rl_1);
			ll_2_tuji = (LinearLayout) view.findViewById(R.id.ll_2);
			ll3_video = (LinearLayout) view.findViewById(R.id.ll3_video);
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
			return view;
		}

		@Override
		public void refreshView(MainJsonBean data, int position) {
			// A null or empty newsType gives -1 and a non-numeric value throws
			// NumberFormatException. Values other than 0, 1 and 2 change
			// no visibility, so a recycled view keeps its earlier panel.
			String newsTypeText = data.getNewsType();
			int newsType = (newsTypeText == null || newsTypeText.trim().length() == 0) ? -1
					: Integer.valueOf(newsTypeText.trim());
			if (newsType ==1) {// 图集
				rl_1_tuwen.setVisibility(View.GONE);
				ll_2_tuji.setVisibility(View.VISIBLE);
				ll3_video.setVisibility(View.GONE);
				tv_tuji_name.setText(data.getName());
				// The atlas branch reads entries 0, 1 and 2, so an atlas list with fewer than
				// three items throws IndexOutOfBoundsException. A null path skips loading, and
				// that ImageView keeps whatever it showed before.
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
			} else if (newsType == 0) {
				ll_2_tuji.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				rl_1_tuwen.setVisibility(View.VISIBLE);
				
				// Every branch of these nested checks gives the same result. tv_4 shows pubtime
				// when it passes the check and is emptied otherwise, which clears old text on a
				// reused row.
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
				imageLoader.displayImage(data.getNewsPic(), img_tuwen, options);
			} else if (newsType == 2) {// 视频
				// The video box gets full parent width and the precomputed 16:9 height on each
				// bind.
				LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, videoHeight);
				rl_video.setLayoutParams(videoParams);
				rl_1_tuwen.setVisibility(View.GONE);
				ll3_video.setVisibility(View.VISIBLE);
				ll_2_tuji.setVisibility(View.GONE);
				
				// The newsAttr test does not change the outcome: tv_3_1 gets pubtime or an empty
				// string either way.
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
	
	/**
	 * Both mainList and the superclass data are set before notifyDataSetChanged, so the redraw and
	 * this adapter's own field see the same list.
	 */
	public void update(List<MainJsonBean> list) {
		this.mainList = list;
		setDatas(list);
		notifyDataSetChanged();
	}
}
