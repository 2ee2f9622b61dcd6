package com.rentelix.jwzt.activity;

import com.rentelix.jwzt.view.SwipeBackLayout;

/**
 * Base Activity for Swipe to finish
 */
public interface SwipeBackActivityBase {

    /**
     * @return 滑动返回控件
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * 像右滑滑动使Activity停止
     */
    void scrollToFinishActivity();

    /**
     * 设置是否可以使用滑动返回
     * 
     * @param enable
     */
    void setSwipeBackEnable(boolean enable);

}
