/*
 * Handles three kinds of login: phone and password, third-party accounts, and binding a phone to a
 * third-party account. Each request has its own code. Every reply goes through
 * initDataNetOrNoCache, which reads the first element of a JSON array and posts a message to
 * handler for the UI work. A third-party login whose account has no phone saves the user but keeps
 * the page open with the bind panel showing. Sending a bind code starts a 60-second countdown
 * driven by delayed handler messages and guarded by canSendAgain. onDestroy releases
 * updateReceiver and any pending handler messages.
 */
package com.rentelix.jwzt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.AppTools;
import com.rentelix.jwzt.untils.Base64;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.NumberUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 登录：手机号和密码登录（Configs.Url_logins），或 QQ、微信、微博登录（Configs.Login_third），
 * 第三方账号没有手机号时在本页绑定手机号（Configs.Url_bind）。
 * 登录成功后用户保存在 FMApplication，发出 "loginSuccess" 广播，回到打开本页的页面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final int LOGIN_CODE = 1;
	private static final int LOGIN_OTHER_CODE = 2;
	private static final int SEND_BIND_CODE = 3;
	private static final int BIND_CODE = 4;
	/**
	 * Countdown length, in seconds.
	 */
	private static final int TIME_REMAINED = 60;

	private ImageView iv_back;
	private TextView tv_name, tv_edit, tv_login, tv_forget;
	private TextView tv_qq, tv_weixin, tv_sina;
	private EditText et_phone_num, et_pwd;
	private LinearLayout ll_bind;
	private EditText et_bind_phone, et_bind_code;
	private TextView tv_bind_send, tv_bind;
	private FMApplication alication;
	/**
	 * Counts down from 60 and is reset after reaching 0. canSendAgain is false from the tap until
	 * a failed send or the end of the countdown.
	 */
	private int seconds_remained = TIME_REMAINED;
	private boolean canSendAgain = true;

	/**
	 * 注册页关闭时发出 "update"：注册流程接着在后面的页面完成，本页不再需要
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_name.setText("登录");
		tv_edit.setText("注册");
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		et_bind_phone = (EditText) findViewById(R.id.et_bind_phone);
		et_bind_code = (EditText) findViewById(R.id.et_bind_code);
		tv_bind_send = (TextView) findViewById(R.id.tv_bind_send);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_bind_send.setOnClickListener(this);
		tv_bind.setOnClickListener(this);
		// Unregistered in onDestroy.
		registerReceiver(updateReceiver, new IntentFilter("update"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget:// 忘记密码
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		case R.id.tv_login:
			toLogin();
			break;
		case R.id.tv_qq:
			// The second argument is the type code sent to the server: "1" for QQ, "2" for WeChat,
			// "3" for Weibo.
			toLoginOther(SHARE_MEDIA.QQ, "1");
			break;
		case R.id.tv_weixin:
			toLoginOther(SHARE_MEDIA.WEIXIN, "2");
			break;
		case R.id.tv_sina:
			toLoginOther(SHARE_MEDIA.SINA, "3");
			break;
		case R.id.tv_bind_send:// 绑定手机号的验证码
			// Taps while the flag is false are ignored. This covers both a request in flight and
			// the countdown.
			if (canSendAgain) {
				String phone = et_bind_phone.getText().toString().trim();
				if (!NumberUtil.isMobileNO(phone)) {
					UserToast.toSetToast(this, "请输入正确的手机号码！");
				} else if (IsNonEmptyUtils.isNet(this)) {
					String imei = DeviceUtils.getDeviceUUID(this);
					// The token is built from the device UUID and the time by
					// AppTools.getAuthString. The same time is also sent Base64-encoded as t.
					String time = AppTools.getTime();
					String url = Configs.Url_send_identify_code_thirdlogin + phone + "&token="
							+ AppTools.getAuthString(imei, time) + "&t=" + Base64.encode(time.getBytes()) + "&IMEI=" + imei;
					// Cleared before sending, so a double tap cannot send twice. Every failure
					// path sets it back to true.
					canSendAgain = false;
					RequestNoDateCache(url, url + "get", SEND_BIND_CODE);
				} else {
					UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
				}
			}
			break;
		case R.id.tv_bind:
			toBind();
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号和密码登录
	 */
	private void toLogin() {
		String phone = et_phone_num.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are part of it; the phone is
		// trimmed.
		String pwd = et_pwd.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			UserToast.toSetToast(this, "手机号不能为空！");
		} else if (!NumberUtil.isMobileNO(phone)) {
			UserToast.toSetToast(this, "请输入正确的手机号码！");
		} else if (TextUtils.isEmpty(pwd)) {
			UserToast.toSetToast(this, "密码不能为空！");
		} else if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		} else {
			try {
				// Format order: encoded password, an empty string, phone.
				String url = String.format(Configs.Url_logins, URLEncoder.encode(pwd, "UTF-8"), "", phone);
				RequestNoDateCache(url, url + "get", LOGIN_CODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 第三方登录：先向平台取账号信息，再用账号登录
	 */
	private void toLoginOther(final SHARE_MEDIA platform, final String type) {
		if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		// Asks the platform for the account's details. onComplete reads "uid", "name" and "gender"
		// from the returned map.
		UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				try {
					String imei = DeviceUtils.getDeviceUUID(LoginActivity.this);
					String time = AppTools.getTime();
					// Format order: uid, type code, time, device UUID, auth token, name, gender.
					// Free-text values are URL-encoded.
					String url = String.format(Configs.Login_third, URLEncoder.encode(data.get("uid"), "UTF-8"), type,
							time, imei, AppTools.getAuthString(imei, time), URLEncoder.encode(data.get("name"), "UTF-8"),
							URLEncoder.encode(data.get("gender"), "UTF-8"));
					RequestNoDateCache(url, url + "get", LOGIN_OTHER_CODE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				UserToast.toSetToast(LoginActivity.this, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				UserToast.toSetToast(LoginActivity.this, "授权取消");
			}
		});
	}

	/**
	 * 第三方账号绑定手机号
	 */
	private void toBind() {
		String phone = et_bind_phone.getText().toString().trim();
		String code = et_bind_code.getText().toString().trim();
		if (!NumberUtil.isMobileNO(phone)) {
			UserToast.toSetToast(this, "请输入正确的手机号码！");
		} else if (TextUtils.isEmpty(code)) {
			UserToast.toSetToast(this, "验证码不能为空！");
		} else if (IsNonEmptyUtils.isNet(this)) {
			// Uses the id of the user saved by loginSucceed in case 5, so binding follows a
			// third-party login on this page.
			String url = String.format(Configs.Url_bind, alication.getLoginResultBean().getUserID(), phone, code);
			RequestNoDateCache(url, url + "get", BIND_CODE);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * 1 登录或绑定成功，2 失败提示，3 验证码已发送，4 倒计时，5 第三方账号需要绑定手机号
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loginSucceed((LoginResultBean) msg.obj, true);
				break;
			case 2:
				UserToast.toSetToast(LoginActivity.this, (String) msg.obj);
				break;
			case 3:
				UserToast.toSetToast(LoginActivity.this, "验证码发送成功");
				canSendAgain = false;
				tv_bind_send.setBackgroundResource(R.drawable.corner_5_red);
				// The first label shows the full 60 before any decrement.
				tv_bind_send.setText(seconds_remained + "秒后重发");
				handler.sendEmptyMessageDelayed(4, 1000);
				break;
			case 4:
				// Example: after the send, the label shows 60. Each second it drops by one, down
				// to 1. When the count reaches 0, the label, background, counter and flag are all
				// reset.
				seconds_remained--;
				if (seconds_remained > 0) {
					tv_bind_send.setText(seconds_remained + "秒后重发");
					handler.sendEmptyMessageDelayed(4, 1000);
				} else {
					seconds_remained = TIME_REMAINED;
					canSendAgain = true;
					tv_bind_send.setBackgroundResource(R.drawable.corner_5);
					tv_bind_send.setText("发送验证码");
				}
				break;
			case 5:
				// With finish false, the user is saved and the broadcast sent, but the page stays
				// open for binding. A successful bind reply later arrives as message 1 and closes
				// the page.
				loginSucceed((LoginResultBean) msg.obj, false);
				UserToast.toSetToast(LoginActivity.this, "请绑定手机号");
				ll_bind.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 保存登录用户并通知各页面；finish 为真时回到打开本页的页面
	 */
	private void loginSucceed(LoginResultBean bean, boolean finish) {
		// Saved before the broadcast, so receivers read the new user.
		alication.setLoginResultBean(bean);
		alication.setLoginFlag(true);
		sendBroadcast(new Intent("loginSuccess"));
		// Also set when the page stays open, so leaving later with back still returns RESULT_OK.
		setResult(RESULT_OK);
		if (finish) {
			UserToast.toSetToast(this, "登录成功");
			finish();
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (TextUtils.isEmpty(result)) {
			// Every failure path for the code send sets canSendAgain back, since no countdown is
			// running to reset it.
			if (code == SEND_BIND_CODE) {
				canSendAgain = true;
			}
			handler.obtainMessage(2, "数据加载失败！").sendToTarget();
			return;
		}
		JSONObject object;
		try {
			object = JSON.parseArray(result).getJSONObject(0);
		} catch (Exception e) {
			if (code == SEND_BIND_CODE) {
				canSendAgain = true;
			}
			handler.obtainMessage(2, "数据加载失败！").sendToTarget();
			return;
		}
		String message = object.getString("message");
		if (code == SEND_BIND_CODE) {
			// A code send is judged by its message text, not by "status".
			if ("发送成功".equals(message)) {
				handler.sendEmptyMessage(3);
			} else {
				canSendAgain = true;
				handler.obtainMessage(2, message).sendToTarget();
			}
		} else if ("1".equals(object.getString("status"))) {
			List<LoginResultBean> list = JSON.parseArray(result, LoginResultBean.class);
			LoginResultBean bean = list.get(0);
			// Only a third-party login with no phone goes to binding. Phone logins and bind
			// replies with status "1" finish the page.
			if (code == LOGIN_OTHER_CODE && !IsNonEmptyUtils.isString(bean.getPhoneNum())) {
				handler.obtainMessage(5, bean).sendToTarget();
			} else {
				handler.obtainMessage(1, bean).sendToTarget();
			}
		} else {
			handler.obtainMessage(2, message).sendToTarget();
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String result, int code) {
		// A transport failure also re-enables the send button.
		if (code == SEND_BIND_CODE) {
			canSendAgain = true;
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "LoginActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "LoginActivity");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		// Drops pending countdown messages, so none touch the views after the page is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
