/*
 * Lets the logged-in user change their username in two network round trips. Save trims the input,
 * rejects empty text and sends an existence check tagged IS_NAME_EXIST; its reply reaches
 * initDataNetOrNoCache, which posts message 2 (name free) or 3 (taken) to handler. Message 2 calls
 * saveUserData, and the reply parsed in initDataNetOnFinish is posted as message 1. On success
 * handler updates the shared LoginResultBean in FMApplication and finishes with result code 1 and
 * the new name in "userName". Replies are JSON arrays whose first object carries a "message"
 * string.
 */
package com.rentelix.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * 修改用户名
 */
public class UserNameModifyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * ImageView
	 */
	private ImageView iv_back;// 返回
	/**
	 * Shared login bean from FMApplication; findView reads its username and the success branch of
	 * handler writes the new name back into it.
	 */
	private LoginResultBean loginResultBean;
	/**
	 * TextView
	 */
	private TextView tv_name;// 标题
	private TextView tv_edit;// 保存

	/**
	 * EdittText
	 */
	private EditText et_input;// 输入框内容

	/**
	 * 传递用户名
	 */
	private String input_userName;
	private FMApplication amapps;
	/**
	 * Request code that marks the existence check, so initDataNetOrNoCache parses only replies to
	 * that request.
	 */
	private static final int IS_NAME_EXIST = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amapps = (FMApplication) getApplication();
		// Must be assigned before findView runs, because findView reads the current username from
		// it.
		loginResultBean = ((FMApplication) getApplication())
				.getLoginResultBean();
		setContentView(R.layout.username_modify_layout);

		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		findView();
	}

	/**
	 * 初始化view
	 */
	private void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		et_input = (EditText) findViewById(R.id.et_input);
		String username = loginResultBean.getUsername();
		// A blank stored name falls back to the hint, so the field starts empty.
		if (!TextUtils.isEmpty(username)) {
			et_input.setText(username);
		} else {
			et_input.setHint("请输入用户名");
		}
		tv_name.setText("修改用户名");
		tv_edit.setText("保存");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);

		et_input.requestFocus();
		et_input.setFocusable(true);
		et_input.setFocusableInTouchMode(true);
		InputMethodManager inputManager = (InputMethodManager) et_input
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInputFromInputMethod(et_input.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回键
			finish();
			break;
		case R.id.tv_edit:// 保存事件
			// Kept in a field because saveUserData and the success branch of handler read it
			// later. URLEncoder form-encodes it, so "A B" is sent as "A+B".
			input_userName = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(input_userName)) {
				UserToast.toSetToast(UserNameModifyActivity.this, "用户名不能为空！");
				return;
			}
			try {
				String url = Configs.Url_is_name_exist
						+ URLEncoder.encode(input_userName, "UTF-8");
				if (IsNonEmptyUtils.isNet(UserNameModifyActivity.this)) {
					RequestNoDateCache(url, url + "get", IS_NAME_EXIST);
					// The dialog opened here is closed by handler case 2 or 3 once the check reply
					// has been parsed.
					showLoadingDialog(UserNameModifyActivity.this, "", "");
				} else {
					UserToast.toSetToast(UserNameModifyActivity.this,
							getResources().getString(R.string.noNetWork));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name passed to onPageEnd matches the one passed to onPageStart in onResume, so
		// both calls refer to the same page.
		StatService.onPause(this);
		StatService.onPageEnd(this, "UserNameModifyActivity");

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "UserNameModifyActivity");
		FMApplication.setContext(this);

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	/**
	 * 提交昵称事件
	 */
	private void saveUserData() {

		// 进行网络请求
		if (IsNonEmptyUtils.isNet(UserNameModifyActivity.this)) {
			showLoadingDialog(UserNameModifyActivity.this, "", "");
			String save_data = "";
			save_data = Configs.Url_SAVE_USER_NAME;

			try {
				// Fills the template's placeholders in order, encoded name first and user ID
				// second. If encoding throws, save_data stays the raw template and is still
				// requested.
				save_data = String.format(save_data, URLEncoder.encode(input_userName, "UTF-8"),loginResultBean.getUserID());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			RequestData(save_data, save_data + "get", Configs.attr_save_user_name);
		} else {
			UserToast.toSetToast(UserNameModifyActivity.this, getResources().getString(R.string.noNetWork));
		}

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		System.out.println("失败");

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		System.out.println("result" + result + "," + "code" + code);
		try {
			// code is not read here. Element 0 of the array goes to handler as message 1, and
			// handler reads its "message" field as the save result. A reply that is not a JSON
			// array, or an empty array, throws JSONException, and no message is posted.
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object;
			object = (JSONObject) jsonArray.get(0);
			Message messages = handler.obtainMessage();
			messages.what = 1;
			messages.obj = object;
			handler.sendMessage(messages);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Only the existence-check reply is parsed; a null result or any other code is ignored.
		if (code == IS_NAME_EXIST && result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject object = (JSONObject) jsonArray.get(0);
				String	message_str= object.getString("message");
				// Only the exact text "尚未重复" counts as the name being free and leads to saving
				// (message 2); any other text is treated as taken (message 3).
				if (message_str.equals("尚未重复")) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created on the main thread with its Looper, so every case runs on the UI thread and can
	 * touch dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String save_message = obj.getString("message");
					// Only the reply "修改成功" updates the bean and returns the new name; any other
					// reply is shown as it is.
					if ("修改成功".equals(save_message)) {
						
						loginResultBean.setUsername(input_userName);
						FMApplication application = (FMApplication) getApplication();
						application.setLoginResultBean(loginResultBean);
						dismisLoadingDialog();
						UserToast.toSetToast(UserNameModifyActivity.this, "修改成功！");
						Intent intent = new Intent();
						intent.putExtra("userName", input_userName);
						// Returns result code 1 and the new name under "userName" to the activity
						// that started this one for a result.
						setResult(1, intent);
						finish();
						// This break leaves the switch from inside the try, so the generic toast
						// and the second dismiss below are skipped.
						break;
					}
					UserToast.toSetToast(UserNameModifyActivity.this, save_message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismisLoadingDialog();
				break;
			case 2:
				// Closes the check's dialog before saveUserData either opens a new one for the
				// save or shows the no-network toast.
				dismisLoadingDialog();
				saveUserData();
				break;
			case 3: // 该昵称已存在，请你选择其他昵称
				dismisLoadingDialog();
				UserToast.toSetToast(UserNameModifyActivity.this, "该昵称已存在，请选择其他昵称");
				break;
			default:
				break;
			}
		};
	};

}
