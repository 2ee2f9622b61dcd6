/*
 * Lets the user set a new password, after XiugaiPwdActivity has verified the phone number and SMS
 * code and passed both in as the "phoneNum" and "code" extras. Two text watchers keep the
 * isPwdShort and isRePwdShort flags up to date, and changeColor uses them to pick the modify
 * button's background. On a modify click with network available, both entries are checked and
 * compared, then sent in one request built from Configs.Url_MODIFY_PWD. The reply is parsed in
 * initDataOnSuccess or initDataNetOnFinish, and each posts message 0 (success) or 2 (failure) to
 * the handler, which runs on the UI thread.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiRepwdActivity extends BaseActivity implements
		View.OnClickListener {
	FMApplication alication;
	private ImageView iv_back;
	private TextView tv_name, tv_modify, tv_send, tv_edit;
	private CheckBox cb_read;
	private EditText edit_phone, et_code, et_input, et_reinput;
	private boolean isEmpty = true;
	private final static int TIME_REMAINED = 60;// 一分钟
	private String phoneNum, code;
	private String textphone;
	private boolean isCodeSent;
	private int seconds_remained = TIME_REMAINED;
	/**
	 * Both length flags start true to match the empty fields, so the button only gets the normal
	 * background once both fields reach six characters.
	 */
	private boolean canSendAgain = true, isPwdShort = true, isRePwdShort = true;// 能否发送验证码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_repwd_layout);
		MobclickAgent.setScenarioType(XiuGaiRepwdActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);	
		alication = (FMApplication) getApplication();
		Bundle bundle = getIntent().getExtras();
		// Requires extras. getExtras() is only non-null when the caller attached a bundle, as
		// XiugaiPwdActivity does before starting this screen.
		phoneNum = bundle.getString("phoneNum");
		code = bundle.getString("code");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_input = (EditText) findViewById(R.id.et_input);
		et_reinput = (EditText) findViewById(R.id.et_reinput);
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts untrimmed characters, so this only drives the button colour; the click
				// path re-checks the trimmed text with checkPwd.
				isPwdShort = (s.length() < 6);
				changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_reinput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isRePwdShort = (s.length() < 6);
				changeColor();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_name.setText("修改密码");
		iv_back.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		tv_edit.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_modify:
			// The network check comes first, so no validation toasts appear while offline.
			if (IsNonEmptyUtils.isNet(XiuGaiRepwdActivity.this)) {
				String pwd = et_input.getText().toString().trim();
				// checkPwd shows its own toast on failure, so these nested ifs simply stop without
				// a second message.
				if(checkPwd(pwd)){
					String repwd = et_reinput.getText().toString().trim();
					if(checkPwd(repwd)){
						if(pwd.equals(repwd)){
							// Only the password is URL-encoded, so spaces or '&' cannot break the
							// query. For example, "ab c&12" becomes "ab%20c%2612". The phone and
							// code are inserted as they arrived.
							String cacheKey_img = String.format(Configs.Url_MODIFY_PWD, phoneNum,code,Uri.encode(pwd));
							// The URL plus "get" is passed as the cache key, and
							// Configs.attr_modify_pwd is the request code handed back to the
							// callbacks.
							RequestData(cacheKey_img, cacheKey_img
									+ "get", Configs.attr_modify_pwd);
						}else{
							UserToast.toSetToast(XiuGaiRepwdActivity.this, "两次输入的密码不一致！");
						}
					}
				}
			} else {
				UserToast.toSetToast(XiuGaiRepwdActivity.this, getResources()
						.getString(R.string.noNetWork));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false with exactly one toast for either an empty string or a string shorter than six
	 * characters. For example, "12345" fails and "123456" passes.
	 */
	private boolean checkPwd(String pwd){
		boolean canContinue = true;
			if (TextUtils.isEmpty(pwd)) {
				canContinue = false;
				UserToast.toSetToast(XiuGaiRepwdActivity.this, "密码不能为空！");
			} else {
				if (pwd.length() < 6) {
					canContinue = false;
					UserToast.toSetToast(XiuGaiRepwdActivity.this, "密码长度不能小于6位！");
				}
			}
		return canContinue;
		
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println(result);
		if (result != null) {
			try {
				// Expects a JSON array whose first object has a "message" field, and only an exact
				// match counts as success. An empty array makes get(0) throw a JSONException,
				// which lands in the catch and posts 2, the same as a null result.
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) array.get(0);
				String message = jsonObject.getString("message");
				if(message.equals("修改成功")){
					handler.sendEmptyMessage(0);
					
				}else{
					handler.sendEmptyMessage(2);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(2);

		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		// The loading dialog opened here is closed by handler message 0 or 2.
		showLoadingDialog(this, "", "");
	}

	@Override
	protected void initDataOnFailure(String result, int code) {

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, so the
	 * toasts and navigation below run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UserToast.toSetToast(XiuGaiRepwdActivity.this, "修改成功！");
				Intent intent = new Intent(XiuGaiRepwdActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				dismisLoadingDialog();
				break;
			case 1:
				seconds_remained--;
				if (seconds_remained > 0) {
					tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					seconds_remained = TIME_REMAINED;
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setClickable(true);
					tv_send.setText("发送验证码");
					canSendAgain = true;
				}
				break;
			case 2:
				UserToast.toSetToast(XiuGaiRepwdActivity.this, "修改失败！");
				dismisLoadingDialog();
				break;

			}
		};
	};
	
	/**
	 * For example, with 8 characters in the first field and 4 in the second, isRePwdShort is true
	 * and the button keeps the corner_5_red background.
	 */
	private void changeColor(){
		if (isPwdShort || isRePwdShort) {
			tv_modify.setBackgroundResource(R.drawable.corner_5_red);
		} else {
			tv_modify.setBackgroundResource(R.drawable.corner_5);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Uses the same parsing and message mapping as initDataOnSuccess, so either callback path
		// ends in message 0 or 2.
		System.out.println(result);
		if (result != null) {
			try {
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) array.get(0);
				String message = jsonObject.getString("message");
				if(message.equals("修改成功")){
					handler.sendEmptyMessage(0);
					
				}else{
					handler.sendEmptyMessage(2);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(2);

		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// The page name passed here must match the one in onResume so that the start and end
		// events pair up.
		StatService.onPageEnd(this, "ForgetRepwdActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "ForgetRepwdActivity");
	}

}
