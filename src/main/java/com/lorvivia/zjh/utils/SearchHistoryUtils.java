/*
 * Keeps the recent search keywords as one Gson JSON list of strings under a single SPUtils key.
 * Each add reads the whole list, edits it and writes it back.
 */
package com.lorvivia.zjh.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索历史, kept in SPUtils: the latest search first, no repeats, at most ten.
 */
public class SearchHistoryUtils {

    private static final String KEY = "commodity_search_history";
    private static final int MAX_SIZE = 10;

    /**
     * A missing or empty key gives a new empty list, and each call builds a fresh list the caller
     * may change.
     */
    public static List<String> getSearchHistory() {
        String json = SPUtils.getInstance().getString(KEY, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /** Empty text is not kept. */
    public static void addSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> history = getSearchHistory();
        // Exact, case-sensitive match: searching "b" again moves it to the front instead of adding
        // a second "b".
        history.remove(keyword);
        history.add(0, keyword);
        // Only a new keyword can push the list to 11, and then the oldest, the last one, is
        // dropped.
        while (history.size() > MAX_SIZE) {
            history.remove(history.size() - 1);
        }
        SPUtils.getInstance().putString(KEY, new Gson().toJson(history));
    }

    public static void clearSearchHistory() {
        SPUtils.getInstance().remove(KEY);
    }
}
