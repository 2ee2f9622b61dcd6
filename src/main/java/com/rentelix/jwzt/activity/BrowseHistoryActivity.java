/*
 * Shows the locally stored browse history as a list, or an empty-state layout when nothing is
 * stored. onCreate reads the history once from the history store, binds the views, and then
 * initData chooses which of the two is visible. Tapping a row copies the stored MainJsonBean into
 * a RecommendBean, and typeJump opens a text, video or gallery detail screen based on its news
 * attribute. Pause and resume report page end and start to two analytics services.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.BrowseHistoryAdapter;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.dbuntils.HostoryBeanBuser;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BrowseHistoryActivity extends SwipeBackActivity implements View.OnClickListener {
	private HostoryBeanBuser liulan;
	/**
	 * History rows as read in onCreate; it is not reloaded, so items added while this screen is
	 * open show up only after it is recreated.
	 */
	private List<MainJsonBean> findlist;
	private BrowseHistoryAdapter adapter;
	private TextView tv_findName;
	private ListView lv;
	FMApplication alication;
	private ImageView iv_search;
	private ImageView iv_back;
	private RelativeLayout rl_nobrowse;// 未浏览图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_history_layout);

		liulan = new HostoryBeanBuser(this);

		// Must run before findView and initData, because both the adapter and the click handler
		// read findlist.
		findlist = liulan.getListall();
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		findView();
		initData();

	}

	/***
	 * 加载数据
	 */
	private void initData() {
		// The list and the empty-state layout are switched together, so exactly one of them is
		// visible.
		if (IsNonEmptyUtils.isList(findlist)) {
			lv.setVisibility(View.VISIBLE);
			rl_nobrowse.setVisibility(View.GONE);
			adapter = new BrowseHistoryAdapter(this, findlist);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			lv.setVisibility(View.GONE);
			rl_nobrowse.setVisibility(View.VISIBLE);

		}

	}

	private void findView() {
		lv = (ListView) findViewById(R.id.lv);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText("浏览记录");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.INVISIBLE);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_nobrowse = (RelativeLayout) findViewById(R.id.rl_nobrowse);
		iv_back.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes findlist directly, which works because the adapter
				// is built on this same list.
				MainJsonBean mainbean = findlist.get( position);
				RecommendBean reconnbean = new RecommendBean();
				reconnbean.setAttr(mainbean.getNewsAttr());
				reconnbean.setCreateDate(mainbean.getPubtime());
				reconnbean.setId(mainbean.getId());
				reconnbean.setNode_id(mainbean.getNodeid());
				reconnbean.setName(mainbean.getName());
				reconnbean.setNewsAttr(mainbean.getNewsAttr());
				reconnbean.setNewsType(mainbean.getNewsType());
				// The stored item has a single picture, so it is copied into all four picture
				// slots.
				reconnbean.setPic(mainbean.getNewsPic());
				reconnbean.setPic2(mainbean.getNewsPic());
				reconnbean.setPic3(mainbean.getNewsPic());
				reconnbean.setPic4(mainbean.getNewsPic());
				// Both title and name come from the stored name; typeJump reads the title.
				reconnbean.setTitle(mainbean.getName());
				reconnbean.setUrl(mainbean.getNewsurl());// 新闻的URL
				typeJump(reconnbean, position);
				
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name must match the one passed to onPageStart, or the two events are not
		// paired.
		StatService.onPageEnd(this, "BrowseHistoryActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Done on every resume so the application-wide context points at the screen currently in
		// front.
		FMApplication.setContext(this);
		StatService.onPageStart(this, "BrowseHistoryActivity");
	}

	/***
	 * 跳转方法
	 * 
	 * @param list
	 * @param position
	 */
	private void typeJump(RecommendBean list, int position) {
		String ids = list.getId().trim();
		String newAttr = list.getNewsAttr();
		
		String type = list.getType();
		String names = list.getTitle();
		// The value comes from getNewsAttr, set from the stored news attribute: "0" opens text,
		// "1" video, "2" gallery, and any other value does nothing.
		if (newAttr.equals("0")) {// 文字跳转
			Intent intentTuwen = new Intent(BrowseHistoryActivity.this, ShowNewsHasNodeidActivity.class);
			intentTuwen.putExtra("ids", list.getId());
			intentTuwen.putExtra("nodeid", list.getNode_id());
			intentTuwen.putExtra("bean", list);
			startActivity(intentTuwen);
		} else if (newAttr.equals("1")) {// 视频跳转
			Intent intentVideo = new Intent(BrowseHistoryActivity.this, ShowNewsVideoActivity.class);
			intentVideo.putExtra("nodeid", list.getNode_id());
			// The video screen takes the id under "newsid", while the text and gallery screens use
			// "ids".
			intentVideo.putExtra("newsid", list.getId());
			intentVideo.putExtra("bean", list);
			startActivity(intentVideo);
		} else if (newAttr.equals("2")) {// 图集跳转
			// Unlike the other two branches, no bean extra is passed here.
			Intent intentTuji = new Intent(BrowseHistoryActivity.this, ShowNewsTujiActivity.class);
			intentTuji.putExtra("ids", list.getId());
			intentTuji.putExtra("nodeid", list.getNode_id());
			startActivity(intentTuji);
		}

	}
}
