/*
 * Shows the reply text passed in the "content" extra and closes when its container is tapped.
 * onResume and onPause report the page start and end to the stats service. onResume also sets this
 * activity as the application's stored context.
 */
package com.rentelix.jwzt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.FMApplication;

public class ShowReplyWordContentActivity extends Activity {

	private String content;
	private TextView tv_content;
	FMApplication alication;
	private RelativeLayout rl_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showreplyword_activity);
		alication=(FMApplication) getApplication();

		// If the extra is missing, this gives null, and the TextView shows empty text.
		content = getIntent().getStringExtra("content");
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "ShowReplyWordContentActivity");
		FMApplication.setContext(this);
	}

	@Override protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this,"ShowReplyWordContentActivity");
	}
}
