/*
 * Runs the first step of password recovery: confirming the phone is registered, sending an SMS
 * code, and verifying it before opening XiuGaiRepwdActivity. A send click queries registration.
 * initDataNetOrNoCache then posts message 2, whose handler calls toGetCode to request the code
 * (SEND_VERIFY_CODE). On success it sets isCodeSent, clears canSendAgain and starts a one-second
 * countdown chain with message 1. A modify click sends phone and code as IS_CODE_RIGHT, and an
 * accepted reply posts message 5, which forwards phone and code to the next screen. textphone,
 * isCodeSent, canSendAgain and seconds_remained are shared between the click, response and handler
 * paths.
 */
package com.rentelix.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.untils.AppTools;
import com.rentelix.jwzt.untils.Base64;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.NumberUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiugaiPwdActivity extends BaseActivity implements View.OnClickListener {
	FMApplication alication;
	private ImageView iv_back;
	private TextView tv_name, tv_modify, tv_send, tv_edit;
	private EditText edit_phone, et_code;
	private final static int TIME_REMAINED = 60;// 一分钟

	private String textphone;
	/**
	 * isCodeSent only becomes true after a successful send and is never reset. canSendAgain stays
	 * false for the length of a countdown.
	 */
	private boolean isCodeSent, canSendAgain = true;
	private int seconds_remained = TIME_REMAINED;
	/**
	 * These request codes, along with Configs.attr_is_phone_registered, tell initDataNetOrNoCache
	 * which request a reply belongs to.
	 */
	private static final int SEND_VERIFY_CODE = 800, IS_CODE_RIGHT = 900;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		MobclickAgent.setScenarioType(XiugaiPwdActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);	
		alication = (FMApplication) getApplication();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_name.setText("忘记密码");
		iv_back.setOnClickListener(this);
		tv_edit.setVisibility(View.INVISIBLE);

		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.et_phone_num);

		et_code = (EditText) findViewById(R.id.et_code);

		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(this);

		edit_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checks only the length here, for example 11 digits outside a countdown; the real
				// format check with isMobileNO happens on click.
				if (s.length() == 11 && canSendAgain) {
					tv_send.setBackgroundResource(R.drawable.corner_5);
				} else {
					tv_send.setBackgroundResource(R.drawable.corner_5_red);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The modify button only takes the normal background once a code has been sent and
				// something has been typed.
				if (isCodeSent && s.length() != 0) {
					tv_modify.setBackgroundResource(R.drawable.corner_5);
				} else {
					tv_modify.setBackgroundResource(R.drawable.corner_5_red);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 获取验证码
		case R.id.tv_send:
			// During a countdown, clicks are dropped silently. tv_send is also made unclickable
			// when the send succeeds.
			if (canSendAgain) {
				textphone = edit_phone.getText().toString().trim();
				if (!NumberUtil.isMobileNO(textphone)) {
					UserToast.toSetToast(XiugaiPwdActivity.this, "请输入正确的手机号码");
				} else {
					String url_phone_exist = Configs.Url_IS_PHONE_REGISTERED
							+ textphone;
					if (IsNonEmptyUtils.isNet(XiugaiPwdActivity.this)) {
						RequestNoDateCache(url_phone_exist, url_phone_exist
								+ "get", Configs.attr_is_phone_registered);
					} else {
						UserToast.toSetToast(XiugaiPwdActivity.this,
								getResources().getString(R.string.noNetWork));
					}
				}
			}
			break;
		case R.id.tv_modify:
			// The phone is re-read at verification time, so if the field was edited after sending,
			// the edited number is the one verified and passed on.
			textphone = edit_phone.getText().toString().trim();
			if (!NumberUtil.isMobileNO(textphone)) {
				UserToast.toSetToast(XiugaiPwdActivity.this, "请输入正确的手机号码");
			} else {
				if (isCodeSent) {
					String code = et_code.getText().toString().trim();
					if (TextUtils.isEmpty(code)) {
						UserToast.toSetToast(XiugaiPwdActivity.this,
								"请先输入验证码！");
					} else {
						if (IsNonEmptyUtils.isNet(XiugaiPwdActivity.this)) {
							// The format arguments go in the order phone, then code.
							String url_is_code_right = String.format(
									Configs.Url_is_code_right, textphone, code);
							RequestNoDateCache(url_is_code_right, url_is_code_right + "get", IS_CODE_RIGHT);
						} else {
							UserToast.toSetToast(XiugaiPwdActivity.this,
									getResources().getString(
											R.string.noNetWork));
						}
					}
				} else {
					UserToast.toSetToast(XiugaiPwdActivity.this, "请先发送验证码！");
				}
			}
			break;
		default:
			break;
		}
	}

	private void alarmWrongPhone(String phoneNum) {
		if (!NumberUtil.isMobileNO(phoneNum)) {
			UserToast.toSetToast(XiugaiPwdActivity.this, "请输入正确的手机号码");
		}
	}

	/**
	 * Reached only through handler message 2, after the registration check succeeds. It re-reads
	 * and re-validates the phone and re-checks canSendAgain, because the field or state may have
	 * changed while the first request was in flight.
	 */
	private void toGetCode() {
		textphone = edit_phone.getText().toString().trim();
		if (textphone == null || textphone.equals("")) {
			UserToast.toSetToast(XiugaiPwdActivity.this, "手机号不能为空！");
		} else if (!NumberUtil.isMobileNO(textphone)) {
			UserToast.toSetToast(XiugaiPwdActivity.this, "请输入正确的手机号码!");
		} else {
			System.out.println("手机号" + textphone);
			if (canSendAgain) {
				if (IsNonEmptyUtils.isNet(XiugaiPwdActivity.this)) {
					String IMEI = getIMEI(XiugaiPwdActivity.this);
					String time = AppTools.getTime();
					// The "t" parameter is the Base64 of the time string. "token" is derived from
					// the same time and the IMEI, so both come from one AppTools.getTime() value.
					String custom_KEY = Base64.encode(time.getBytes());
					String authString = AppTools.getAuthString(IMEI, time);
					String cacheKey_send_code = Configs.Url_send_identify_code_forget
							+ textphone + "&token=" + authString + "&t="
							+ custom_KEY;
					cacheKey_send_code += "&IMEI=" + IMEI;
					RequestNoDateCache(cacheKey_send_code, cacheKey_send_code
							+ "get", SEND_VERIFY_CODE);
				} else {
					UserToast.toSetToast(XiugaiPwdActivity.this, getResources()
							.getString(R.string.noNetWork));
				}
			}
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String result, int code) {

	}

	/**
	 * Message codes: 1 is a countdown tick, 2 means registered so send the code, 3 is not
	 * registered, 4 is code sent, 5 is code verified, 6 is sending too often, and 7 is send
	 * failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick reposts itself one second later. Starting from 60, the ticks show 59
				// down to 1. The next tick reaches 0, which resets the value to 60 and re-enables
				// tv_send.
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
				toGetCode();
				break;
			case 3:
				UserToast.toSetToast(XiugaiPwdActivity.this, "此号码尚未注册！");
				break;
			// 在这里发送验证码的发送状态
			case 4:
				UserToast.toSetToast(XiugaiPwdActivity.this, "验证码发送成功");
				tv_send.setBackgroundResource(R.drawable.corner_5_red);
				// Message 4 is posted before the first tick is scheduled, so this shows the full
				// 60 seconds.
				tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
				break;
			case 5:
				Intent intent = new Intent(XiugaiPwdActivity.this,
						XiuGaiRepwdActivity.class);
				Bundle bundle = new Bundle();
				String code = et_code.getText().toString().trim();
				bundle.putString("phoneNum", textphone);
				bundle.putString("code", code);
				intent.putExtras(bundle);
				startActivity(intent);
				// Stops the pending countdown tick so it cannot fire on a finished activity.
				handler.removeMessages(1);
				finish();
				break;
			case 6:
				UserToast.toSetToast(XiugaiPwdActivity.this, "两次发送时间间隔太短，请稍后再试");
				break;
			case 7:
				UserToast.toSetToast(XiugaiPwdActivity.this, "验证码发送失败");
			}
		};
	};

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.attr_is_phone_registered) {
			// A null result or a parse error produces no toast here, so the user gets no feedback.
			// Any message other than the exact registered text posts 3.
			if (result != null) {
				try {
					JSONArray array = new JSONArray(result);
					JSONObject jsonObject = (JSONObject) array.get(0);
					String message = jsonObject.getString("message");
					// 如果存在
					if ("已经注册过了".equals(message)) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (SEND_VERIFY_CODE == code) {
			System.out.println("忘记密码返回的结果是" + result);
			System.out.println("result===!" + result);
			try {
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) array.get(0);
				String message = jsonObject.getString("message");
				if (message.contains("发送成功")) {

					// isCodeSent is set before the message is posted so the code watcher and the
					// modify click see it. removeMessages(1) before scheduling keeps only one
					// countdown chain running.
					isCodeSent = true;
					handler.sendEmptyMessage(4);
					tv_send.setClickable(false);
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);
					canSendAgain = false;
					String editCode = et_code.getText().toString().trim();
					// The watcher only reacts to edits, so a code typed before the send succeeded
					// needs this manual update of the button.
					if(editCode.length() != 0){
						tv_modify.setBackgroundResource(R.drawable.corner_5);
					}
				} else if ("两次发送时间间隔太短，请稍后再试。".equals(message)) {
					handler.sendEmptyMessage(6);
					// 验证码发送失败
				} else {
					handler.sendEmptyMessage(7);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(7);
			}
		} else if (IS_CODE_RIGHT == code) {
			System.out.println("验证码是否正确======" + result);
			// 验证码失败，验证码不正确
			try {
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) array.get(0);
				String message = jsonObject.getString("message");
				// Only these two exact failure texts are rejected. Any other message is treated as
				// verified and posts 5, while a parse error does nothing.
				if (message.equals("验证失败，验证码不正确")) {
					UserToast.toSetToast(XiugaiPwdActivity.this, "验证失败，验证码不正确");
					// 验证码已经过期
				} else if ("验证失败，验证码已过期".equals(message)) {
					UserToast.toSetToast(XiugaiPwdActivity.this, "验证失败，验证码已过期");
				} else {
					handler.sendEmptyMessage(5);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name here must match the one in onResume so that the start and end events pair
		// up.
		StatService.onPageEnd(this, "ForgetPwdActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "ForgetPwdActivity");
	}

	public static String getIMEI(Context context) {
		// The same phone ID, with the app's own device ID standing in, as the other send-code
		// screens use.
		return ForgetPwdActivity.getIMEI(context);
	}

}
