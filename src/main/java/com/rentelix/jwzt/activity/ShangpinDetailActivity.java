/*
 * Shows a product detail screen whose only behaviour is a frame animation started on the right
 * play image, plus a back button that closes the screen. onResume and onPause report page start
 * and end to Baidu statistics under the class name.
 */
package com.rentelix.jwzt.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;
import com.umeng.analytics.MobclickAgent;

public class ShangpinDetailActivity extends Activity implements View.OnClickListener{
    private ImageView iv_back;
    private ImageView img_rightplay;
    FMApplication alication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpindetail_activity);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		findView();
	}
	private void findView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		img_rightplay=(ImageView) findViewById(R.id.img_rightplay);
		// The cast requires img_rightplay's background, set in the layout, to be an
		// AnimationDrawable; any other drawable throws ClassCastException here.
		AnimationDrawable	animators=(AnimationDrawable) img_rightplay.getBackground();
		animators.start();
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, "ShangpinDetailActivity");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "ShangpinDetailActivity");
		// Hands this activity to the application as its current context on each resume.
		FMApplication.setContext(this);
	}
}
