/*
 * Two-tab message screen: a ViewPager holds a my-messages fragment on page 0 and a system-messages
 * fragment on page 1, with two text tabs styled to match. Tapping a tab restyles it and moves the
 * pager; swiping fires onPageSelected, which applies the same styling. A static context is shared
 * with the static pager adapter so it can hand it to each fragment it creates.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.rentelix.jwzt.fragment.MyMessageFragment;
import com.rentelix.jwzt.fragment.SystemMessageFragment;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class MessageActivity extends FragmentActivity implements
        View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_search;
	private TextView tv_findName;
	private ViewPager vp;
	private TextView tv_left;
	private TextView tv_right;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Static so the static adapter can reach it; onDestroy clears it only while it still refers to
	 * this instance.
	 */
	private static Context mContext;
	FMApplication alication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment_layout);
		//友盟模式
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) this.getApplication();
		tv_findName = (TextView) findViewById(R.id.tv_findName); // 头部标题
		tv_findName.setText("我的消息");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		// Must be set before setAdapter, because the pager asks the adapter for fragments from
		// then on.
		mContext=this;
		vp=(ViewPager) findViewById(R.id.vp);
		iv_back =(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_left=(TextView) findViewById(R.id.tv_left);
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page 0 belongs to the left tab; any other page to the right tab.
				if(arg0==0){
					clickLeft();
				}else{
					clickRight();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			clickLeft();
			// When the page actually changes, onPageSelected applies the same styling again.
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
	 * Highlights the right tab: blue background with white text, while the left tab turns white
	 * with blue text.
	 */
	private void clickRight() {
		tv_left.setTextColor(getResources().getColor(R.color.blue));
		tv_right.setTextColor(getResources().getColor(R.color.white));
		tv_left.setBackgroundResource(R.drawable.rect_left_white);
		tv_right.setBackgroundResource(R.drawable.rect_right_blue);
	}
	private void clickLeft() {
		tv_left.setTextColor(getResources().getColor(R.color.white));
		tv_right.setTextColor(getResources().getColor(R.color.blue));
		tv_left.setBackgroundResource(R.drawable.rect_left_blue);
		tv_right.setBackgroundResource(R.drawable.rect_right_white);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 StatService.onPause(this);
		 StatService.onPageEnd(this, "MessageActivity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "MessageActivity");
	}
	
	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
	
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment ft;
			// Position 1 gives system messages; every other position, in practice 0, gives the
			// user's own messages.
			if (position == 1) {
				ft = new SystemMessageFragment(mContext);
			} else {
				ft = new MyMessageFragment(mContext);
			}
			return ft;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
}
