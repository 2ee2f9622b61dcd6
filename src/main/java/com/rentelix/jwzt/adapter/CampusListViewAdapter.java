/*
 * Binds CommunityListBean rows into community_item_layout, showing the name, the channel
 * description, a trimmed favorite count with an earphone icon, a network image with rounded
 * corners and a follow checkbox. The checkbox state comes from a local SheQuDBuser lookup keyed by
 * the row's BBSID, and that lookup is made only while the application's LoginResultBean carries a
 * user ID. A click hands the row to the GuanZhuAdapterCallbackInterface to add or cancel
 * following. Without a login, a click resets the box and opens LoginActivity. The constructor
 * casts its Context to Activity, so it must be given an Activity.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CampusListViewAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with its argument, which must not be null because
     * getCount calls size() on it.
     */
    private List<CommunityListBean> commlist = new ArrayList<CommunityListBean>();
    private Context mContext;
    private GuanZhuAdapterCallbackInterface guanZhuAdapterCallbackInterface;
    /**
     * Shared by every row: one placeholder drawable covers loading, an empty URI and failure,
     * bitmaps are cached in memory and on disk as RGB_565, and corners are rounded with a radius
     * of 5.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Local store of followed communities; listByUserId is called with the row's BBSID, and any
     * non-empty result counts as followed.
     */
    private SheQuDBuser shequdb;
    /**
     * Refreshed from the application on each getView. Click listeners read this field when they
     * fire, so they see the login state stored by the latest bind of any row.
     */
    private LoginResultBean loginbean;
    private FMApplication apps;

    public CampusListViewAdapter(Context context, List<CommunityListBean> c, GuanZhuAdapterCallbackInterface gz) {
        this.mContext = context;
        this.commlist = c;
        this.guanZhuAdapterCallbackInterface = gz;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommand_guess) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.recommand_guess)
                // resource or
                // drawable
                .showImageOnFail(R.drawable.recommand_guess)
                // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).build();// 设置成圆角图片
        imageLoader = ImageLoader.getInstance();
        shequdb = new SheQuDBuser(mContext);

        // A Context that is not an Activity throws ClassCastException here.
        apps = (FMApplication) ((Activity) context).getApplication();

    }

    /**
     * 把数据源set进来
     *
     * @param c
     */
    public void setList(List<CommunityListBean> c) {
        // A list rejected by IsNonEmptyUtils.isList keeps the old rows and skips the refresh.
        if (IsNonEmptyUtils.isList(c)) {
            commlist = c;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return commlist.size();
    }

    /**
     * Returns null for every position, so callers must read rows from their own list rather than
     * through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UserToast.toSetToast(mContext, "取消关注");
                    break;
                case 1:
                    UserToast.toSetToast(mContext, "关注成功");
                    break;
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Read before any branching, so the checked-state lookup below and the click listener both
        // use the current login.
        loginbean = apps.getLoginResultBean();

        // Views are found once per inflated row and kept in a ViewHolder tag; recycled rows reuse
        // them.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community_item_layout, parent, false);
            viewHolder.roundview = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.earphone = (ImageView) convertView.findViewById(R.id.earphone);
            viewHolder.radio_name = (TextView) convertView.findViewById(R.id.radio_name);
            viewHolder.now = (TextView) convertView.findViewById(R.id.now);
            viewHolder.peopleNum = (TextView) convertView.findViewById(R.id.peopleNum);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.radio_name.setText(commlist.get(position).getName());
        viewHolder.now.setText(commlist.get(position).getChannelDes());
        // The count is trimmed and shown only if it is non-null, non-empty and not "0". For
        // example, " 12 " displays 12, while "0" or null hides both the count and the icon with
        // INVISIBLE, which keeps their layout space.
        if (commlist.size() > position) {
            String nums = commlist.get(position).getBBSFavCount();
            if (nums != null) {
                nums = nums.trim();
            }
            System.out.println("comm" + nums);

            if (nums != null && !nums.equals("") && !nums.equals("0")) {
                viewHolder.peopleNum.setText(nums + "");
                viewHolder.earphone.setVisibility(View.VISIBLE);
                viewHolder.peopleNum.setVisibility(View.VISIBLE);
            } else {
                viewHolder.earphone.setVisibility(View.INVISIBLE);
                viewHolder.peopleNum.setVisibility(View.INVISIBLE);
            }
        }
        // The checkbox is not kept in the ViewHolder, so it is looked up again on every bind.
        final CheckBox cb_favorite = (CheckBox) convertView
                .findViewById(R.id.cb_favorite);
        //判断当前是否已经收藏
        String activituyid = commlist.get(position).getBBSID();

        // The checked state is looked up only when a user is logged in and the row has a
        // non-empty BBSID; otherwise it is cleared.
        if (loginbean != null && loginbean.getUserID() != null && activituyid != null && !activituyid.equals("")) {
            // new Integer throws NumberFormatException for a BBSID that is not a decimal integer;
            // any returned record marks the row as followed.
            List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));

            if (bean != null && bean.size() > 0) {
                cb_favorite.setChecked(true);
            } else {
                cb_favorite.setChecked(false);
            }
        } else {
            cb_favorite.setChecked(false);
        }

        // A new listener replaces the old one on each bind. It captures position and reads
        // commlist at click time, so a list swapped in by setList is read with the old position.
        cb_favorite.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               //判断是否登陆
                                               if (loginbean != null && loginbean.getUserID() != null) {
                                                   String activituyid = commlist.get(position).getBBSID();

                                                   // A null or empty BBSID makes a logged-in click do
                                                   // nothing beyond the box's own toggle.
                                                   if (activituyid != null && !activituyid.equals("")) {
                                                       //判断是否收藏过
                                                       List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));

                                                       // The database is checked again at click time
                                                       // instead of trusting the box: an existing record
                                                       // sends the row to the cancel callback, and no
                                                       // record sends it to the add callback.
                                                       if (bean != null && bean.size() > 0) {
                                                           guanZhuAdapterCallbackInterface.setCanncelGuanZhuCallBack(commlist.get(position));
                                                       } else {
                                                           guanZhuAdapterCallbackInterface.setAddGuanzhuCallBack(commlist.get(position));

                                                       }

                                                   }
                                               } else {
                                                   String activituyid = commlist.get(position).getBBSID();
                                                   // By this point the click has already toggled the
                                                   // box, so it is reset from the local record before
                                                   // the login screen opens. An empty BBSID counts
                                                   // as not followed.
                                                   List<CommunityListBean> bean = (activituyid != null && !activituyid.equals(""))
                                                           ? shequdb.listByUserId(new Integer(activituyid)) : new ArrayList<CommunityListBean>();
                                                   if (IsNonEmptyUtils.isList(bean)) {
                                                       cb_favorite.setChecked(true);
                                                   } else {
                                                       cb_favorite.setChecked(false);
                                                   }
                                                   // Nothing here refreshes the list after login; only
                                                   // the next getView rereads the login state.
                                                   UserToast.toSetToast(mContext, "请先登录");
                                                   Intent intent = new Intent(mContext, LoginActivity.class);
                                                   mContext.startActivity(intent);
                                               }
                                           }
                                       }

        );


        //加载社区的网络图片，使用图片加载工具
        imageLoader.displayImage(commlist.get(position).getNodePic2(), viewHolder.roundview, options);

        return convertView;
    }


    /**
     * Holds the views found at inflation; the follow checkbox is not among them.
     */
    private static class ViewHolder {

        ImageView roundview;
        ImageView earphone;

        TextView radio_name;
        TextView peopleNum;
        TextView now;

    }
}
