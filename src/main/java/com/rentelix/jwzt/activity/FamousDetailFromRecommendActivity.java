/*
 * Host detail page for the host ID in the "id" extra. onCreate sends two separate requests, one
 * for the profile and one for the host's programs; initDataNetOrNoCache parses each by its code
 * and mHandler fills the views. FindListAdapter draws the programs and calls back through
 * GuanZhuAdapterCallbackInterface to follow or unfollow. guanzhu stores the bean in guanzhuBean
 * and sends the request, and the reply updates SheQuDBuser before the list redraws. Tapping a
 * program opens DemandDetailActivity.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.FindListAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FamousListBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.GuanZhuBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.ParseJsonUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 名嘴（主持人）详情（extra "id"，主持人ID）：头像、名字、所在电台和节目、简介、关注数；他主持的栏目，
 * 可关注（需要登录，服务器和本地关注表都记），点栏目看栏目详情
 */
public class FamousDetailFromRecommendActivity extends BaseActivity implements
		GuanZhuAdapterCallbackInterface {

	private String hostId;
	private List<FamousListBean> famousList;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
	 */
	private List<FindListBean> lanmuList = new ArrayList<FindListBean>();
	private List<FindListBean> newList;
	private List<GuanZhuBean> gzStatus;
	/**
	 * Bean of the latest follow or unfollow request; a second request before the first reply
	 * overwrites it.
	 */
	private CommunityListBean guanzhuBean;
	private FindListAdapter adapter;
	private SheQuDBuser shequdb;

	private ImageView iv_famous;
	private TextView tv_name;
	private TextView tv_program;
	private TextView tv_fans;
	private TextView tv_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famousdetail_layout);
		hostId = getIntent().getStringExtra("id");
		shequdb = new SheQuDBuser(this);
		findView();
		String url = Configs.Url_MingZuiFromRecommend + hostId;
		// The two replies may arrive in either order; cases 1 and 2 update separate views, so
		// neither depends on the other.
		RequestNoDateCache(url, url + "get", Configs.mingZuiRecommendCode);
		String urlLanmu = Configs.Url_MingZuiProgramCommunity + hostId;
		RequestNoDateCache(urlLanmu, urlLanmu + "get", Configs.mingZuiProgramCommunityCode);
	}

	private void findView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FontTextView tv_findName = (FontTextView) findViewById(R.id.tv_findName);
		tv_findName.setText("名嘴");
		iv_famous = (ImageView) findViewById(R.id.iv_famous);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_program = (TextView) findViewById(R.id.tv_program);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_des = (TextView) findViewById(R.id.tv_des);

		MyListView lv_lanmu = (MyListView) findViewById(R.id.lv_lanmu);
		adapter = new FindListAdapter(this, lanmuList, this);
		lv_lanmu.setAdapter(adapter);
		lv_lanmu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FamousDetailFromRecommendActivity.this,
						DemandDetailActivity.class);
				// position indexes lanmuList, the list the adapter shows.
				intent.putExtra("findbean", lanmuList.get(position));
				startActivity(intent);
			}
		});
	}

	private void guanzhu(String urlFormat, CommunityListBean bean, int code) {
		guanzhuBean = bean;
		// Assumes a logged-in user, since getUserID is called on the result with no null check.
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		// Same format arguments as the community page: user ID, "1" and the program's BBSID.
		String url = String.format(urlFormat, loginbean.getUserID(), "1", bean.getBBSID());
		RequestNoDateCache(url, url + "get", code);
	}

	// 关注
	@Override
	public void setAddGuanzhuCallBack(CommunityListBean bean) {
		guanzhu(Configs.addGuanzhuUrl, bean, Configs.addGuanZhuCode);
	}

	// 取消关注
	@Override
	public void setCanncelGuanZhuCallBack(CommunityListBean bean) {
		guanzhu(Configs.canneclGuanzhuUrl, bean, Configs.canneclGuanzhuCode);
	}

	@Override
	public void setRefreshUICallback() {
		// Called back by the adapter so it can redraw its rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "FamousDetailFromRecommendActivity");
		// 登录回来后按本地关注表重画关注图标
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "FamousDetailFromRecommendActivity");
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (!IsNonEmptyUtils.isString(result)) {
			return;
		}
		if (code == Configs.mingZuiRecommendCode) {
			// The profile is parsed by ParseJsonUtils, while the program list is parsed directly
			// as an array of FindListBean.
			famousList = ParseJsonUtils.getFamouseData(result);
			mHandler.sendEmptyMessage(1);
		} else if (code == Configs.mingZuiProgramCommunityCode) {
			newList = JSON.parseArray(result, FindListBean.class);
			mHandler.sendEmptyMessage(2);
		} else if (code == Configs.addGuanZhuCode || code == Configs.canneclGuanzhuCode) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			// msg.what is the request code, so cases 407 and 408 match only if these Configs codes
			// have those values.
			mHandler.sendEmptyMessage(code);
		}
	}

	/**
	 * 1 主持人资料到了，2 他的栏目到了，407 关注的结果，408 取消关注的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no profile data the toast shows and the header views keep their layout
				// defaults.
				if (!IsNonEmptyUtils.isList(famousList)) {
					UserToast.toSetToast(FamousDetailFromRecommendActivity.this, "资源错误");
					break;
				}
				FamousListBean famous = famousList.get(0);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.touxiang)
						.showImageForEmptyUri(R.drawable.touxiang)
						.showImageOnFail(R.drawable.touxiang).cacheInMemory(true)
						.cacheOnDisk(true).build();
				ImageLoader.getInstance().displayImage(famous.getPic(), iv_famous, options);
				tv_name.setText(famous.getName());
				// Channel and program name are joined by two spaces.
				tv_program.setText(famous.getChannelName() + "  " + famous.getProgramName());
				if (IsNonEmptyUtils.isString(famous.getFavCount())) {
					tv_fans.setText("关注 " + famous.getFavCount());
				}
				tv_des.setText(famous.getDes());
				break;
			case 2:
				// Each program reply replaces the whole list.
				lanmuList.clear();
				if (IsNonEmptyUtils.isList(newList)) {
					lanmuList.addAll(newList);
				}
				adapter.notifyDataSetChanged();
				break;
			case 407:
				if (IsNonEmptyUtils.isList(gzStatus) && "1".equals(gzStatus.get(0).getStatus())) {
					shequdb.add(guanzhuBean);
					UserToast.toSetToast(FamousDetailFromRecommendActivity.this, "关注成功");
				}
				// Redraws even when the status is not "1", so the follow icons match the local
				// table again.
				adapter.notifyDataSetChanged();
				break;
			case 408:
				if (IsNonEmptyUtils.isList(gzStatus) && "1".equals(gzStatus.get(0).getStatus())) {
					shequdb.detel(guanzhuBean);
					UserToast.toSetToast(FamousDetailFromRecommendActivity.this, "取消关注");
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void initDataOnFailure(String result, int code) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}
}
