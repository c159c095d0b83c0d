/*
 * Keeps the logged-in user's villages (PropertyBean) and rooms (CottageBean) as Gson JSON in
 * SPUtils, under keys that end in the user ID, and runs the password login. fetchVillages
 * downloads the property list, keeps only rooms with status 2, and stores both lists through
 * saveVillages and saveCottages. getVillages and getCottages read the stored JSON; when it is
 * empty they start a fetch and return an empty list for that call. login chains a token request
 * and a user request through TokenLoginCallback and UserLoginCallback, and stores the session
 * before telling the caller.
 */
package com.lorvivia.zjh.api;

import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.SelectCottageActivity;
import com.lorvivia.zjh.utils.CryptoUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 用于社区管理的Manager
 */
public class VillageManager {
    private static VillageManager instance;
    /**
     * Guards the reads and writes of the stored lists; fetchVillages itself runs outside it.
     */
    private final Object lock = new Object();

    private VillageManager() {
    }

    public static VillageManager getInstance() {
        if (instance == null) {
            instance = new VillageManager();
        }
        return instance;
    }

    /**
     * 获取当前选中的小区
     */
    public SelectCottageActivity.CottageVo getSelectedVillageVo() {
        // Picks the stored village whose ID equals the app's current village ID and fills the
        // result from it and its first room. With no match, the first village is used the same
        // way. Returns null when there is no login or no stored village, which includes the call
        // in which getVillages has just started a fetch.
        SelectCottageActivity.CottageVo selected = new SelectCottageActivity.CottageVo();

        List<PropertyBean> villages = getVillages();
        if (villages != null && villages.size() > 0) {
            for (PropertyBean village : villages) {
                if (ZJHApplication.getInstance().getVillageId() == village.getVillage_id().longValue()) {
                    selected.setVillageID(village.getVillage_id());
                    selected.setVillageName(village.getVillage_name());

                    List<PropertyBean.CottageBean> cottages = village.getCottage();
                    if (cottages != null && cottages.size() > 0) {
                        // Only the first room's address and room ID are copied; a village with no
                        // rooms gives a result with just its ID and name.
                        PropertyBean.CottageBean cottageBean = cottages.get(0);
                        selected.setAddress(cottageBean.getRoom_address());
                        selected.setRoom_id(cottageBean.getRoom_id());
                    }

                    return selected;
                }
            }

            // 没有找到当前选中的小区，那么自动选中第一个
            selected.setVillageID(villages.get(0).getVillage_id());
            selected.setVillageName(villages.get(0).getVillage_name());
            List<PropertyBean.CottageBean> cottages = villages.get(0).getCottage();
            if (cottages != null && cottages.size() > 0) {
                PropertyBean.CottageBean cottageBean = cottages.get(0);

                selected.setAddress(cottageBean.getRoom_address());
                selected.setRoom_id(cottageBean.getRoom_id());
            }

            return selected;
        } else {
            return null;
        }
    }

    /**
     * 获取小区和房子列表
     */
    public List<CottageBean> getCottages() {
        synchronized (lock) {
            LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
            // Returns null, not an empty list, when nobody is logged in.
            if (userInfo == null || userInfo.getUserID() == null) {
                return null;
            }

            long userId = userInfo.getUserID();
            List<CottageBean> cottages = new ArrayList<>();
            try {
                String json = SPUtils.getInstance().getString("cottage_info" + userId, "");

                // An empty entry starts fetchVillages and still returns the empty list; the stored
                // list appears only on a later call, once the response is saved. Unlike
                // getVillages, a stored "[]" counts as data, so it does not trigger a refetch.
                if (!TextUtils.isEmpty(json)) {
                    cottages = new Gson().fromJson(json, new TypeToken<List<CottageBean>>() {
                    }.getType());
                } else {
                    fetchVillages();
                }
            } catch (Exception e) {
                // A parse failure leaves the empty list to be returned.
                e.printStackTrace();
            }
            return cottages;
        }
    }

    public void fetchVillages() {
        LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
        if (userInfo == null || userInfo.getUserID() == null) {
            return;
        }

        // The user ID is taken now, before the request, and is used only to clear this user's
        // village entry on an empty response. The save methods read the login again when the
        // response arrives.
        final long userId = userInfo.getUserID();

        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {
            @Override
            public void onSuccess(List<PropertyBean> beanList) {
                if (beanList != null && beanList.size() != 0) {
                    List<PropertyBean> villages = new ArrayList<>();
                    List<CottageBean> cottages = new ArrayList<>();

                    for (int i = 0; i < beanList.size(); i++) {
                        PropertyBean bean = beanList.get(i);
                        List<PropertyBean.CottageBean> cottageList = bean.getCottage();
                        List<PropertyBean.CottageBean> simpleCottageList = new ArrayList<>();
                        for (int j = 0; cottageList != null && j < cottageList.size(); j++) {
                            PropertyBean.CottageBean cottageBean = cottageList.get(j);
                            // Only rooms with status 2 are kept. For a village whose rooms have
                            // statuses 2, 1 and 2, two CottageBean entries are made and the
                            // village keeps just those two rooms; a village with no such room is
                            // left out of both lists.
                            if (cottageBean.getStatus() == 2) {
                                simpleCottageList.add(cottageBean);

                                CottageBean cottage = new CottageBean();
                                cottage.setCityID(bean.getCity_id());
                                cottage.setCityName(bean.getCity_name());
                                cottage.setVillageID(bean.getVillage_id());
                                cottage.setIs_liandong(bean.getIs_liandong());
                                cottage.setName(bean.getVillage_name());
                                cottage.setAddress(cottageBean.getRoom_address());
                                cottage.setStatus(cottageBean.getStatus());
                                cottage.setUcID(cottageBean.getId());
                                cottage.setRoom_id(cottageBean.getRoom_id());

                                cottages.add(cottage);
                            }
                        }

                        if (simpleCottageList.size() > 0) {
                            // Replaces the bean's room list in place, so the stored villages carry
                            // only the filtered rooms.
                            bean.setCottage(simpleCottageList);
                            villages.add(bean);
                        }
                    }

                    // 保存小区列表
                    VillageManager.this.saveVillages(villages);
                    VillageManager.this.saveCottages(cottages);
                } else {
                    // A null or empty response clears the village entry; the room entry is left as
                    // it was.
                    SPUtils.getInstance().putString("user_village_info" + userId, null);
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }
        });
    }

    /**
     * 加载当前用户拥有的小区
     */
    public List<PropertyBean> getVillages() {
        synchronized (lock) {
            LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
            if (userInfo == null || userInfo.getUserID() == null) {
                return null;
            }
            long userId = userInfo.getUserID();
            List<PropertyBean> villages = new ArrayList<>();
            try {
                String json = SPUtils.getInstance().getString("user_village_info" + userId, "");

                // A stored "[]" is treated like a missing entry, so after saveVillages has stored
                // an empty list, each call starts another fetch.
                if (!TextUtils.isEmpty(json) && !json.equals("[]")) {
                    villages = new Gson().fromJson(json, new TypeToken<List<PropertyBean>>() {
                    }.getType());
                } else {
                    fetchVillages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return villages;
        }
    }

    /**
     * A null password is passed on as null rather than encrypted. The token response is handled by
     * TokenLoginCallback, which keeps the mobile for the second request and for saving.
     */
    public void login(final String mobile, final String password, String code,
                      final String verifyCode, final BaseActivity activity,
                      final int loginType, final LoginCallback callback) {
        final String encryptedPassword;
        if (password != null) {
            encryptedPassword = CryptoUtils.encrypt(password);
        } else {
            encryptedPassword = null;
        }

        // 使用账号密码登录
        BusinessApi.getInstance().loginByPassword(mobile, encryptedPassword, new TokenLoginCallback(activity, callback, mobile));
    }

    public void logout() {
        // On success, the app's protocol state is switched and its value cache cleared; an error
        // leaves the local session untouched.
        BusinessApi.getInstance().logout(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ZJHApplication.getInstance().onProtocolChanged(true);
                // 清空缓存的数据
                ZJHApplication.getInstance().clearValueCache();
                ZjhLogger.info("logout", "logout success");
            }

            @Override
            public void onError(Request call, ResponseException exception) {
            }
        });
    }

    /**
     * 保存小区和房子列表
     */
    public void saveCottages(List<CottageBean> cottages) {
        synchronized (lock) {
            LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
            if (userInfo == null || userInfo.getUserID() == null) {
                return;
            }
            long userId = userInfo.getUserID();

            // A null list is stored as "[]", which getCottages treats as data and does not
            // refetch.
            if (cottages == null) {
                cottages = new ArrayList<>();
            }
            // Logs the whole list at error level under the tag "ZZJ" on every save.
            ZjhLogger.error("ZZJ", cottages.toString());
            try {
                String json = new Gson().toJson(cottages);
                SPUtils.getInstance().putString("cottage_info" + userId, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存小区列表
     */
    public void saveVillages(List<PropertyBean> villages) {
        // The login is checked before taking the lock, unlike in the other stored-list methods.
        LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
        if (userInfo == null || userInfo.getUserID() == null) {
            return;
        }

        synchronized (lock) {
            DefaultVillage defaultVillage = ZJHApplication.getInstance().getDefaultVillage();

            if (villages == null) {
                villages = new ArrayList<>();
            }
            // 如果默认小区为空，拿第一个有效的房子出来
            if (villages.size() > 0) {
                PropertyBean firstVillage = villages.get(0);
                Long village_id = firstVillage.getVillage_id();
                String village_name = firstVillage.getVillage_name();

                // Only when no default village exists yet does the first village in the list
                // become the default, and the user's Bluetooth keys are then fetched; an existing
                // default is never replaced here.
                if (defaultVillage == null) {
                    ZJHApplication.getInstance().saveDefaultVillage(new DefaultVillage(village_name, village_id));
                    DoorKeyManager.getInstance().fetchBluetoothKeys(userInfo.getUserID(), null);
                }
            }

            try {
                Long userId = userInfo.getUserID();

                String json = new Gson().toJson(villages);
                SPUtils.getInstance().putString("user_village_info" + userId, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the login result; success is reported only after the user info and both tokens are
     * saved.
     */
    public interface LoginCallback {
        void onLoginSucceeded();

        void onLoginFailed();
    }
    /**
     * First stage of login: an empty token in the response shows a toast and fails; otherwise the
     * user info is requested with the same account.
     */
    class TokenLoginCallback extends ResponseCallback<JavaLoginTokenBean> {
        final BaseActivity activity;
        final LoginCallback callback;
        final String account;

        TokenLoginCallback(BaseActivity activity, LoginCallback callback, String account) {
            this.activity = activity;
            this.callback = callback;
            this.account = account;
        }

        @Override
        public void onSuccess(final JavaLoginTokenBean javaLoginToken) {
            if (TextUtils.isEmpty(javaLoginToken.getToken())) {
                ToastUtils.showTextToast(activity, "登录失败，请重新登录");
                callback.onLoginFailed();
            } else {
                BusinessApi.getInstance().appLogin(account, new UserLoginCallback(this, javaLoginToken));
            }
        }

        @Override
        public void onError(Request call, ResponseException exception) {
            callback.onLoginFailed();
        }

        /**
         * Second stage of login; it holds the first stage's callback, for its activity, caller
         * callback and account, along with the token that stage received.
         */
        class UserLoginCallback extends ResponseCallback<LoginJsonBean> {
            final TokenLoginCallback tokenCallback;
            final JavaLoginTokenBean loginToken;

            UserLoginCallback(TokenLoginCallback tokenCallback, JavaLoginTokenBean loginToken) {
                this.tokenCallback = tokenCallback;
                this.loginToken = loginToken;
            }

            @Override
            public void onSuccess(LoginJsonBean userBean) {
                // The user info must carry its own non-empty token; otherwise login fails with a
                // toast.
                if (TextUtils.isEmpty(userBean.getToken())) {
                    ToastUtils.showTextToast(tokenCallback.activity, "登录失败，请重新登录");
                    tokenCallback.callback.onLoginFailed();
                } else {
                    // Saved before onLoginSucceeded, so code that reads getLoginInfo after
                    // success, such as the key builders here, sees the new user. The first-stage
                    // token is stored separately as "java_login_token".
                    ZJHApplication.getInstance().saveLoginInfo(userBean);
                    SPUtils.getInstance().putString("java_login_token", loginToken.getToken());

                    // 保存最近输入的手机号
                    SPUtils.getInstance().putString("last_input_mobile", tokenCallback.account);

                    tokenCallback.callback.onLoginSucceeded();
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // Any error in the second stage fails the login even though the first-stage token
                // was received, and nothing is saved.
                tokenCallback.callback.onLoginFailed();
            }
        }
    }
}
