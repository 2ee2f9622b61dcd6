/*
 * Displays a news photo gallery in a ViewPager. The "ids" extra gives the column and news id, and
 * two requests then fetch the article details and its comment count. Base callbacks parse the
 * replies by request code and post handler messages, so views change only on the main thread.
 * Message 3 loads the picture list and builds the pager, and message 5 shows the comment count.
 * Saving downloads the current picture on a background thread and reports through messages 1 and
 * 2; setFinish posts 0 to close.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.ShowTujiViewPagerAdapter;
import com.rentelix.jwzt.app.BaseFragmentActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.AtLastListBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowNewsTujiActivity extends BaseFragmentActivity {
	private TextView tv_num, tv_desc;
	private ViewPager mViewPager;
	private ImageView img_back;
	private List<AtLastListBean> list;
	private TextView tv_commentnum, tv_save;
	private String id;
	/**
	 * position is a 1-based counter used only for the first label and first page; mPosition is the
	 * 0-based current page that PagerListener keeps up to date.
	 */
	private int position = 1;
	private ShowTujiViewPagerAdapter adapter;
	private MainJsonBean mainJsonBean;
	private String nodeId, newsId;
	private int mPosition = 0;
	FMApplication alication;
	private RelativeLayout pingluns;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showtuji_activity);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		findViews();
		id = getIntent().getStringExtra("ids");
		// A missing "ids" extra throws here. "7,123" gives column "7" and news "123"; "123" has
		// one part and takes the else branch, which reads the column from "nodeid".
		String[] ids = id.split(",");
		if (ids != null && ids.length >= 2) {
			nodeId = ids[0];
			newsId = ids[1];
			initData();
		} else {
			// 列表页只传新闻 id（栏目在 "nodeid"）
			nodeId = getIntent().getStringExtra("nodeid");
			newsId = ids[0];
			initData();
		}
		System.out.println();
	}

	private void initData() {
		String detailsUrl = String.format(Configs.newsDetailsUrl, nodeId,
				newsId);
		// The cache key is the URL with "get" appended, the same pattern as the comment-count
		// request.
		String cacheKey_xiao_hengtu = detailsUrl + "get";
		RequestNoDateCache(detailsUrl, cacheKey_xiao_hengtu,
				Configs.newsDetailsCode);
		String pinglunUrl=String.format(Configs.getPinglunum,newsId);
		String pinglun_hengtu = pinglunUrl + "get";
		// The literal 10001 must match the code checked in initDataNetOrNoCache, the only callback
		// that handles the comment count.
		RequestNoDateCache(pinglunUrl, pinglun_hengtu,10001);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainJsonBean != null) {
			// The closing analytics report needs the article name, so it is sent only if the
			// details reply was parsed.
			FMApplication.getDataanaly().articlereturnDateAnaly(FMApplication.getUid(), mainJsonBean.getName(),newsId,"/");
		}
	}
	private void initView() {
		// Assumes a non-empty list because of get(0); with 5 pictures the label reads "1/5".
		tv_num.setText(position + "/" + list.size());
		tv_desc.setText(list.get(0).getDesc());
		adapter = new ShowTujiViewPagerAdapter(getSupportFragmentManager(),
				this, list);
		mViewPager.setAdapter(adapter);
		// position is 1 here, so the pager opens on index 0.
		mViewPager.setCurrentItem(position - 1);
	}

	private void findViews() {
		pingluns=(RelativeLayout) findViewById(R.id.pingluns);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
		tv_save = (TextView) findViewById(R.id.tv_save);
		mViewPager.setOnPageChangeListener(new PagerListener());
		// Keeps one page on each side of the current one built.
		mViewPager.setOffscreenPageLimit(1);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tv_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserToast.toSetToast(ShowNewsTujiActivity.this, "保存");
				// list stays null until message 3 arrives, so a tap before the details load shows
				// the toast and does nothing else.
				if (list == null) {
					return;
				}
				// saveFileRunnable builds the file name from the same hashCode expression, so the
				// existence check and the save agree on one name for a given bean.
				String filename = list.get(mPosition).hashCode()+ ""; 
				boolean is=BitmapUtils.isPicExist(filename);
				if(is){
					UserToast.toSetToast(ShowNewsTujiActivity.this, "已经保存");
				}else{
					new Thread(saveFileRunnable).start();
				}
			}
		});

		pingluns.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When isClose is "1", comments are blocked before any other check. Otherwise the
				// comment screen opens only after the details have loaded, because it needs the
				// article name.
				if(Configs.isClose.equals("1")){
					Toast.makeText(ShowNewsTujiActivity.this, "禁止评论",Toast.LENGTH_LONG).show();
				}else{
				if (mainJsonBean == null) {
					return;
				}
				Intent intent=new Intent(ShowNewsTujiActivity.this,PingLunActivity.class);
				intent.putExtra("newsid", newsId);
				intent.putExtra("findname", mainJsonBean.getName());
				startActivity(intent);
				}
			}
		});
	}

	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			mPosition = position;
			// The pager index is 0-based and the label is 1-based: selecting index 2 of 5 shows
			// "3/5".
			tv_num.setText((position + 1) + "/" + list.size());
			tv_desc.setText(list.get(position).getDesc());
		}
	}

	private Runnable saveFileRunnable = new Runnable() {

		public void run() {
			// Runs off the main thread, so results go through mHandler. Any exception, including a
			// failed download or save, posts 2.
			try {
				Bitmap bitmap = BitmapUtils.returnBitMap(list.get(mPosition)
						.getPicPath().trim());
				String filename = list.get(mPosition).hashCode() + ""; 
				BitmapUtils.saveImageToGallery(getApplicationContext(), bitmap,filename);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Lets callers close the activity through the handler instead of calling finish directly.
	 */
	public void setFinish() {
		mHandler.sendEmptyMessage(0);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 1:
				UserToast.toSetToast(ShowNewsTujiActivity.this, "保存成功");
				break;
			case 2:
				UserToast.toSetToast(ShowNewsTujiActivity.this, "保存失败");
				break;
			case 3:
				// list first becomes non-null here, which enables saving and page updates.
				list = mainJsonBean.getAtlasList();
				initView();
				break;
			case 5:
				tv_commentnum.setText(msgTotalNum);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "ShowNewsTujiActivity");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "ShowNewsTujiActivity");
	}
	private String msgTotalNum;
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
		// This callback handles only the details reply; the comment count is read only in
		// initDataNetOrNoCache.
		if (code == Configs.newsDetailsCode) {
			mainJsonBean = JSON.parseObject(result, MainJsonBean.class);
			if (mainJsonBean != null) {
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.newsDetailsCode) {
			mainJsonBean = JSON.parseObject(result, MainJsonBean.class);
			if (mainJsonBean != null) {
				mHandler.sendEmptyMessage(3);
			}
		}else if(code==10001){
			// The count is read as a string from the "msgTotalNum" key and shown as is.
			msgTotalNum = JSON.parseObject(result).getString("msgTotalNum");
			mHandler.sendEmptyMessage(5);
		}

	}
}
