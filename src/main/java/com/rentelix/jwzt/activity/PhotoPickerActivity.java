/*
 * Lists the device's gallery images, newest first, in a grid and lets the user tick them up to a
 * limit. On "完成" each ticked image is decoded into an ItemImage, added to Bimp.tempSelectBitmap,
 * and the screen finishes with RESULT_OK. The grid adapter reads photos and selected directly, so
 * each tap edits selected and then redraws the grid and the counter. Leaving by the back arrow
 * finishes without a result and adds nothing.
 */
package com.rentelix.jwzt.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.xiangce.Bimp;
import com.rentelix.jwzt.xiangce.ItemImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：列出手机里的图片，点选（连同已选的最多 extra "max_num" 张），点"完成"把选中的图片放进
 * Bimp.tempSelectBitmap 并以 RESULT_OK 返回；返回键不选
 */
public class PhotoPickerActivity extends Activity {

	private List<String> photos = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	/** 最多几张，和还能选几张（已经选好的如刚拍的也算在内） */
	private int max, maxNum;
	private TextView tv_commit;
	private BaseAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_activity);
		// maxNum is what remains after the images already in Bimp.tempSelectBitmap. With the
		// default 9 and 3 already held, maxNum is 6. It is worked out once, here.
		max = getIntent().getIntExtra("max_num", 9);
		maxNum = max - Bimp.tempSelectBitmap.size();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace)
				.cacheInMemory(true).build();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		loadPhotos();
		GridView gv_photos = (GridView) findViewById(R.id.gv_photos);
		if (photos.size() == 0) {
			findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
		}
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: View.inflate(PhotoPickerActivity.this, R.layout.photopicker_item, null);
				String path = photos.get(position);
				ImageLoader.getInstance().displayImage("file://" + path,
						(ImageView) view.findViewById(R.id.iv_photo), options);
				((ImageView) view.findViewById(R.id.iv_check)).setImageResource(selected.contains(path)
						? R.drawable.photo_check_on : R.drawable.photo_check_off);
				return view;
			}
		};
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxNum) {
					UserToast.toSetToast(PhotoPickerActivity.this, "最多只能选择" + max + "张图片");
				} else {
					selected.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		showCount();
	}

	/** 手机相册里的图片，新的在前 */
	private void loadPhotos() {
		// Only the DATA column (the file path) is asked for, so getString(0) below reads the path.
		// A null cursor leaves photos empty, which shows tv_empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			photos.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void showCount() {
		// The counter shows picks against what is still free, for example "完成(2/6)".
		tv_commit.setText("完成(" + selected.size() + "/" + maxNum + ")");
	}

	/** 选中的图片缩小后放进 Bimp.tempSelectBitmap */
	private void commit() {
		for (String path : selected) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of each side to save memory. A 4000x3000 photo becomes
			// 1000x750, about a sixteenth of the pixels.
			opts.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			ItemImage item = new ItemImage();
			item.setBitmap(bitmap);
			item.setFilepath(path);
			item.setResult(true);
			Bimp.tempSelectBitmap.add(item);
		}
		setResult(RESULT_OK);
		finish();
	}
}
