/*
 * Shows a three-image swipeable intro. The enter button appears only on the last page. Tapping it
 * marks the intro as seen in shared preferences, opens the main screen and closes this page.
 */
package com.rentelix.jwzt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentelix.jwzt.R;

/**
 * 引导页：首次启动时显示，最后一页进入主界面
 */
public class GuideActivity extends Activity {

	/**
	 * Page order. getCount and the last-page check both read PAGES.length, so adding an image here
	 * needs no other change.
	 */
	private static final int[] PAGES = { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three };

	private ViewPager vp_guide;
	private View tv_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		tv_enter = findViewById(R.id.tv_enter);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so checking identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the final page shows the button: index PAGES.length - 1, which is 2 for
				// three images.
				tv_enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		tv_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 引导只显示一次
				SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
				// Stores isFirstIn = false in "first_pref". commit writes synchronously, so the
				// flag is saved before the main screen starts.
				editor.putBoolean("isFirstIn", false);
				editor.commit();
				startActivity(new Intent(GuideActivity.this, JiTingMainActivity.class));
				finish();
				// Called after finish to replace the default transition with the fade animation.
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
}
