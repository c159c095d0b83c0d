package com.lorvivia.zjh.ui.activity.carhousekeeper.presenter;

/**
 * Description:添加汽车相关方法
 */

public interface AddCarView {

    /**
     * 添加汽车的后续操作
     */
    void onCarAdded(int userCarId);
}
