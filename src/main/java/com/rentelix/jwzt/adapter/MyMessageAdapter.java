/*
 * List adapter for replies to the user's own comments. Each row is built from a MyMessageBean: an
 * avatar, a display name, a relative time, the reply text, and the quoted original comment with
 * the article name added. Rows are inflated fresh on every call. setList only swaps the list.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.MyMessageBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.view.RoundedImageView;

import java.util.List;

/**
 * 我的消息：别人对我的评论的回复。每行是回复人的头像、昵称（没有昵称时是打码的手机号）、时间、回复内容，
 * 下面是被回复的我的评论和它所在的文章。
 */
public class MyMessageAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private List<MyMessageBean> mList;
	private DisplayImageOptions options;

	public MyMessageAdapter(Context context, Activity activity, List<MyMessageBean> list) {
		mContext = context;
		mActivity = activity;
		mList = list;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public void setList(List<MyMessageBean> list) {
		// The view is not redrawn here, so callers must call notifyDataSetChanged themselves.
		mList = list;
	}

	@Override
	public int getCount() {
		// This must not be null, because size() is called without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is inflated fresh and convertView is ignored, so views that are left unset
		// show their layout defaults.
		View view = View.inflate(mContext, R.layout.my_message_item_layout, null);
		RoundedImageView iv_head = (RoundedImageView) view.findViewById(R.id.iv_head);
		TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		MyMessageBean bean = mList.get(position);
		ImageLoader.getInstance().displayImage(bean.getCommentUserImg(), iv_head, options);
		// The literal string "null" is treated as a missing nickname. If there is no nickname and
		// no 11-digit phone number, tv_username keeps its layout text.
		if (IsNonEmptyUtils.isString(bean.getCommentUserNickname()) && !"null".equals(bean.getCommentUserNickname())) {
			tv_username.setText(bean.getCommentUserNickname());
		} else if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum()) && bean.getCommentUserPhoneNum().length() == 11) {
			// 手机号中间四位打码
			String phone = bean.getCommentUserPhoneNum();
			// Characters 3 to 6 are masked. For example, 12345678901 becomes 123****8901.
			tv_username.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
		}
		if (IsNonEmptyUtils.isString(bean.getCreateTime())) {
			// This is set only when a creation time exists, and it is shown as a difference from
			// now by TimeUtil.getDateDiff.
			tv_time.setText(TimeUtil.getDateDiff(bean.getCreateTime()));
		}
		tv_content.setText(bean.getCommentContent());
		// A null original comment becomes an empty string, so the row reads just 回复我的评论：.
		String reply = "回复我的评论：" + (bean.getReplyCommentContent() == null ? "" : bean.getReplyCommentContent());
		// The article name is added in full-width parentheses only when it is present.
		if (IsNonEmptyUtils.isString(bean.getFlagName())) {
			reply += "（" + bean.getFlagName() + "）";
		}
		tv_reply.setText(reply);
		return view;
	}
}
