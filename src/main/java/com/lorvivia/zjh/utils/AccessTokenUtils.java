package com.lorvivia.zjh.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's prefs: readAccessToken gives it (an empty token when
 * none is kept), writeAccessToken keeps it.
 */
public class AccessTokenUtils {

    private static final String PREFS_NAME = "weibo_access_token";
    private static final String KEY_TOKEN = "token";

    public static Oauth2AccessToken readAccessToken(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        return json != null ? new Gson().fromJson(json, Oauth2AccessToken.class) : new Oauth2AccessToken();
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, new Gson().toJson(token)).apply();
    }
}
