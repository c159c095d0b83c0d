/*
 * Loads province, city and district data from the server and caches the list as JSON in the
 * default preferences. Both fetch methods share one response handler: non-empty rows are cached
 * and then handed to the callback held in pendingCallback. Only fetchProvinces sets
 * pendingCallback, so fetchAllProvinces reports to whichever callback was stored last, or to none.
 * Reading, writing and clearing the cache are serialized on a private lock.
 */
package com.lorvivia.zjh.api;

import com.lorvivia.zjh.bridge.ProvinceBean;
import com.lorvivia.zjh.bridge.ProvinceCityDistrictBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Request;

public class ProvinceCityManager {
    /**
     * Serializes cache reads, writes and removal against one another.
     */
    private final Object lock = new Object();
    public static ProvinceCityManager instance;
    /**
     * Replaced on every fetchProvinces call. If a second call comes before the first reply
     * arrives, both replies go to the newer callback.
     */
    private ResponseCallback<List<ProvinceBean>> pendingCallback;
    private ResponseCallback<ProvinceCityDistrictBean> fetchCallback = new ResponseCallback<ProvinceCityDistrictBean>() {

        @Override
        public void onSuccess(ProvinceCityDistrictBean provinceCityDistrictBean) {
            // A null reply, or one without rows, calls no callback at all.
            if (provinceCityDistrictBean == null) {
                return;
            }
            if (provinceCityDistrictBean.getRows() != null && provinceCityDistrictBean.getRows().size() > 0) {
                // Every successful fetch overwrites the cache, whatever parentID was asked for.
                // The cache is written before the callback runs, so getCachedProvinces called
                // inside the callback already sees the new list.
                cacheProvinces(provinceCityDistrictBean.getRows());
                if (pendingCallback != null) {
                    pendingCallback.onSuccess(provinceCityDistrictBean.getRows());
                }
            }
        }

        @Override
        public void onError(Request call, ResponseException e) {
            if (pendingCallback != null) {
                pendingCallback.onError(call, e);
            }
        }
    };

    private ProvinceCityManager() {
    }

    public static ProvinceCityManager getInstance() {
        if (instance == null) {
            instance = new ProvinceCityManager();
        }

        return instance;
    }

    public void fetchAllProvinces() {
        BusinessApi.getInstance().getCityProvince(fetchCallback);
    }

    public void clearProvinceCache() {
        synchronized (lock) {
            try {
                SPUtils.getDefault().remove("province_city_district");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when nothing usable is cached. Gson gives null for the empty default string,
     * and a parse failure is swallowed.
     */
    public List<ProvinceBean> getCachedProvinces() {
        synchronized (lock) {
            List<ProvinceBean> provinceBeanList = null;
            try {
                String strProvinces = SPUtils.getDefault().getString("province_city_district", "");
                provinceBeanList = new Gson().fromJson(strProvinces, new TypeToken<List<ProvinceBean>>() {
                }.getType());
            } catch (Exception ex) {
                // 缓存无法解析时返回null
            }
            return provinceBeanList;
        }
    }

    /**
     * Stores the callback before the request is sent, so the shared handler can find it when the
     * reply arrives.
     */
    public void fetchProvinces(long parentID, ResponseCallback<List<ProvinceBean>> callback) {
        pendingCallback = callback;
        BusinessApi.getInstance().getCityProvince(parentID, fetchCallback);
    }

    public void cacheProvinces(List<ProvinceBean> list) {
        synchronized (lock) {
            try {
                SPUtils.getDefault().putString("province_city_district", new Gson().toJson(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
