/*
 * Runs the chat tab of a live room: a pull list of chat messages with index 0 the newest, plus a
 * box to post a new one. Live updates come in through setLookWatchingActivity, which replaces,
 * removes or prepends messages by msgId. Pulling up asks the server for the page before the oldest
 * message shown. The send and history requests both go through BaseFragment's RequestNoDateCache
 * and come back in initDataNetOrNoCache under their request codes. That method passes the result
 * to mHandler, which clears the box, shows an error toast or appends the older page.
 */
package com.rentelix.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.LookWatchingLiveAdapter;
import com.rentelix.jwzt.app.BaseFragment;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LiveChatBean;
import com.rentelix.jwzt.bean.LiveInitBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.request.interfaces.LiveSetDataInterface;
import com.rentelix.jwzt.untils.DeviceUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.PullToRefreshLayout;
import com.rentelix.jwzt.view.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 边看边聊：直播间的聊天，最新的在最上面。新消息由直播页（LiveVideoActivity）收到后交给 setLookWatchingActivity，
 * 上拉加载更早的聊天，底部输入框发言（Configs.Url_Live_send），发出的话经消息通道回到列表里。
 */
@SuppressLint("ValidFragment")
public class LookWatchingFragment extends BaseFragment implements LiveSetDataInterface {
	/**
	 * Request code for sending. It must differ from Configs.liveHistroy, because the send branch
	 * is checked first.
	 */
	private static final int SEND_MESSAGE = 1;
	private Context mContext;
	private View view;
	private PullToRefreshLayout refreshscroller;
	private PullableListView pullc_chat;
	private EditText et_chat;
	private LookWatchingLiveAdapter adpater;
	/**
	 * Shared by reference with the adapter, so changes show after notifyDataSetChanged. The last
	 * element is the oldest message.
	 */
	private List<LiveChatBean> chatdata = new ArrayList<LiveChatBean>();
	private LiveInitBean liveInitBean;
	private int pageSize = 20;

	/**
	 * liveInitBean must have non-null data, as both sending and paging read its live id.
	 */
	public LookWatchingFragment(Context context, LiveInitBean livein) {
		mContext = context;
		liveInitBean = livein;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lookwatching_fragment, container, false);
		findView();
		return view;
	}

	private void findView() {
		refreshscroller = (PullToRefreshLayout) view.findViewById(R.id.refreshscroller);
		pullc_chat = (PullableListView) view.findViewById(R.id.pullc_chat);
		et_chat = (EditText) view.findViewById(R.id.et_chat);
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
		refreshscroller.setOnRefreshListener(new MyListener());
		adpater = new LookWatchingLiveAdapter(getActivity(), chatdata);
		pullc_chat.setAdapter(adpater);
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	/**
	 * 发言：要先登录
	 */
	private void sendMessage() {
		String content = et_chat.getText().toString().trim();
		// Text that is empty after trimming is refused.
		if (!IsNonEmptyUtils.isString(content)) {
			UserToast.toSetToast(getActivity(), "请输入内容");
			return;
		}
		// A null login result means no one is signed in.
		LoginResultBean user = ((FMApplication) getActivity().getApplication()).getLoginResultBean();
		if (user == null) {
			UserToast.toSetToast(getActivity(), "请先登录");
			return;
		}
		// The arguments must follow the placeholder order of Configs.Url_Live_send. Name and
		// content are URL-encoded; the ids are not.
		String url = String.format(Configs.Url_Live_send, user.getUserID(), liveInitBean.getData().getLiveId(),
				encode(user.getUsername()), encode(content), DeviceUtils.getDeviceUUID(getActivity()));
		RequestNoDateCache(url, url + "get", SEND_MESSAGE);
	}

	private String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this fallback to the raw text is not expected
			// to run.
			return s;
		}
	}

	/**
	 * 更早的聊天：从列表最后（最早）一条往前取
	 */
	private void initRefresh() {
		// With no messages there is no oldest msgId to page from, so a pull-up only ends its
		// spinner.
		if (chatdata.isEmpty()) {
			return;
		}
		String url = String.format(Configs.Url_Live_histroy, liveInitBean.getData().getLiveId(),
				chatdata.get(chatdata.size() - 1).getMsgId(), "2", pageSize);
		RequestNoDateCache(url, url + "get", Configs.liveHistroy);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 新消息自己会来，下拉不用取
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The spinner closes after a fixed 2 seconds, without any request.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// The spinner closes after 2 seconds whether or not the reply has come; the older page
			// is added later by case 3.
			initRefresh();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 发出去了
				// Only the box is cleared; the list is left for the live feed to update.
				et_chat.setText("");
				break;
			case 2:
				UserToast.toSetToast(getActivity(), msg.obj.toString());
				break;
			case 3:// 更早的聊天接在后面
				// Appended at the end because these messages are older. There is no msgId check
				// here, so two pull-ups before the first reply can add the same page twice.
				chatdata.addAll((List<LiveChatBean>) msg.obj);
				adpater.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 新来的聊天放在最上面；已有的按 msgId 换掉，标了删除的去掉
	 */
	@Override
	public void setLookWatchingActivity(LiveChatBean chatBean) {
		int index = -1;
		// The loop does not stop at a match, so if a msgId appears twice the last one is used.
		for (int i = 0; i < chatdata.size(); i++) {
			if (chatdata.get(i).getMsgId().equals(chatBean.getMsgId())) {
				index = i;
			}
		}
		// A deleted flag of "1" removes a known message; a deleted message that is not in the list
		// is ignored.
		if ("1".equals(chatBean.getDeleted())) {
			if (index >= 0) {
				chatdata.remove(index);
			}
		} else if (index >= 0) {
			chatdata.set(index, chatBean);
		} else {
			chatdata.add(0, chatBean);
		}
		// Before onCreateView the adapter is null. Messages still collect in chatdata and show
		// once the adapter is built on that list.
		if (adpater != null) {
			adpater.notifyDataSetChanged();
			// Scrolls to the top, where the newest message is.
			pullc_chat.setSelection(0);
		}
	}

	@Override
	public void setImageTextLiveActivity(LiveChatBean chatBean) {
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// An empty response is ignored.
		if (!IsNonEmptyUtils.isString(result)) {
			return;
		}
		JSONObject jobject = JSON.parseObject(result);
		if (code == SEND_MESSAGE) {
			// A status of "1" means the message was accepted; otherwise the server's message text
			// is shown.
			if ("1".equals(jobject.getString("status"))) {
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.obtainMessage(2, jobject.getString("message")).sendToTarget();
			}
		} else if (code == Configs.liveHistroy) {
			List<LiveChatBean> more = JSON.parseArray(jobject.getString("data"), LiveChatBean.class);
			// An empty or missing page posts nothing.
			if (IsNonEmptyUtils.isList(more)) {
				mHandler.obtainMessage(3, more).sendToTarget();
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
	}
}
