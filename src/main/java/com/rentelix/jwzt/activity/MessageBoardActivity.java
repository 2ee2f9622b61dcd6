/*
 * Shows the signed-in user's message board and lets them post to it. onCreate sends a user with no
 * login to LoginActivity and closes; otherwise it requests the first page of messages. Each list
 * reply goes through setData, which parses "msgList" and posts what 0 or 1 to the handler, so
 * every view change happens in handleMessage. A post is tagged TextUpCode, and its reply picks
 * what 2 (clear the input and reload the list) or what 3 (a failure toast).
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.PingLunAdapter;
import com.rentelix.jwzt.app.BaseActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.HuoDongListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言板（积分页的“留言”打开）：用户自己的留言板，列出留言（Configs.Url_messageBoard），
 * 在底部写留言发出去（Configs.Url_ActivityList），发出后重新读列表。
 */
public class MessageBoardActivity extends BaseActivity implements View.OnClickListener {

	/** 每页条数 */
	private static final String PAGE_SIZE = "20";

	private ImageView iv_back;
	private TextView tv_name, tv_edit, tv_send;
	private EditText et_input;
	private ListView lv;
	private RelativeLayout rl_nomessage;
	private LoginResultBean loginbean;
	/**
	 * Messages currently shown. setData replaces the whole reference, and the handler passes it to
	 * a new adapter each time.
	 */
	private List<HuoDongListBean> list = new ArrayList<HuoDongListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_board_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_input = (EditText) findViewById(R.id.et_input);
		lv = (ListView) findViewById(R.id.lv);
		rl_nomessage = (RelativeLayout) findViewById(R.id.rl_nomessage);
		tv_name.setText("留言板");
		tv_edit.setVisibility(View.INVISIBLE);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		loginbean = ((FMApplication) getApplication()).getLoginResultBean();
		// Without a login no URL can be built, so the user is sent to log in and the screen closes
		// before any request. The return keeps the network check below from running.
		if (loginbean == null) {
			UserToast.toSetToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		if (IsNonEmptyUtils.isNet(this)) {
			String url = boardUrl();
			RequestData(url, url + "get", Configs.MessageBoardCode);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Always asks for page 1 with PAGE_SIZE (20) entries, and the user ID fills both of the first
	 * two format slots.
	 */
	private String boardUrl() {
		return String.format(Configs.Url_messageBoard, loginbean.getUserID(), loginbean.getUserID(), PAGE_SIZE, "1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send:
			// The text is trimmed, so input of only spaces counts as empty and is refused before
			// the network check.
			String content = et_input.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				UserToast.toSetToast(this, "留言内容不能为空！");
			} else if (!IsNonEmptyUtils.isNet(this)) {
				UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			} else {
				try {
					// The content is URL-encoded as UTF-8 because it goes into the query string.
					// The user ID fills the first two slots and "1" the third, and the request is
					// tagged TextUpCode.
					String url = String.format(Configs.Url_ActivityList, loginbean.getUserID(), loginbean.getUserID(),
							"1", URLEncoder.encode(content, "UTF-8"));
					RequestNoDateCache(url, url + "get", Configs.TextUpCode);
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
	 * 0 显示留言，1 显示暂无留言，2 留言已发出，3 留言失败
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.setVisibility(View.VISIBLE);
				rl_nomessage.setVisibility(View.GONE);
				// A new adapter is built for every list result, so it always reads the list that
				// setData stored last.
				lv.setAdapter(new PingLunAdapter(MessageBoardActivity.this, list));
				break;
			case 1:
				lv.setVisibility(View.GONE);
				rl_nomessage.setVisibility(View.VISIBLE);
				break;
			case 2:
				UserToast.toSetToast(MessageBoardActivity.this, "留言成功");
				et_input.setText("");
				// After a post, page 1 is requested again under MessageBoardCode, so the new list
				// comes back through setData just like the first load.
				String url = boardUrl();
				RequestNoDateCache(url, url + "get", Configs.MessageBoardCode);
				break;
			case 3:
				UserToast.toSetToast(MessageBoardActivity.this, "留言失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the reply is not JSON, lacks "msgList" or holds an empty list, messages is left null or
	 * empty, and the no-messages view (what 1) is shown instead of the list.
	 */
	private void setData(String result) {
		List<HuoDongListBean> messages = null;
		try {
			messages = JSON.parseArray(JSON.parseObject(result).getString("msgList"), HuoDongListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (IsNonEmptyUtils.isList(messages)) {
			list = messages;
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * This and initDataNetOnFinish parse any result as a message list, whatever code it carries.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.MessageBoardCode) {
			setData(result);
		} else if (code == Configs.TextUpCode) {
			// A post counts as sent when the reply is non-null, non-empty and free of the text
			// "发送失败". For example, an empty reply gives what 3.
			handler.sendEmptyMessage(result != null && !result.equals("") && !result.contains("发送失败") ? 2 : 3);
		}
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
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "MessageBoardActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "MessageBoardActivity");
	}
}
