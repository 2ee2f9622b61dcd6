/*
 * My favorites screen with a two-page ViewPager: saved articles on page 0 and saved programs on
 * page 1. Two tab labels act as a segmented switch. Tapping a label selects its page and restyles
 * the labels, and a swipe restyles them through onPageSelected. onResume and onPause report the
 * page to the analytics services, and onResume also registers this activity with
 * FMApplication.setContext.
 */
package com.rentelix.jwzt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.fragment.FavoriteActivityFragment;
import com.rentelix.jwzt.fragment.FavoriteProgrammeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的收藏：左边一栏是收藏的文章（FavoriteActivityFragment），右边一栏是收藏的节目（FavoriteProgrammeFragment）。
 */
public class FavoriteActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_search;
	private TextView tv_findName;
	private TextView tv_left;
	private TextView tv_right;
	private ViewPager vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText("我的收藏");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setText("文章");
		tv_right.setText("节目");
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new FavoritePagerAdapter(getSupportFragmentManager()));
		// Keeps the label styling in step when the user swipes instead of tapping.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					clickLeft();
				} else {
					clickRight();
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			// If the page actually changes, setCurrentItem also fires onPageSelected, so the same
			// styling can be applied twice; applying it again changes nothing.
			clickLeft();
			vp.setCurrentItem(0);
			break;
		case R.id.tv_right:
			clickRight();
			vp.setCurrentItem(1);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Left active: white text on the blue left shape, with the right label blue on white;
	 * clickRight is the exact reverse.
	 */
	private void clickLeft() {
		tv_left.setTextColor(getResources().getColor(R.color.white));
		tv_right.setTextColor(getResources().getColor(R.color.blue));
		tv_left.setBackgroundResource(R.drawable.rect_left_blue);
		tv_right.setBackgroundResource(R.drawable.rect_right_white);
	}

	private void clickRight() {
		tv_left.setTextColor(getResources().getColor(R.color.blue));
		tv_right.setTextColor(getResources().getColor(R.color.white));
		tv_left.setBackgroundResource(R.drawable.rect_left_white);
		tv_right.setBackgroundResource(R.drawable.rect_right_blue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registers this activity as the application's current context each time it comes to the
		// front.
		FMApplication.setContext(this);
		StatService.onPageStart(this, "FavoriteActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "FavoriteActivity");
	}

	class FavoritePagerAdapter extends FragmentPagerAdapter {

		public FavoritePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position;
			// position 1 gets the programs fragment, and every other position gets the articles
			// fragment.
			if (position == 1) {
				return new FavoriteProgrammeFragment(FavoriteActivity.this);
			}
			return new FavoriteActivityFragment();
		}

		@Override
		public int getCount() {
			// Two pages, matching the two labels and the 0/1 indexes used in onClick.
			return 2;
		}
	}
}
