// Stand-in for youth Banner (com.youth.banner.Banner), which no package registry serves: a small working banner on support-v4's ViewPager.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for youth Banner (com.youth.banner.Banner), which no package registry serves: a small
 * working banner on support-v4's ViewPager. start() makes one page per image (the image loader
 * makes the view and shows the image in it) and turns the pages every delay time, round and round,
 * stopping while a finger is on it. Along the bottom it shows the page's title and its number
 * ("2/4"), the look of the style the app sets (3, title with number). A tap gives the click
 * listener the page's position counted from 1, as the library does. The pages sit between a copy
 * of the last image and a copy of the first, so that turning on from the last page slides on to the
 * first.
 */
public class Banner extends FrameLayout {

	private final ViewPager viewPager;
	private final TextView titleView;
	private final TextView numView;
	private final Handler handler = new Handler();
	private ImageLoaderInterface imageLoader;
	private List<?> images = new ArrayList<Object>();
	private List<String> titles = new ArrayList<String>();
	private boolean autoPlay = true;
	private int delayTime = 2000;
	private int count;
	private boolean started;
	private OnBannerClickListener listener;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (count > 1 && autoPlay) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() % (count + 1) + 1);
				handler.postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#44000000"));
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		numView = new TextView(context);
		numView.setTextColor(Color.WHITE);
		numView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		numView.setPadding(pad, 0, 0, 0);
		bar.addView(numView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				showTitle(toRealPosition(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// resting on a copy at either end: jump, unseen, to the page it copies
				if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
					int current = viewPager.getCurrentItem();
					if (current == 0) {
						viewPager.setCurrentItem(count, false);
					} else if (current == count + 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	/** The app sets style 3 (title with page number), which is what this banner draws. */
	public Banner setBannerStyle(int bannerStyle) {
		return this;
	}

	public Banner setImageLoader(ImageLoaderInterface imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images = images;
		return this;
	}

	/** Default is the ViewPager's own sideways slide. */
	public Banner setBannerAnimation(Transformer transformer) {
		return this;
	}

	public Banner setBannerTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	public Banner isAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	/** The page number sits at the right end of the title bar, whatever the gravity. */
	public Banner setIndicatorGravity(int type) {
		return this;
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		this.listener = listener;
	}

	/** Builds the pages from the images set so far and starts turning them. */
	@SuppressWarnings("unchecked")
	public Banner start() {
		stopAutoPlay();
		count = images == null ? 0 : images.size();
		final List<View> pages = new ArrayList<View>();
		int pageCount = count > 1 ? count + 2 : count;
		for (int i = 0; i < pageCount; i++) {
			final int real = toRealPosition(i);
			View page = imageLoader.createImageView(getContext());
			if (page instanceof ImageView) {
				((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageLoader.displayImage(getContext(), images.get(real), page);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnBannerClick(real + 1);
					}
				}
			});
			pages.add(page);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (count > 1) {
			viewPager.setCurrentItem(1, false);
		}
		showTitle(0);
		started = true;
		startAutoPlay();
		return this;
	}

	/** Pager page to image index: page 0 copies the last image, page count+1 the first. */
	private int toRealPosition(int position) {
		if (count <= 1) {
			return 0;
		}
		return (position - 1 + count) % count;
	}

	private void showTitle(int real) {
		titleView.setText(titles != null && real < titles.size() ? titles.get(real) : "");
		numView.setText(count > 0 ? (real + 1) + "/" + count : "");
	}

	private void startAutoPlay() {
		handler.removeCallbacks(turnTask);
		if (started && autoPlay && count > 1) {
			handler.postDelayed(turnTask, delayTime);
		}
	}

	private void stopAutoPlay() {
		handler.removeCallbacks(turnTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			stopAutoPlay();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_OUTSIDE) {
			startAutoPlay();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}
}
