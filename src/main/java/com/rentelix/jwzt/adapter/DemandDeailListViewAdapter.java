/*
 * Fills a list with MainJsonBean rows, each showing a news picture, a name and the raw pubtime
 * text. Tapping a row starts ShowNewsVideoActivity with nodeid and newsid extras and a
 * RecommendBean built from the row's fields. update replaces the list and redraws it. Images are
 * drawn without any rounding displayer.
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

import java.util.List;

public class DemandDeailListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<MainJsonBean> mList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public DemandDeailListViewAdapter(Context context, List<MainJsonBean> mlist) {
        this.mContext = context;
        this.mList = mlist;
        // One replace drawable covers loading, an empty URI and failure; bitmaps are cached in
        // memory and on disk as RGB_565 and shown with default display.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.replace) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.replace)
                // resource or
                // drawable
                .showImageOnFail(R.drawable.replace)
                // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // mList comes by reference from the constructor or update and must not be null.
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
        // Each call inflates a new row and ignores convertView, so scrolling costs one inflation
        // per bound row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.demandlist_list_item_layout, parent, false);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_tuwen_img);
        TextView tv_name = (TextView) view.findViewById(R.id.title);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_4);
        imageLoader.displayImage(mList.get(position).getNewsPic(), iv, options);
        tv_name.setText(mList.get(position).getName());
        // pubtime is shown exactly as the bean holds it, with no date formatting.
        tv_time.setText(mList.get(position).getPubtime());
        // The listener captures position and reads mList at click time, so after update it opens
        // the item now at that index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentVideo = new Intent(mContext, ShowNewsVideoActivity.class);

                intentVideo.putExtra("nodeid", mList.get(position).getNodeid());
                intentVideo.putExtra("newsid", mList.get(position).getId());
                //构造一个RecommendBean传过去
                RecommendBean recommendBean = new RecommendBean();
                // Some fields share one source: newsAttr fills both attr and newsAttr, newsPic
                // fills pic and pic2, and name fills name and title. engname maps to node_name,
                // pubtime to createDate and jumpUrl to url.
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

                // The bean travels under the key "bean", which requires RecommendBean to be
                // Serializable or Parcelable for this putExtra overload.
                intentVideo.putExtra("bean", recommendBean);
                mContext.startActivity(intentVideo);
            }
        });
        return view;
    }

    /**
     * The list is stored without copying or a null check, and the view redraws at once.
     */
    public void update(List<MainJsonBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
