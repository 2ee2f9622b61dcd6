/*
 * Main screen, holding seven tab fragments under a RadioGroup. Checking a button maps its id to an
 * index through TAB_IDS. showTab creates that fragment on its first visit and only hides or shows
 * it afterwards, so each tab keeps its state. onCreate also registers a connectivity receiver,
 * which onDestroy unregisters. It requests the comment switch and version info;
 * initDataNetOrNoCache stores these in Configs.isClose and the application. It saves an ad image
 * passed in the intent, and forwards a "live" launch to the radio live player.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseNobackFragmentActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.AdversBean;
import com.rentelix.jwzt.bean.VersionManagerBean;
import com.rentelix.jwzt.fragment.FindFragment;
import com.rentelix.jwzt.fragment.LanMuDemendFrgment;
import com.rentelix.jwzt.fragment.MineFragment;
import com.rentelix.jwzt.fragment.ZhiboFragment;
import com.rentelix.jwzt.fragment.HighlightsFrgment;
import com.rentelix.jwzt.fragment.IndexFragment;
import com.rentelix.jwzt.fragment.RadioStationFragment;
import com.rentelix.jwzt.receiver.MyNetReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 主界面：底部导航的七个栏目（资讯、直播、电台、点播、回放、发现、我的）
 */
public class JiTingMainActivity extends BaseNobackFragmentActivity {

	private static final int CODE_COMMENT = 1;
	private static final int CODE_VERSION = 2;
	/**
	 * Index i here must match case i in createTab; keep the two in the same order.
	 */
	private static final int[] TAB_IDS = { R.id.rb_zixun, R.id.rb_zhibo, R.id.rb_diantai, R.id.rb_dianbo,
			R.id.rb_huifang, R.id.rb_faxian, R.id.rb_mine };

	private RadioGroup rg_tabs;
	private View iv_mine_dot;
	private Fragment[] tabs = new Fragment[TAB_IDS.length];
	/**
	 * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
	 */
	private int current = -1;
	private MyNetReceiver netReceiver = new MyNetReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiting_main);
		// 网络变化时更新应用的网络类型
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		iv_mine_dot = findViewById(R.id.iv_mine_dot);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						// Only the matching index is shown; a checked id not in TAB_IDS does
						// nothing.
						showTab(i);
					}
				}
			}
		});
		// Checking the button fires the listener, so showTab(0) creates the news tab here.
		rg_tabs.check(R.id.rb_zixun);
		// 评论开关与版本信息，文章页与“我的”读取
		RequestNoDateCache(Configs.getisifPinglun, Configs.getisifPinglun, CODE_COMMENT);
		RequestNoDateCache(Configs.Version_manager, Configs.Version_manager, CODE_VERSION);
		// An AdversBean under "bean" starts a background download in saveAdImage. Nothing is shown
		// on this screen.
		if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("bean") != null) {
			saveAdImage((AdversBean) getIntent().getExtras().getSerializable("bean"));
		}
		// 闹钟、预约的通知在应用未运行时经首页转来：打开那个频率的直播
		if ("live".equals(getIntent().getStringExtra("tag"))) {
			// This intent's extras are copied to the player, so it gets the same channel data.
			startActivity(new Intent(this, RadioLivePlayActivity.class).putExtras(getIntent().getExtras()));
		}
	}

	/**
	 * 各栏目的页面；尚未加入的栏目为 null
	 */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new IndexFragment(this);
		case 1:
			return new ZhiboFragment(this);
		case 2:
			return new RadioStationFragment(this);
		case 3:
			return new LanMuDemendFrgment(this);
		case 4:
			return new HighlightsFrgment(this);
		case 5:
			return new FindFragment(this);
		case 6:
			return new MineFragment(this);
		default:
			// For a null result, showTab adds nothing but still hides the previous tab and records
			// the index.
			return null;
		}
	}

	/**
	 * 隐藏离开的栏目页、显示选中的栏目页，各页保留自己的视图
	 */
	private void showTab(int index) {
		// Re-selecting the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The null check skips a tab whose createTab returned null.
		if (current >= 0 && tabs[current] != null) {
			ft.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			if (tabs[index] != null) {
				ft.add(R.id.fl_content, tabs[index]);
			}
		} else {
			ft.show(tabs[index]);
		}
		// commitAllowingStateLoss lets a switch go through even after the instance state has been
		// saved. The cost is that this switch is not kept if the activity is later restored.
		ft.commitAllowingStateLoss();
		// Set even when no fragment was added, so the next switch compares against this index.
		current = index;
	}

	/** 切换到资讯 */
	public void setNewsZixun() {
		// Switching through the RadioGroup keeps the highlighted button and the shown tab in step.
		rg_tabs.check(R.id.rb_zixun);
	}

	/** 切换到直播 */
	public void toSetGroderZhibo() {
		rg_tabs.check(R.id.rb_zhibo);
	}

	/** 切换到电台 */
	public void toSetRadio() {
		rg_tabs.check(R.id.rb_diantai);
	}

	/** “我的”上的红点 */
	public void setDot(boolean show) {
		iv_mine_dot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 广告图片存到 AdverActivity 读取的位置，下次启动时显示广告页
	 */
	private void saveAdImage(final AdversBean bean) {
		if (bean.getPic() == null || bean.getPic().isEmpty()) {
			return;
		}
		// Only the first picture is saved.
		final String url = bean.getPic().get(0).getUrl();
		// The download runs on its own thread, because network access on the main thread throws
		// NetworkOnMainThreadException.
		new Thread() {
			public void run() {
				try {
					File dir = new File(AdverActivity.getStorage + AdverActivity.imagepath);
					dir.mkdirs();
					InputStream in = new URL(url).openStream();
					// Each download overwrites the same single file.
					FileOutputStream out = new FileOutputStream(new File(dir, "guanggao.png.jpg"));
					byte[] buf = new byte[8192];
					int n;
					// read returns -1 at end of stream, which ends the loop.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					// A failure is only logged, so the next start shows whatever image was saved
					// before, if any.
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FMApplication.setContext(this);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// An empty reply is ignored, which keeps the earlier values.
		if (result == null || result.equals("")) {
			return;
		}
		switch (code) {
		case CODE_COMMENT:
			// Stored in the static Configs, where other pages read it.
			Configs.isClose = JSON.parseObject(result).getString("isClose");
			break;
		case CODE_VERSION:
			List<VersionManagerBean> list = JSON.parseArray(result, VersionManagerBean.class);
			// Only the first entry is used, and only when the list is not empty.
			if (!list.isEmpty()) {
				((FMApplication) getApplication()).setVersion(list.get(0));
			}
			break;
		}
	}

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
