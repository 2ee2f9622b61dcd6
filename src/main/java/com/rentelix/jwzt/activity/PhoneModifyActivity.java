/*
 * Edits the user's phone number, using a LoginResultBean passed in the "resultbean" extra. The
 * field is prefilled from that bean, or shows a hint when its number is empty. Saving checks the
 * trimmed input in order: not empty, exactly 11 characters, and accepted by NumberUtil.isMobileNO.
 * When all three pass, it returns result code 1 with the bean, sends the save-user-data request if
 * a network is available, and finishes.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.rentelix.jwzt.untils.NumberUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

public class PhoneModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_input;
    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_edit;
    private LoginResultBean loginResultBean;
    FMApplication alication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alication = (FMApplication) getApplication();
        // onCreate calls getPhoneNum on this bean, so callers must always supply the "resultbean"
        // extra.
        loginResultBean = (LoginResultBean) getIntent().getSerializableExtra("resultbean");
        setContentView(R.layout.phone_modify_layout);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_name.setText("修改手机号");
        tv_edit.setText("保存");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        if (TextUtils.isEmpty(loginResultBean.getPhoneNum())) {
            et_input.setHint("请输入手机号");
        } else {
            et_input.setText(loginResultBean.getPhoneNum());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Only leading and trailing spaces are trimmed, so "12345" fails the length check
                // and an 11-character string with letters fails isMobileNO.
                String phone_num = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(phone_num)) {
                    UserToast.toSetToast(this, "手机号不能为空！");
                    return;
                }
                if (phone_num.length() != 11) {
                    UserToast.toSetToast(this, "手机号位数错误，请重新输入！");
                    return;
                }
                if (NumberUtil.isMobileNO(phone_num)) {
                    Intent intent = new Intent();
                    intent.putExtra("resultbean", loginResultBean);
                    // The bean returned is the same object that was passed in; the caller gets
                    // result code 1 only after the activity finishes.
                    setResult(1, intent);
                    savePhoneNumber(phone_num);
                    finish();
                } else {
                    UserToast.toSetToast(this, "您输入的手机号码不存在！");
                }
                break;
            default:
                break;
        }
    }


    private void savePhoneNumber(String phone_num) {
        // Without a network only the noNetWork toast is shown, yet the caller still calls finish
        // and has already set the result.
        if (IsNonEmptyUtils.isNet(this)) {
            String save_data = Configs.Url_SAVE_USER_DATA;
            // The format arguments are username, user id, address, origin, birthday, gender and
            // age, followed by five empty strings, and the cache key adds "get" to the URL.
            save_data = String.format(save_data, loginResultBean.getUsername(),
                    loginResultBean.getUserID(),
                    loginResultBean.getAddress(),
                    loginResultBean.getComefrom(),
                    loginResultBean.getBirthday(),
                    loginResultBean.getGender(),
                    loginResultBean.getAge(), "", "", "", "", "");
            RequestData(save_data, save_data + "get", Configs.attr_save_user_data);


        } else {
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {

        // The save response is only printed; the screen has already finished by the time it
        // arrives.
        System.out.println("result" + result);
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

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        StatService.onPageEnd(this, "PhoneModifyActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, "PhoneModifyActivity");
    }
}
