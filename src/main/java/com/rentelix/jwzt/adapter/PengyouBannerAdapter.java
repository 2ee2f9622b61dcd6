/*
 * Binds a list of MainJsonBean items to rows of pengyou_list_item and picks one of four row
 * layouts for each item by how many images it has. The constructor sets up shared image options
 * and the singleton ImageLoader. getHolder gives the base adapter a ViewHolder: its initView
 * inflates the row and looks up the views once, and its refreshView fills them for each item.
 * Share icons call back into the hosting PengyouActivity with the bound item, so the adapter must
 * be built with that activity.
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
import com.rentelix.jwzt.activity.PengyouActivity;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.untils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PengyouBannerAdapter extends MyBaseAdapter<MainJsonBean> {
	private List<MainJsonBean> mainList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private int videoHeight;
	private Activity mActivity;

	public PengyouBannerAdapter(Activity activity, List<MainJsonBean> mainLists) {
		super(mainLists);
		this.mainList = mainLists;

		// Loading, an empty URI and a failed load all show discover_big1. Images are cached in
		// memory and on disk and decoded as RGB_565, which uses two bytes per pixel and has no
		// alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big1)
				.showStubImage(R.drawable.discover_big1)
				.showImageForEmptyUri(R.drawable.discover_big1)
				.showImageOnFail(R.drawable.discover_big1).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// This is the height of a 16:9 box at full screen width. The integer division runs first,
		// so a width of 1080 gives 1080/16 = 67, then 67*9 = 603 rather than 607.5.
		videoHeight = dm.widthPixels / 16 * 9;
		// Kept for the share clicks, which cast it to PengyouActivity.
		this.mActivity = activity;
	}

	@Override
	public BaseHolder<MainJsonBean> getHolder() {
		return new ViewHolder();
	}

	/**
	 * Replaces the list both here and in the base adapter through setDatas, then calls
	 * notifyDataSetChanged so the list redraws with the new items.
	 */
	public void update(List<MainJsonBean> list) {
		this.mainList = list;
		setDatas(list);
		notifyDataSetChanged();
	}

	/**
	 * Holds the views of one row. initView must run before refreshView, because refreshView uses
	 * the fields that initView sets.
	 */
	class ViewHolder extends BaseHolder<MainJsonBean> {
		LinearLayout rl_1_tuwen, ll_2_tuji, ll3_video, ll_2_tu;
		ImageView img_tuwen, tuji_one, tuji_two,tuji_two_ings,tuji_one_ings, tuji_three, iv_3_1;
		TextView tv_title_tuwen, tv_twos_name_tu, two_name_tu, tv_6, tv_5, tv_4,
				tv_3_1, tv_baoliao_name, santu_name;
		RelativeLayout rl_video;
		TextView tv_tuji_name, tv_video_name;
		ImageView share_datu,share_santu,share_ertu;

		@Override
		public View initView() {
			View view = UIUtils.inflate(R.layout.pengyou_list_item);

			rl_1_tuwen = (LinearLayout) view.findViewById(R.id.lines_1);
			ll_2_tuji = (LinearLayout) view.findViewById(R.id.ll_2);
			ll3_video = (LinearLayout) view.findViewById(R.id.ll3_video);
			ll_2_tu = (LinearLayout) view.findViewById(R.id.ll_2_tu);
			tv_title_tuwen = (TextView) view.findViewById(R.id.title);
			img_tuwen = (ImageView) view.findViewById(R.id.iv_tuwen_img);
			tv_baoliao_name = (TextView) view
					.findViewById(R.id.tv_baoliao_name);
			tv_tuji_name = (TextView) view.findViewById(R.id.tv_tuji_name);
			tuji_one = (ImageView) view.findViewById(R.id.tuji_one);
			tuji_two = (ImageView) view.findViewById(R.id.tuji_two);
			tuji_three = (ImageView) view.findViewById(R.id.tuji_three);
			santu_name = (TextView) view.findViewById(R.id.santu_name);
			rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
			tv_video_name = (TextView) view.findViewById(R.id.video_name);

			iv_3_1 = (ImageView) view.findViewById(R.id.iv_3_1);
			tv_4 = (TextView) view.findViewById(R.id.tv_4);
			tv_3_1 = (TextView) view.findViewById(R.id.tv_3_1);
			tuji_one_ings = (ImageView) view.findViewById(R.id.tuji_one_ings);
			tuji_two_ings = (ImageView) view.findViewById(R.id.tuji_two_ings);
			tv_twos_name_tu = (TextView) view
					.findViewById(R.id.tv_twos_name_tu);
			two_name_tu = (TextView) view.findViewById(R.id.two_name_tu);
			tv_5 = (TextView) view.findViewById(R.id.tv_5);
			tv_6 = (TextView) view.findViewById(R.id.tv_6);
			
			share_datu = (ImageView) view.findViewById(R.id.share_datu);
			share_santu = (ImageView) view.findViewById(R.id.share_santu);
			share_ertu = (ImageView) view.findViewById(R.id.share_ertu);
			return view;
		}

		@Override
		public void refreshView(final MainJsonBean data, int position) {
			List<String> imgages = data.getImages();
			System.out.println("imgages"+imgages);

			// The layout shown depends on how many images the item has
			if (imgages.size() >=3) {
				rl_1_tuwen.setVisibility(View.GONE);
				ll_2_tuji.setVisibility(View.VISIBLE);
				ll3_video.setVisibility(View.GONE);
				ll_2_tu.setVisibility(View.GONE);
				if (data.getImages().get(0) != null) {
					System.out.println("imgages"+imgages);
							imageLoader.displayImage(imgages.get(0), tuji_one,
									options);
				}
				if (data.getImages().get(1) != null) {
					imageLoader.displayImage(imgages.get(1), tuji_two, options);
				}
				if (data.getImages().get(2) != null) {
					imageLoader.displayImage(imgages.get(2), tuji_three,
							options);
				}

					tv_tuji_name.setText(data.getName());
					santu_name.setText(data.getSubTitle());
					tv_5.setText(TimeUtil.getDateDiff(data.getPubtime()));
					
					// setOnClickListener replaces any earlier listener, so a click shares the item
					// from the latest refresh. The cast throws ClassCastException if the adapter
					// was built with any other activity.
					share_santu.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((PengyouActivity)mActivity).showShare(data);
						}
					});
					}
			else if (imgages.size() == 1) {
				ll_2_tuji.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				rl_1_tuwen.setVisibility(View.VISIBLE);
				ll_2_tu.setVisibility(View.GONE);
				

				tv_baoliao_name.setText(data.getSubTitle());
				tv_title_tuwen.setText(data.getName());
				imageLoader.displayImage(imgages.get(0), img_tuwen, options);
				share_datu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((PengyouActivity)mActivity).showShare(data);
					}
				});
			} else if (imgages.size()==2) {
				ll_2_tuji.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				rl_1_tuwen.setVisibility(View.GONE);
				ll_2_tu.setVisibility(View.VISIBLE);
				two_name_tu.setText(data.getSubTitle());
				tv_twos_name_tu.setText(data.getName());
					imageLoader.displayImage(imgages.get(0), tuji_one_ings, options);
			
					imageLoader.displayImage(imgages.get(1), tuji_two_ings, options);
			
				
				tv_6.setText(TimeUtil.getDateDiff(data.getPubtime()));
				
				share_ertu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((PengyouActivity)mActivity).showShare(data);
					}
				});

			}  else {
				rl_1_tuwen.setVisibility(View.GONE);
				ll3_video.setVisibility(View.GONE);
				ll_2_tuji.setVisibility(View.GONE);
				ll_2_tu.setVisibility(View.GONE);

				// When IsNonEmptyUtils.isString accepts pubtime, it is shown as the relative time
				// from TimeUtil.getDateDiff. Otherwise the text is cleared if newsAttr is also
				// rejected, but getDateDiff is still called if newsAttr is accepted.
				if (IsNonEmptyUtils.isString(data.getNewsAttr())) {
					if (IsNonEmptyUtils.isString(data.getPubtime())) {
						tv_3_1.setText(TimeUtil.getDateDiff(data.getPubtime()));
					} else {
						tv_3_1.setText(TimeUtil.getDateDiff(data.getPubtime()));
					}

				} else {
					if (IsNonEmptyUtils.isString(data.getPubtime())) {
						tv_3_1.setText(TimeUtil.getDateDiff(data.getPubtime()));
					} else {
						tv_3_1.setText("");
					}
				}

				tv_video_name.setText(data.getName());
			}
		}
	}

}
