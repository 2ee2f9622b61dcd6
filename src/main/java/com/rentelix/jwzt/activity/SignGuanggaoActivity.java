/*
 * Ad landing page that reuses the parent web screen but changes close, so leaving the page opens
 * JiTingMainActivity instead of going back.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;

/**
 * 广告落地页：广告的链接（extras url）显示在其标题（title）下，离开时进入主界面
 */
public class SignGuanggaoActivity extends JiFenShangChengActivity {

	@Override
	protected void close() {
		Intent intent = new Intent(this, JiTingMainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing main screen and removes the screens
		// above it, instead of stacking a new one. finish then removes this page.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
