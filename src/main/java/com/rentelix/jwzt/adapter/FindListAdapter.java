/*
 * Builds one row per FindListBean with a cover image, name, channel, host, play count,
 * latest-content text and a follow toggle. Follow state comes from the local SheQuDBuser store,
 * queried by the row's numeric BBSID, together with whether FMApplication holds a login result. A
 * tap on the toggle while logged in copies the row into a CommunityListBean. That bean goes to the
 * GuanZhuAdapterCallbackInterface as either a cancel or an add, and the icon flips at once. When
 * logged out, the tap shows a toast and opens LoginActivity.
 */
package com.rentelix.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.CommuniTypeBean;
import com.rentelix.jwzt.bean.CommunityListBean;
import com.rentelix.jwzt.bean.FindListBean;
import com.rentelix.jwzt.dbuntils.SheQuDBuser;
import com.rentelix.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.rentelix.jwzt.untils.BitmapUtils;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FindListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes show up on the next getCount or getView;
     * positions index straight into it.
     */
    private List<FindListBean> mList;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Receives the add and cancel requests from the follow toggle; it must be non-null before any
     * logged-in click.
     */
    private GuanZhuAdapterCallbackInterface guanZhuAdapterCallbackInterface;
    private SheQuDBuser buser;
    private FMApplication apps;

    public FindListAdapter(Context context, List<FindListBean> list, GuanZhuAdapterCallbackInterface gzi) {
        mContext = context;
        mList = list;
        this.guanZhuAdapterCallbackInterface = gzi;
        // One placeholder covers loading, an empty URI and failure; images are cached on disk only
        // and drawn with a 5-pixel corner radius.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace).showImageForEmptyUri(R.drawable.replace) // resource or drawable
                .showImageOnFail(R.drawable.replace).cacheInMemory(false).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(5)).build();
        imageLoader = ImageLoader.getInstance();
        // Local store that decides follow state: a non-empty listByUserId result is treated as
        // followed.
        buser = new SheQuDBuser(mContext);
    }

    @Override
    public int getCount() {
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

    @SuppressLint("UseValueOf")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched again on every call, so the login check reflects the current session; mContext
        // must be an Activity or this cast throws ClassCastException.
        apps = ((FMApplication) ((Activity) mContext).getApplication());

        View view = LayoutInflater.from(mContext).inflate(R.layout.findlist_item, parent, false);
        final ImageView iv_follow = (ImageView) view.findViewById(R.id.iv_follow);
        ImageView iv_main_img = (ImageView) view.findViewById(R.id.roundedImageView1);
        FontTextView tv_name = (FontTextView) view.findViewById(R.id.tv_name);// 节目名称
        FontTextView tv_source = (FontTextView) view.findViewById(R.id.tv_source);// 节目来源
        FontTextView tv_host = (FontTextView) view.findViewById(R.id.tv_host);
        FontTextView tv_num = (FontTextView) view.findViewById(R.id.tv_num);// 听众量
        FontTextView tv_update = (FontTextView) view.findViewById(R.id.tv_update);
        FontTextView tv_person = (FontTextView) view.findViewById(R.id.tv_person);
        ImageView imageview1 = (ImageView) view.findViewById(R.id.imageView1);
        // Captured as final for the click listener. While logged in a non-empty id must parse as an
        // integer, because new Integer(bbsid) throws on non-numeric text.
        final String bbsid = mList.get(position).getBBSID();
        // Logged-out users and rows with an empty BBSID get the findguanzhu1 icon; only a
        // logged-in user with a matching local record sees findguanzhu.
        if (apps.getLoginResultBean() != null && IsNonEmptyUtils.isString(bbsid)) {
            if (buser.listByUserId(new Integer(bbsid)).size() > 0) {
                iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu));
            } else {
                iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu1));
            }
        } else {
            iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu1));
        }

        // The toggle shows only for a non-empty BBSID above zero: "12" shows it, while "0", "-3"
        // or an empty id hide it; non-numeric text throws NumberFormatException here even when
        // logged out.
        if (IsNonEmptyUtils.isString(mList.get(position).getBBSID())) {
            if (Integer.valueOf(mList.get(position).getBBSID()) > 0) {
                iv_follow.setVisibility(View.VISIBLE);
            } else {
                iv_follow.setVisibility(View.GONE);
            }
        } else {
            iv_follow.setVisibility(View.GONE);
        }
        // The listener reads mList at click time, so it uses whatever entry sits at this position
        // then, not when the row was drawn.
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityListBean bean = new CommunityListBean();
                bean.setActor(mList.get(position).getActor());
                bean.setAudioCount(mList.get(position).getAudioCount());
                bean.setBBSFavCount(mList.get(position).getBBSFavCount());
                bean.setBBSID(mList.get(position).getBBSID());
                bean.setBBSURL(mList.get(position).getBBSURL());
                bean.setChannelID(mList.get(position).getChannelID());
                bean.setChannelName(mList.get(position).getChannelName());
                bean.setChannelRate(mList.get(position).getChannelRate());
                bean.setName(mList.get(position).getName());
                bean.setNodeID(mList.get(position).getNodeID());
                bean.setNodePic(mList.get(position).getNodePic());
                bean.setNodePic2(mList.get(position).getNodePic2());
                bean.setPlayCount(mList.get(position).getPlayCount());
                bean.setShareUrl(mList.get(position).getShareUrl());
                // getType() must be non-null for the row, otherwise the click throws
                // NullPointerException.
                CommuniTypeBean beantype = new CommuniTypeBean();
                beantype.setName(mList.get(position).getType().getName());
                beantype.setID(mList.get(position).getType().getID());
                bean.setType(beantype);
                // Login and follow state are checked again at click time; the icon switches to the
                // new state right away, without waiting for any result from the callback.
                if (apps.getLoginResultBean() != null) {
                    if (buser.listByUserId(new Integer(bbsid)).size() > 0) {

                        guanZhuAdapterCallbackInterface.setCanncelGuanZhuCallBack(bean);
                        iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu1));
                    } else {
                        guanZhuAdapterCallbackInterface.setAddGuanzhuCallBack(bean);
                        iv_follow.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.findguanzhu));
                    }
                } else {
                    // A logged-out click never reaches the callback interface.
                    UserToast.toSetToast(mContext, "请先登录");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });
        imageLoader.displayImage(mList.get(position).getNodePic2(), iv_main_img, options);

        tv_source.setText(mList.get(position).getChannelName());// 来源
        tv_name.setText(mList.get(position).getName());

        // The host text and its companion tv_person view are hidden together when the actor is
        // empty or the literal 无.
        String actor = mList.get(position).getActor();
        if (TextUtils.isEmpty(actor) || "无".equals(actor)) {
            tv_host.setVisibility(View.GONE);
            tv_person.setVisibility(View.GONE);
        } else {
            tv_host.setText(actor);// 主播
        }

        // The count and its icon imageview1 are hidden together for an empty count or the exact
        // string "0"; "00" would still be shown.
        String playCount = mList.get(position).getPlayCount();
        if (TextUtils.isEmpty(playCount) || "0".equals(playCount)) {
            tv_num.setVisibility(View.GONE);
            imageview1.setVisibility(View.GONE);
        } else {
            tv_num.setText(playCount + "");
        }

        String latestUrl = mList.get(position).getNodePic2();
        // tv_update shows the latest content text, or is hidden when that text is empty.
        if (!TextUtils.isEmpty(mList.get(position).getLatestContent())) {
            tv_update.setText(mList.get(position).getLatestContent());
        } else {
            tv_update.setVisibility(View.GONE);
        }

        return view;

    }

    public class ViewHolder {
        private ImageView iv_follow;
    }

    /**
     * Takes slash-separated segments 7 and 8, splits segment 7 on "-" and joins its first two
     * parts with segment 8; for example, "ab-cd-ef" and "gh" give "abcdgh". Fewer than nine
     * segments, or a segment 7 without "-", throws ArrayIndexOutOfBoundsException.
     */
    private String toUpdatePeriod(String latesUrl) {
        String[] split = latesUrl.split("/");
        String newPeriod = split[7];
        String yearAndMonth = split[8];
        String[] split3 = newPeriod.split("-");
        return split3[0] + split3[1] + yearAndMonth;
    }

}
