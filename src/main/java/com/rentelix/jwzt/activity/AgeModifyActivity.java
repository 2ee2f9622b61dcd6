/*
 * Lets the user edit their age, prefilled from the login bean held by the application. Saving
 * trims the input, requires it to be non-empty and a network to be present, then sends the age and
 * user ID through the base class request. The finish callback passes the first JSON object of the
 * response to the handler; failures reach the handler as message 100. On the success message the
 * handler updates the stored login bean, returns the age with result code 5 and closes the screen.
 * The loading dialog opened on save is dismissed on every handler path.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改年龄
 * 
 * 
 */
public class AgeModifyActivity extends BaseActivity implements View.OnClickListener {

	FMApplication alication;
	private LoginResultBean loginResultBean;

	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_edit;
	private EditText et_input;
	/**
	 * Set on each save click and read later by the handler, so the value stored is the one that
	 * was submitted.
	 */
	private String input_age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alication = (FMApplication) getApplication();
		loginResultBean = alication.getLoginResultBean();
		setContentView(R.layout.age_modify_layout);
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_input = (EditText) findViewById(R.id.et_input);
		String age = loginResultBean.getAge();
		// A missing or empty age shows a hint instead of prefilled text.
		if (!TextUtils.isEmpty(age)) {
			et_input.setText(age);
		}else {
			et_input.setHint("请输入您的年龄");
		}
		tv_name.setText("修改年龄");
		tv_edit.setText("保存");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// Example: " 25 " is saved as "25", and input made only of whitespace counts as empty.
			input_age = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(input_age)) {
				UserToast.toSetToast(this, "年龄不能为空！");
			} else {
				boolean isNet = IsNonEmptyUtils.isNet(AgeModifyActivity.this);
				if (isNet) {
					saveUserData();
				} else
					UserToast.toSetToast(this,
							getResources().getString(R.string.noNetWork));
			}
			break;
		}
	}

	/**
	 * 保存用户年龄的接口
	 */
	private void saveUserData() {
		showLoadingDialog(this, "", "");
		String save_data = Configs.Url_SAVE_USER_AGE;
		try {
			// Placeholders are filled in order: the URL-encoded age, then the user ID. UTF-8 is
			// always supported, so the catch does not fire in practice; if it did, the template
			// would stay unformatted.
			save_data = String
					.format(save_data, URLEncoder.encode(input_age, "UTF-8"),
							loginResultBean.getUserID());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The formatted URL followed by "get" is the cache key.
		RequestData(save_data, save_data + "get",
				Configs.attr_save_user_age);
	}

	// 接受子线程返回来的消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 100 returns early. Any other what value, such as 1 from the finish callback, is
			// treated as carrying a response object.
			switch (msg.what) {
			case 100:
				UserToast.toSetToast(AgeModifyActivity.this, "数据加载失败！");
				dismisLoadingDialog();
				return;
			default:
				break;
			}
			JSONObject obj = (JSONObject) msg.obj;
			try {
				String save_message = obj.getString("message");
				// Only the exact message "修改成功" counts as success. Any other server message is
				// shown as a toast and the screen stays open.
				if ("修改成功".equals(save_message)) {
					loginResultBean.setAge(input_age);
					FMApplication application = (FMApplication) getApplication();
					application.setLoginResultBean(loginResultBean);
					dismisLoadingDialog();
					UserToast.toSetToast(AgeModifyActivity.this, "修改成功！");
					// 返回修改后的年龄
					Intent intent = new Intent();
					intent.putExtra("age", input_age);
					// Result code 5 with the "age" extra lets the calling screen show the new
					// value.
					setResult(5, intent);
					finish();
					return;
				}
				UserToast.toSetToast(AgeModifyActivity.this, save_message);
			} catch (JSONException e) {
				// A response object without a "message" key lands here.
				e.printStackTrace();
				UserToast.toSetToast(AgeModifyActivity.this, "数据加载失败！");
			}
			dismisLoadingDialog();
		};
	};

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		handler.sendEmptyMessage(100);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Example: [{"message":"修改成功"}] yields the object sent as message 1. An empty array or
		// unparseable text throws JSONException and becomes message 100.
		JSONObject object = null;
		JSONArray array;
		try {
			array = new JSONArray(result);
			object = (JSONObject) array.get(0);
			Message messages = handler.obtainMessage();
			messages.what = 1;
			messages.obj = object;
			handler.sendMessage(messages);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "AgeModifyActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "AgeModifyActivity");
	}

}
