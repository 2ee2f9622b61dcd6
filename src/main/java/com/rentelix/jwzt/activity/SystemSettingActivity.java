package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.bean.RadioStationBean;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.fragment.FrequencyBean;
import com.rentelix.jwzt.request.cache.RequestCacheManager;
import com.rentelix.jwzt.service.MediaPlayService;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.CustomSettingArrowView;
import com.rentelix.jwzt.view.CustomSettingTextView;
import com.rentelix.jwzt.view.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_cache_size;
	private CustomSettingTextView cstv_clear;// 清除缓存
	private RelativeLayout rl_root;
	private CustomSettingArrowView banquanshengming;// 版权声明
	private String url;
	/**
	 * 返回
	 */
	private ImageView iv_back;
	/**
	 * 标题名称
	 */
	private TextView tv_name;
	private TextView tv_edit;
	/**
	 * 是否可以播放
	 */

	private SwitchView switch_allowPlay;
	/**
	 * 是否可以下载
	 */

	private SwitchView switch_allowDown;
	/**
	 * 是否可以推送
	 */

	private SwitchView switch_allowTuiSong;

	private View view_mask;
	private SharedPreferences spAllowPlay;
	private SharedPreferences spAllowDown;
	private SharedPreferences spAllowTuiSong;

	private FMApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		url = getIntent().getStringExtra("url");// 版权声明的地址
		application = (FMApplication) getApplication();
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// findView has to run before the listener and label lines below, because it is what
		// assigns cstv_clear and tv_cache_size.
		findView();

		cstv_clear.setOnClickListener(this);

		String cacheSize = getCacheSize();
		// The "0KB" test depends on the exact text getCacheSize builds, and any disk cache under
		// 1024 bytes reports "0KB", so the label keeps its layout text. A change to that format
		// has to be matched here and in onClick.
		if (!cacheSize.equals("0KB")) {
			tv_cache_size.setText(cacheSize);
		}
	}

	private void findView() {
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		cstv_clear = (CustomSettingTextView) findViewById(R.id.cstv_clear);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		banquanshengming = (CustomSettingArrowView) findViewById(R.id.banquanshengming);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.INVISIBLE);
		tv_name.setText("系统设置");
		iv_back.setOnClickListener(this);
		banquanshengming.setOnClickListener(this);

		switch_allowPlay = (SwitchView) findViewById(R.id.switch_allowPlay);
		switch_allowDown = (SwitchView) findViewById(R.id.switch_allowDown);
		// 推送
		switch_allowTuiSong = (SwitchView) findViewById(R.id.switch_allowTuiSong);
		view_mask = findViewById(R.id.view_mask);
		// Each flag has its own preferences file and key. Play and download default to false when
		// never saved, while push defaults to true, so on a fresh install the push switch is
		// passed true before the user ever touches it.
		spAllowPlay = this.getSharedPreferences("allowPlay", MODE_PRIVATE);
		if (spAllowPlay != null) {
			boolean allowPlay = spAllowPlay.getBoolean("isAllowPlay", false);
			switch_allowPlay.toggleSwitch(allowPlay);
		}

		spAllowDown = this.getSharedPreferences("allowDown", MODE_PRIVATE);
		if (spAllowDown != null) {
			boolean allowDown = spAllowDown.getBoolean("isAllowDown", false);
			switch_allowDown.toggleSwitch(allowDown);
		}
		spAllowTuiSong = this.getSharedPreferences("allowTuiSong", MODE_PRIVATE);
		if (spAllowTuiSong != null) {
			boolean allowTuiSong = spAllowTuiSong.getBoolean("isAllowTuiSong",
					true);
			switch_allowTuiSong.toggleSwitch(allowTuiSong);
		}

		// Each listener reopens its preferences file and saves with commit(), which writes
		// synchronously before returning, so the stored flag already matches the switch when the
		// callback ends.
		switch_allowPlay
				.setOnSwitchChangeListener(new SwitchView.OnChangerListener() {
					@Override
					public void onSwitchChanged(boolean open) {
						System.out.println("flagflagflag" + open);
						spAllowPlay = getSharedPreferences("allowPlay",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = spAllowPlay.edit();
						editor.putBoolean("isAllowPlay", open);
						editor.commit();
					}
				});
		switch_allowDown
				.setOnSwitchChangeListener(new SwitchView.OnChangerListener() {
					@Override
					public void onSwitchChanged(boolean open) {
						System.out.println("flagflagflag1" + open);
						spAllowDown = getSharedPreferences("allowDown",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = spAllowDown.edit();
						editor.putBoolean("isAllowDown", open);
						editor.commit();
					}
				});

		switch_allowTuiSong
				.setOnSwitchChangeListener(new SwitchView.OnChangerListener() {
					@Override
					public void onSwitchChanged(boolean open) {
						spAllowTuiSong = getSharedPreferences("allowTuiSong",
								MODE_PRIVATE);
						// When push is on, all seven days, 0 to 6, get the hour window 0 to 23.
						// When it is off, the day set is emptied so no push time remains. JPush is
						// re-initialised after each change.
						if (open) {
							Set<Integer> days = new HashSet<Integer>();

							days.add(1);
							days.add(2);
							days.add(3);
							days.add(4);
							days.add(5);
							days.add(6);
							days.add(0);
							JPushInterface.setPushTime(
									getApplicationContext(), days, 0, 23);
							JPushInterface.init(SystemSettingActivity.this);

						} else {
							Set<Integer> days = new HashSet<Integer>();
							JPushInterface.setPushTime(
									getApplicationContext(), days, 0, 0);
							JPushInterface.init(SystemSettingActivity.this);

						}
						SharedPreferences.Editor editor = spAllowTuiSong.edit();
						editor.putBoolean("isAllowTuiSong", open);
						editor.commit();
					}
				});
	}

	private void contrallPause() {

		switch (application.getPlayFlag()) {
		case 10001:
			// 点播列表
			List<FindDetailBean> mList = application.getDemendplaylist();
			int postions = application.getPlayposition();
			FindListBean listbean = application.getFindbean();
			Intent intent = new Intent(SystemSettingActivity.this,
					MediaPlayService.class);
			intent.putExtra("bean", postions);
			intent.putExtra("lanmutitle", listbean.getName());
			intent.putExtra("img", listbean.getNodePic2());
			intent.putExtra("zhuchiren", listbean.getActor());
			intent.putExtra("downLoad", listbean.getDownload());
			intent.putExtra("listData", (Serializable) mList);
			startActivity(intent);
			break;
		case 10002:
			// 直播列表

			List<FrequencyBean> live_list = application.getListfrequence();
			List<RadioStationBean> listradio = application.getListradio();
			Intent intent_live = new Intent(SystemSettingActivity.this,
					MediaPlayService.class);
			intent_live.putExtra("Play_State", "pause");
			intent_live.putExtra("position", application.getLivesipnpositon());
			intent_live.putExtra("lvposition", application.getPlayposition());
			intent_live.putExtra("type", Configs.LivePlayLeiXing);
			intent_live.putExtra("listfrequence", (Serializable) live_list);
			intent_live.putExtra("listradio", (Serializable) listradio);
			startService(intent_live);
			break;
		case 10004:
			List<DownloadTask> mDownLoadCompeleteList = application
					.getDownloadCompeleteList();

			int DownLoadpostions = 0;
			DownloadTask DownLoadlistbean = application.getDownloadTask();

			for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
				if (DownLoadlistbean.getFileId().equals(
						mDownLoadCompeleteList.get(i).getFileId())) {
					DownLoadpostions = i;
				}
			}

			Intent intent_download = new Intent(SystemSettingActivity.this,
					RadioPlayDownLoadCompeleteActivity.class);
			intent_download.putExtra("bean", DownLoadpostions);
			intent_download.putExtra("lanmutitle",
					DownLoadlistbean.getParentName());
			intent_download.putExtra("img",
					DownLoadlistbean.getThumbnail());
			intent_download.putExtra("parentId",DownLoadlistbean.getParentId());
			intent_download.putExtra("zhuchiren", DownLoadlistbean.getActor());
			intent_download.putExtra("listData",
					(Serializable) mDownLoadCompeleteList);
			startActivity(intent_download);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.cstv_clear:// 清理缓存
			// The size is read again on every tap, so a tap made after clearing can see "0KB" and
			// get the already-clean toast instead of a second clear.
			String cacheSize = getCacheSize();
			if (!cacheSize.equals("0KB")) {
				UserToast.toSetToast(this, "清理中");
				// 显示加载框
				showLoadingDialog(this, "", "");
				clearCache();
				// The 2000 ms delay is fixed and does not depend on how long
				// deleteAllDiskCacheData took; when it expires mHandler closes the dialog and
				// blanks the label.
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				UserToast.toSetToast(this, "内存很干净，不需要清理");
			}
			break;

		case R.id.banquanshengming:
			// Reuses JiFenShangChengActivity to show the page at url under a fixed title.
			Intent intents = new Intent(this, JiFenShangChengActivity.class);
			intents.putExtra("url", url);
			intents.putExtra("title", "版权声明");
			startActivity(intents);
			break;

		default:
			break;
		}
	}

	/**
	 * 返回缓存大小
	 * 
	 * @return
	 */
	public String getCacheSize() {
		// Integer division truncates: 3,500,000 bytes gives 3417 KB, which is at least 1024, so
		// the result is 3500000 / 1048576 = "3M"; 512,000 bytes gives "500KB"; anything under 1024
		// bytes gives "0KB". The megabyte suffix is "M", not "MB".
		long diskCacheCurrentSize = RequestCacheManager.getInstance()
				.getAllDiskCacheSize();

		if ((diskCacheCurrentSize / 1024) >= 1024) {
			return (diskCacheCurrentSize / (1024 * 1024)) + "M";
		}

		return (diskCacheCurrentSize / 1024) + "KB";
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		// Asks the same RequestCacheManager singleton that getCacheSize measures to delete its
		// disk cache data.
		RequestCacheManager.getInstance().deleteAllDiskCacheData();
	}

	/**
	 * 接收消息
	 */

	private Handler mHandler = new Handler() {
		// msg.what is not checked; the only message this class sends here is the delayed one from
		// onClick. The no-argument Handler is bound to the main thread's Looper, so the dialog and
		// label can be updated directly.
		public void handleMessage(Message msg) {
			dismisLoadingDialog();
			tv_cache_size.setText("");
			UserToast.toSetToast(SystemSettingActivity.this, "清理完成");
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below so the analytics session for this screen
		// follows the activity's pause and resume.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);

	}

	/**
	 * This screen starts no BaseActivity requests, so these required callbacks have nothing to
	 * handle.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

}
