/*
 * Fetches car-keeper screen data through BusinessApi and pushes each result to a CarKeeperView:
 * villages on construction, then the user's cars per village, property phone numbers, and car
 * updates and deletions. Building it with a non-null view starts the village load at once; all
 * villages are kept in villageList and the first goes to showVillage. The loading indicator shown
 * in loadVillages is hidden there only on error or an empty result, otherwise by loadUserCars'
 * callbacks, so loadUserCars is expected to follow showVillage. Updates and deletions report back
 * only on success.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.presenter;

import com.lorvivia.zjh.bridge.CarKeeperMobileBean;
import com.lorvivia.zjh.bridge.CarKeeperVillageBean;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Description:车管家数据包括：
 * 1. 小区物业信息
 * 2. 用户绑定车辆信息
 * 3. 小区车管家物业电话
 * 4. 车辆信息的更新与删除
 */

public class CarKeeperPresenter {
    private static final String TAG = "b";

    /**
     * 页面视图
     */
    private CarKeeperView view;
    /**
     * 小区列表
     */
    public List<CarKeeperVillageBean> villageList = new ArrayList<>();

    public CarKeeperPresenter(CarKeeperView view){
        this.view = view;
        // A null view skips the initial load, but every other method calls the view without a
        // check, so they still need a non-null view.
        if(view != null){
            initData();
        }
    }

    private void loadVillages(){
        // The error path and an empty result hide the indicator. When a village is shown
        // it stays on until loadUserCars' callbacks hide it.
        view.showLoading();
        BusinessApi.getInstance().getClicCar(new ResponseCallback<List<CarKeeperVillageBean>>() {
            @Override
            public void onSuccess(List<CarKeeperVillageBean> response) {
                ZjhLogger.info(TAG, "车管家首页获取小区物业信息:   \n");
                if(response != null && response.size() > 0){
                    // Clearing before addAll makes a reload replace the villages instead of
                    // appending duplicates.
                    villageList.clear();
                    villageList.addAll(response);

                    //显示默认第一个小区
                    view.showVillage(response.get(0));
                } else {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                ZjhLogger.info(TAG, "车管家首页获取小区物业信息Error:   errorCode:  " +
                        exception.getCode()+"\nerrorMsg: "+exception.getMessage());
                view.hideLoading();
            }
        });
    }


    private void initData(){
        loadVillages();
    }

    /**
     * 获取小区列表
     */
    public List<CarKeeperVillageBean> getVillages(){
        // Returns the live public list, not a copy; it stays empty until a village load succeeds.
        return villageList;
    }

    /**
     * 根据小区的id，加载用户绑定的车辆信息
     */
    public void loadUserCars(int cottageId){

        BusinessApi.getInstance().getAllUserCars(cottageId, new ResponseCallback<List<UserCarBean>>() {
            @Override
            public void onSuccess(List<UserCarBean> response) {
                ZjhLogger.info(TAG, "车管家首页获取用户绑定的车辆信息: "+response.size());

                view.showUserCars(response);
                // Hiding here ends the indicator that loadVillages left on after showing a
                // village.
                view.hideLoading();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                view.hideLoading();
            }
        });
    }

    /**
     * 获取小区的车管家物业电话
     */
    public void loadMobiles(int villageId){

        BusinessApi.getInstance().getClicCarDetail(villageId, new ResponseCallback<List<CarKeeperMobileBean>>() {
            @Override
            public void onSuccess(List<CarKeeperMobileBean> response) {
                view.showMobiles(response);
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    /**
     * 更新车辆信息
     */
    public void updateCar(Map<String, Object> carInfo){

        // Updates go through saveCarOrder; only a successful response triggers onCarUpdated.
        BusinessApi.getInstance().saveCarOrder(carInfo, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onCarUpdated();
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    /**
     * 删除用户车辆的绑定信息
     */
    public void deleteCar(final int userCarId){

        BusinessApi.getInstance().unBandCar(userCarId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The view is told only on success; a failed unbind gives no callback.
                view.onCarDeleted();
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }
}
