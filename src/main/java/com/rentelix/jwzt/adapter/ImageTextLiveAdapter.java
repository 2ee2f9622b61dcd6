/*
 * List adapter for image-and-text live messages. Each row shows the sender's avatar, name and
 * content. Rows appear in the order of chatdata, and no sorting is done here, so any newest-first
 * order has to come from the list itself. setList swaps in a new list only when it is non-empty.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.LiveChatBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文直播的消息：直播员头像、名字和内容，最新的在最上面
 */
public class ImageTextLiveAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The initial empty ArrayList is replaced by the constructor's argument, so a null argument
	 * leaves this null.
	 */
	private List<LiveChatBean> chatdata = new ArrayList<LiveChatBean>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * @param type 列表类型，图文直播页为"0"（只有这一种）
	 */
	public ImageTextLiveAdapter(Context context, List<LiveChatBean> list, String type) {
		this.mContext = context;
		this.chatdata = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 换成新的消息列表，空列表不换
	 */
	public void setList(List<LiveChatBean> listdata) {
		// A null or empty list is ignored, so the screen keeps showing the previous messages
		// instead of going blank.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row stores its holder in the tag. Recycled rows reuse it and skip the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.imagetextlive_item, parent, false);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Avatar, name and content are all set on each bind, so nothing stale from a recycled row
		// stays visible.
		LiveChatBean bean = chatdata.get(position);
		imageLoader.displayImage(bean.getSenderImage(), holder.iv_head, options);
		holder.tv_name.setText(bean.getSenderName());
		holder.tv_content.setText(bean.getContent());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_content;
	}
}
