/*
 * Fills a grid with MainJsonBean cells, each a news picture drawn with rounded corners plus a
 * name. Tapping a cell opens ShowNewsVideoActivity with the item's nodeid and id as extras, along
 * with a RecommendBean copied field by field from the item. update swaps in a new list and redraws
 * the grid.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.ShowNewsVideoActivity;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DemandDeailGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<MainJsonBean> mList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public DemandDeailGridViewAdapter(Context context, List<MainJsonBean> mlist) {
        this.mContext = context;
        this.mList = mlist;
        // Memory caching is off and disk caching is on. One replace drawable covers loading, an
        // empty URI and failure, and corners are rounded with a radius of 10.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.replace) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.replace)
                // resource or
                // drawable
                .showImageOnFail(R.drawable.replace)
                // resource or
                // drawable
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).build();// 设置成圆角图片
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // mList is held by reference from the constructor or update and must not be null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call and convertView is ignored, so no cell view is
        // reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.demandlist_grid_item_layout, parent, false);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_tuijian_name);
        imageLoader.displayImage(mList.get(position).getNewsPic(), iv, options);
        tv_name.setText(mList.get(position).getName());
        // The listener captures position and reads mList when clicked, so after update it opens
        // whatever item is now at that index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentVideo = new Intent(mContext, ShowNewsVideoActivity.class);

                intentVideo.putExtra("nodeid", mList.get(position).getNodeid());
                intentVideo.putExtra("newsid", mList.get(position).getId());
                //构造一个RecommendBean传过去
                RecommendBean recommendBean = new RecommendBean();
                // Several RecommendBean fields share one source: newsAttr fills attr and newsAttr,
                // newsPic fills pic and pic2, and name fills name and title. engname becomes
                // node_name, pubtime becomes createDate and jumpUrl becomes url.
                recommendBean.setAttr(mList.get(position).getNewsAttr());
                recommendBean.setCreateDate(mList.get(position).getPubtime());
                recommendBean.setId(mList.get(position).getId());
                recommendBean.setName(mList.get(position).getName());
                recommendBean.setNewsAttr(mList.get(position).getNewsAttr());
                recommendBean.setNewsType(mList.get(position).getNewsType());
                recommendBean.setNode_id(mList.get(position).getNodeid());
                recommendBean.setNode_name(mList.get(position).getEngname());
                recommendBean.setPic(mList.get(position).getNewsPic());
                recommendBean.setPic2(mList.get(position).getNewsPic());
                recommendBean.setTitle(mList.get(position).getName());
                recommendBean.setUrl(mList.get(position).getJumpUrl());

                // putExtra accepts this bean only because RecommendBean is Serializable or
                // Parcelable.
                intentVideo.putExtra("bean", recommendBean);
                mContext.startActivity(intentVideo);
            }
        });
        return view;
    }

    /**
     * The list is stored by reference with no null check; a null list makes the next getCount
     * throw.
     */
    public void update(List<MainJsonBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
