package com.rentelix.jwzt.datepicker.view.wheelview;

/**
 * 滚轮适配
 */
public interface WheelAdapter {
    
    /**
     * 获取数据和返回值
     * @param index 数据返回索引值
     * @return ，滚轮返回值
     */
    String getItem(int index);
    
    /**
     * 获取滚轴返回数据
     * @return 滚轮所使用的数据
     */
    int getItemsCount();
    
    /**
     * 获取滚轮总长度
     * @return 总长度
     */
    int getMaximumLength();
}
