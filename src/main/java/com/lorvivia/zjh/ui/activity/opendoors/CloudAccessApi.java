package com.lorvivia.zjh.ui.activity.opendoors;

import com.lorvivia.zjh.utils.ZjhLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * The door-access cloud: an access token, the doors a user may open in a village and one-day
 * visitor passes for them. Every reply is {"code":0,"data":...} or {"code":n,"msg":"..."}; the
 * callbacks run on OkHttp's thread.
 */
public class CloudAccessApi {

    private static final String TAG = "CloudAccessApi";

    public static final String baseUrl = "https://door-cloud.example";
    public static final String tokenUrl = baseUrl + "/cloud-access/token";
    public static final String devicesUrl = baseUrl + "/cloud-access/devices";
    public static final String visitorPasswordUrl = baseUrl + "/cloud-access/visitor-password";

    private static CloudAccessApi instance;

    private volatile String accessToken;
    private volatile long expireTime;

    private CloudAccessApi() {

    }

    public static synchronized CloudAccessApi getInstance() {
        if (instance == null) {
            instance = new CloudAccessApi();
        }
        return instance;
    }

    /**
     * Calls back at once while the token held is valid, else after a new one has been fetched. A
     * failed fetch is only logged and the callback is not called.
     */
    public void ensureAccessToken(final DoorOpenCallback callback) {
        if (accessToken != null && System.currentTimeMillis() < expireTime) {
            callback.onSuccess();
            return;
        }
        HttpHelper.enqueuePost(tokenUrl, new FormBody.Builder(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ZjhLogger.error(TAG, "token: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optInt("code", -1) != 0) {
                        ZjhLogger.error(TAG, "token: " + json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    accessToken = data.getString("accessToken");
                    expireTime = System.currentTimeMillis() + data.optLong("expiresIn") * 1000;
                    callback.onSuccess();
                } catch (JSONException e) {
                    ZjhLogger.error(TAG, "token: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The devices the user may open in the village: data is a list of UserDevicesBean.
     */
    public void getAuthorizationDevices(String userId, String villageId, Callback callback) {
        FormBody.Builder form = new FormBody.Builder()
                .add("accessToken", String.valueOf(accessToken))
                .add("userId", userId)
                .add("villageId", villageId);
        HttpHelper.enqueuePost(devicesUrl, form, callback);
    }

    /**
     * A visitor pass for the devices (serials joined by ","), valid from startTime to endTime for
     * count visits: data is a VisitorPwdBean whose qrCode is the pass as a Base64 image.
     */
    public void addVisitorPassword(String devSns, String villageId, String count, String startTime, String endTime,
                                   Callback callback) {
        FormBody.Builder form = new FormBody.Builder()
                .add("accessToken", String.valueOf(accessToken))
                .add("devSns", devSns)
                .add("villageId", villageId)
                .add("count", count)
                .add("startTime", startTime)
                .add("endTime", endTime);
        HttpHelper.enqueuePost(visitorPasswordUrl, form, callback);
    }
}
