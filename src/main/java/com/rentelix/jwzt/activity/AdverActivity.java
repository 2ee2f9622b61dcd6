/*
 * Decides where the app goes after launch. A first run, read from the "first_pref" preferences,
 * leads to the guide after one second. Later runs with no network go to the main screen; with a
 * network they request the ad list through the base class. The parsed list, together with a cached
 * ad image on external storage, then chooses between the welcome screen, which receives the first
 * ad, and the main screen. Launch extras are forwarded on every path except the guide and an empty
 * ad response.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.AdversBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 首页
 *
 */
public class AdverActivity extends BaseActivity {

    private ImageView img_welcome;
    private FMApplication application;
    /**
     * Defaults to true when the preference has never been written, so a fresh install goes to the
     * guide.
     */
    boolean isFirstIn = false;
    private Bundle extras;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private List<AdversBean> advetslist;
    /**
     * Combined with getStorage, which is resolved once when the class loads. With storage at
     * /sdcard, the ad image path becomes /sdcard/DH/images/guanggao.png.jpg.
     */
    public static String imagepath = "/DH/images/";
    public static File getStorage = Environment.getExternalStorageDirectory();

    /**
     * Overrides dispatchMessage but still calls super. Only message 1, sent after the ad list is
     * parsed, is acted on.
     */
    Handler hanlder = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    toStartImage(getStorage + imagepath + "guanggao.png.jpg");
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setScenarioType(this,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        StatService.start(this);
        setContentView(R.layout.activity_advies);
        application = (FMApplication) getApplication();
        // This check is only consulted on runs after the first.
        boolean result = isNetworkConnected(this);

        Intent intent = getIntent();
        extras = intent.getExtras();
        img_welcome = (ImageView) findViewById(R.id.welcome);
        // The cache key is the ad URL followed by "get".
        String cacheKey_img = Configs.Url_Advers + "get";
        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            if (!result) {
                // Offline on a later run: after one second the main screen opens with the launch
                // extras.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 加载主界面
                        Intent intnet = new Intent(AdverActivity.this,
                                JiTingMainActivity.class);
                        if (extras != null) {
                            intnet.putExtras(extras);
                        }
                        startActivity(intnet);
                        finish();
                    }
                }, 1000);
            } else {
                // Online: the base class fetches the ads, and its callbacks below lead to
                // toStartImage.
                RequestNoDateCache(Configs.Url_Advers, cacheKey_img,
                        Configs.attr_find_twos);
            }
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 加载引导页
                    Intent intents = new Intent(AdverActivity.this,
                            GuideActivity.class);
                    startActivity(intents);
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }, 1000);

        }
        // Runs on every launch whichever branch was taken, passing the user id and version info to
        // the app's analytics helper.
        FMApplication.getDataanaly().appinitDateAnaly(FMApplication.getUid(),
                FMApplication.getVersion1(), FMApplication.getMainVersion());

    }

    /**
     * Example: with the image file present and two ads parsed, the welcome screen opens with the
     * first ad as "bean". A missing file, or a null or empty list, opens the main screen instead,
     * which still carries the first ad when there is one. Both branches wait 500 ms.
     */
    private void toStartImage(String temp) {
        File file = new File(temp);
        // 广告页需要广告（bean）：没有广告时即使有旧图片也进入主界面
        if (file.exists() && advetslist != null && !advetslist.isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 加载欢迎页
                    Intent intnet = new Intent(AdverActivity.this,
                            WelcomeActivity.class);
                    // Extras are null when the activity was launched without any, so a fresh
                    // bundle is needed before putSerializable.
                    if (null == extras) {
                        extras = new Bundle();
                    }
                    if (advetslist != null && !advetslist.isEmpty()) {
                        extras.putSerializable("bean", advetslist.get(0));
                    }
                    intnet.putExtras(extras);
                    startActivity(intnet);
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 加载主界面
                    Intent intnet = new Intent(AdverActivity.this,
                            JiTingMainActivity.class);
                    if (null == extras) {
                        extras = new Bundle();
                    }
                    if (advetslist != null && !advetslist.isEmpty()) {
                        extras.putSerializable("bean", advetslist.get(0));
                    }
                    intnet.putExtras(extras);
                    startActivity(intnet);
                    finish();
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }, 500);

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, "AdverActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        FMApplication.setContext(this);
        StatService.onPageStart(this, "AdverActivity");
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {

    }

    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
        // A failure still moves on to the next screen. advetslist holds whatever was parsed
        // earlier, possibly null, and a null list leads to the main screen.
        toStartImage(getStorage + imagepath + "guanggao.png.jpg");
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        toStartImage(getStorage + imagepath + "guanggao.png.jpg");
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        // An empty response goes straight to the main screen, with no delay and without the launch
        // extras. Otherwise the list is parsed and the handler continues via message 1.
        if (result == null || result.equals("")) {
            Intent intnet = new Intent(this, JiTingMainActivity.class);
            startActivity(intnet);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            // 正常
            advetslist = JSON.parseArray(result, AdversBean.class);
            hanlder.sendEmptyMessage(1);
        }
    }

    /**
     * 判断网络状态
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when no network is active; otherwise returns the
        // active network's availability.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
