/*
 * Builds one row per MyPrivateLetterBean for a private-letter list. getView inflates the item
 * layout and loads the column image through the shared ImageLoader. It then fills in the name, the
 * last-send time and a preview of the last message. getCount and getItem read the list reference
 * passed to the constructor, not a copy, so they reflect whatever the caller's list now holds.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.MyPrivateLetterBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * 我的私信列表适配器
 */
public class MyPrivateLetterListAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<MyPrivateLetterBean> mList;

	public MyPrivateLetterListAdapter(Context context,
			List<MyPrivateLetterBean> list) {
		mContext = context;
		this.mList = list;
		// The replace drawable is shown while loading, for an empty URI and on failure. Images are
		// cached on disk but not in memory, and RGB_565 stores two bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. No text from an earlier
		// item can carry over, at the cost of inflating again each time a row scrolls in.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.myprivateletterlist_item, parent, false);
		ImageView iv_main_img = (ImageView) view
				.findViewById(R.id.roundedImageView1);

		FontTextView tv_name = (FontTextView) view.findViewById(R.id.tv_name);
		FontTextView tv_type = (FontTextView) view.findViewById(R.id.tv_type);
		FontTextView tv_time = (FontTextView) view.findViewById(R.id.tv_time);
		imageLoader.displayImage(mList.get(position).getColumnImage(), iv_main_img,
				options);

		if (IsNonEmptyUtils.isString(mList.get(position).getColumnName())) {
			tv_name.setText(mList.get(position).getColumnName());
		}
		if (IsNonEmptyUtils.isString(mList.get(position).getLastSendTime())) {
			try {
				// If toOtherForm throws ParseException, the stack trace is printed and tv_time
				// keeps its layout default.
				tv_time.setText(TimeUtil.toOtherForm(mList.get(position)
						.getLastSendTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (IsNonEmptyUtils.isString(mList.get(position).getLastMsgType())) {
			String type = mList.get(position).getLastMsgType();
			if (type.equals("1")) {
				if (IsNonEmptyUtils.isString(mList.get(position)
						.getLastMsgContent())) {
					// Text previews longer than 30 characters are cut: a 45-character message
					// shows its first 30 characters plus "...", 33 characters in all.
					if (mList.get(position).getLastMsgContent().length() > 30) {
						tv_type.setText(mList.get(position).getLastMsgContent()
								.substring(0, 30) + "...");
					} else {
						tv_type.setText(mList.get(position).getLastMsgContent());
					}
				}

			} else if (type.equals("2")) {
				// Types 2 and 3 show a fixed label instead of the content. Any other type, or a
				// type that fails the check, leaves tv_type as inflated.
				if (IsNonEmptyUtils.isString(mList.get(position).getLastMsgContent())) {
					tv_type.setText("[图片]");
				}
			} else if (type.equals("3")) {
				if (IsNonEmptyUtils.isString(mList.get(position).getLastMsgContent())) {
					tv_type.setText("[语音]");
				}
			}
		}
		return view;
	}

}
