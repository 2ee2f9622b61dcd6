/*
 * Binds HuoDongListBean comment entries to rows of pinlgun_fragment_list_item, each showing the
 * commenter's avatar, name, time and text. The constructor sets up shared image options and the
 * singleton ImageLoader. getHolder gives the base adapter a ViewHolder, whose initView looks up
 * the views once and whose refreshView fills them for each item.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.ShowReplyWordContentActivity;
import com.rentelix.jwzt.bean.HuoDongListBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PingLunAdapter extends MyBaseAdapter<HuoDongListBean> {
	private List<HuoDongListBean> mainList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private int videoHeight;
	private Activity mActivity;

	public PingLunAdapter(Activity activity, List<HuoDongListBean> mainLists) {
		super(mainLists);
		this.mainList = mainLists;

		// Loading, an empty URI and a failed load all show the placeholder discover_big1. Avatars
		// are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big1)
				.showStubImage(R.drawable.discover_big1)
				.showImageForEmptyUri(R.drawable.discover_big1)
				.showImageOnFail(R.drawable.discover_big1).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The integer division runs before the multiply, so a width of 720 gives 720/16 = 45, then
		// 45*9 = 405.
		videoHeight = dm.widthPixels / 16 * 9;
		this.mActivity = activity;
	}

	@Override
	public BaseHolder<HuoDongListBean> getHolder() {
		return new ViewHolder();
	}

	/**
	 * Swaps the data in the base adapter through setDatas and calls notifyDataSetChanged so the
	 * list redraws.
	 */
	public void update(List<HuoDongListBean> list) {
		this.mainList = list;
		setDatas(list);
		notifyDataSetChanged();
	}

	class ViewHolder extends BaseHolder<HuoDongListBean> {

		ImageView img_touxiang;
		TextView nickname,public_time,tv_content;

		@Override
		public View initView() {
			View view = UIUtils.inflate(R.layout.pinlgun_fragment_list_item);
			img_touxiang = (ImageView) view.findViewById(R.id.iv_tuwen_img);
			nickname = (TextView) view.findViewById(R.id.nickname);
			public_time = (TextView) view.findViewById(R.id.public_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			
			
			return view;
		}

		@Override
		public void refreshView(final HuoDongListBean data, int position) {
			// An empty createTime or content clears that text view.
			if (IsNonEmptyUtils.isString(data.getCreateTime())) {
				public_time.setText(data.getCreateTime());
			} else {
				public_time.setText("");
			}
			// The avatar URL is passed unchanged, so an empty URI falls back to the placeholder
			// set in options.
			imageLoader.displayImage(data.getCommentUserImg(), img_touxiang, options);
			// Fall back to the phone number when no nickname is set
			if (IsNonEmptyUtils.isString(data.getCommentUserNickname())) {
				nickname.setText(data.getCommentUserNickname());
			}else {
				nickname.setText(data.getCommentUserPhoneNum());
			}
			if (IsNonEmptyUtils.isString(data.getCommentContent())) {
				tv_content.setText(data.getCommentContent());
			} else {
				tv_content.setText("");
			}
			// 列表里最多显示三行，点内容看全文
			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is replaced on each refresh, so it always carries the text of
					// the item bound last. getCommentContent is read when the click happens and
					// sent under the "content" extra, and the new screen is started from
					// mActivity.
					Intent intent = new Intent(mActivity, ShowReplyWordContentActivity.class);
					intent.putExtra("content", data.getCommentContent());
					mActivity.startActivity(intent);
				}
			});
			}
	}

}
