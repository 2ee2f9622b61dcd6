/*
 * Turns a list of gallery pictures into a pager with one page per picture. getItem puts the
 * picture's picPath into a Bundle under the key "picPath" and builds a TujiFragment from it. The
 * fragment reads the same key back and loads the image, showing one placeholder while loading, for
 * an empty address and on failure. The adapter keeps the caller's list itself, so the list's size
 * at the moment getCount is called decides how many pages there are.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.AtLastListBean;

import java.util.List;

/**
 * 图集的页面：每张图一页
 */
public class ShowTujiViewPagerAdapter extends FragmentPagerAdapter {
	private Context mContext;
	private List<AtLastListBean> list;

	public ShowTujiViewPagerAdapter(FragmentManager fm, Context context, List<AtLastListBean> list) {
		super(fm);
		this.mContext = context;
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putString("picPath", list.get(position).getPicPath());
		// The address travels in the fragment's arguments rather than a field, so the Bundle read
		// in onCreateView is what carries it to the page.
		return Fragment.instantiate(mContext, TujiFragment.class.getName(), args);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 一页：显示参数 "picPath" 的图片
	 */
	public static class TujiFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The inflated root is cast straight to ImageView, so tuji_page_item must have an
			// ImageView as its root element.
			ImageView iv_tuji = (ImageView) inflater.inflate(R.layout.tuji_page_item, container, false);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.replace).showImageForEmptyUri(R.drawable.replace)
					.showImageOnFail(R.drawable.replace).cacheInMemory(true).cacheOnDisk(true).build();
			// getArguments is filled only by getItem, so a TujiFragment created without a
			// "picPath" argument has no arguments to read here.
			ImageLoader.getInstance().displayImage(getArguments().getString("picPath"), iv_tuji, options);
			return iv_tuji;
		}
	}
}
