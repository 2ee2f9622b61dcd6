/*
 * Binds live-chat messages to list rows. Each row shows the sender's avatar, loaded asynchronously
 * through the shared ImageLoader, plus the sender name, the message text with emoji codes turned
 * into images by FaceConversionUtil, and a rank badge. Rows are recycled through a ViewHolder
 * stored as the view tag, so every field is rewritten on each getView call. The badge comes from
 * the sender level string: a negative level hides it, and any other level lets updateLevel pick
 * one of five rank drawables. setList swaps in a new message list and refreshes the rows.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.LiveChatBean;
import com.rentelix.jwzt.emoji.FaceConversionUtil;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LookWatchingLiveAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this initial empty list with the caller's list, which the adapter
	 * keeps by reference.
	 */
	private List<LiveChatBean> chatdata = new ArrayList<LiveChatBean>();
	/**
	 * Avatar options use the touxiang drawable while loading, for an empty URI and on failure, and
	 * cache in both memory and disk.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public LookWatchingLiveAdapter(Context context,
			List<LiveChatBean> mCommunityListBean) {
		this.mContext = context;
		this.chatdata = mCommunityListBean;
		// 初始化加载图片的属性
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.touxiang) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.touxiang) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance();

	}

	public void setList(List<LiveChatBean> listdata) {
		// Only a list accepted by IsNonEmptyUtils.isList replaces the current one; otherwise the
		// old messages stay and no refresh is triggered.
		if (IsNonEmptyUtils.isList(listdata)) {
			this.chatdata = listdata;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return chatdata.size();
	}

	@Override
	public Object getItem(int position) {

		return chatdata.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lookwatchinglive_item, parent, false);
			viewHolder.iv_liveHeadPhoto = (RoundedImageView) convertView
					.findViewById(R.id.iv_liveHeadPhoto);
			viewHolder.img_showhuangguan = (ImageView) convertView
					.findViewById(R.id.img_showhuangguan);
			viewHolder.tv_liveName = (TextView) convertView
					.findViewById(R.id.tv_liveName);
			viewHolder.tv_liveContent = (TextView) convertView
					.findViewById(R.id.tv_liveContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 用户头像
		imageLoader.displayImage(chatdata.get(position).getSenderImage(),
				viewHolder.iv_liveHeadPhoto, options);
		// 用户姓名
		viewHolder.tv_liveName.setText(chatdata.get(position).getSenderName());
		// 评论内容
		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(mContext,
						chatdata.get(position).getContent());
		viewHolder.tv_liveContent.setText(spannableString);

		// The level string is parsed as an integer here; below zero hides the crown badge, and
		// zero or above shows it and lets updateLevel choose the picture. Visibility is set in
		// both branches because a recycled row keeps whatever state it had before.
		if (new Integer(chatdata.get(position).getSenderLevel()) < 0) {
			viewHolder.img_showhuangguan.setVisibility(View.GONE);
		} else {
			viewHolder.img_showhuangguan.setVisibility(View.VISIBLE);
			updateLevel(chatdata.get(position).getSenderLevel(),
					viewHolder.img_showhuangguan);
		}

		return convertView;
	}

	public class ViewHolder {
		private RoundedImageView iv_liveHeadPhoto;
		private ImageView img_showhuangguan;
		private TextView tv_liveName;
		private TextView tv_liveContent;
	}

	/**
	 * 设置用户等级
	 * 
	 * @param senderLevel
	 * @param image
	 */
	private void updateLevel(String senderLevel, ImageView image) {
		// Levels map in pairs: 1–2, 3–4, 5–6 and 7–8, then 9 and above; for example "6" falls in
		// the 5–6 band and gets rank3_xiaojiang. A level of 0 matches no band, so bitmap stays
		// null and setImageBitmap(null) clears the badge. A string with any non-digit leaves the
		// image untouched.
		Bitmap bitmap = null;
		if (isNumeric(senderLevel)) {
			int levelType = Integer.parseInt(senderLevel);
			if (levelType >= 1 && levelType <= 2) {
				bitmap = BitmapUtils.readBitMap(mContext,
						R.drawable.rank1_rumen);
			} else if (levelType >= 3 && levelType <= 4) {
				bitmap = BitmapUtils.readBitMap(mContext,
						R.drawable.rank2_xinbing);
			} else if (levelType >= 5 && levelType <= 6) {
				bitmap = BitmapUtils.readBitMap(mContext,
						R.drawable.rank3_xiaojiang);
			} else if (levelType >= 7 && levelType <= 8) {
				bitmap = BitmapUtils.readBitMap(mContext,
						R.drawable.rangk4_dajiang);
			} else if (levelType >= 9) {
				bitmap = BitmapUtils.readBitMap(mContext,
						R.drawable.rank5_tongshuai);
			}
			image.setImageBitmap(bitmap);
		}
	}

	// 判断是否是数字
	public boolean isNumeric(String str) {
		// Returns false at the first non-digit, so a leading '-' fails; an empty string has
		// nothing to check and returns true. Each character is also printed to standard output as
		// it is checked.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
