/*
 * Sends the user's feedback text and an optional contact phone to the feedback endpoint, then
 * reports the outcome. onCreate sets up the title bar and fills in the logged-in user's phone.
 * onClick validates the input and sends a GET through the base class's RequestNoDateCache. The
 * reply arrives in initDataNetOrNoCache, which posts message 1 or 2 to the handler, so the toast
 * and finish run on the main thread.
 */
package com.rentelix.jwzt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.NumberUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈：反馈内容和联系手机号（登录时先填上自己的手机号）交给 Configs.feedBackUrl。
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_name, tv_edit;
	private EditText et_content, et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_content = (EditText) findViewById(R.id.et_content);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_name.setText("意见反馈");
		tv_edit.setText("提交");
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		LoginResultBean loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		// The phone is filled in only for a logged-in user with a non-empty phone number, and the
		// user can still edit or clear it.
		if (loginbean != null && IsNonEmptyUtils.isString(loginbean.getPhoneNum())) {
			et_phone.setText(loginbean.getPhoneNum());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// Both fields are trimmed, so content made only of spaces counts as empty.
			String content = et_content.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Checks run in order: content first, then the phone format (checked only when a phone
			// was typed), then the network. The first check that fails shows a toast and nothing
			// is sent.
			if (TextUtils.isEmpty(content)) {
				UserToast.toSetToast(this, "反馈内容不能为空！");
			} else if (!TextUtils.isEmpty(phone) && !NumberUtil.isMobileNO(phone)) {
				UserToast.toSetToast(this, "请输入正确的手机号码！");
			} else if (!IsNonEmptyUtils.isNet(this)) {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			} else {
				try {
					// The content is UTF-8 URL-encoded because it may hold spaces, Chinese text or
					// '&'. The format string takes the content first and the phone second.
					String url = String.format(Configs.feedBackUrl, URLEncoder.encode(content, "UTF-8"), phone);
					// The reply comes back through initDataNetOrNoCache tagged with
					// Configs.feedBackCode.
					RequestNoDateCache(url, url + "get", Configs.feedBackCode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 1 提交成功，2 提交失败
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserToast.toSetToast(FeedbackActivity.this, "提交成功，感谢您的反馈");
				// Only a success closes the page. A failure leaves the typed text in place so it
				// can be sent again.
				finish();
				break;
			case 2:
				UserToast.toSetToast(FeedbackActivity.this, "提交失败，请稍后再试");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.feedBackCode) {
			JSONObject object = null;
			try {
				// The body is expected to be a JSON array whose first element holds "status". An
				// empty, non-JSON or empty-array body ends in the catch and leaves object null.
				object = JSON.parseArray(result).getJSONObject(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a status of "1" counts as success. Every other case, including a parse failure,
			// sends 2. The handler was created on the main thread, so handleMessage runs there.
			handler.sendEmptyMessage(object != null && "1".equals(object.getString("status")) ? 1 : 2);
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
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng and Baidu page tracking started here is ended in onPause; keep the two in
		// pairs.
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "FeedbackActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "FeedbackActivity");
	}
}
