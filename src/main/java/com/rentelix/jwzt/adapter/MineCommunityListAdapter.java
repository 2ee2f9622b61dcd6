/*
 * Lists community boards in rows showing a cover picture, name, channel description, a follower
 * count with an earphone icon, and a favorite checkbox. The checkbox state is read from the local
 * SheQuDBuser table: a board whose BBSID yields any stored rows counts as followed. Tapping the
 * checkbox re-reads that table and passes the board to GuanZhuAdapterCallbackInterface, using the
 * cancel callback when it is followed and the add callback otherwise, so storing the change is
 * left to the callback. Rows are recycled through a ViewHolder kept in the view tag.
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
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineCommunityListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommunityListBean> mList;
	/**
	 * Cover options use the replace drawable while loading, for an empty URI and on failure, with
	 * memory caching off and disk caching on.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SheQuDBuser buser;
	private FMApplication apps;
	private GuanZhuAdapterCallbackInterface guanZhuAdapterCallbackInterface;

	public MineCommunityListAdapter(Context ctx, List<CommunityListBean> list,
			GuanZhuAdapterCallbackInterface gzi) {
		mContext = ctx;
		mList = list;
		guanZhuAdapterCallbackInterface = gzi;

		// 初始化加载图片的属性
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.replace) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.replace) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance();
		buser = new SheQuDBuser(mContext);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		apps = (FMApplication) ((Activity) mContext).getApplication();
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

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.community_item_layout, parent, false);
			viewHolder.roundview = (ImageView) convertView
					.findViewById(R.id.iv);
			viewHolder.earphone = (ImageView) convertView
					.findViewById(R.id.earphone);

			viewHolder.radio_name = (TextView) convertView
					.findViewById(R.id.radio_name);
			viewHolder.now = (TextView) convertView.findViewById(R.id.now);
			viewHolder.peopleNum = (TextView) convertView
					.findViewById(R.id.peopleNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These two texts are written on every call, so a recycled view shows the current item.
		viewHolder.radio_name.setText(mList.get(position).getName());
		viewHolder.now.setText(mList.get(position).getChannelDes());
		// The count is hidden when it is null, empty or "0". For example, "0" hides both the
		// earphone and the number, while "12" shows both with the text 12.
		if (mList.size() > position) {
			String playCount = mList.get(position).getBBSFavCount();

			if (playCount == null || playCount.equals("") || playCount.equals("0")) {
				viewHolder.earphone.setVisibility(View.INVISIBLE);
				viewHolder.peopleNum.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.earphone.setVisibility(View.VISIBLE);
				viewHolder.peopleNum.setVisibility(View.VISIBLE);
				viewHolder.peopleNum
						.setText(new StringBuilder(String.valueOf(playCount))
								.toString());
			}
		}
		// The checkbox is looked up on every call rather than kept in the ViewHolder. Its listener
		// is replaced each time, so the captured position always matches the row currently shown.
		final CheckBox cb_favorite = (CheckBox) convertView
				.findViewById(R.id.cb_favorite);

		String activituyid = mList.get(position).getBBSID();
		// Only a non-empty BBSID is checked, and it is converted with new Integer, so a
		// non-numeric id throws NumberFormatException. With an empty id, the checkbox keeps
		// whatever checked state the recycled view carried.
		if (activituyid != null && !activituyid.equals("")) {
			List<CommunityListBean> bean = buser.listByUserId(new Integer(
					activituyid));
			if (bean != null && bean.size() > 0) {
				cb_favorite.setChecked(true);
			} else {
				cb_favorite.setChecked(false);
			}
		}
		cb_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != mList) {
					String activituyid = mList.get(position).getBBSID();
					if (activituyid != null && !activituyid.equals("")) {
						List<CommunityListBean> bean = buser
								.listByUserId(new Integer(activituyid));
						// The table is read again at click time so the callback choice follows the
						// stored state, not the checkbox, which CompoundButton has already toggled
						// before onClick runs.
						if (bean != null && bean.size() > 0) {
							// 取消收藏
							guanZhuAdapterCallbackInterface
									.setCanncelGuanZhuCallBack(mList
											.get(position));

						} else {
							// 收藏回调
							guanZhuAdapterCallbackInterface
									.setAddGuanzhuCallBack(mList.get(position));
						}
					}
				} else {
					String id = mList.get(position).getBBSID();
					List<CommunityListBean> lists = buser.listByUserId(new Integer(id));
					if (IsNonEmptyUtils.isList(lists)) {
						cb_favorite.setChecked(true);
					} else {
						cb_favorite.setChecked(false);
					}
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}
		});

		// The cover comes from getNodePic2 and loads asynchronously; the placeholder shows while
		// loading and for a missing or failed URL.
		imageLoader.displayImage(mList.get(position).getNodePic2(),
				viewHolder.roundview, options);
 
		return convertView;
	}
	private static class ViewHolder {
		ImageView roundview;
		ImageView earphone;
		TextView radio_name;
		TextView now;
		TextView peopleNum;
	}

	/**
	 * 根据期数（图片的url)来获取更新的期数
	 * 
	 * @param src
	 * @return
	 */
	private String toUpdatePeriod(String src) {
		// Requires at least nine '/'-separated parts and a '-' inside part index 7, or an
		// ArrayIndexOutOfBoundsException is thrown. The result joins the first two '-' pieces of
		// part 7 with part 8; for example, parts "a-b-c" and "d" give "abd".
		String[] data = src.split("/");
		String firstData = data[7];
		String[] datas = firstData.split("-");
		return datas[0] + datas[1] + data[8];
	}
}
