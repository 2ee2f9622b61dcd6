/*
 * Builds a bottom share panel as a PopupWindow holding a grid of share targets, and on a tap sends
 * the current ShareModel to a social platform through the Umeng ShareAction API. A caller
 * constructs it with an Activity, a content type and the login bean, supplies content with
 * initShareParams, calls showShareWindow and then displays the popup itself. Each grid tap first
 * runs toDealWithSum to add or deduct credit points using rules read through CreditRuleDBuser. It
 * then chooses qqweibo, sinaweibo or weixinbo by grid position, and that method fills title, text,
 * image and target URL according to TYPE. Share results arrive on umShareListener, and point
 * toasts are posted through mHandler.
 */
package com.rentelix.jwzt.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CreditRuleBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.dbuntils.CreditRuleDBuser;
import com.rentelix.jwzt.untils.AnimationUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow { 

	private Context context;
	
	private MainJsonBean mainJsonBean;
	
	private LoginResultBean loginbean;
	
	private ShareModel mShareModel;
	
	private Activity mActivity;
	
	/**
	 * Holds the prefilled dialog text chosen by TYPE in share(). For a TYPE outside the switch it
	 * keeps whatever value it had before.
	 */
	private String text = null;
	
	/**
	 * Set by the three share methods just before building the action. weixinbo leaves it unchanged
	 * for positions other than 0 and 1.
	 */
	private SHARE_MEDIA share_media;
	
	private EditText tv;
	
	private final String name;
	private final String id;
	
	
	
	/**
	 * Content kind that selects a branch in every share method: 1 to 6 or 10. Any other value
	 * makes share() prefill nothing and makes the three share methods send nothing.
	 */
	private int TYPE;
	
	private UMShareListener mUMShareListener;
	
	/**
	 * The platforms kept by initPlatforms, in SHARE_MEDIA declaration order. sinaweibo reads index
	 * 0 and weixinbo reads indexes 2 and 3, so changing the filter or the order changes which
	 * platform those calls hit.
	 */
	public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
		
	
	/**
	 * The context must be an Activity, because it is cast for ShareAction. Otherwise the
	 * constructor throws ClassCastException. initShareParams must still be called before a tap,
	 * since most share branches read mShareModel.
	 */
	public SharePopupWindow(Context context,int type,LoginResultBean bean,String name,String id) { 
		
		this.context = context;
		
		this.name = name;
		
		this.id = id;
		
		mActivity = (Activity) context;
		
		TYPE = type;
		
		this.loginbean = bean;
		
		initPlatforms();
		
	}; 			
	

	//只保留微信、朋友圈、QQ、新浪四个平台
	private void initPlatforms(){
		// Clearing first keeps the list at the four matched entries even if this method runs
		// again.
		platforms.clear();
		for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
			if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
				if (e.toString().equals("WEIXIN") || e.toString().equals("WEIXIN_CIRCLE") || e.toString().equals("QQ")|| e.toString().equals("SINA")){
					platforms.add(e.toSnsPlatform());
				}
			}
		}
	}
	
	public UMShareListener getUMShareListener() {
		return mUMShareListener;
	}

	public void setUMShareListener(UMShareListener mUMShareListener) {
		this.mUMShareListener = mUMShareListener;
	}

	/**
	 * main_share  (点击分享按钮浮出)
	 */
	public void showShareWindow(){
		
		// Only prepares the popup's content and listeners. Nothing here shows it, so the caller
		// must display it afterwards, for example with showAtLocation.
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null); 
		
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		
		// The dimming layer is stored in a field because both click listeners fade it out again
		// when the popup closes.
		viewtask = view.findViewById(R.id.viewtask);
		
		ShareAdapter adapter = new ShareAdapter(context);
		
		gridView.setAdapter(adapter);
		
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		
		//设置弹出窗体的可视化
		this.setContentView(view);
		
		//设置弹出窗体的宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		
		//设置弹出窗体的高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		
		//设置弹出窗体的动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		//点击之外的对话框消失
		AnimationUtils.showAlpha(viewtask);
		// Tapping the dimmed area dismisses the popup and hides the layer. setFocusable(true)
		// above lets the popup take key events while it is open.
		viewtask.setOnClickListener(new hideAlphaClick(this));

		//GridView的列表响应事件
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
		
	}
	View viewtask;
	
	/**
	 * Shares first and only then dismisses and fades, so the grid position is used before the
	 * window goes away.
	 */
	private class ShareItemClickListener implements OnItemClickListener{
		
		private PopupWindow pop;
		
		public ShareItemClickListener(PopupWindow pop){
			this.pop = pop;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			share(position);
			pop.dismiss();
			AnimationUtils.hideAlpha(viewtask);
		}
		
	}
	
	/**
	 * Close handler for the dim layer. It does the same dismiss-and-fade as an item tap, but
	 * shares nothing.
	 */
	private class hideAlphaClick implements OnClickListener{

		private PopupWindow pop;

		public hideAlphaClick(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onClick(View v) {
			pop.dismiss();
			AnimationUtils.hideAlpha(viewtask);
		}
	}

	/**
	 * 底部栏的分享
	 * @param position	(底部4个图标的不同位置)
	 */
	private void share(int position){
		// Credit points come before any sharing. If the one-time "firstShare" rule grants points,
		// "shareContent" is still counted but with no toast, so only one points toast appears. If
		// firstShare gives nothing, shareContent shows its own toast.
		boolean result = toDealWithSum("firstShare",1);
		if(result){
			toDealWithSum("shareContent",0);
		}else{
			toDealWithSum("shareContent",1);
		}
		
		// Position 2 goes straight to QQ. Position 3 opens an editable dialog first, and any other
		// position goes to weixinbo.
		if(position == 2){
			qqweibo();
		}else if(position == 3){
			// The dialog lets the user edit the prefilled text before submitting. Cancel closes it
			// without sharing.
			View convertView = View.inflate(context, R.layout.sharecomm, null);
			final Dialog dialog = new Dialog(context,R.style.sharedialog);
			dialog.setContentView(convertView);
			dialog.show();
			tv = (EditText) convertView.findViewById(R.id.et_content);
			
			// Types 1, 2, 4 and 10 use title plus URL. Types 3 and 5 add a fixed lead-in. Type 6
			// ignores the model and uses fixed download text.
			switch (TYPE) {
			case 1:
				text = mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！";
				break;
			case 2:
				text = mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！";
				break;
			case 3:
				text = "这里很精彩" + mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！";
				break;
			case 4:
				text = mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！";
				break;
			case 5:
				text = "我正在听" + mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！";
				break;
			case 6:
				text = "点击下载#示例应用#http://www.news-portal.example/download.shtml，发现更多！";
				break;
			case 10:
				text = mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！";
				break;
			}
			tv.setText(text);
			
			convertView.findViewById(R.id.pinglun_quxiao).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			// Submitting stores the edited text in the model before sharing, because every
			// sinaweibo branch except 6 reads its title or text from getText().
			convertView.findViewById(R.id.pinglun_tijiao).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareModel.setText(tv.getText().toString());
					sinaweibo();
					dialog.dismiss();
				}
			});
		}else{
			// weixinbo only maps positions 0 and 1 to a platform. Any other position reuses the
			// share_media left over from the previous share.
			weixinbo(position);
		}
	}
	
	/**
	 * A null argument is ignored, so the previous model stays in place rather than being cleared.
	 */
	public void initShareParams(ShareModel shareModel) {
		if (shareModel != null) {
			mShareModel = shareModel;
		}
	}
	
	/**
	 * Maps a grid position to a platform label: 0 to 5 get names, and anything else returns an
	 * empty string.
	 */
	private String getPlatform(int position){
		String platform = "";
		switch (position) {
		case 0:
			platform = "Wechat";
			break;
		case 1:
			platform = "WechatMoments";
			break;
		case 2:
			platform = "QQ";
			break;
		case 3:
			platform = "SinaWeibo";
			break;
		case 4:
			platform = "QZone";
			break;
		case 5:
			platform = "ShortMessage";
			break;

		default:
			break;
		}
		return platform;
	}

	/**
	 * Shared by every ShareAction in this class. A successful share shows a toast and reports the
	 * current uid, name and id to the application's data analytics. Errors and cancels only show a
	 * toast, and errors also log the throwable's message when one is present.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		  
		@Override  
		public void onResult(SHARE_MEDIA platform) {  
			Log.d("plat", "platform"+platform);
			UserToast.toSetToast(context,"分享成功");
			FMApplication.getDataanaly().shareDateAnaly(FMApplication.getUid(),name,id,"/");
			}  
		
			@Override  
			public void onError(SHARE_MEDIA platform, Throwable t) {  
				UserToast.toSetToast(context,"分享失败");
				if(t!=null){
					Log.d("throw","throw:"+t.getMessage());
				}
			}  
		
			@Override  
			public void onCancel(SHARE_MEDIA platform) {  
				UserToast.toSetToast(context,"分享取消");
			}  
	};

	/**
	 * Always targets SHARE_MEDIA.QQ. Every branch except 6 dereferences mShareModel, so it must
	 * have been set.
	 */
	public void qqweibo() {
		share_media = SHARE_MEDIA.QQ;
		ShareAction shareAction = new ShareAction(mActivity);
		switch (TYPE) {
		case 1:	
			ShareContent content = new ShareContent();
			// Type 1 puts title, URL and a closing phrase into the ShareContent title, and uses
			// the column name as text. It also adds image and target URL on the action itself.
			content.mTitle=mShareModel.getTitle()+"，点击"+mShareModel.getUrl()+"发现更多！";
			content.mText= mShareModel.getLanmuname();
			shareAction.setShareContent(content);
			UMImage imagebmp = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;

		case 2:
			shareAction.withTitle(mShareModel.getTitle() + "...");
			shareAction.withText(mShareModel.getPinlvname());
			UMImage imagebmp1 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp1);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
			
		case 3:
			shareAction.withTitle(mShareModel.getTitle() + "...");
			shareAction.withText(mShareModel.getPinlvname());
			UMImage imagebmp2 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp2);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		
		case 4:
			// The user id is added only when the login bean has one and it is not the literal
			// string "null". For example, url "u?a=1" and id "42" give the title
			// "…u?a=1&ShareUserId=42…".
			if(loginbean != null && loginbean.getUserID() != null && !loginbean.getUserID().equals("null")){
				shareAction.withTitle(mShareModel.getTitle() + "，点击" + mShareModel.getUrl() +"&ShareUserId="+loginbean.getUserID()+ "发现更多！");
			}else{
				shareAction.withTitle(mShareModel.getTitle() + "，点击" + mShareModel.getUrl() + "发现更多！");
			}

			shareAction.withText(mShareModel.getDestrtion());
			final UMImage image;
			if(mShareModel.getImageUrl().trim().equals("")){
				image = new UMImage(context,Configs.ShareURL);
			}else{
				image = new UMImage(context,Configs.ShareURL);
			}
			shareAction.withMedia(image);
			shareAction.withTargetUrl(mShareModel.getUrl());
			// This call replaces the target URL set just above, so the logged-in user's
			// ShareUserId ends up on the link.
			if(loginbean != null && loginbean.getUserID() != null && !loginbean.getUserID().equals("null")){
				shareAction.withTargetUrl(mShareModel.getUrl() + "&ShareUserId=" + loginbean.getUserID());
			}else{
				shareAction.withTargetUrl(mShareModel.getUrl());
			}
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
			
		case 5:
			shareAction.withTitle(mShareModel.getTitle() + "...");
			shareAction.withText("");
			UMImage imagebmp4 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp4);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		
		case 6:
			shareAction.withText("示例媒体");
			UMImage imagebmp5 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp5);
			shareAction.withTitle("...");
			shareAction.withTargetUrl("http://i.radio-portal.example/download.shtml");
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		
		case 10:
			shareAction.withTitle(mShareModel.getTitle() + "...");
			shareAction.withText(mShareModel.getDestrtion());
			UMImage imagebmp7 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp7);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		}	
	}
	
	/**
	 * Sends the text the user edited in the dialog, which share() copied into the model with
	 * setText. TYPE decides whether that text fills the title, the text, or both.
	 */
	public void sinaweibo(){
		// Uses whichever platform initPlatforms put first in its list.
		share_media = platforms.get(0).mPlatform;
		ShareAction shareAction = new ShareAction(mActivity);
		switch (TYPE) {
		case 1:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getText());
			UMImage imagebmp = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 2:
			shareAction.withTitle(mShareModel.getText());
			UMImage imagebmp1 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp1);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 3:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getPinlvname());
			UMImage imagebmp2 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp2);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 4:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getText());
			final UMImage image;
			if(mShareModel.getImageUrl().trim().equals("")){
				image = new UMImage(context,Configs.ShareURL);
			}else{
				image = new UMImage(context,Configs.ShareURL);
			}
			shareAction.withMedia(image);
			if(loginbean != null && loginbean.getUserID() != null && !loginbean.getUserID().equals("null")){
			}
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 5:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getText());
			UMImage imagebmp4 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp4);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 6:
			shareAction.withText("示例媒体");
			UMImage imagebmp5 = new UMImage(context,"http://www.news-portal.example:88/files/logo.png");
			shareAction.withMedia(imagebmp5);
			shareAction.withTitle(mShareModel.getText());
			shareAction.withTargetUrl("http://i.radio-portal.example/download.shtml");
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 10:
			shareAction.withText(mShareModel.getText());
			UMImage imagebmp7 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp7);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		}	
	}
	
	/**
	 * Position 0 uses list index 2 and position 1 uses index 3. Types 1 to 4 and 10 use the
	 * model's title, while 5 and 6 use fixed text. Type 6 also ignores the model's URL.
	 */
	public void weixinbo(int position){
		if(position == 0){
			share_media = platforms.get(2).mPlatform;
		}else if(position == 1){	
			share_media = platforms.get(3).mPlatform;
		}
		
		ShareAction shareAction = new ShareAction(mActivity);
		switch (TYPE) {
		case 1:
			shareAction.withTitle("" + mShareModel.getTitle());
			shareAction.withText(mShareModel.getLanmuname());
			UMImage imagebmp = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 2:
			shareAction.withTitle("" + mShareModel.getTitle());
			shareAction.withText(mShareModel.getPinlvname());
			UMImage imagebmp1 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp1);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 3:
			shareAction.withTitle("" + mShareModel.getTitle());
			shareAction.withText(mShareModel.getPinlvname());
			UMImage imagebmp2 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp2);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 4:
			System.out.println("huodong"+mShareModel.getImageUrl());
			shareAction.withTitle("" + mShareModel.getTitle());
			shareAction.withText(mShareModel.getDestrtion());
			final UMImage image;
			if(mShareModel.getImageUrl().trim().equals("")){
				image = new UMImage(context,Configs.ShareURL);
			}else{
				image = new UMImage(context,Configs.ShareURL);
			}
			shareAction.withMedia(image);
			shareAction.withTargetUrl(mShareModel.getUrl());
			// Same user-id rule as in qqweibo type 4. The later withTargetUrl call overrides the
			// earlier one.
			if(loginbean != null && loginbean.getUserID() != null && !loginbean.getUserID().equals("null")){
				shareAction.withTargetUrl(mShareModel.getUrl() + "&ShareUserId=" + loginbean.getUserID());
			}else{
				shareAction.withTargetUrl(mShareModel.getUrl());
			}
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 5:
			shareAction.withTitle("" + mShareModel.getTitle());
			shareAction.withText("示例媒体");
			UMImage imagebmp4 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp4);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 6:
			shareAction.withText("示例媒体");
			UMImage imagebmp5 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp5);
			shareAction.withTitle("懂你的好声音，你懂的小世界。海量节目、多彩社区互动，与最爱...");
			shareAction.withTargetUrl("http://i.radio-portal.example/download.shtml");
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 10:
			System.out.println("titlestsss"+mShareModel.getTitle()+"=="+mShareModel.getDestrtion()
					+"=="+mShareModel.getUrl()+"=="+mShareModel.getImageUrl());
			System.out.println("titlestsss"+mShareModel.getTitle());
			System.out.println("titlestsss"+mShareModel.getImageUrl());
			shareAction.withTitle("" + mShareModel.getTitle());
			shareAction.withText(mShareModel.getDestrtion());
			UMImage imagebmp7 = new UMImage(context,Configs.ShareURL);
			shareAction.withMedia(imagebmp7);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		}	
	}
	
	/**
	 * Applies one credit rule, named by action, to the logged-in user's point balance. It returns
	 * true only when points were added or deducted. A non-zero showTip posts a "+N" or "-N" toast
	 * through mHandler. With no login bean, a point value of null or "null", or no matching rule
	 * row, nothing changes and it returns false.
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action,int showTip) {
		boolean result = false;
		if(loginbean!=null && loginbean.getPoint()!=null  && !loginbean.getPoint().equals("null")){
			CreditRuleDBuser creDBuser=new CreditRuleDBuser(context);
			List<CreditRuleBean> bean=creDBuser.listByUserId(action);
			if(bean!=null && bean.size()>0){
				 // These values come from strings stored in the rule row. new Integer(String)
				 // throws NumberFormatException if any of them, or the user's point value, is not
				 // a plain integer.
				 Integer able=new Integer(bean.get(0).getDone());
				 Integer done=new Integer(bean.get(0).getAlreadyDone());
				 Integer max=new Integer(bean.get(0).getMaxTime());
				 //判断能否获取
				 if(done+able<max){
					 String type=bean.get(0).getRewardType();
					 Integer myPoint=new Integer(loginbean.getPoint());
					 Integer point=new Integer(bean.get(0).getRewardNum());
					 // Reward type "1" adds the reward to the balance. Any other type subtracts
					 // it.
					 if(type.equals("1")){
						 //可以获得
						 loginbean.setPoint(""+(myPoint+point));
						 result=true;	 
						 if(showTip!=0){
						 Message msg=new Message();
						 msg.what=40;
						 msg.obj="+"+point;
						 mHandler.sendMessage(msg);
						 able++;
						 }
					 }else{
						 //可以消耗
						 loginbean.setPoint(""+(myPoint-point));
						 result=true;
						 if(showTip!=0){
						 Message msg=new Message();
						 msg.what=40;
						 msg.obj="-"+point;
						 mHandler.sendMessage(msg);
						 able++;
						 }
					 }
					 // Stores able+done back as the rule's count. able is raised by one only in
					 // the branches that posted a tip.
					 creDBuser.update(bean.get(0),able+done);
				 }
			}
		}
		return result;
	}
	
	 /**
	  * Created without a Looper, so it runs on the thread that built this window. Message 40 shows
	  * its obj text as an image toast, and other codes are ignored.
	  */
	 Handler mHandler=new Handler(){
	        public void dispatchMessage(android.os.Message msg) {
	        	super.dispatchMessage(msg);
	        	 switch (msg.what) {
	        	//显示积分
				case 40:
					UserToast.showImageToast(context,msg.obj.toString());
					break;
					 default:
						 break;
	        	 }
	        };
	 };; 

}
