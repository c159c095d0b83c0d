/*
 * Collects shared analytics fields from the application singleton, namely the village id and name
 * and the logged-in user's id and account. Each field is added only when it is set, and the
 * caller's properties are then merged over them.
 */
package com.lorvivia.zjh;

import android.content.Context;

import java.util.Properties;

public class AnalyticsHelper {

    public static void fillCommonProperties(Context context, String pageName, Properties properties) {
        Properties extraProperties = new Properties();

        // The instance is null until the application's onCreate runs, and then no user or village
        // fields are added.
        if (ZJHApplication.getInstance() != null) {
            // Zero is what getVillageId returns when no default village is stored, so zero means
            // none.
            if (ZJHApplication.getInstance().getVillageId() != 0) {
                extraProperties.setProperty("village_id", String.valueOf(ZJHApplication.getInstance().getVillageId()));
            }

            if (ZJHApplication.getInstance().getDefaultVillage() != null && ZJHApplication.getInstance().getDefaultVillage()
                    .getVillageName() != null) {
                extraProperties.setProperty("village_name", ZJHApplication.getInstance().getDefaultVillage().getVillageName());
            }

            if (ZJHApplication.getInstance().getLoginUserId() != 0) {
                extraProperties.setProperty("user_id", String.valueOf(ZJHApplication.getInstance().getLoginUserId()));
            }

            if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getAccount() != null) {
                extraProperties.setProperty("user_name", ZJHApplication.getInstance().getLoginInfo().getAccount());
            }
        }

        if (properties != null) {
            // Merged last, so a caller key such as user_id replaces the value computed above.
            extraProperties.putAll(properties);
        }

    }

    /**
     * 页面开始
     */
    public static void onPageStart(Context context, String pageName) {
    }

    /**
     * 页面结束
     */
    public static void onPageEnd(Context context, String pageName) {
    }

}
