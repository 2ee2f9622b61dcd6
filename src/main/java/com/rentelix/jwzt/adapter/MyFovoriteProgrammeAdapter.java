/*
 * Shows favorited programmes, each row with a picture, a name and a reformatted publish time. Each
 * row also has an icon whose click passes the programme to
 * CollectCallBackInterface.setCanncelCollect. Views are inflated anew for every row, so nothing is
 * recycled.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.request.interfaces.CollectCallBackInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class MyFovoriteProgrammeAdapter extends BaseAdapter {

	private Context mContext;
	private List<FindDetailBean> findbeanlist;
	/**
	 * Static, so all instances share this loader and the options below; each constructor call
	 * rebuilds the options and overwrites those set by earlier instances.
	 */
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private CollectCallBackInterface collectCallBackInterface;

	public MyFovoriteProgrammeAdapter(Context mContext,
			List<FindDetailBean> findbeanlist,
			CollectCallBackInterface collectCallBackInterface) {
		this.mContext = mContext;
		this.findbeanlist = findbeanlist;
		this.collectCallBackInterface = collectCallBackInterface;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.replace) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.replace) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build(); // 构建完成
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return findbeanlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return findbeanlist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		View view = View.inflate(mContext,
				R.layout.favorite_programme_item_layout, null);
		// 收藏图标
		ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
		// 节目图片
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		// 节目名字
		FontTextView tv_username = (FontTextView) view
				.findViewById(R.id.tv_username);
		// 发布时间
		FontTextView tv_time = (FontTextView) view.findViewById(R.id.tv_time);
		// 用于显示发布时间
		FontTextView tv_comment = (FontTextView) view
				.findViewById(R.id.tv_comment);

		// 节目图片
		imageLoader.displayImage(findbeanlist.get(position).getVodPic(), iv,
				options);
		// 节目名字
		tv_username.setText(findbeanlist.get(position).getName());

		// The publish time is formatted by TimeUtil.toOtherForm only when IsNonEmptyUtils.isString
		// accepts it. On a ParseException the trace is printed and the view keeps its layout text,
		// while a rejected value hides the view. Because each row is newly inflated, GONE never
		// carries over to another row.
		if (IsNonEmptyUtils.isString(findbeanlist.get(position).getPubTime())) {
			try {
				tv_comment.setText(TimeUtil.toOtherForm(findbeanlist
						.get(position).getPubTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			tv_comment.setVisibility(View.GONE);
		}

		// Clicking the collect icon hands this programme to the cancel callback; the adapter's own
		// list is not changed here.
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				collectCallBackInterface.setCanncelCollect(findbeanlist
						.get(position));
			}
		});

		return view;
	}

}
