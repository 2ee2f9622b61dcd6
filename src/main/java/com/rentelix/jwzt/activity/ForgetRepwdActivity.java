/*
 * Runs the second step of password recovery. It takes the phone number and verified code from the
 * intent extras, lets the user type a new password twice, and sends all three to the server. Two
 * text watchers keep length flags that changeColor turns into the confirm button's look. On a tap,
 * the passwords are checked and compared before the request is sent. The reply's "message" decides
 * whether the handler shows success and opens LoginActivity or shows a failure toast. Both paths
 * close the loading dialog that initDataOnStart opened.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class ForgetRepwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_name;
	private TextView tv_edit;
	private EditText et_code;
	private boolean isEmpty=true;
	private TextView tv_send;
	private TextView tv_modify; //修改密码
	private EditText et_input;
	private EditText et_reinput;
	private EditText edit_phone;
	private CheckBox cb_read;
	private boolean isCodeSent;
	private String textphone;
	private String phoneNum;
	/**
	 * phoneNum and code are set from the extras in onCreate and sent unchanged with the new
	 * password.
	 */
	private String code;

	FMApplication alication;
	private static final int TIME_REMAINED = 60;   //限制发送时间
	private int seconds_remained = TIME_REMAINED;//剩余时间
	private boolean canSendAgain = true; //是否可再次发送验证码
	/**
	 * Both flags start true because both fields start empty; the button gets corner_5 only when
	 * both are false.
	 */
	private boolean isPwdShort=true;
	private boolean isRePwdShort=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_repwd_layout);	
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();	
		// Reads the extras bundle that ForgetPwdActivity builds with the keys "phoneNum" and
		// "code".
		Bundle bundle =getIntent().getExtras();
		phoneNum = bundle.getString("phoneNum");
		code=bundle.getString("code");
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		et_input=(EditText) findViewById(R.id.et_input);
		et_reinput=(EditText) findViewById(R.id.et_reinput);
		et_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				// Uses the raw length, spaces included, while checkPwd checks the trimmed text.
				if(s.length()<6){
					isPwdShort=true;
				}else{
					isPwdShort=false;
					
				}
				changeColor();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				}
		});
		et_reinput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				if(s.length()<6){
					isRePwdShort=true;
				}else{
					isRePwdShort=false;
					
				}
				changeColor();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
				}
		});
		tv_modify=(TextView) findViewById(R.id.tv_modify);
		
		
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
			
			// Network is checked before any field, so an offline tap shows only the network toast.
			if(IsNonEmptyUtils.isNet(ForgetRepwdActivity.this)){
				
			String pwd=et_input.getText().toString().trim();
			if(!checkPwd(pwd)){
				return;
			}
			String repwd=et_reinput.getText().toString().trim();
			if(!checkPwd(repwd)){
				return;
			}
			// The two entries are compared only after both pass checkPwd, so the mismatch toast
			// appears only for two passwords that are each acceptable.
			if(!pwd.equals(repwd)){
				UserToast.toSetToast(ForgetRepwdActivity.this, "两次输入的密码不一致！");
				return;
			}
			
			// Uri.encode escapes the password so that characters such as & or spaces cannot break
			// the query string; phone and code are inserted unescaped.
			String url_modify_pwd = String.format(Configs.Url_MODIFY_PWD,phoneNum,code,Uri.encode(pwd));
			RequestData(url_modify_pwd, url_modify_pwd+ "get",
					Configs.attr_modify_pwd);
			}else{
				UserToast.toSetToast(ForgetRepwdActivity.this,
						getResources().getString(R.string.noNetWork));
				
			}
			
			
			break;
		}
		
	}

	/**
	 * Shows a toast and returns false for an empty password or one shorter than 6 characters after
	 * trimming; for example, "abc12" fails and "abc123" passes.
	 */
	private boolean  checkPwd(String pwd){
		boolean flag=false;
		if(TextUtils.isEmpty(pwd)){
			UserToast.toSetToast(ForgetRepwdActivity.this, "密码不能为空！");
			
		}else if(pwd.length()<6){
			UserToast.toSetToast(ForgetRepwdActivity.this, "密码长度不能小于6位！");
			
		}else{
			flag=true;
		}
		return flag;
		
	}
	
	
	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Reads the "message" of the first object in the JSON array reply; only the exact success
		// text sends message 0, while a null reply, other text or a parse error sends message 2.
		System.out.println(result);
		String message;
		 if (result != null) {
             try {
                 JSONArray jsonArray = new JSONArray(result);
                 JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                 message = jsonObject.getString("message");
                 if (message.equals("修改成功")) {
                 	handler.sendEmptyMessage(0);
                 } else {
                 	//修改失败
                	 handler.sendEmptyMessage(2);
                 	
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
                 handler.sendEmptyMessage(2);
             }

         }else{
        	//修改失败
        	 handler.sendEmptyMessage(2);
         }
         
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		
		// Opens the loading dialog that handler messages 0 and 2 close.
		showLoadingDialog(ForgetRepwdActivity.this,"","");
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		
		
		
	}
	

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 计时
				seconds_remained--;
				if (seconds_remained > 0) {
					tv_send.setText(String.valueOf(seconds_remained) + "秒后重发");
					handler.sendEmptyMessageDelayed(1, 1000);
					return;
					
				} 
					seconds_remained = TIME_REMAINED;
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setClickable(true);
					tv_send.setText("发送验证码");
					canSendAgain = true;
				
				
				
			
				break;
		
			
				// Success path: toast, open the login screen, finish this one, then dismiss the
				// dialog.
				case 0://修改成功
					UserToast.toSetToast(ForgetRepwdActivity.this, "修改成功！");
					
					Intent intent=new Intent(ForgetRepwdActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
					dismisLoadingDialog();
					
					break;
				case 2://修改失败
					UserToast.toSetToast(ForgetRepwdActivity.this, "修改失败！");
					dismisLoadingDialog();
					
					break;
					
		

			}
		};
	};


	private void changeColor(){
		// Example: lengths 6 and 5 keep the red look; lengths 6 and 6 switch to corner_5.
		if(isPwdShort||isRePwdShort){
			tv_modify.setBackgroundResource(R.drawable.corner_5_red);
		}else{
			tv_modify.setBackgroundResource(R.drawable.corner_5);
		}
		
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Same parsing and outcomes as initDataOnSuccess, so either callback can end the flow.
		System.out.println(result);
		String message;
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				message = jsonObject.getString("message");
				if (message.equals("修改成功")) {
					handler.sendEmptyMessage(0);
				} else {
					// 修改失败
					handler.sendEmptyMessage(2);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}

		} else {
			// 修改失败
			handler.sendEmptyMessage(2);
		}
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page timing that onResume starts under the same page name.
		StatService.onPause(this);
		StatService.onPageEnd(this, "ForgetRepwdActivity");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Hands this activity to the application as its current context while it is in front.
		FMApplication.setContext(this);
		StatService.onPageStart(this, "ForgetRepwdActivity");	
	}

}
