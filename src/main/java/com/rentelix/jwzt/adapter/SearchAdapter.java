/*
 * Feeds a ListView of mixed search results, one row per SearchBean, in six row layouts chosen from
 * each bean's data type string. getItemViewType maps that string to a layout id. getView first
 * builds or reuses a view holder for that id, then binds the bean's fields into it. Login state
 * lives in loginbean: it is read from the application in the constructor, can be replaced through
 * setLoginbean, and is refreshed by FocusReceiver on the "loginSuccess" broadcast. Forum rows use
 * it to mask the row or to drive a favorite checkbox, whose state comes from the local SheQuDBuser
 * database and whose taps go out through the FocusCallback.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.bean.SearchBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.request.interfaces.FocusCallback;
import com.rentelix.jwzt.untils.DensityUtil;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter{
	private Context mContext;
	private List<SearchBean> mResultList;
	/**
	 * View type ids must stay within 0 to getViewTypeCount() minus 1, because the ListView uses
	 * them to index its pools of recycled views.
	 */
	private static final int TYPE_DIVIDER = 0;
	private static final int TYPE_HOST = 1;
	private static final int TYPE_BBS = 2;
	private static final int TYPE_ACTIVE = 3;
	private static final int TYPE_ACTIVE_NOPIC = 4;
	private static final int TYPE_NEWS = 5;
	/**
	 * Receives the add-favorite or cancel-favorite request from a forum row's checkbox; this
	 * adapter only decides which of the two to send.
	 */
	private FocusCallback mCallBack;
	/**
	 * Local store, queried by board id, that decides whether a board already counts as a favorite.
	 */
	private SheQuDBuser shequdb;
	private FMApplication apps;
	/**
	 * Replaces the login state used by later binds and taps; rows already bound keep their mask
	 * state until they are bound again.
	 */
	public void setLoginbean(LoginResultBean loginbean) {
		this.loginbean = loginbean;
	}

	/**
	 * Every check in getView treats null, or a null user id, as logged out.
	 */
	private LoginResultBean loginbean;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * The context must be an Activity, since it is cast to reach the application's login state; a
	 * FocusReceiver is also registered on it for the login broadcast.
	 */
	public SearchAdapter(Context context, List<SearchBean> resultList , FocusCallback callBack) {
		mContext = context;
		mResultList = resultList;
		// Every image shows the same placeholder while loading, for an empty URI and on failure.
		// Images are cached on disk only and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.replace) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.replace) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.replace) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
		imageLoader = ImageLoader.getInstance();
		apps = (FMApplication) ((Activity) context).getApplication();
		loginbean = apps.getLoginResultBean();
		shequdb = new SheQuDBuser(mContext);
		mCallBack = callBack;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginSuccess");//登陆成功的广播
		context.registerReceiver(new FocusReceiver(),
				intentFilter);
	}
	
	@Override
	public int getCount() {
		return mResultList.size();
	}
	@Override
	public int getItemViewType(int position) {
		// The data type string must not be null, or equals throws. A string matching none of the
		// six falls through to BaseAdapter's default of 0, so unknown rows are drawn as dividers.
		String dataType = mResultList.get(position).getDataBeanType();
		
		return dataType.equals("host")?TYPE_HOST:
			dataType.equals("divider")?TYPE_DIVIDER:
				dataType.equals("bbs")?TYPE_BBS:
					dataType.equals("active")?TYPE_ACTIVE:
						dataType.equals("activeNopic")?TYPE_ACTIVE_NOPIC:
							dataType.equals("news")?TYPE_NEWS:
						super.getItemViewType(position);
	}
	@Override
	public int getViewTypeCount() {
		// Must cover every id getItemViewType can return, here 0 through 5.
		return 6;
	}
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers that need a row's data must read the list
		// they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HostHolder hostHolder = null;
		
		BBSHolder bbsHolder = null;
		
		ActivityHolder activityHolder = null;
		
		ActivityNoPicHolder activityNoPicHolder = null;
		NewHolder newholder = null;
		int itemType = getItemViewType(position);
		
		if(convertView == null) {
			
			switch(itemType) {
			case TYPE_DIVIDER:
				
				// Divider rows carry no data, so their holder is empty and the binding switch has
				// no case for them.
				DividerHolder dividerHolder = new DividerHolder();
				convertView = View.inflate(mContext, R.layout.search_divider_layout, null);
				convertView.setTag(dividerHolder);
				
				break;
			case TYPE_HOST:
				
				hostHolder = new HostHolder();
				convertView = View.inflate(mContext, R.layout.search_host_layout, null);
				
				hostHolder.riv_host = (ImageView) convertView.findViewById(R.id.riv_host);
				hostHolder.tv_host_name = (TextView) convertView.findViewById(R.id.tv_host_name);
				hostHolder.tv_radio_name = (TextView) convertView.findViewById(R.id.tv_radio_name);
				hostHolder.tv_programme = (TextView) convertView.findViewById(R.id.tv_programme);
				hostHolder.tv_programme_hosted = (TextView) convertView.findViewById(R.id.tv_programme_hosted);
				hostHolder.tv_weibo = (TextView) convertView.findViewById(R.id.tv_weibo);
				hostHolder.tv_weibo_name = (TextView) convertView.findViewById(R.id.tv_weibo_name);
				hostHolder.tv_birth = (TextView) convertView.findViewById(R.id.tv_birth);
				hostHolder.tv_birthday = (TextView) convertView.findViewById(R.id.tv_birthday);
				hostHolder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
				hostHolder.tv_xingzuo = (TextView) convertView.findViewById(R.id.tv_xingzuo);
				hostHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				
				convertView.setTag(hostHolder);
				
				break;
			case TYPE_BBS:
				
				bbsHolder = new BBSHolder();
				convertView = View.inflate(mContext, R.layout.search_bbs_item, null);
				
				bbsHolder.roundedImageView1 = (ImageView) convertView.findViewById(R.id.roundedImageView1);
				bbsHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				bbsHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				bbsHolder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
				bbsHolder.tv_host = (TextView) convertView.findViewById(R.id.tv_host);
				bbsHolder.view_mask = convertView.findViewById(R.id.view_mask);
				bbsHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				bbsHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				bbsHolder.tv_updte = (TextView) convertView.findViewById(R.id.tv_update);
				
				convertView.setTag(bbsHolder);
				
				break;
			case TYPE_ACTIVE:
				activityHolder = new ActivityHolder();
				convertView = View.inflate(mContext, R.layout.search_activity_layout, null);
				
				activityHolder.riv_activity = (ImageView) convertView.findViewById(R.id.riv_activity);
				activityHolder.tv_activity_title = (TextView) convertView.findViewById(R.id.tv_activity_title);
				activityHolder.tv_activity_date = (TextView) convertView.findViewById(R.id.tv_activity_date);
				
				convertView.setTag(activityHolder);
				
				break;
			case TYPE_ACTIVE_NOPIC:
				activityNoPicHolder = new ActivityNoPicHolder();
				convertView = View.inflate(mContext, R.layout.search_programme_simple_layout, null);
				
				activityNoPicHolder.tv_activity_title = (TextView) convertView.findViewById(R.id.tv_title);
				activityNoPicHolder.tv_activity_date = (TextView) convertView.findViewById(R.id.tv_date);
				
				convertView.setTag(activityNoPicHolder);
				
				break;
			case TYPE_NEWS:
				 newholder = new NewHolder();
				
				// News rows reuse the home list item, which holds four alternative sections;
				// binding shows one section and hides the other three.
				convertView = View.inflate(mContext, R.layout.home_fragment_list_item, null);
				 newholder.rl_1_tuwen = (RelativeLayout) convertView
						.findViewById(R.id.rl_1);
				newholder.ll_2_tuji = (LinearLayout) convertView.findViewById(R.id.ll_2);
				newholder.ll3_video = (LinearLayout) convertView.findViewById(R.id.ll3_video);
				newholder.ll4_tonglan = (LinearLayout) convertView
						.findViewById(R.id.ll4_tonglan);
				
				newholder.tv_title_tuwen = (TextView) convertView.findViewById(R.id.title);
				// 设置图片
				newholder.img_tuwen = (ImageView) convertView
						.findViewById(R.id.iv_tuwen_img);
				
				// 图集
				newholder.tv_tuji_name = (TextView) convertView.findViewById(R.id.tv_tuji_name);

				newholder.tuji_one = (ImageView) convertView.findViewById(R.id.tuji_one);
				
				newholder.tuji_two = (ImageView) convertView.findViewById(R.id.tuji_two);
				
				newholder.tuji_three = (ImageView) convertView.findViewById(R.id.tuji_three);
				// 视频
				newholder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
				newholder.tv_video_name = (TextView) convertView.findViewById(R.id.video_name);
				
				newholder.iv_3_1 = (ImageView) convertView
						.findViewById(R.id.iv_3_1);
				newholder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
				newholder.tv_3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
				
				newholder.iv_tonglan = (ImageView) convertView.findViewById(R.id.iv_tonglan);
				
				convertView.setTag(newholder);
				break;
			}
			
		} else {

			switch(itemType) {
			case TYPE_DIVIDER:
				
				DividerHolder tag = (DividerHolder) convertView.getTag();
				
				break;
			case TYPE_HOST:
				
				hostHolder = (HostHolder) convertView.getTag();
				
				break;
			case TYPE_BBS:
				
				bbsHolder = (BBSHolder) convertView.getTag();
				
				break;
			case TYPE_ACTIVE:
				activityHolder = (ActivityHolder) convertView.getTag();
				
				break;
			case TYPE_ACTIVE_NOPIC:
				activityNoPicHolder = (ActivityNoPicHolder) convertView.getTag();
				
				break;
			case TYPE_NEWS:
				newholder = (NewHolder) convertView.getTag();
				
				break;
			}
		}
		
		final SearchBean searchBean = mResultList.get(position);
		
		switch(itemType) {
		case TYPE_HOST:
			
			// Each optional host field hides both its value and its label when empty and shows
			// both otherwise, so a recycled row never keeps a label left over from a previous
			// bean.
			imageLoader.displayImage(searchBean.getPic(), hostHolder.riv_host, options);
			hostHolder.tv_host_name.setText(searchBean.getName());
			hostHolder.tv_radio_name.setText(searchBean.getChannelName());
			String programName = searchBean.getProgramName();
			if(TextUtils.isEmpty(programName)) {
				hostHolder.tv_programme_hosted.setVisibility(View.GONE);
				hostHolder.tv_programme.setVisibility(View.GONE);
			} else {
				hostHolder.tv_programme_hosted.setText(programName);
				hostHolder.tv_programme_hosted.setVisibility(View.VISIBLE);
				hostHolder.tv_programme.setVisibility(View.VISIBLE);
			}
			String weiboName = searchBean.getWeiboName();
			if(TextUtils.isEmpty(weiboName)) {
				hostHolder.tv_weibo_name.setVisibility(View.GONE);
				hostHolder.tv_weibo.setVisibility(View.GONE);
			} else {
				hostHolder.tv_weibo_name.setText(weiboName);
				hostHolder.tv_weibo_name.setVisibility(View.VISIBLE);
				hostHolder.tv_weibo.setVisibility(View.VISIBLE);
			}
			String birString = searchBean.getBirString();
			if(TextUtils.isEmpty(birString)) {
				hostHolder.tv_birthday.setVisibility(View.GONE);
				hostHolder.tv_birth.setVisibility(View.GONE);
			} else {
				hostHolder.tv_birthday.setText(birString);
				hostHolder.tv_birthday.setVisibility(View.VISIBLE);
				hostHolder.tv_birth.setVisibility(View.VISIBLE);
			}
			String star = searchBean.getStar();
			if(TextUtils.isEmpty(star)) {
				hostHolder.tv_xingzuo.setVisibility(View.GONE);
				hostHolder.tv_star.setVisibility(View.GONE);
			} else {
				hostHolder.tv_xingzuo.setText(star);
				hostHolder.tv_xingzuo.setVisibility(View.VISIBLE);
				hostHolder.tv_star.setVisibility(View.VISIBLE);
			}
			
			break;
		case TYPE_BBS:
			
			imageLoader.displayImage(searchBean.getNodePic2(), bbsHolder.roundedImageView1, options);
			String channelName = searchBean.getChannelName();
			// The literal text "null" is treated like a missing value. When skipped, the
			// TextView is cleared.
			if(!TextUtils.isEmpty(channelName) && !channelName.equals("null")) {
				bbsHolder.tv_name.setText(channelName);
			} else {
				bbsHolder.tv_name.setText("");
			}
			String communityChannelName = searchBean.getCommunityChannelName();
			if(!TextUtils.isEmpty(communityChannelName)  && !communityChannelName.equals("null")) {
				bbsHolder.tv_source.setText(communityChannelName);
			} else {
				bbsHolder.tv_source.setText("");
			}
			// With an actor, the actor label and text are shown, and the update text gets a left
			// margin of 10 dp, converted to pixels for the screen density.
			if(!TextUtils.isEmpty(searchBean.getActor())){
				bbsHolder.tv_host.setVisibility(View.VISIBLE);
				bbsHolder.tv_person.setVisibility(View.VISIBLE);
				bbsHolder.tv_host.setText(searchBean.getActor());
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bbsHolder.tv_updte.getLayoutParams();
				layoutParams.leftMargin = DensityUtil.dip2px(mContext, 10);
				bbsHolder.tv_updte.setLayoutParams(layoutParams);
			}else{
				bbsHolder.tv_person.setVisibility(View.GONE);
				bbsHolder.tv_host.setVisibility(View.GONE);
			}
			// A play count that is empty or exactly "0" hides both the counter icon and the
			// number; for example "12" shows both, with the text 12.
			if(TextUtils.isEmpty(searchBean.getPlayCount()) || "0".equals(searchBean.getPlayCount())) {
				bbsHolder.imageView1.setVisibility(View.GONE);
				bbsHolder.tv_num.setVisibility(View.GONE);
			} else {
				bbsHolder.imageView1.setVisibility(View.VISIBLE);
				bbsHolder.tv_num.setVisibility(View.VISIBLE);
				bbsHolder.tv_num.setText(searchBean.getPlayCount()+ "");
			}
			String latestContent = searchBean.getLatestContent();
			if(!TextUtils.isEmpty(latestContent)) {
				bbsHolder.tv_updte.setText(latestContent);
			}

			/**
			 * 设置用户未登录情况下，遮罩跳转登陆界面
			 */
			
			if(loginbean==null||loginbean.getUserID()==null){

			// Logged out, a tap on the mask shows a toast and opens LoginActivity instead of
			// reaching the row. Logged in, the mask is made invisible so taps pass through to the
			// row.
			bbsHolder.view_mask.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					UserToast.toSetToast(mContext, "请先登录......");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			});
			}else{
				bbsHolder.view_mask.setVisibility(View.INVISIBLE);
			}
			// The checkbox is looked up on each bind instead of being kept in the holder.
			final CheckBox cb_favorite = (CheckBox) convertView.findViewById(R.id.cb_favorite);
			String bbsid = searchBean.getBBSID();
			// The favorite box is hidden for a missing id or for one at or below zero; for example
			// "0" hides it and "15" shows it. A non-empty id must parse as an int, or parseInt
			// throws NumberFormatException.
			if(TextUtils.isEmpty(bbsid)) {
				cb_favorite.setVisibility(View.INVISIBLE);
				
			} else {
				if(Integer.parseInt(bbsid) <= 0) {
					cb_favorite.setVisibility(View.INVISIBLE);
					
				} else {
					cb_favorite.setVisibility(View.VISIBLE);
					
					String activituyid = searchBean.getBBSID();
					if((loginbean != null&&loginbean.getUserID()!=null)&&(activituyid != null&&!(activituyid).equals(""))) {
						
						// The checked state mirrors whether the local database has rows for this
						// id. Without a logged-in user it is cleared.
						List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
						if(bean!=null&&bean.size()>0) {
							cb_favorite.setChecked(true);
						}else {
							cb_favorite.setChecked(false);
						}
					} else {
						cb_favorite.setChecked(false);
					}
					// The listener reads loginbean at tap time, so a login made after binding is
					// already seen. It does not change the database itself: a board that has
					// stored rows sends the cancel request, any other board sends the add request,
					// and the callback owner is left to update storage and the list.
					cb_favorite.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if( loginbean==null||loginbean.getUserID()==null) {
								UserToast.toSetToast(mContext, "请先登录");
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
								return;
							}
							String activituyid = searchBean.getBBSID();
							if(activituyid != null&&!(activituyid).equals("")) {
								List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
								if(bean!=null&&bean.size()>0) {
									mCallBack.setCanncelGuanZhuCallBack(searchBean);
								}else {
									mCallBack.setAddGuanzhuCallBack(searchBean);
								}
							}
						
						}
						
					});
				}
			}
			
			
			break;
			
		case TYPE_ACTIVE:
			
			// Activity rows bind a picture, a title and a publish time; the no-picture variant
			// binds only the two texts.
			imageLoader.displayImage(searchBean.getActivePic(), activityHolder.riv_activity, options);
			System.out.println("大图湾沚"+searchBean.getActivePic());
			activityHolder.tv_activity_title.setText(searchBean.getTitle());
			activityHolder.tv_activity_date.setText(searchBean.getPubtime());
			
			break;
		case TYPE_ACTIVE_NOPIC:
			activityNoPicHolder.tv_activity_title.setText(searchBean.getTitle());
			activityNoPicHolder.tv_activity_date.setText(searchBean.getPubtime());
			break;
		case TYPE_NEWS:
			// type is fixed at 0, so only the picture-and-text section is shown and the other
			// three are hidden.
			final int type = 0;
			if (type == 1) {
				newholder.rl_1_tuwen.setVisibility(View.GONE);
				newholder.ll_2_tuji.setVisibility(View.VISIBLE);
				newholder.ll3_video.setVisibility(View.GONE);
				newholder.ll4_tonglan.setVisibility(View.GONE);
				newholder.tv_tuji_name.setText(searchBean.getName());
			} else if (type == 0) {
				newholder.ll_2_tuji.setVisibility(View.GONE);
				newholder.ll3_video.setVisibility(View.GONE);
				newholder.rl_1_tuwen.setVisibility(View.VISIBLE);
				newholder.ll4_tonglan.setVisibility(View.GONE);
				// The publish time is shown when IsNonEmptyUtils.isString accepts it; otherwise
				// the field is cleared.
				if (IsNonEmptyUtils.isString(searchBean.getPubtime())) {
					if (IsNonEmptyUtils.isString(searchBean.getPubtime())) {
						newholder.tv_4.setText(searchBean.getPubtime());
					} else {
						newholder.tv_4.setText(searchBean.getPubtime());
					}

				} else {
					if (IsNonEmptyUtils.isString(searchBean.getPubtime())) {
						newholder.tv_4.setText(searchBean.getPubtime());
					} else {
						newholder.tv_4.setText("");
					}
				}
				newholder.tv_title_tuwen.setText(searchBean
						.getName());
				imageLoader.displayImage(searchBean
						.getNewsPic(), newholder.img_tuwen, options);
			} 
			break;
		}
		
		return convertView;
	}

	private static class DividerHolder {

		
		
	}

	/**
	 * Holders cache the child views found at inflation, so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	private static class HostHolder {

		ImageView riv_host, iv_arrow;
		TextView tv_host_name, tv_radio_name, tv_programme, tv_programme_hosted, tv_weibo, tv_birth, tv_birthday, tv_star, tv_xingzuo, tv_weibo_name;
		
		
	}

	private static class BBSHolder {

		ImageView roundedImageView1,imageView1;
		TextView tv_name, tv_source, tv_person, tv_host, tv_num, tv_updte;
		View view_mask;
	}

	private static class  ActivityHolder {

		ImageView riv_activity;
		TextView tv_activity_title, tv_activity_date;
		
		
	}


	private static class  ActivityNoPicHolder {

		TextView tv_activity_title, tv_activity_date;
		
		
	}
	private static class NewHolder {
		TextView tv_title_tuwen,tv_tuji_name,tv_video_name,tv_4, tv_3_1;
		RelativeLayout rl_1_tuwen,rl_video;
		LinearLayout ll_2_tuji,ll3_video,ll4_tonglan;
		ImageView img_tuwen,tuji_one,tuji_two,tuji_three,iv_3_1,iv_tonglan;
	}

	/**
	 * Refreshes loginbean from the application when a "loginSuccess" broadcast arrives; rows pick
	 * up the new state at their next bind or tap.
	 */
	class FocusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loginbean = apps.getLoginResultBean();
		}
	}
}
