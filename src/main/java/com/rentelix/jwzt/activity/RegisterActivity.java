/*
 * Drives phone-number sign-up: the user enters a number, asks for an SMS code, types it, accepts
 * the terms, and on a confirmed code the number and code go to RegisterPwdActivity. Each network
 * step is a request whose integer code comes back through the BaseActivity callbacks, where
 * initDataNetOrNoCache dispatches on it and posts numbered messages to the Handler for UI work.
 * Sending a code runs two requests in order: a registered-number check, then the send itself,
 * followed by a one-second countdown that blocks resending. The flags isCodeSent and canSendAgain,
 * set by the send response, decide the button backgrounds drawn by the text watchers.
 */
package com.rentelix.jwzt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.WebViewBean;
import com.rentelix.jwzt.untils.AppTools;
import com.rentelix.jwzt.untils.Base64;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.NumberUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes for the send-code and code-check calls; they are passed to RequestNoDateCache
	 * and compared again in initDataNetOrNoCache to tell the responses apart.
	 */
	private static final int SEND_VERIFY_CODE = 800;
	private static final int IS_CODE_RIGHT = 900;
	private ImageView iv_back;//返回键
	private TextView tv_register;//注册
	private TextView tv_name;
	private TextView tv_edit;
	private TextView tv_send;//发送验证码按钮
	private EditText edit_phone;//手机号
	private EditText et_code;//验证码
	private String textphone;
	private CheckBox cb_read;//是否同意
	private boolean isEmpty=true;
	/**
	 * Countdown value shown on the send button; it starts at TIME_REMAINED (60) and is reset to it
	 * when the countdown ends.
	 */
	private int seconds_remained=TIME_REMAINED;
	private final static int TIME_REMAINED = 60;
	/**
	 * Set only when the server reports a code was sent; the code field's watcher needs it true
	 * before the register button gets the active background.
	 */
	private boolean isCodeSent;
	private TextView fuwutiaokuan;
	private TextView yiinsitiaokuan;
	FMApplication alication;
	/**
	 * False from a successful send until the countdown reaches zero; the phone watcher keeps the
	 * send button red while it is false.
	 */
	private boolean canSendAgain=true;
	/**
	 * Holds the service and privacy page URLs; replaced by the first element of the ActivitiesAttr
	 * response in setData.
	 */
	private WebViewBean webviewbean=new WebViewBean();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	    alication=(FMApplication) getApplication();
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_register=(TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_register=(TextView) findViewById(R.id.tv_register);
		fuwutiaokuan=(TextView) findViewById(R.id.tv2);
		yiinsitiaokuan=(TextView) findViewById(R.id.tv4);
		yiinsitiaokuan.setOnClickListener(this);
		fuwutiaokuan.setOnClickListener(this);
		tv_register=(TextView) findViewById(R.id.tv_register);
		tv_send=(TextView) findViewById(R.id.tv_send);
		cb_read=(CheckBox) findViewById(R.id.cb_read);
		tv_edit.setVisibility(View.INVISIBLE);
		tv_name.setText("注册");
		iv_back.setOnClickListener(this);
		edit_phone=(EditText) findViewById(R.id.et_phone_num);
		et_code=(EditText) findViewById(R.id.et_code);
		tv_register.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		
		edit_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an 11-digit entry is checked against the pattern; an invalid one gets a
				// toast and leaves the button background as it was, while a valid one gets
				// corner_5 if canSendAgain is true, otherwise corner_5_red.
				if (s.length() == 11) {
					boolean isPhone = isMobileNO(s.toString());
					if (isPhone) {
						tv_send.setBackgroundResource(s.length() != 11 || !canSendAgain ? R.drawable.corner_5_red : R.drawable.corner_5);
					} else {
						UserToast.toSetToast(RegisterActivity.this, "请输入正确的手机号码");
					}
				} else {
					// Any other length gives the red background, whatever canSendAgain holds.
					tv_send.setBackgroundResource(s.length() != 11 || !canSendAgain ? R.drawable.corner_5_red : R.drawable.corner_5);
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
				// The register button gets corner_5 only when the code field is non-empty and a
				// code has been sent; typing before any send leaves it red.
				tv_register.setBackgroundResource(s.length() != 0 && isCodeSent ? R.drawable.corner_5 : R.drawable.corner_5_red);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		initDate();
	}
	
	/** 
	    * 手机号的正则判断 
	    *  
	    * @param mobiles 
	    */  
	   public static boolean isMobileNO(String mobiles) {  
	        // The number must be one of the listed prefixes followed by exactly eight digits,
	        // anchored at both ends; "13812345678" matches as 138 plus 12345678, while a 12-digit
	        // string or one starting 120 does not.
	        String telRegex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$";  
	        boolean result = mobiles.matches(telRegex);

	        // An empty string already fails the pattern, so the result stays false for it.
	        if (TextUtils.isEmpty(mobiles)) {  
	            result = false;  
	        }  
	        return result;  
	   } 
	   
	   /**
	    * Loads the terms page URLs once at startup; without network the terms links use whatever
	    * the default WebViewBean holds.
	    */
	   private void initDate(){
			if(IsNonEmptyUtils.isNet(this))
			{
				String cacheKey_img = Configs.Url_WebViewUrl+ "get";
				RequestData(Configs.Url_WebViewUrl, cacheKey_img,
						Configs.ActivitiesAttr);
			}else{
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			}
	    }
	   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回键
			finish();
			break;
		case R.id.tv_send://发送验证码
			textphone=edit_phone.getText().toString().trim();
			if(!NumberUtil.isMobileNO(textphone)){
				UserToast.toSetToast(this, "请输入正确的手机号码！");
			}else{
				if(IsNonEmptyUtils.isNet(this))
				{
					// The send flow begins with the registered-number check, not the send; its
					// reply in initDataNetOrNoCache decides whether toGetCode runs.
					String isPhoneRegistered = Configs.Url_IS_PHONE_REGISTERED + textphone;
					System.out.println("ping"+isPhoneRegistered);
					RequestNoDateCache(isPhoneRegistered,isPhoneRegistered+"get",Configs.attr_is_phone_registered);
				}else{
					UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
				}
				
			}
			break; 
		case R.id.tv4:
			Intent intent=new Intent(RegisterActivity.this,JiFenShangChengActivity.class);
			intent.putExtra("url", webviewbean.getPrivacy());
			intent.putExtra("title", "隐私条款");
			startActivity(intent);
			break;
		case R.id.tv2:
			Intent intents=new Intent(RegisterActivity.this,JiFenShangChengActivity.class);
			intents.putExtra("url", webviewbean.getSupport());
			intents.putExtra("title", "服务条款");
			startActivity(intents);
			break;
		case R.id.tv_register://注册
			toRegister();
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the UI thread during construction, it uses that thread's looper, so network
	 * callbacks update views by posting numbered messages here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is one countdown tick that lowers the count and re-posts itself a
				// second later; from 60 the button shows 59, 58 … down to 1, and the tick that
				// reaches 0 resets the count to 60 and re-enables the button.
				seconds_remained--;
				if(seconds_remained>0){
					tv_send.setText(String.valueOf(seconds_remained)+"秒后重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				}else{
					seconds_remained = TIME_REMAINED;
					tv_send.setBackgroundResource(R.drawable.corner_5);
					tv_send.setClickable(true);
					tv_send.setText("发送验证码");
					canSendAgain = true;
				}
				break;
			case 2:
				UserToast.toSetToast(RegisterActivity.this, "此号码已经注册过了！");
				break;
			case 3:
				// Posted when the number is not registered and no interval complaint came back; it
				// starts the actual send.
				toGetCode();
				break;
			case 4:
				// Posted after a code check that matched neither failure message; the number and
				// code travel as "phonenum" and "code", and finish() removes this screen from the
				// back stack.
				Intent intent=new Intent(RegisterActivity.this,RegisterPwdActivity.class);
				intent.putExtra("phonenum", textphone);
				String testcode=et_code.getText().toString().trim();
				intent.putExtra("code", testcode);
				startActivity(intent);
				finish();
				break;
			case 5:
				UserToast.toSetToast(RegisterActivity.this, "验证码发送成功");
				tv_send.setBackgroundResource(R.drawable.corner_5_red);
				// seconds_remained still holds 60 here, since the first tick is posted one second
				// later, so the button reads "60秒后重发".
				tv_send.setText(String.valueOf(seconds_remained)+"秒后重发");
				break;
			case 6:
				UserToast.toSetToast(RegisterActivity.this, "两次发送时间间隔太短，请稍后再试");
				break;
			default:
				break;
			}
		}
	};
	
	
	public void changeColor(String text)
	{
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
		// "12345".
		tv_send.setTextColor(Color.parseColor(text));
	}
	
	private void toRegister() {
		// Checks run in order: empty number, pattern, empty code, terms box; only the first
		// failing one shows a toast, and a request goes out only when all pass.
		textphone=edit_phone.getText().toString().trim();
		String code=et_code.getText().toString();
		if(textphone==null||textphone.equals("")){
			UserToast.toSetToast(RegisterActivity.this, "手机号不能为空！");
		}else if(!NumberUtil.isMobileNO(textphone)){                                             
			UserToast.toSetToast(this, "请输入正确的手机号码！");                           
		}else{	
			if(TextUtils.isEmpty(code)){
				UserToast.toSetToast(this, "验证码不能为空！");
			}else if(!cb_read.isChecked()){
				UserToast.toSetToast(this, "您还没有同意服务条款！");
			}else{
				if(IsNonEmptyUtils.isNet(this))
				{
				// Url_is_code_right is a format string taking the number first, then the code.
				String is_code_right=String.format(Configs.Url_is_code_right, textphone, code);
				RequestNoDateCache(is_code_right,is_code_right+"get",IS_CODE_RIGHT);
				}else{
					UserToast.toSetToast(RegisterActivity.this, getResources().getString(R.string.noNetWork));
				}
			}
		}
	}
	
	
	private void toGetCode() {
		System.out.println("手机号"+textphone);
		if(IsNonEmptyUtils.isNet(this))
		{
			String imeil=getIMEI(this);
			String time=AppTools.getTime();
			// The send URL carries the number, an auth string built by AppTools from the device ID
			// and current time, the time in Base64 as t, and the device ID; the full URL plus
			// "get" is the cache key.
			String token=Configs.Url_send_identify_code+textphone+"&token="+AppTools.getAuthString(imeil, time)+"&t="+Base64.encode(time.getBytes())+"&IMEI="+imeil;
			RequestNoDateCache(token, token+"get", SEND_VERIFY_CODE);
		}else{
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so none touches the views after the activity is gone; the
		// "update" broadcast then reaches any registered receiver.
		handler.removeCallbacksAndMessages(null);
		Intent intent=new Intent("update");
        sendBroadcast(intent);
	}


	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Both this and initDataNetOnFinish pass into setData, which acts only on the
		// ActivitiesAttr response.
		setData(result, code);
	}
	private void setData(String result,int code)
	{
		System.out.println("code==11=="+code);
		// Null or empty results are ignored, and an empty array leaves webviewbean unchanged.
		if(Configs.ActivitiesAttr==code&&result!=null&&!result.equals("")){
			JSONArray array=JSONArray.parseArray(result);
		      if(array.size()>0){
		    	  array.get(0).toString();
		    	  List<WebViewBean> messagebean=JSON.parseArray(result, WebViewBean.class);
		    	  webviewbean=messagebean.get(0);
		      }
			
		}
	}
	
	@Override
	protected void initDataOnStart(String result, int code) {
		System.out.println("");
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		System.out.println("");
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		 // The reply is an array whose first object holds a message: "已经注册过了" posts message 2,
		 // text containing "间隔太短" does nothing, and any other text posts 3 to send the code.
		 if(code ==Configs.attr_is_phone_registered)
	      {
	    	  try {
	    		  JSONArray array = JSONArray.parseArray(result);
				JSONObject object = (JSONObject) array.get(0);
				String isRes=object.getString("message");
				  if("已经注册过了".equals(isRes)){
					  handler.sendEmptyMessage(2);
				  }else if(!isRes.contains("间隔太短")){
					  handler.sendEmptyMessage(3);
				  }
			  } catch (JSONException e) {
				// Only this branch catches JSONException; a malformed reply here is printed and
				// otherwise ignored.
				e.printStackTrace();
			}
	    	  
	      }
		 else if(SEND_VERIFY_CODE==code){
			 System.out.println("result===!"+result);
			JSONArray array=JSONArray.parseArray(result);
			 JSONObject object=(JSONObject) array.get(0);
			 String message=object.getString("message");
			 // On success the code is marked sent, the button disabled, the first countdown tick
			 // posted one second out and resending blocked; if a code is already typed, the
			 // register button turns active at once, since its watcher only fires on edits.
			 if(message.contains("发送成功")){
				 isCodeSent = true;
			 	handler.sendEmptyMessage(5);
			 	tv_send.setClickable(false);
			 	handler.sendEmptyMessageDelayed(1, 1000);
				canSendAgain=false;
				if (!TextUtils.isEmpty(et_code.getText().toString().trim())) {
					tv_register.setBackgroundResource(R.drawable.corner_5);
				}
			 }else if(message.contains("两次发送时间间隔太短")){
				 UserToast.toSetToast(this, "两次发送时间间隔太短，请稍后再试");
			 }
		 }else if(code==IS_CODE_RIGHT){
			 System.out.println("验证码是否正确======"+result);
			 JSONArray array=JSONArray.parseArray(result);
			 JSONObject object=(JSONObject) array.get(0);
			 String msg=object.getString("message");
			 // Only these two exact messages count as failures; any other reply is taken as a
			 // valid code and posts message 4.
			 if(msg.equals("验证失败，验证码不正确")){
				 UserToast.toSetToast(this, "验证失败，验证码不正确");
			 }else if("验证失败，验证码已过期".equals(msg)){
				 UserToast.toSetToast(this, "验证失败，验证码已过期");
			 }else{
				 handler.sendEmptyMessage(4);
			 }
		 }
	}
	@Override
    protected void onPause() {
        super.onPause();
        // The Baidu StatService page start and end are paired across onResume and onPause under
        // the same page name.
        StatService.onPause(this);
        StatService.onPageEnd(this, "RegisterActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, "RegisterActivity");
        FMApplication.setContext(this);
    }
    /*
     * 获取手机唯一标示
     */
    public static String getIMEI(Context context) {  
          // The same phone ID, with the app's own device ID standing in, as the other send-code
          // screens use.
          return ForgetPwdActivity.getIMEI(context);  
     } 
    
}
