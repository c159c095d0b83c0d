package com.lorvivia.zjh.ui.activity.carhousekeeper.presenter;

import com.lorvivia.zjh.bridge.CarKeeperMobileBean;
import com.lorvivia.zjh.bridge.CarKeeperVillageBean;
import com.lorvivia.zjh.bridge.UserCarBean;

import java.util.List;
import java.util.Map;

/**
 * Description:车管家功能视图
 */

public interface CarKeeperView {

    /**
     * 显示小区数据
     */
    void showVillage(CarKeeperVillageBean item);

    /**
     * 显示用户绑定的数据信息
     */
    void showCar(UserCarBean item);

    /**
     * Receives the cars for the cottage id passed to loadUserCars. hideLoading follows on success.
     */
    void showUserCars(List<UserCarBean> response);

    /**
     * 根据条件判断这个汽车详细信息是否可编辑
     */
    void onCarFormFilled(Map<String, Object> carInfo);

    /**
     * 车管家提交数据后，调用后面的相关操作
     */
    void onCarSubmit(Map<String, Object> carInfo);

    void onCarUpdated();

    void onCarDeleted();

    void onCarIdSelected(int userCarId);

    /**
     * Called when the village load starts.
     */
    void showLoading();

    /**
     * Called on village load error and after every user-car load, whether it succeeds or fails.
     */
    void hideLoading();

    void onDataReset();

    /**
     * 显示物业电话
     */
    void showMobiles(List<CarKeeperMobileBean> response);

}
