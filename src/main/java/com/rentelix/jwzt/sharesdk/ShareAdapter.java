/*
 * A fixed four-item grid adapter whose icons and labels come from two parallel arrays indexed by
 * position. Both arrays must keep the same length and the order the sharing code expects.
 */
package com.rentelix.jwzt.sharesdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;

/**
 * 分享框的平台格子：位置0微信、1朋友圈、2QQ、3新浪微博（SharePopupWindow按位置分享）
 */
public class ShareAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.share_weixin, R.drawable.share_pengyouquan,
			R.drawable.share_qq, R.drawable.share_sina };
	/**
	 * getCount uses this array's length, so ICONS needs at least as many entries.
	 */
	private static final String[] NAMES = { "微信", "朋友圈", "QQ", "新浪微博" };

	private Context mContext;

	public ShareAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell when one is given. No holder is kept, so the child views are
		// looked up on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.share_item, null);
		}
		ImageView iv_share_icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
		TextView tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
		iv_share_icon.setImageResource(ICONS[position]);
		tv_share_name.setText(NAMES[position]);
		return convertView;
	}
}
