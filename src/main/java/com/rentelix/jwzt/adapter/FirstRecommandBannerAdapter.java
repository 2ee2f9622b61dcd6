/*
 * Shows RecommendBean items through MyBaseAdapter, with getHolder supplying a new ViewHolder. The
 * holder inflates one layout holding four alternative sections in initView. In refreshView it
 * shows one of them by the item's numeric news type: 0 text with image, 1 three-picture gallery, 2
 * video in a 16:9 frame, 3 full-width banner. refreshView uses the views found in initView, so
 * initView has to run first. All images load through the shared ImageLoader with one set of
 * placeholder and cache options.
 */
package com.rentelix.jwzt.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.MainJsonBean;
import com.rentelix.jwzt.bean.RecommendBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FirstRecommandBannerAdapter extends MyBaseAdapter<RecommendBean> {

    private List<MainJsonBean> mainList;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Activity mActivity;
    private int videoHeight;

    public FirstRecommandBannerAdapter(Activity activity, List<RecommendBean> mainLists) {
        super(mainLists);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height of a 16:9 frame at full screen width; the division runs first, so a 1080-pixel
        // width gives 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.5.
        videoHeight = dm.widthPixels / 16 * 9;
        mActivity = activity;

        // One placeholder covers loading, an empty URI and failure; RGB_565 uses two bytes per
        // pixel with no alpha, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_big1) // resource or drawable
                .showImageForEmptyUri(R.drawable.discover_big1) // resource or drawable
                .showImageOnFail(R.drawable.discover_big1) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader = ImageLoader.getInstance();
    }
    /**
     * 将视图对象创建及显示数据绑定操作封装到holder
     */


    @Override
    public BaseHolder<RecommendBean> getHolder() {
        // Each call creates a new holder whose views are looked up once, in initView.
        return new ViewHolder();
    }
    /**
     * Keeps the views of all four sections so refreshView can switch between them without new
     * lookups.
     */
    class ViewHolder extends BaseHolder<RecommendBean> {
        private RelativeLayout rl_1_tuwen;
        private ImageView img_tuwen;
        private TextView tv_3_1;
        private TextView tv_4;

        private LinearLayout ll_2_tuji;
        private ImageView tuji_one;
        private ImageView tuji_two;
        private ImageView tuji_three;
        private TextView tv_tuji_name;
        private LinearLayout ll3_video;
        private TextView tv_title_tuwen;
        private RelativeLayout rl_video;
        private TextView tv_video_name;
        private ImageView iv_3_1;

        private LinearLayout ll4_tonglan;
        private ImageView iv_tonglan;

        @Override
        public View initView() {
            View view = UIUtils.inflate(R.layout.home_fragment_list_item);
            rl_1_tuwen = (RelativeLayout) view.findViewById(R.id.rl_1);
            ll_2_tuji = (LinearLayout) view.findViewById(R.id.ll_2);
            ll3_video = (LinearLayout) view.findViewById(R.id.ll3_video);
            ll4_tonglan = (LinearLayout) view.findViewById(R.id.ll4_tonglan);
            tv_title_tuwen = (TextView) view.findViewById(R.id.title);
            img_tuwen = (ImageView) view.findViewById(R.id.iv_tuwen_img);
            tv_tuji_name = (TextView) view.findViewById(R.id.tv_tuji_name);
            tuji_one = (ImageView) view.findViewById(R.id.tuji_one);
            tuji_two = (ImageView) view.findViewById(R.id.tuji_two);
            tuji_three = (ImageView) view.findViewById(R.id.tuji_three);
            rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
            tv_video_name = (TextView) view.findViewById(R.id.video_name);
            iv_3_1 = (ImageView) view.findViewById(R.id.iv_3_1);
            tv_4 = (TextView) view.findViewById(R.id.tv_4);
            tv_3_1 = (TextView) view.findViewById(R.id.tv_3_1);
            iv_tonglan = (ImageView) view.findViewById(R.id.iv_tonglan);
            return view;
        }

        @Override
        public void refreshView(RecommendBean data, int position) {
            // The type string is trimmed before parsing, so " 2 " works, but empty or non-numeric
            // text throws. A value outside 0 to 3 matches no branch and leaves every section's
            // visibility and content as they were.
            int newsType = Integer.valueOf(data.getNewsType().trim());

            if (newsType == 1) {// 图册数据展示
                rl_1_tuwen.setVisibility(View.GONE);// 图文布局
                ll_2_tuji.setVisibility(View.VISIBLE);
                ll3_video.setVisibility(View.GONE);
                ll4_tonglan.setVisibility(View.GONE);
                tv_tuji_name.setText(data.getTitle());
                // Slots take pic, pic3 and pic4; a slot loads only when its URL is non-null, and a
                // null URL leaves that image view showing whatever it held before.
                if (data.getPic() != null) {
                    String url = data.getPic();
                    imageLoader.displayImage(url, tuji_one, options);
                }
                if (data.getPic3() != null) {
                    String url2 = data.getPic3();
                    imageLoader.displayImage(url2, tuji_two, options);
                }
                if (data.getPic4() != null) {
                    String url3 = data.getPic4();
                    imageLoader.displayImage(url3, tuji_three, options);
                }

            } else if (newsType == 0) {// 图文数据展示
                ll_2_tuji.setVisibility(View.GONE);// 图册布局
                ll3_video.setVisibility(View.GONE);
                rl_1_tuwen.setVisibility(View.VISIBLE);
                ll4_tonglan.setVisibility(View.GONE);
                // Every branch here puts getCreateDate() into the date label tv_4.
                if (IsNonEmptyUtils.isString(data.getCreateDate())) {
                    if (IsNonEmptyUtils.isString(data.getCreateDate())) {
                        tv_4.setText(data.getCreateDate());
                    } else {
                        tv_4.setText(data.getCreateDate());
                    }
                } else {
                    if (IsNonEmptyUtils.isString(data.getCreateDate())) {
                        tv_4.setText(data.getCreateDate());
                    } else {
                        tv_4.setText(data.getCreateDate());
                    }
                }


                tv_title_tuwen.setText(data.getTitle());
                String url = data.getPic();
                imageLoader.displayImage(url, img_tuwen, options);

            } else if (newsType == 2) {// 视频数据展示
                // Fixes the video frame to videoHeight at full width; the
                // LinearLayout.LayoutParams type assumes rl_video sits inside a LinearLayout.
                rl_video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight));
                rl_1_tuwen.setVisibility(View.GONE);// 图文
                ll3_video.setVisibility(View.VISIBLE);
                ll_2_tuji.setVisibility(View.GONE);
                ll4_tonglan.setVisibility(View.GONE);
                // tv_3_1 is cleared to "" only when both the news attribute and the create date
                // are empty. In every other case it gets the create date, so attr "x" with date ""
                // still passes the empty date through.
                if (IsNonEmptyUtils.isString(data.getNewsAttr())) {
                    if (IsNonEmptyUtils.isString(data.getCreateDate())) {
                        tv_3_1.setText(data.getCreateDate());
                    } else {
                        tv_3_1.setText(data.getCreateDate());
                    }
                } else {
                    if (IsNonEmptyUtils.isString(data.getCreateDate())) {
                        tv_3_1.setText(data.getCreateDate());
                    } else {
                        tv_3_1.setText("");
                    }
                }

                tv_video_name.setText(data.getTitle());
                String url = data.getPic();
                imageLoader.displayImage(url, iv_3_1, options);
            } else if (newsType == 3) {// 通栏数据展示
                ll_2_tuji.setVisibility(View.GONE);// 图册布局
                ll3_video.setVisibility(View.GONE);
                rl_1_tuwen.setVisibility(View.GONE);
                ll4_tonglan.setVisibility(View.VISIBLE);
                // The banner section shows only the picture; the title is not bound.
                String url = data.getPic();
                imageLoader.displayImage(url, iv_tonglan, options);

            }
        }


    }
}
