/*
 * Registers a new account for the phone number and verification code passed in the launching
 * intent, once the user has typed and confirmed a password. Two text watchers keep an emptiness
 * flag for each field and recolor the register button from those flags. The request goes out
 * through the base activity's RequestData. Either network callback parses the reply into a
 * RegisterBean list and posts message 10. The handler then, on the main thread, reports the
 * outcome or, on success, opens the profile screen, fills and stores the application's login bean,
 * marks the user logged in and starts a credit-rule sync into the local database.
 */
package com.rentelix.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.RegisterBean;
import com.rentelix.jwzt.dbuntils.CreditRuleDBuser;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText edit_pwd,et_reinput;
	private ImageView iv_back;
	private TextView tv_name, tv_edit,tv_register;
	private String phonenum,code;
	/**
	 * Both flags start true to match the empty fields; changeColor treats either true flag as an
	 * incomplete form.
	 */
	private boolean isPwdEmpty = true;
	private boolean isRePwdEmpty = true;
	private CreditRuleDBuser creditRule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pwd_layout);
		phonenum = getIntent().getStringExtra("phonenum");
		code = getIntent().getStringExtra("code");
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		creditRule = new CreditRuleDBuser(this);
		edit_pwd = (EditText) findViewById(R.id.et_input);
		et_reinput = (EditText) findViewById(R.id.et_reinput);
		edit_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed from the whole text on every change, so deleting back to nothing sets
				// the flag again.
				isPwdEmpty = s.length() == 0;
				changeColor();
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_reinput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isRePwdEmpty = s.length() == 0;
				changeColor();
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("注册");
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.INVISIBLE);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
	}
	protected void changeColor() {
		// Only the background changes, and the click listener stays active either way. Example:
		// "abc123" in the first field with the second still empty gives corner_5_red; both
		// non-empty gives corner_5.
		tv_register.setBackgroundResource((isPwdEmpty || isRePwdEmpty) ? R.drawable.corner_5_red : R.drawable.corner_5);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_register:
			toCheckPwd() ;
			break;

		default:
			break;
		}
	}


	private List<RegisterBean>registeresult=new ArrayList<RegisterBean>();
	FMApplication alication;
	/**
	 * The checks run in order: network, both fields non-empty, both at least 6 characters, then
	 * equal. Only when all pass is a request sent; each failing check shows a toast and returns
	 * without sending.
	 */
	private void toCheckPwd() {
		if (IsNonEmptyUtils.isNet(this)) {
			String userpwd = edit_pwd.getText().toString();
			String reuserpwd = et_reinput.getText().toString();
			if (IsNonEmptyUtils.isString(userpwd) && IsNonEmptyUtils.isString(reuserpwd)) {
				// Length is checked before equality, so "12345" typed twice is rejected for being
				// too short.
				if (userpwd.length() < 6||reuserpwd.length() < 6) {
					UserToast.toSetToast(this, "密码长度不能少于6位");
				} else if(userpwd.equals(reuserpwd)){
					// The masked name keeps the first three digits, adds four asterisks, then
					// appends from index 7 on: "13812345678" becomes "138****5678". A null or
					// shorter-than-7 phonenum throws here.
					String name=phonenum.substring(0, 3) + "****"
							+ phonenum.subSequence(7, phonenum.length());
					// Only the password is URL-encoded. The masked name, code and phone number
					// fill the Url_register pattern unchanged, in that order.
					String url = String.format(Configs.Url_register, name,encodeParam(userpwd),code,phonenum);
					String cacheKey_img = url + "get";
				RequestData(url, cacheKey_img, Configs.registerAttr);
				}else{
					UserToast.toSetToast(this, "两次输入的密码不一致！");
				}
			} else if (!IsNonEmptyUtils.isString(userpwd)) {
				UserToast.toSetToast(this, "密码不能为空！");
			} else if (!IsNonEmptyUtils.isString(reuserpwd)) {
				UserToast.toSetToast(this, "请再次输入密码！");
			}
		}else {
			// 网络不通的时候给用户提示
			UserToast.toSetToast(this,getResources().getString(R.string.noNetWork));
		}
	}



	private static String encodeParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback that returns
			// the raw value is not reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println("result"+result);
		// initDataNetOnFinish repeats this parsing, so whichever base callback delivers the
		// register reply posts message 10. The handler reads registeresult when it runs, so it
		// uses the latest parsed list.
		if(code==Configs.registerAttr){
			registeresult=JSON.parseArray(result, RegisterBean.class);
			// A null or empty parse result posts nothing, and the user sees no response.
			if (registeresult != null&&registeresult.size()>0) {
				Message message=new Message();
				message.what=10;
				mHandler.sendMessage(message);
			}
		}
	}



	@Override
	protected void initDataOnStart(String result, int code) {
		
	}



	@Override
	protected void initDataOnFailure(String failure, int code) {
		
	}



	@Override
	protected void initDataNetOnFinish(String result, int code) {
		if(code==Configs.registerAttr){
		
			registeresult=JSON.parseArray(result, RegisterBean.class);
			if (registeresult != null&&registeresult.size()>0) {
				Message message=new Message();
				message.what=10;
				mHandler.sendMessage(message);
			}
		}
		
	}



	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		
	}
	/**
	 * Created on the activity's thread, so handleMessage runs on the main looper and may touch
	 * views and start activities.
	 */
	private Handler mHandler=new Handler(){
		@SuppressLint("UseValueOf")
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 10:
				// The status string is parsed as an integer; a non-numeric status throws
				// NumberFormatException.
				int status=new Integer(registeresult.get(0).getStatus());
				String message= registeresult.get(0).getMessage();
				// The server message is compared before the status, so an "already registered"
				// reply is reported as such whatever its status.
				if("已经注册过了".equals(message)){
					UserToast.toSetToast(RegisterPwdActivity.this, "此手机号已经注册过了，您可以直接登录或者换个号码注册！");
				}else{
					// Only 0 counts as failure; any other status takes the success path.
					if(status==0){
					UserToast.toSetToast(RegisterPwdActivity.this, "注册失败");
					}else{
						Intent intent=new Intent(RegisterPwdActivity.this, PrivateSettingActivity.class);
						startActivity(intent);
						UserToast.toSetToast(RegisterPwdActivity.this, "注册成功,请完善您的个人资料");
						UserToast.showImageToast(RegisterPwdActivity.this, "+10");
						FMApplication alication=(FMApplication) getApplication();
						LoginResultBean loginResultBean=alication.getLoginResultBean();
						// Both branches blank the same profile fields and set level "1". The "0"
						// point set in the else branch is overwritten below, so a new or reused
						// bean always ends with point "10".
						if(loginResultBean==null){
							loginResultBean=new LoginResultBean();
							loginResultBean.setAddress("");
							loginResultBean.setBirthday("");
							loginResultBean.setComefrom("");
							loginResultBean.setExp("");
							loginResultBean.setGender("");
							loginResultBean.setLevel("1");
						}else{
							loginResultBean.setAddress("");
							loginResultBean.setBirthday("");
							loginResultBean.setComefrom("");
							loginResultBean.setExp("");
							loginResultBean.setGender("");
							loginResultBean.setLevel("1");
							loginResultBean.setPoint("0");
						}
						loginResultBean.setPoint("10");
						// The credit-rule sync runs asynchronously with the new user id and does
						// not delay the finish below.
						intitjifenceluo(registeresult.get(0).getUserID());
						loginResultBean.setPhoneNum(phonenum);
						loginResultBean.setUserID(registeresult.get(0).getUserID());
						// Uses the same masked form that was sent as the name in the register
						// request.
						loginResultBean.setUsername(phonenum.substring(0, 3) + "****"
								+ phonenum.subSequence(7, phonenum.length()));
						// After the bean is stored and the login flag is set, the application
						// holds the new user as logged in; the profile screen was already started
						// before this activity finishes.
						alication.setLoginResultBean(loginResultBean);
						alication.setLoginFlag(true);
						RegisterPwdActivity.this.finish();
					}
				}
				break;

			default:
				break;
		}
	}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the Baidu statistics page under the same name that onResume starts it with.
		StatService.onPause(this);
		StatService.onPageEnd(this, "RegisterPwdActivity");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		StatService.onPageStart(this, "RegisterPwdActivity");
		// Hands this activity to the application as its current context each time it comes to the
		// foreground.
		FMApplication.setContext(this);
	}
	/**
	 * Posts to Url_JIfenGuize with the user id appended. Failures are ignored, so rules missing
	 * after a failed call stay missing until another sync.
	 */
	private void intitjifenceluo(String userid){//同步积分规则
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Configs.Url_JIfenGuize+userid, new AsyncHttpResponseHandler() {
			@SuppressLint("UseValueOf")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decodes the body with the platform default charset; an empty body skips parsing.
				String result = new String(arg2);
				System.out.println("resultresultresult"+result);
				if(!result.equals("")){
					List<CreditRuleBean> creditlist=JSON.parseArray(result, CreditRuleBean.class);
					if(IsNonEmptyUtils.isList(creditlist)){
						for(CreditRuleBean rle:creditlist){
							// A rule is added only when listByUserId, called with that rule's id,
							// returns no rows, so repeated syncs add no duplicates. Each rule id
							// must parse as an integer.
							if(creditRule.listByUserId(new Integer(rle.getRuleId()).intValue()).size()==0){
								creditRule.add(rle);
							}
						}
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
	}
}
