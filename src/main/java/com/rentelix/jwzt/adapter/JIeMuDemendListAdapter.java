/*
 * Grid adapter for on-demand programme sections. Each cell shows the second section picture with
 * rounded corners, the section name and a host line. The host line is hidden when there is no
 * host. Cells are reused through a ViewHolder stored in the tag.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 栏目点播的格子：栏目小图、栏目名称和主持人
 */
public class JIeMuDemendListAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * This must not be null, because getCount calls size() without a check.
	 */
	private List<FindListBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public JIeMuDemendListAdapter(Activity activity, List<FindListBean> list) {
		this.mActivity = activity;
		this.mList = list;
		// replace is shown while loading, for an empty URL and on failure.
		// RoundedBitmapDisplayer(5) rounds the corners with a radius of 5 pixels. RGB_565 halves
		// the bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();// 圆角图片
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.jiemudemend_grid_item, parent, false);
			holder.iv_lanmu = (ImageView) convertView.findViewById(R.id.iv_lanmu);
			holder.tv_lanmu_name = (TextView) convertView
					.findViewById(R.id.tv_lanmu_name);
			holder.tv_lanmu_actor = (TextView) convertView
					.findViewById(R.id.tv_lanmu_actor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This cell uses getNodePic2, not getNodePic, which is what the discover grid uses.
		imageLoader.displayImage(mList.get(position).getNodePic2(),
				holder.iv_lanmu, options);
		holder.tv_lanmu_name.setText(mList.get(position).getName());
		// 没有主持人（空或“无”）时不显示
		String actor = mList.get(position).getActor();
		// For example, actor X shows as 主持：X.
		if (IsNonEmptyUtils.isString(actor) && !"无".equals(actor)) {
			holder.tv_lanmu_actor.setText("主持：" + actor);
			holder.tv_lanmu_actor.setVisibility(View.VISIBLE);
		} else {
			// Hiding the line here also clears a host line left over from a recycled cell. GONE
			// frees the space the line would take.
			holder.tv_lanmu_actor.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_lanmu;
		TextView tv_lanmu_name;
		TextView tv_lanmu_actor;
	}
}
