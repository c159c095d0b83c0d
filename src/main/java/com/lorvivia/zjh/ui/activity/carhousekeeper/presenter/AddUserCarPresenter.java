/*
 * Sends a new car's fields to the business API and, when the request succeeds, passes the
 * server-assigned user car id to the AddCarView; the error callback does nothing, so the view
 * hears only about success.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.presenter;

import com.lorvivia.zjh.bridge.AddUserCarBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;

import java.util.Map;

import okhttp3.Request;

/**
 * Description:添加车辆
 */

public class AddUserCarPresenter {

    private AddCarView view;

    public AddUserCarPresenter(AddCarView view) {
        this.view = view;
    }

    /**
     * 添加车辆信息
     */
    public void addUserCar(Map<String, Object> carInfo) {

        BusinessApi.getInstance().addUserCars(carInfo, new ResponseCallback<AddUserCarBean>() {
            @Override
            public void onSuccess(AddUserCarBean response) {
                // The id comes from the response bean, letting the view go on with the newly bound
                // car.
                view.onCarAdded(response.getUser_car_id());
            }

            @Override
            public void onError(final Request call, final ResponseException exception) {

            }
        });
    }

}
