/*
 * Wraps the inflated view for one radio station entry and keeps a focus flag beside it. setFocused
 * only records the flag; the label changes colour only when setRed is called afterwards with a
 * Context for reading colour resources.
 */
package com.rentelix.jwzt.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.view.RoundedImageView;

/**
 * 收音机电台bar 条目
 */
public class RadioItem {

    private View mView;
    private boolean isFocused;//是否选择



    public View getmView() {
        return mView;
    }

    public boolean isFocused() {
        return isFocused;
    }


    public void setFocused(boolean focused) {
        isFocused = focused;

    }


    public RadioItem(Context context) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // until the view is added to a container.
        mView = View.inflate(context, R.layout.statiton_info_layout, null);
        RoundedImageView riv = (RoundedImageView) mView.findViewById(R.id.riv);
        tv = ((TextView) mView.findViewById(R.id.tv));

        if (isFocused) {
            tv.setTextColor(context.getResources().getColor(R.color.blue));
        }

    }

    private TextView tv;


    //按选中状态设置文字颜色
    public void setRed(Context context) {
        TextView tv = ((TextView) mView.findViewById(R.id.tv));
        if (isFocused) {
            tv.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.lighter_black));
        }
    }


}
