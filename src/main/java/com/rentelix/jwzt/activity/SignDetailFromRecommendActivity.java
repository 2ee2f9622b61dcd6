/*
 * Shows one activity's detail and lets a logged-in user join it. onCreate reads the activity id
 * and requests the detail with Configs.activityRecommendCode, and the sign button requests the
 * join URL with joinCode. Both responses arrive in initDataNetOrNoCache. It parses them into
 * huodongList or joinResult and posts message 1 or 2 to mHandler, which fills the views or shows
 * the server's message. The other request callbacks do nothing, so all handling goes through that
 * one method.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.ActivityHuoDongBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动详情（extra "id"，活动ID）：活动图片、标题、发布时间和进度；参与活动（报名）需要登录
 */
public class SignDetailFromRecommendActivity extends BaseActivity {

	/**
	 * initDataNetOrNoCache compares this with the code given to RequestNoDateCache to tell the
	 * join response from the detail response. The detail code is checked first.
	 */
	private static final int joinCode = 1;

	/**
	 * This is read once from the "id" extra. It is appended to the detail URL and sent as activeID
	 * in the join URL. If the extra is absent, Java string concatenation puts "null" into both
	 * URLs.
	 */
	private String activeId;
	/**
	 * This is written by initDataNetOrNoCache and read by mHandler for message 1. Only element 0
	 * is ever displayed.
	 */
	private List<ActivityHuoDongBean> huodongList;
	/**
	 * This is written just before message 2 is sent and shown as a toast when that message is
	 * handled.
	 */
	private String joinResult;

	private ImageView iv_huodong;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_schedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signdetail_layout);
		activeId = getIntent().getStringExtra("id");
		findView();
		// The activity id goes at the end of the base URL. The same URL with "get" appended is
		// passed as the second argument.
		String url = Configs.Url_Activity_FromRecommend + activeId;
		RequestNoDateCache(url, url + "get", Configs.activityRecommendCode);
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
		tv_findName.setText("活动详情");
		iv_huodong = (ImageView) findViewById(R.id.iv_huodong);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_schedule = (TextView) findViewById(R.id.tv_schedule);
		TextView tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read at click time, so a user who logs in through LoginActivity
				// and comes back can tap again without reopening this screen.
				LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
				if (loginbean == null) {
					UserToast.toSetToast(SignDetailFromRecommendActivity.this, "请先登录");
					Intent intent = new Intent(SignDetailFromRecommendActivity.this, LoginActivity.class);
					startActivity(intent);
					return;
				}
				// The format receives the user ID twice and then the device UUID, and activeID is
				// appended after it. This only runs for a logged-in user, because the null case
				// returned above.
				String url = String.format(Configs.activiy_huodong_canyu, loginbean.getUserID(),
						loginbean.getUserID(), DeviceUtils.getDeviceUUID(SignDetailFromRecommendActivity.this))
						+ "&activeID=" + activeId;
				RequestNoDateCache(url, url + "get", joinCode);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "SignDetailFromRecommendActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "SignDetailFromRecommendActivity");
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// When IsNonEmptyUtils.isString rejects the result, both request codes are ignored and
		// nothing on screen changes.
		if (!IsNonEmptyUtils.isString(result)) {
			return;
		}
		if (code == Configs.activityRecommendCode) {
			// The detail arrives as a JSON array of ActivityHuoDongBean. Views are not touched
			// here; they are filled when mHandler handles message 1.
			huodongList = JSON.parseArray(result, ActivityHuoDongBean.class);
			mHandler.sendEmptyMessage(1);
		} else if (code == joinCode) {
			// 参与的结果：[{status, message}]
			joinResult = JSON.parseArray(result).getJSONObject(0).getString("message");
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 1 活动到了，2 参与的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case reads the field that was set just before its message was sent.
			switch (msg.what) {
			case 1:
				// When IsNonEmptyUtils.isList rejects huodongList, a toast saying 资源错误 appears and
				// the views keep their layout defaults.
				if (!IsNonEmptyUtils.isList(huodongList)) {
					UserToast.toSetToast(SignDetailFromRecommendActivity.this, "资源错误");
					break;
				}
				ActivityHuoDongBean bean = huodongList.get(0);
				// discover_big1 is shown while loading, for an empty URL and when loading fails.
				// The image is cached in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.discover_big1)
						.showImageForEmptyUri(R.drawable.discover_big1)
						.showImageOnFail(R.drawable.discover_big1).cacheInMemory(true)
						.cacheOnDisk(true).build();
				ImageLoader.getInstance().displayImage(bean.getPic(), iv_huodong, options);
				tv_title.setText(bean.getTitle());
				tv_time.setText(bean.getPubtime());
				// The schedule is set only when present; otherwise tv_schedule keeps its layout
				// text.
				if (IsNonEmptyUtils.isString(bean.getActivitySchedule())) {
					tv_schedule.setText(bean.getActivitySchedule());
				}
				break;
			case 2:
				// The toast text is exactly the server's message from the first object of the join
				// response.
				UserToast.toSetToast(SignDetailFromRecommendActivity.this, joinResult);
				break;
			}
		}
	};

	/**
	 * Failure, success, finish and start callbacks are left empty here; responses are handled only
	 * in initDataNetOrNoCache.
	 */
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
