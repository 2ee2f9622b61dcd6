// Stand-in for youth Banner's image loader interface (com.youth.banner.loader.ImageLoaderInterface), which no package registry serves: makes a page's view and shows one image (an address from …
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Stand-in for youth Banner's image loader interface (com.youth.banner.loader.ImageLoaderInterface),
 * which no package registry serves: makes a page's view and shows one image (an address from
 * setImages) in it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

	void displayImage(Context context, Object path, T imageView);

	T createImageView(Context context);
}
