/*
 * Caches lists of DynamicItemBean per user, group and isNew flag in an in-memory HashMap, backed
 * by a CacheManager disk store named "dynamicCache" that holds Gson JSON. getItems reads memory
 * first and falls back to disk, keeping the parsed list in memory; saveItems writes to disk and
 * then to memory. Both methods run under one lock and take their key from buildCacheKey, which
 * reads the current login, so different users never share an entry.
 */
package com.lorvivia.zjh.api;

import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DynamicItemBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.common.cache.CacheManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于动态数据的缓存
 */
public class DynamicItemCache {
    private static DynamicItemCache instance;
    private final Object lock = new Object();
    private Map<String, List<DynamicItemBean>> memoryCache;
    private CacheManager diskCache;
    private Gson gson;

    private DynamicItemCache() {
        memoryCache = new HashMap<>();
        diskCache = CacheManager.get(ZJHApplication.getInstance(), "dynamicCache");
        gson = new Gson();
    }

    public static synchronized DynamicItemCache getInstance() {
        if (instance == null) {
            instance = new DynamicItemCache();
        }
        return instance;
    }

    /**
     * Joins the user ID, the group ID, "0" when isNew is true or "1" otherwise, and a fixed
     * suffix. For example, user 7, group 42 and isNew true give "7_42_0_dynamicCache". Returns
     * null when nobody is logged in.
     */
    public String buildCacheKey(long weChatGroupID, boolean isNew) {
        LoginJsonBean userInfo = ZJHApplication.getInstance().getLoginInfo();
        if (userInfo != null) {
            return userInfo.userID + "_" + weChatGroupID + "_" + (isNew ? "0" : "1") + "_dynamicCache";
        } else {
            return null;
        }
    }

    /**
     * 从缓存中加载缓存数据
     */
    public List<DynamicItemBean> getItems(long weChatGroupID, boolean isNew) {
        synchronized (lock) {
            try {
                if (!memoryCache.containsKey(buildCacheKey(weChatGroupID, isNew))) {
                    String json = diskCache.getString(buildCacheKey(weChatGroupID, isNew));
                    // A missing or empty disk entry returns a fresh empty list without storing it,
                    // so the next call checks the disk again.
                    if (TextUtils.isEmpty(json)) {
                        return new ArrayList<>();
                    }
                    List<DynamicItemBean> list = gson.fromJson(json, new TypeToken<List<DynamicItemBean>>() {
                    }.getType());

                    if (list != null) {
                        memoryCache.put(buildCacheKey(weChatGroupID, isNew), list);

                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached on a memory hit, on a null parse result or after an exception. A hit returns
            // the stored list itself, so changes the caller makes to it show up in later reads.
            List<DynamicItemBean> cached = memoryCache.get(buildCacheKey(weChatGroupID, isNew));
            return cached != null ? cached : new ArrayList<DynamicItemBean>();
        }
    }

    /**
     * 保存动态数据
     */
    public void saveItems(List<DynamicItemBean> list, long weChatGroupID, boolean isNew) {
        synchronized (lock) {
            try {
                diskCache.putString(buildCacheKey(weChatGroupID, isNew), gson.toJson(list));

                if (list != null) {
                    memoryCache.put(buildCacheKey(weChatGroupID, isNew), list);
                } else {
                    // A null list is kept in memory as an immutable empty list, while the disk
                    // gets the JSON Gson writes for null.
                    memoryCache.put(buildCacheKey(weChatGroupID, isNew), Collections.<DynamicItemBean>emptyList());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
