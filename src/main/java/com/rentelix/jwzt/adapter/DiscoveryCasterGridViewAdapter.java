/*
 * Fills a grid of RecommendBean cells with the pic2 image, the node_name text and the title. When
 * a cell is first inflated, its image height is set from the screen width minus 48dp, divided by
 * three. Recycled cells keep the height computed at their inflation.
 */
package com.rentelix.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.DensityUtil;
import com.rentelix.jwzt.view.FontTextView;
import com.rentelix.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscoveryCasterGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<RecommendBean> mList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public DiscoveryCasterGridViewAdapter(Context context, List<RecommendBean> mlist) {
        this.mContext = context;
        this.mList = mlist;
        // Memory caching is off and disk caching is on; one recommand_guess drawable serves
        // loading, an empty URI and failure. No rounding displayer is set.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommand_guess) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.recommand_guess)
                // resource or
                // drawable
                .showImageOnFail(R.drawable.recommand_guess)
                // resource or
                // drawable
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // mList is held by reference from the constructor and must not be null.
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
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        final ViewHolder viewHolder;

        // The views are found and the image is sized once per inflated cell; recycled cells reuse
        // both through the ViewHolder tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.discovery_grid2_item_layout, parent, false);
            RoundedImageView iv = (RoundedImageView) convertView
                    .findViewById(R.id.riv);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.height = layoutParams.width;
            // Height comes from the display width. On a 1080px screen where DensityUtil.dip2px
            // gives 144 for 48dp, (1080 - 144) / 3 = 312px, and integer division drops any
            // remainder.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int newWidth = (screenWidth - DensityUtil.dip2px(mContext, 48.0f)) / 3;
            layoutParams.height = newWidth;
            iv.setLayoutParams(layoutParams);
            viewHolder.riv = iv;
            viewHolder.discribe = (FontTextView) convertView.findViewById(R.id.ft_discribe);
            viewHolder.title = (FontTextView) convertView.findViewById(R.id.ft_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebinds on every call: pic2 as the image URL, node_name as the description text and
        // title as the heading.
        imageLoader.displayImage(mList.get(position).getPic2(), viewHolder.riv, options);
        viewHolder.discribe.setText(mList.get(position).getNode_name());
        viewHolder.title.setText(mList.get(position).getTitle());
        return convertView;
    }

    /**
     * Caches the image and the two text views found at inflation.
     */
    public class ViewHolder {
        private RoundedImageView riv;
        private FontTextView discribe;
        private FontTextView title;
    }

}
