/*
 * Shows a channel's schedule for seven days as a ViewPager of JieMuDanFragment pages, with a
 * matching row of radio buttons. It reads the extras "list" (tab titles), "id" (node id),
 * "datelist" (dates) and "bean" (channel). Each button's id equals its page index, so the buttons
 * and pages stay in step in both directions. A fragment calls setPlayUrl to return a URL to the
 * caller with RESULT_OK.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.fragment.JieMuDanFragment;
import com.rentelix.jwzt.zhibodunbean.ChannelBean;
import com.rentelix.jwzt.zhibodunbean.DataBean;

import java.util.List;

/**
 * 一个频道前后七天的节目单：每天一页（JieMuDanFragment），点过去的节目把它的回看地址（playUrl）带回打开本页的播放页
 */
public class JieMuDanActivity extends SwipeBackActivity {
	private String[] TITLE;// 七天的标签：周X、昨天、今天、明天
	private String nodeid;
	/**
	 * getItem reads datelist.get(position) for every page, so it needs at least as many entries as
	 * TITLE.
	 */
	private List<DataBean> datelist;
	private ChannelBean channelBean;
	private RadioGroup rg_days;
	private ViewPager vp_jiemudan;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiemudan_activity);
		TITLE = getIntent().getStringArrayExtra("list");
		nodeid = getIntent().getStringExtra("id");
		datelist = (List<DataBean>) getIntent().getSerializableExtra("datelist");
		channelBean = (ChannelBean) getIntent().getSerializableExtra("bean");
		findView();
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(channelBean.getName() + "节目单");
		rg_days = (RadioGroup) findViewById(R.id.rg_days);
		vp_jiemudan = (ViewPager) findViewById(R.id.vp_jiemudan);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TITLE.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.jiemudan_day_item, rg_days, false);
			// The index doubles as the view id, so onCheckedChanged passes it straight to
			// setCurrentItem and onPageSelected checks it back. This does not loop: checking the
			// button already checked, or selecting the page already shown, fires no further
			// callback.
			rb.setId(i);
			rb.setText(TITLE[i]);
			rg_days.addView(rb);
		}
		vp_jiemudan.setAdapter(new DayPagerAdapter(getSupportFragmentManager()));
		rg_days.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				vp_jiemudan.setCurrentItem(checkedId);
			}
		});
		vp_jiemudan.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				rg_days.check(position);
			}
		});
		// 第四天（下标3）是今天
		rg_days.check(3);
	}

	/**
	 * 选中的节目地址交回播放页
	 */
	public void setPlayUrl(String url) {
		// The result goes to the page that started this one for a result, under the extra
		// "playUrl".
		Intent data = new Intent();
		data.putExtra("playUrl", url);
		setResult(RESULT_OK, data);
		finish();
	}

	class DayPagerAdapter extends FragmentPagerAdapter {

		public DayPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when a page has no fragment yet. The
			// arguments carry the node id and that day's date.
			JieMuDanFragment fragment = new JieMuDanFragment(JieMuDanActivity.this);
			Bundle bundle = new Bundle();
			bundle.putString("arg", nodeid);
			bundle.putString("date", datelist.get(position).getDataday());
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the titles, and must match the number of buttons built from
			// them.
			return TITLE.length;
		}
	}
}
