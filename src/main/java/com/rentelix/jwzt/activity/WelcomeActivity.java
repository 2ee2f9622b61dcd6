/*
 * Shows a splash ad with a skip countdown, then opens the main screen. onCreate reads an
 * AdversBean from the "bean" extra, draws a stored image behind the ad and posts message 10 to
 * start a one-second Timer. Each tick posts message 11 back to the handler, which counts down and
 * leaves through toStart. Taps on the frame skip when the ad allows it, and taps on the image can
 * also open the ad's landing screen; the original extras are forwarded to the main screen.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.bean.AdversBean;
import com.rentelix.jwzt.untils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

	private ImageView img_welcome,adversimg;
	private Bundle extras;
	private AdversBean adverbean;
    private TimerTask task; 
    private Timer timer;
    private int duns;
    private TextView duntv;
    private FrameLayout frames;
    /**
     * Static, so it is read once when the class loads rather than per launch.
     */
    public static  File getStorage = Environment.getExternalStorageDirectory();//获取sd卡目录
    public static  String imagepath = "/DH/images/";//需要下载过来的图片存储路径
    private Bitmap bitmaop;
	/**
	 * Static and only ever set to true here; once set, toStart no longer opens the main screen.
	 */
	public static boolean istoinguanggao=false;//是否跳转到广告页落地。
    private int canclose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcomes);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		adversimg = (ImageView) findViewById(R.id.adversimgbgs);
		duntv = (TextView) findViewById(R.id.tvdun);
		frames = (FrameLayout) findViewById(R.id.frames);
		Intent intent = getIntent();
		 extras = intent.getExtras();

		img_welcome = (ImageView) findViewById(R.id.welcome);
			// The launching Intent must carry an AdversBean under "bean", because its fields drive
			// the countdown, skipping and the landing page.
			adverbean = (AdversBean) extras.getSerializable("bean");
			canclose=adverbean.getAdCanClose();// 0.不可以点击跳过.1.可以点击跳过
			frames.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The timer is cancelled first so no further tick can call toStart after this
					// navigation.
					if (canclose==1) {//可以点击
						timer.cancel();
						toStart();
					}
				}
			});
			duns=adverbean.getAdDun();
				 // The image is read from shared storage at storage root + "/DH/images/" +
				 // "guanggao.png.jpg".
				 File file = new File(getStorage+imagepath+"guanggao.png.jpg");
				 bitmaop = HttpUtils.decodeFile(file);
				 BitmapDrawable blur_drawables = new BitmapDrawable(bitmaop);
				 adversimg.setBackgroundDrawable(blur_drawables);
				 adversimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canclose==1) {//可以点击
							timer.cancel();
							Intent intnet = new Intent(WelcomeActivity.this, JiTingMainActivity.class);
							if (extras!=null) {
								intnet.putExtras(extras);
							}
							startActivity(intnet);
							finish();
						}
						// The landing screen opens only when the ad URL and name are set and the
						// picture list is non-empty; only the first picture's URL is passed on.
						if ((adverbean.getAdUrl()!=null)&&(adverbean.getName()!=null)&& (adverbean.getPic()!=null)&&(adverbean.getPic().size()>0)) {
							istoinguanggao=true;
							Intent intent;
							intent= new Intent(WelcomeActivity.this,SignGuanggaoActivity.class);
							intent.putExtra("url", adverbean.getAdUrl());//链接
							intent.putExtra("title", adverbean.getName());//标题
							intent.putExtra("img", adverbean.getPic().get(0).getUrl());//图片
							startActivity(intent);
							WelcomeActivity.this.finish();
						}
					}
				});
		// Starts the countdown through the handler, so startRun runs from the main message loop.
		hanlder.sendEmptyMessage(10);
	}
	
	Handler hanlder = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 10:
				startRun();
				break;
			case 11:
				// The count drops before it is shown, and leaving happens when it reaches 1 (or
				// below, for an AdDun of 1 or less). An AdDun of 5 shows 4, 3, 2, 1, about four seconds.
				duns--;
				duntv.setText("跳过 "+duns);
				if (duns<=1) {
					timer.cancel();
					toStart();//最终跳到主页
				}
				
				break;
			}
		}
	};
	
	/**
	 * TimerTask runs on the Timer's own thread, so it only posts message 11 and the text change
	 * happens in the handler on the main thread. The first tick comes after one second.
	 */
	public void startRun() {
		   timer = new Timer();                
		    task = new TimerTask() {                
		        public void run() {                
		            Message message = new Message();
		            message.what = 11;//主要动态更新ui
		            hanlder.sendMessage(message);
		        }               
		    };                
		       timer.schedule(task, 1000,1000);//每秒跑一次
		}   
	
	/**
	 * Main-screen navigation is skipped once the ad landing page has been chosen, so the countdown
	 * cannot replace it.
	 */
	public void toStart(){
		if (!istoinguanggao) {//没点击广告
			Intent intnet = new Intent(WelcomeActivity.this, JiTingMainActivity.class);
			if (extras!=null) {
				intnet.putExtras(extras);
			}
			startActivity(intnet);
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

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
		if (result!=null) {
			result.equals("");
		}
	}

	/**
	 * Cancelling the timer and clearing pending messages stops a late tick from updating or
	 * finishing a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		hanlder.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "WelcomeActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "WelcomeActivity");
	}
	
}
