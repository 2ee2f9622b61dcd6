/*
 * Runs the first step of password recovery. The user enters a mobile number, and the screen asks
 * the server whether that number is registered. It requests an SMS code only if it is, then has
 * the server check the entered code before passing the number and code to ForgetRepwdActivity.
 * Each request carries an int tag that comes back as `code` in initDataNetOrNoCache, which parses
 * the reply and posts a `what` to the handler so that view changes run on the handler's thread.
 * The canSendAgain and isCodeSent flags, together with the handler's 60-second countdown, decide
 * which buttons act.
 */
package com.rentelix.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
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
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.NumberUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	FMApplication alication;

	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_edit;
	private EditText et_code;
	private TextView tv_modify;
	private EditText edit_phone;
	private TextView tv_send;
	/**
	 * Countdown length in seconds; seconds_remained counts down from it and is set back to it when
	 * a countdown ends.
	 */
	private static final int TIME_REMAINED = 60; // 限制发送时间
	/**
	 * Request tags passed to RequestNoDateCache and returned as the `code` argument of
	 * initDataNetOrNoCache, so the send reply can be told apart from the code-check reply.
	 */
	private static final int SEND_VERIFY_CODE = 800; // 发送验证
	private static final int IS_CODE_RIGHT = 900; // 验证是否正确
	private String textphone; // 手机号
	/**
	 * Set to false once the server confirms a send, and back to true when the countdown reaches
	 * zero; while it is false, taps on tv_send do nothing.
	 */
	private boolean canSendAgain = true; // 是否可再次发送验证码
	private int seconds_remained = TIME_REMAINED; // 剩余时间
	/**
	 * Set only after the server reports the code was sent; the confirm button refuses to verify a
	 * code until then.
	 */
	private boolean isCodeSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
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
				// Only an entry of exactly 11 characters with no countdown running gets corner_5,
				// the look used for a usable button; the real number check happens on tap through
				// NumberUtil.isMobileNO.
				if (s.length() == 11 && canSendAgain) {
					tv_send.setBackgroundResource(R.drawable.corner_5);
				} else {
					tv_send.setBackgroundResource(R.drawable.corner_5_red);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The confirm button looks usable only once a code was sent and something is
				// typed; the send-success branch of initDataNetOrNoCache handles text typed before
				// the send succeeded.
				if (isCodeSent && s.length() != 0) {
					tv_modify.setBackgroundResource(R.drawable.corner_5);
				} else {
					tv_modify.setBackgroundResource(R.drawable.corner_5_red);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:

			// While a countdown runs, the tap is ignored with no toast.
			if (canSendAgain) {
				textphone = edit_phone.getText().toString().trim();
				if (!NumberUtil.isMobileNO(textphone)) {
					UserToast.toSetToast(ForgetPwdActivity.this, "请输入正确的手机号码");
					return;
				}
				// 查询号码是否已注册
				String url_isRegistered = Configs.Url_IS_PHONE_REGISTERED
						+ textphone;
				// The registration check goes first; the SMS request is only made from handler
				// message 2, after the reply says the number is registered.
				if (IsNonEmptyUtils.isNet(ForgetPwdActivity.this)) {
					RequestNoDateCache(url_isRegistered, url_isRegistered
							+ "get", Configs.attr_is_phone_registered);
				} else {
					UserToast.toSetToast(ForgetPwdActivity.this,
							getResources().getString(R.string.noNetWork));
				}
			}

			break;

		case R.id.tv_modify:
			// Re-reads the field, so the code is checked against whatever number is typed now,
			// even if it was edited after the send.
			textphone = edit_phone.getText().toString().trim();
			if (!NumberUtil.isMobileNO(textphone)) {
				UserToast.toSetToast(ForgetPwdActivity.this, "请输入正确的手机号码");
				return;
			}
			if (isCodeSent) {
				String code = et_code.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					UserToast.toSetToast(ForgetPwdActivity.this, "请先输入验证码！");
					return;
				}

				if (IsNonEmptyUtils.isNet(ForgetPwdActivity.this)) {
					// Url_is_code_right is a format string that takes the phone number first and
					// the code second.
					String url_is_code_right = String.format(
							Configs.Url_is_code_right, textphone, code);
					RequestNoDateCache(url_is_code_right, url_is_code_right
							+ "get", IS_CODE_RIGHT);
				} else {
					UserToast.toSetToast(ForgetPwdActivity.this, getResources()
							.getString(R.string.noNetWork));
				}
			} else {
				UserToast.toSetToast(ForgetPwdActivity.this, "请先发送验证码！");
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Created during field setup, so it is bound to the thread that builds the activity. Its
	 * `what` values are: 1 countdown tick, 2 number registered (request a code), 3 not registered,
	 * 4 send succeeded, 5 code accepted, 6 sent too soon, 7 send failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 计时
				// Trace: the first tick after a send takes 60 to 59 and shows "59秒后重发". The tick
				// that reaches 0 instead restores 60, the label, clickability and canSendAgain,
				// and posts no further tick.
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
				UserToast.toSetToast(ForgetPwdActivity.this, "此号码尚未注册！");
				break;
			case 4:
				UserToast.toSetToast(ForgetPwdActivity.this, "验证码发送成功");
				tv_send.setBackgroundResource(R.drawable.corner_5_red);
				// seconds_remained is still 60 here, so the label starts at 60 until the first
				// tick one second later.
				tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
				break;
			case 5:
				Intent intent = new Intent(ForgetPwdActivity.this,
						ForgetRepwdActivity.class);
				Bundle bundle=new Bundle();
				// The code is read from the field again here, so it is the verified value unless
				// the user typed in between.
				String code = et_code.getText().toString().trim();
				bundle.putString("phoneNum", textphone);
				bundle.putString("code", code);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen, so going back from the new-password screen does
				// not return here.
				finish();
				break;
			case 6:
				UserToast.toSetToast(ForgetPwdActivity.this, "两次发送时间间隔太短，请稍后再试");
				break;
			case 7:
				UserToast.toSetToast(ForgetPwdActivity.this, "验证码发送失败");
				break;
			}
		};
	};

	/**
	 * 检查号码是否可用
	 * 
	 * @param phone
	 */
	private void alarmWrongPhone(String phone) {
		if (!NumberUtil.isMobileNO(phone)) {
			UserToast.toSetToast(ForgetPwdActivity.this, "请输入正确的手机号码");
			return;
		}
	}

	private void toGetCode() {
		// Validates the number again because this runs later, from message 2, after the
		// registration reply arrives.
		textphone = edit_phone.getText().toString().trim();
		if (textphone == null || textphone.equals("")) {
			UserToast.toSetToast(ForgetPwdActivity.this, "手机号不能为空！");
			return;
		} else {
			if (!NumberUtil.isMobileNO(textphone)) {
				UserToast.toSetToast(ForgetPwdActivity.this, "请输入正确的手机号码!");
				return;
			}
		}

		System.out.println("手机号" + textphone);
		// 验证码发送
		if (canSendAgain) {
			// 获取验证码
			if (IsNonEmptyUtils.isNet(ForgetPwdActivity.this)) {
				// The token comes from the device ID and the current time through
				// AppTools.getAuthString. The same time is also sent Base64-encoded as t, along
				// with the raw IMEI.
				String IMEI = getIMEI(this);// 读取手机的ID
				String t = AppTools.getTime();
				String token = AppTools.getAuthString(IMEI, t);
				String t_code = new String(Base64.encode(t.getBytes()));

				String url = Configs.Url_send_identify_code_forget + textphone
						+ "&token=" + token + "&t=" + t_code + "&IMEI=" + IMEI;
				RequestNoDateCache(url, url + "get", SEND_VERIFY_CODE);
			} else {
				UserToast.toSetToast(ForgetPwdActivity.this, getResources()
						.getString(R.string.noNetWork));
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
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Every branch reads only the "message" field of the first object in a JSON array reply
		// and compares it with fixed server texts.
		if (code == Configs.attr_is_phone_registered) {
			String message;
			// A null reply to the registration check does nothing: there is no toast and no send.
			if (result != null) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					message = jsonObject.getString("message");
					if ("已经注册过了".equals(message)) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed shows the send-failed toast (message 7).
					handler.sendEmptyMessage(7);
				}

			}

			// 发送验证码返回的结果
		} else if (SEND_VERIFY_CODE == code) {

			System.out.println("忘记密码返回的结果是" + result);
			System.out.println("result===!" + result);
			String message;
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				message = jsonObject.getString("message");

				if (message.equals("发送成功")) {
					
					isCodeSent = true;
					handler.sendEmptyMessage(4);
					// The pending tick is removed before a new one is posted, so only one
					// countdown chain runs; two chains would subtract two seconds per second.
					tv_send.setClickable(false);
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);
					canSendAgain = false;
					// 如果验证码有内容，按钮变为可用样式
					String code_str = et_code.getText().toString().trim();
					if (code_str.length() != 0) {
						tv_modify.setBackgroundResource(R.drawable.corner_5);
					}
				} else if ("两次发送时间间隔太短，请稍后再试。".equals(message)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(7);
			}
			// 验证码是否正确
		} else if (IS_CODE_RIGHT == code) {

			System.out.println("验证码是否正确======" + result);
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				String message = jsonObject.getString("message");
				// Any message other than these two failure texts counts as success and opens the
				// new-password screen.
				if (message.equals("验证失败，验证码不正确")) {
					UserToast.toSetToast(ForgetPwdActivity.this, "验证失败，验证码不正确");
				} else if ("验证失败，验证码已过期".equals(message)) {
					UserToast.toSetToast(ForgetPwdActivity.this, "验证失败，验证码已过期");
				} else {
					handler.sendEmptyMessage(5);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				UserToast.toSetToast(ForgetPwdActivity.this, "验证失败");
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "ForgetPwdActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		FMApplication.setContext(this);
		StatService.onPageStart(this, "ForgetPwdActivity");
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so that they do not update the views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 获取手机唯一标示IMEI
	 */
	public static String getIMEI(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			// getDeviceId can throw SecurityException without the phone-state permission; imei
			// then stays null and the fallback below is used.
			imei = mTelephonyMgr.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Without the phone-state permission, or from Android 10 on, the app's own device ID
		// stands in.
		return imei != null ? imei : DeviceUtils.getDeviceUUID(context);
	}
}
