/*
 * Shows one image from the "image_url" extra on its own screen and closes when the image is
 * tapped.
 */
package com.rentelix.jwzt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;

/**
 * 看一张图：正文里点图片时打开，图片地址在 extra "image_url"；点图关闭
 */
public class PhotoImgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoimg_activity);
		String imageUrl = getIntent().getStringExtra("image_url");
		ImageView iv_photoimg = (ImageView) findViewById(R.id.iv_photoimg);
		// One placeholder covers loading, a missing URL and a failed load. Caching in memory and
		// on disk lets a reopened image show without downloading again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace).showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(imageUrl, iv_photoimg, options);
		iv_photoimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
