/*
 * Opens a community from just its ID in the "id" extra. onCreate shows a loading dialog and
 * requests the community data. The first result is passed as "commlist" to CommunityActivity,
 * after which this screen finishes.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;

import java.util.List;

/**
 * 从推荐位（H5 页面、便民服务）进社区，只带社区ID（extra "id"）：按社区ID取到社区（getNodeInfo&bbsID），再打开社区页
 */
public class CommunityFromRecommendActivity extends BaseActivity {

	private List<CommunityListBean> commList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoadingDialog(this, "", "");
		// The ID is appended as is; a missing extra becomes the text "null" in the URL.
		String url = Configs.Url_find_FromRecommendCommunity + getIntent().getStringExtra("id");
		RequestNoDateCache(url, url + "get", Configs.communityHeadCode);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.communityHeadCode) {
			commList = JSON.parseArray(result, CommunityListBean.class);
			mHandler.sendEmptyMessage(1);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs once per reply: it hides the dialog, then opens the community or shows an error
			// toast, and finishes in both cases.
			dismisLoadingDialog();
			if (IsNonEmptyUtils.isList(commList)) {
				CommunityListBean bean = commList.get(0);
				Intent intent = new Intent(CommunityFromRecommendActivity.this, CommunityActivity.class);
				intent.putExtra("commlist", bean);
				startActivity(intent);
			} else {
				UserToast.toSetToast(CommunityFromRecommendActivity.this, "资源错误");
			}
			finish();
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
