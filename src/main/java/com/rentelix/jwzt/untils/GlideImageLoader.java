/*
 * Adapts the banner library's ImageLoader to Universal Image Loader, which fetches, caches and
 * shows the image for each banner page.
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentelix.jwzt.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载器，用 Universal Image Loader 显示每一页的图片地址
 */
public class GlideImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Memory and disk caching let pages shown again as the banner loops load without a new
		// download; R.drawable.replace is shown while loading, for a null path and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace)
				.cacheInMemory(true).cacheOnDisk(true).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(path == null ? null : path.toString(), imageView, options);
	}
}
