/*
 * Shows system messages in a list, one row each, with an icon chosen from the message's type and
 * subtype and three text fields. The list is swapped either through setList, which ignores any
 * list IsNonEmptyUtils.isList rejects, or through update, which always swaps; both call
 * notifyDataSetChanged so the ListView redraws.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.SystemMessageBean;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.view.FontTextView;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<SystemMessageBean> mList;

	public SystemMessageAdapter(Context mContext,
			List<SystemMessageBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setList(List<SystemMessageBean> mList) {
		// A rejected list leaves the current rows in place.
		if (IsNonEmptyUtils.isList(mList)) {
			this.mList = mList;
			notifyDataSetChanged();
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView; passing parent with
		// false gives the row its layout params without attaching it.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.system_message_item_layout, parent,false);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		ImageView iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
		TextView tv_typeName = (TextView) convertView.findViewById(R.id.tv_typeName);
		FontTextView tv_username = (FontTextView) convertView
				.findViewById(R.id.tv_username);
		FontTextView tv_time = (FontTextView) convertView
				.findViewById(R.id.tv_time);
		// Types "1" to "7" each pick an icon, and type must not be null. For type "4" the subtype
		// picks the icon: an empty or unlisted subtype falls back to message_chou, and for example
		// "2" gives message_gua. Any other type leaves the layout's icon.
		String type = mList.get(position).getType();
		if (type.equals("1")) {
			iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.message_bao));
		} else if (type.equals("2")) {
			iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.message_juan));
		} else if (type.equals("3")) {
			iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.message_wen));
		} else if (type.equals("4")) {
			if (IsNonEmptyUtils.isString(mList.get(position).getSubType())) {
				String subType = mList.get(position).getSubType();
				if (subType.equals("0")) {
					iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_yao));
				} else if (subType.equals("1")) {
					iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_chou));
				} else if (subType.equals("2")) {
					iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_gua));
				} else if (subType.equals("3")) {
					iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_za));
				}else{
					iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_chou));
				}
			}else{
				iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
						R.drawable.message_chou));
			}
		} else if (type.equals("5")) {
			iv.setImageBitmap(BitmapUtils.readBitMap(mContext,R.drawable.message_gou));
		} else if (type.equals("6")) {
			iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.message_tou));
		} else if (type.equals("7")) {
			iv.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.message_tie));
		}

		// The views are filled by role, not by id: tv_username gets the time since sending from
		// TimeUtil.getDateDiff, tv_time gets the message text and tv_typeName gets the activity
		// name.
		tv_username.setText(TimeUtil.getDateDiff(mList.get(position).getSendTime()));
		tv_time.setText(mList.get(position).getMsgContent());
		tv_typeName.setText(mList.get(position).getActivityName());
		return convertView;
	}

	/**
	 * The new list must not be null, since getCount reads its size.
	 */
	public void update(List<SystemMessageBean> ll) {
		mList = ll;
		notifyDataSetChanged();
	}
}
