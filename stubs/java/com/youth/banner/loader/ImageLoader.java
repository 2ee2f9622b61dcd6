// Stand-in for youth Banner's image loader base (com.youth.banner.loader.ImageLoader), which no package registry serves: pages are plain ImageViews, and a subclass shows the image in them.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for youth Banner's image loader base (com.youth.banner.loader.ImageLoader), which no
 * package registry serves: pages are plain ImageViews, and a subclass shows the image in them.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

	@Override
	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
