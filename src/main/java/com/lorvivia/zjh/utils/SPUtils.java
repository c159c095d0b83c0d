package com.lorvivia.zjh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvivia.zjh.ZJHApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's settings store: one SharedPreferences file. Every accessor name that files of the
 * several versions use (getInstance, getDefault, getAlternate, getSecureInstance ...) gives this
 * same store, because a key written under one name is read or watched under another (the
 * door keys are written via getAlternate and read via getSecureInstance, the default village
 * is written by the application and watched by the screens' listeners).
 */
public class SPUtils {

    private static final String PREFS_NAME = "zjh";
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";
    private static final String KEY_USER_ID = "user_id";

    private static SPUtils instance;

    private final Context application;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final List<OnPrefsChangedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * SharedPreferences keeps its listeners only weakly, so this one lives in the field and hands
     * each change on to the registered OnPrefsChangedListeners.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener dispatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    for (OnPrefsChangedListener listener : listeners) {
                        listener.onPrefsChanged(sharedPreferences, key);
                    }
                }
            };

    public interface OnPrefsChangedListener {
        void onPrefsChanged(SharedPreferences prefs, String key);
    }

    private SPUtils(Context application) {
        this.application = application;
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(dispatcher);
    }

    /**
     * Needs the application's onCreate to have run. A new application object (as each
     * Robolectric test makes one) gets the store of its own context.
     */
    public static synchronized SPUtils getInstance() {
        ZJHApplication application = ZJHApplication.getInstance();
        if (instance == null || instance.application != application) {
            instance = new SPUtils(application);
        }
        return instance;
    }

    public static SPUtils getDefault() {
        return getInstance();
    }

    public static SPUtils getDefaultInstance() {
        return getInstance();
    }

    public static SPUtils getCommonInstance() {
        return getInstance();
    }

    public static SPUtils getUserInstance() {
        return getInstance();
    }

    public static SPUtils getAppInstance() {
        return getInstance();
    }

    public static SPUtils getSecureInstance() {
        return getInstance();
    }

    public static SPUtils getAlternate() {
        return getInstance();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Stores the object as its Gson JSON. */
    public void putObject(String key, Object value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    /** The object stored under key, or null when there is none. */
    public <T> T getObject(String key, Class<T> type) {
        String json = getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /** The time of the last click saved by saveClickTime, 0 before the first. */
    public long getLastClickTime() {
        return getLong(KEY_LAST_CLICK_TIME, 0L);
    }

    public void saveClickTime() {
        putLong(KEY_LAST_CLICK_TIME, System.currentTimeMillis());
    }

    public void saveLastClickTime() {
        saveClickTime();
    }

    public void saveUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public void addListener(OnPrefsChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnPrefsChangedListener listener) {
        listeners.remove(listener);
    }

    public void addOnPrefsChangedListener(OnPrefsChangedListener listener) {
        addListener(listener);
    }

    public void registerListener(OnPrefsChangedListener listener) {
        addListener(listener);
    }

    public void registerOnPrefsChangedListener(OnPrefsChangedListener listener) {
        addListener(listener);
    }

    public void registerPrefsChangedListener(OnPrefsChangedListener listener) {
        addListener(listener);
    }

    public void removeOnPrefsChangedListener(OnPrefsChangedListener listener) {
        removeListener(listener);
    }

    public void unregisterListener(OnPrefsChangedListener listener) {
        removeListener(listener);
    }

    public void unregisterOnPrefsChangedListener(OnPrefsChangedListener listener) {
        removeListener(listener);
    }

    public void unregisterPrefsChangedListener(OnPrefsChangedListener listener) {
        removeListener(listener);
    }
}
