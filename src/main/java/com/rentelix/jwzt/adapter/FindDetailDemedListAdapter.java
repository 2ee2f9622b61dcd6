/*
 * Shows a list of audio items in an expandable list. Each group row is one FindDetailBean showing
 * its name, play count, duration, update time and a playing animation. Each group has exactly one
 * child row with collect, download and share actions. mList and childList must stay the same
 * length, so the constructor and setList rebuild childList with one entry per bean. Group taps
 * only record positions and pass the real expand, collapse and restart work to the
 * ExpandableListViewInterface host. Child actions use the local collection store, the
 * DownloadTaskManager singleton, the share popup and a share-points request.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.FindDetailBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.LiulanLishiBuser;
import com.rentelix.jwzt.download.DownloadState;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.request.interfaces.CollectCallBackInterface;
import com.rentelix.jwzt.request.interfaces.ExpandableListViewInterface;
import com.rentelix.jwzt.sharesdk.ShareModel;
import com.rentelix.jwzt.sharesdk.SharePopupWindow;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.TimeUtil;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FindDetailDemedListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Replaced only through setList, which also rebuilds childList; changing it any other way
	 * would let getChildrenCount index past childList.
	 */
	private List<FindDetailBean> mList; // 传入进来的数据源
	private Activity mActivity;
	private String nodedpic;
	/**
	 * -1 matches no group position, since positions start at 0, so no row shows the animation
	 * until setShowPlay picks one.
	 */
	private int playPosition = -1;
	private String mActor;

	/**
	 * Shared by all rows and overwritten by each expand tap and each download tap; only the
	 * download listener reads it, right after setting it.
	 */
	private boolean isExist;

	/**
	 * Starts at 0, so a first tap on group 0 falls into the same-group branch of the group click
	 * listener.
	 */
	private int clickPosiotion = 0;

	private FMApplication alication;

	/**
	 * Decides whether the animation on the playing row is started or stopped when that row is
	 * drawn.
	 */
	private boolean isPlay = true;
	private String mShareurl;

	/**
	 * One single-element list per group; the "0" string is only what getChild returns and is never
	 * displayed.
	 */
	private List<List<String>> childList;

	private CollectCallBackInterface collectCallBackInterface;

	private LiulanLishiBuser liulan;

	private ExpandableListViewInterface mExpandableListViewInterface;
	private  LoginResultBean loginbean;
    private  int width;

	/**
	 * The context must be an Activity whose Application is FMApplication, or the casts below
	 * throw. The login bean is read once here, so a login made after construction is not seen by
	 * this adapter.
	 */
	public FindDetailDemedListAdapter(Context context,
			List<FindDetailBean> list,
			ExpandableListViewInterface expandableListViewInterface,
			CollectCallBackInterface cci, String shareurl, String nodeidpic) {
		mContext = context;
		mActivity = (Activity) mContext;
		mList = list;
		nodedpic = nodeidpic;
		mShareurl = shareurl;

		mExpandableListViewInterface = expandableListViewInterface;

		collectCallBackInterface = cci;

		childList = new ArrayList<List<String>>();
		liulan = new LiulanLishiBuser(mContext);
		alication = (FMApplication) ((Activity) context).getApplication();
		loginbean = alication.getLoginResultBean();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	   // Screen width in pixels, later forced onto each child row's action bar.
	   width=dm.widthPixels;
		// Gives every group exactly one child, e.g. a 3-item list yields [["0"],["0"],["0"]].
		for (int i = 0; i < mList.size(); i++) {
			List<String> liststring = new ArrayList<String>();

			liststring.add("0");

			childList.add(liststring);

		}

	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * Does nothing unless IsNonEmptyUtils.isList accepts the list. childList is rebuilt before
	 * notifyDataSetChanged so the redraw never sees mismatched sizes.
	 */
	public void setList(List<FindDetailBean> list) {

		if (IsNonEmptyUtils.isList(list)) {
			mList = list;
			childList.clear();
			for (int i = 0; i < mList.size(); i++) {
				List<String> liststring = new ArrayList<String>();

				liststring.add("0");

				childList.add(liststring);

			}
			notifyDataSetChanged();
		}

	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	/**
	 * 得到子item的个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Always 1 for any group built by the constructor or setList.
		return childList.get(groupPosition).size();
	}

	/**
	 * 得到父item需要关联的数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	/**
	 * 得到子item需要关联的数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	/**
	 * 得到父item的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is consistent with hasStableIds returning false.
		return groupPosition;
	}

	/**
	 * 得到子item的ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 是否具有稳定的ID，始终返回false
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Passing -1, or any position outside the list, hides the animation on every row.
	 */
	public void setShowPlay(int position) {
		playPosition = position;
		this.notifyDataSetChanged();
	}

	/**
	 * 返回group的View ; 第一个参数 父item的位置； 第二个参数 父item是否被展开
	 * 第三个参数 缓存里面得到的converview； 第四个参数  viewgroup，即listView本身；
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		// View holder pattern: a recycled row keeps its holder in its tag, so the findViewById
		// lookups run only on first inflation.
		ViewHolderParent viewHolderParent;
		if (convertView == null) {
			viewHolderParent = new ViewHolderParent();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.finddetail_item, parent, false);
			viewHolderParent.rl_group = (RelativeLayout) convertView
					.findViewById(R.id.rl_group);
			viewHolderParent.img_kaiguan = (ImageView) convertView
					.findViewById(R.id.img_kaiguan);
			viewHolderParent.imageview1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolderParent.img_animplay = (ImageView) convertView
					.findViewById(R.id.img_animplay);

			viewHolderParent.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolderParent.tv_personnum = (TextView) convertView
					.findViewById(R.id.tv_personnum);
			viewHolderParent.tv_shichang = (TextView) convertView
					.findViewById(R.id.tv_shichang);

			viewHolderParent.tv_updatetime = (TextView) convertView
					.findViewById(R.id.tv_updatetime);
			convertView.setTag(viewHolderParent);
		} else {
			viewHolderParent = (ViewHolderParent) convertView.getTag();
		}
		// The arrow bitmap is decoded again on every bind through readBitMap, red when expanded
		// and gray when collapsed.
		if (isExpanded == true) {

			viewHolderParent.img_kaiguan
					.setImageBitmap(readBitMap(mContext, R.drawable.morered));

		} else {
			viewHolderParent.img_kaiguan
					.setImageBitmap(readBitMap(mContext, R.drawable.moregray));
		}

		if (playPosition == groupPosition) {
			viewHolderParent.img_animplay.setVisibility(View.VISIBLE);

			// The cast requires img_animplay's background in finddetail_item to be an animation
			// drawable.
			AnimationDrawable animators = (AnimationDrawable) viewHolderParent.img_animplay
					.getBackground();
			if (isPlay) {
				animators.start();
			} else {
				animators.stop();
			}
		} else {
			viewHolderParent.img_animplay.setVisibility(View.INVISIBLE);
		}
		viewHolderParent.tv_name.setText(mList.get(groupPosition).getName());
		// Visibility is decided on the trimmed value, but the untrimmed value is displayed. For
		// example, "0" or blank hides the count and its icon, and " 12" shows " 12".
		String playcout = mList.get(groupPosition).getPlayCount().trim();
		if(TextUtils.isEmpty(playcout)){
			viewHolderParent.tv_personnum.setVisibility(View.GONE);
			viewHolderParent.imageview1.setVisibility(View.GONE);
		}else if(playcout.length() == 0){
			viewHolderParent.tv_personnum.setVisibility(View.GONE);
			viewHolderParent.imageview1.setVisibility(View.GONE);
		}else if("0".equals(playcout)){
			viewHolderParent.tv_personnum.setVisibility(View.GONE);
			viewHolderParent.imageview1.setVisibility(View.GONE);
		}else{
			viewHolderParent.tv_personnum.setVisibility(View.VISIBLE);
			viewHolderParent.imageview1.setVisibility(View.VISIBLE);
			viewHolderParent.tv_personnum.setText(mList.get(groupPosition)
					.getPlayCount());
		}
		
		// A tap on a different group records it and calls setVisibiliti. A repeat tap on group 0
		// calls setVisibiliti again. A repeat tap on any other group calls setrestart only while
		// the application's play flag is false. For example, tapping group 2 twice while playing
		// calls setVisibiliti(2) once and then does nothing.
		viewHolderParent.rl_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clickPosiotion != groupPosition) {
					clickPosiotion = groupPosition;
					mExpandableListViewInterface.setVisibiliti(groupPosition);
				} else {
					if (clickPosiotion == 0) {
						mExpandableListViewInterface
								.setVisibiliti(groupPosition);
					} else {

						boolean isplay = alication.isPlayIsFlag();
						if (isplay == false) {
							clickPosiotion = groupPosition;
							mExpandableListViewInterface
									.setrestart(groupPosition);
						}

					}

				}
			}
		});
		// The arrow only asks the host to collapse or expand; isExpanded is the value captured
		// when the row was last drawn.
		viewHolderParent.img_kaiguan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DownloadTaskManager.getInstance(mContext).getDownloadingTask();
				if (isExpanded == true) {
					mExpandableListViewInterface.setcollapse(groupPosition);

				} else {

					// getChildView reads each group's own download state when it draws the child row.
					isExist = DownloadTaskManager.getInstance(mContext)
							.isExist(mList.get(groupPosition).getDownURL());

					mExpandableListViewInterface.setExpand(groupPosition);
				}
			}
		});

		viewHolderParent.tv_shichang
				.setText(mList.get(groupPosition).getDun());

		// If the time string fails to parse, the update text is cleared for this row.
		try {
			mList.get(groupPosition).getPubTime();

			// TimeUtil.toOtherForm may throw ParseException, handled below; on success "更新" is
			// appended to its result.
			viewHolderParent.tv_updatetime.setText(TimeUtil.toOtherForm(mList
					.get(groupPosition).getPubTime())
					+ "更新");
		} catch (ParseException e) {
			viewHolderParent.tv_updatetime.setText("");
			e.printStackTrace(); // 输出到控制台
			System.out.println("传入的时间字符串格式不正确");
		}
		return convertView;
	}

	/**
	 * 绘制childView
	 * 
	 * @param groupPosition
	 *            组的位置（第几个组）
	 * @param childPosition
	 *            子项的位置 （每个组中的第几个子项）
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is inflated on every call, so the holder here is
		// never reused.
		ViewHolderChild viewHolderChild = new ViewHolderChild();

		// 每次都重新加载子view的布局文件
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.finddetailchild_item2, parent, false);
		viewHolderChild.ll_more = (LinearLayout) view.findViewById(R.id.ll_more);

		viewHolderChild.ft_collect = (CheckBox) view
				.findViewById(R.id.cb_favorite);
		viewHolderChild.ft_share = (FontTextView) view
				.findViewById(R.id.ft_share);
		viewHolderChild.fv_download = (FontTextView) view
				.findViewById(R.id.fv_download);
		
	 
		// The action bar is forced to full screen width regardless of the parent's width.
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				 width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolderChild.ll_more.setLayoutParams(imagebtn_params);

		// Captured at bind time for the download listener, so the tap sees the completion state
		// from the last redraw.
		final boolean isDownload = DownloadTaskManager.getInstance(mContext)
				.isDownLoaadCompelete(mList.get(groupPosition).getDownURL());
		if (isDownload) {

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.downloadcomplete);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolderChild.fv_download.setCompoundDrawables(null,// left
																	// —左
					drawable, // top
					null,// right
					null);

			viewHolderChild.fv_download.setText("已下载");

		} else {

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.download);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolderChild.fv_download.setCompoundDrawables(null,// left —左
					drawable, // top
					null,// right
					null);

		}
		// Any stored row with this file ID counts as collected.
		List<FindDetailBean> list_size = liulan.getFrom(mList.get(groupPosition)
				.getFileID());
		if (list_size.size() > 0) {
			viewHolderChild.ft_collect.setChecked(true);
		} else {
			viewHolderChild.ft_collect.setChecked(false);

		}
		// Logged-in taps toggle based on a fresh store query, not on the checkbox state. The
		// bean's selected flag, the store and the callback are updated, then notifyDataSetChanged
		// redraws the checkbox from the store. Without a login, the tap reverts the checkbox and
		// opens LoginActivity.
		viewHolderChild.ft_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				if(loginbean!=null){

				List<FindDetailBean> list_size = liulan.getFrom(mList.get(
						groupPosition).getFileID());
				if (list_size.size() > 0) {

					mList.get(groupPosition).setSelected(false);

					liulan.detelFrom(mList.get(groupPosition));

					collectCallBackInterface.setCanncelCollect(mList
							.get(groupPosition));

					UserToast.toSetToast(mContext, "取消收藏成功");
				} else {

					mList.get(groupPosition).setSelected(true);

					liulan.add(mList.get(groupPosition));

					collectCallBackInterface.setAddCollect(mList
							.get(groupPosition));

					UserToast.toSetToast(mContext, "收藏成功");
				}
				notifyDataSetChanged();

				}else {
					viewHolderChild.ft_collect.setChecked(false);
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});

		viewHolderChild.fv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The queue check is refreshed on every tap; isDownload is read for this group when
				// the row is drawn.
				isExist = DownloadTaskManager.getInstance(mContext).isExist(
						mList.get(groupPosition).getDownURL());

				// Checks run in order: already downloaded, already queued, then the
				// FMApplication.getNetType() value. -1 only shows the disconnected toast, 0
				// downloads only if getAllowDown() is true, and 1 downloads directly. Any other
				// value does nothing.
				if (isDownload) {
					UserToast.toSetToast(mContext, "已经下载");
				} else if (isExist) {
					UserToast.toSetToast(mContext, "已在下载队列");
				} else if (FMApplication.getNetType() == -1) {
					UserToast.toSetToast(mContext, "网络已断开");
				} else if (FMApplication.getNetType() == 0) {
					if (FMApplication.getAllowDown()) {
						addDownLoad(groupPosition);
					} else {
						UserToast.toSetToast(mContext, "请允许在数据流量下下载");
					}
				} else if (FMApplication.getNetType() == 1) {

					addDownLoad(groupPosition);
				}

			}

		});

		viewHolderChild.ft_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				postShare(activity, mList.get(groupPosition).getFileID(), mList
						.get(groupPosition).getName());
			}
		});
		return view;
	}

	/**
	 * Builds a task saved under Configs.DOWNLOAD_PATH_NAME + "/HBDownload" and passes the item
	 * name in both name arguments. The task carries the fixed parent id "611" and parent name.
	 */
	private void addDownLoad(int groupPosition) {
		String url = mList.get(groupPosition).getDownURL();

		String fileName = mList.get(groupPosition).getName();
		String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";

		DownloadTask downloadTask = new DownloadTask(url, SDCARD, fileName,
				fileName, nodedpic);

		downloadTask.setParentId("611");

		downloadTask.setParentName("971电台");
		downloadTask.setPutTime(mList.get(groupPosition).getDun());
		downloadTask.setUpdateTime(mList.get(groupPosition).getPubTime());
		downloadTask.setFileId(mList.get(groupPosition).getFileID());
		downloadTask.setPlayUrl(mList.get(groupPosition).getPlayURL());

		downloadTask.setActor(mActor);

		downloadTask.setShareurl(mShareurl);
		// The state is set to INITIALIZE before the task is handed to the manager's startDownload.
		downloadTask.setDownloadState(DownloadState.INITIALIZE);
		DownloadTaskManager.getInstance(mContext).startDownload(downloadTask);

		UserToast.toSetToast(mContext, "已加入下载队列");
	}

	/**
	 * The shared link is mShareurl + "&fileID=" + fileid, so a share URL "…?id=5" and file id "42"
	 * gives "…?id=5&fileID=42". The popup is built with the file ID of the list's first item, so
	 * mList must not be empty here.
	 */
	private void postShare(Activity activity, String fileid, String title) {
		// 创建分享面板
		SharePopupWindow share = new SharePopupWindow(activity, 1,loginbean,title, mList.get(0).getFileID());
		ShareModel model = new ShareModel();

		model.setImageUrl(nodedpic);

		model.setTitle(title);

		model.setUrl(mShareurl + "&fileID=" + fileid);

		model.setLanmuname("971电台");
		model.setPinlvname("971电台");

		model.setDestrtion(title);

		share.initShareParams(model);
		share.showShareWindow();
		// Anchored to the view with id find in the hosting activity, which that activity's layout
		// must contain.
		share.showAtLocation((View) activity.findViewById(R.id.find), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
		// Logged-in users trigger a POST to Configs.Share_Jifen formatted with their user ID and
		// "shareContent"; both response handlers are empty, so the result is ignored.
		if(loginbean!=null){// 登录用户请求增加分享积分
			String url = String.format(Configs.Share_Jifen, loginbean.getUserID(), "shareContent");
			String cacheKey_img = url + "get";

			System.out.println("cacheKey" + cacheKey_img);
			AsyncHttpClient client_img = new AsyncHttpClient();
			client_img.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the group row's views between binds via convertView's tag; parenttype and tv_riqi are
	 * never looked up in getGroupView.
	 */
	public class ViewHolderParent { // 父项的组件
		private TextView parenttype;
		private TextView tv_riqi;
		private TextView tv_updatetime;
		private TextView tv_name;
		private RelativeLayout rl_group;
		private ImageView img_kaiguan;
		private ImageView img_animplay;
		private ImageView imageview1;
		private TextView tv_personnum;

		private TextView tv_shichang;

	}

	/**
	 * Filled fresh for every child view, since getChildView never reuses convertView.
	 */
	public class ViewHolderChild {

		private LinearLayout ll_more;
		private CheckBox ft_collect;
		private FontTextView fv_download;
		private FontTextView ft_share;

	}
	
	/**
	 * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving the memory for these
	 * opaque arrow icons.
	 */
	public Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The purgeable and input-shareable options let the platform free and re-decode the pixels
        // from the input.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
    	//获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
	return BitmapFactory.decodeStream(is,null,opt);
    }

	/**
	 * Returns its argument unchanged.
	 */
	private String formateTime(String time) {
		return time;
	}

}
