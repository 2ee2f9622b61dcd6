/*
 * Fills a grid with recommended items, each showing the node name and the pic2 image in a cell
 * whose height is a third of the screen width after margins. Every getView call inflates a new
 * cell without reusing convertView. getItem and getItemId return no useful data, so callers must
 * read items from the list they passed in.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommandCasterGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendBean> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public RecommandCasterGridViewAdapter(Context context,
			List<RecommendBean> listPerson) {
		this.mContext = context;
		this.mList = listPerson;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.recommand_guess)
		.showImageForEmptyUri(R.drawable.recommand_guess)
		.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		// Counts the list passed to the constructor, which is held by reference rather than
		// copied.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.discovery_grid2_item_layout, parent, false);
		ImageView iv = (ImageView) convertView.findViewById(R.id.riv);
		TextView tv_nodeidname = (TextView) convertView.findViewById(R.id.ft_discribe);
		tv_nodeidname.setText(mList.get(position).getNode_name());
		// 先让图片高度等于宽度
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		layoutParams.height = layoutParams.width;
		
		WindowManager wm = (WindowManager) mContext
		.getSystemService(Context.WINDOW_SERVICE);

		// 按屏幕宽度减去边距后三等分计算高度
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// For a screen 1080 pixels wide where dip2px(48) returns 144, each image becomes (1080 -
		// 144) / 3 = 312 pixels high; only the height changes, and the width stays as the layout
		// defines it.
		int newWidth = (screenWidth - DensityUtil.dip2px(mContext, 48)) / 3;

		layoutParams.height = newWidth;
		// 重新设置高度
		iv.setLayoutParams(layoutParams);
		imageLoader.displayImage(mList.get(position).getPic2(),iv,options);
		return convertView;
	}

}
