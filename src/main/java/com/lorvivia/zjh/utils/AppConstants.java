/*
 * Holds the app's fixed values as string constants: an app id, endpoint addresses formed by
 * appending paths to one gateway root, web page addresses formed on the web app's root, and
 * storage folders under one app directory. Every address and path is built by concatenation, so
 * each root sets the prefix of everything derived from it, and the separators at the joins matter.
 */
package com.lorvivia.zjh.utils;

import android.os.Environment;

/**
 * The app's fixed settings: the WeChat app id, the addresses of the Java gateway's endpoints and
 * of the web app's pages (ApiUrls), and the app's folders (FilePaths).
 */
public class AppConstants {

    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static class ApiUrls {

        /**
         * Private, so callers use the full endpoint constants instead. Every endpoint below
         * appends a path that begins with "/", so this root must not end with one.
         */
        private static final String gatewayUrl = "https://api-gateway.property-group.example";

        /**
         * Root of the web app, without a trailing "/": the login page is cdnBaseUrl + "/#/login".
         */
        public static final String cdnBaseUrl = "https://cdn.community-app.example";

        /**
         * All endpoint strings are fixed when the class is initialised. Changing gatewayUrl moves
         * all of them together.
         */
        public static final String accountLoginUrl = gatewayUrl + "/auth/login/account";
        public static final String mobileLoginUrl = gatewayUrl + "/auth/login/mobile";
        public static final String smsCodeLoginUrl = gatewayUrl + "/auth/login/sms-code";
        public static final String emailLoginUrl = gatewayUrl + "/auth/login/email";
        public static final String wxAppLoginUrl = gatewayUrl + "/auth/login/wx-app";
        public static final String bindMobileUrl = gatewayUrl + "/auth/wx/bind-mobile";
        public static final String tokenCheckUrl = gatewayUrl + "/auth/token/check";
        public static final String projectTokenUrl = gatewayUrl + "/auth/token/project";
        public static final String checkAccountUrl = gatewayUrl + "/user/account/check";
        public static final String cancellationUrl = gatewayUrl + "/user/account/cancel";
        public static final String changeMobileUrl = gatewayUrl + "/user/mobile/change";
        public static final String changePasswordUrl = gatewayUrl + "/user/password/change";
        public static final String resetPasswordUrl = gatewayUrl + "/user/password/reset";
        public static final String setPasswordUrl = gatewayUrl + "/user/password/set";
        public static final String sendSmsCodeUrl = gatewayUrl + "/message/sms-code/send";
        public static final String sendEmailCodeUrl = gatewayUrl + "/message/email-code/send";
        public static final String projectListUrl = gatewayUrl + "/project/list";
        public static final String testMenuUrl = gatewayUrl + "/project/test-menu";
        public static final String downloadPathUrl = gatewayUrl + "/app/offline-package/download-path";
        public static final String doorConfigListUrl = gatewayUrl + "/door/supplier-config/list";
        public static final String visitorTempPwdUrl = gatewayUrl + "/door/visitor/temp-password";
        public static final String deviceKeyListUrl = gatewayUrl + "/door/device-key/list";
        public static final String deviceBindUrl = gatewayUrl + "/door/device/bind";
        public static final String faceListUrl = gatewayUrl + "/face/list";
        public static final String deleteByIdsUrl = gatewayUrl + "/face/delete-by-ids";
        public static final String roomListUrl = gatewayUrl + "/room/list";
        public static final String planHouseUploadUrl = gatewayUrl + "/room/plan-house/upload";
        public static final String fileUploadUrl = gatewayUrl + "/file/upload";

        // Pages of the web app that the house-keeping screens open.
        public static final String houseManageUrl = cdnBaseUrl + "/house.html#/manage";
        /**
         * The part after "#" is a fragment that browsers do not send to the server. These pages
         * share house.html and differ only in the route the web app reads from the fragment.
         */
        public static final String rentHouseListUrl = cdnBaseUrl + "/house.html#/rent-list";
        public static final String saleHouseListUrl = cdnBaseUrl + "/house.html#/sale-list";
        public static final String selectPublishTypeUrl = cdnBaseUrl + "/house.html#/publish-type";
    }

    /**
     * Folders under the app's own external files and cache dirs, without a trailing "/" except
     * distDir (the offline web packages unzip to distDir + type).
     */
    public static class FilePaths {

        /**
         * The external storage root plus Android/data/ and the package name, the place Android
         * uses for an app's external files. The files and cache folders below therefore sit where
         * getExternalFilesDir and getExternalCacheDir point.
         */
        private static final String appDir = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.lorvivia.zjh";
        private static final String cacheDir = appDir + "/cache";

        public static final String rootDir = appDir + "/files";
        public static final String filesDir = rootDir + "/download";
        /**
         * The trailing "/" lets callers append a package type directly, so a type "abc" unzips
         * into a folder named abc under dist.
         */
        public static final String distDir = rootDir + "/dist/";
        /**
         * The same string as distDir, so both names refer to one folder.
         */
        public static final String unzipDir = distDir;
        public static final String apkDir = rootDir + "/apk";
        /**
         * The file DownloadTask writes the downloaded apk to, overwriting any earlier download.
         */
        public static final String apkFile = apkDir + "/zjh.apk";
        public static final String logDir = rootDir + "/log";
        public static final String imagesDir = rootDir + "/images";
        public static final String captureDir = rootDir + "/capture";
        public static final String mapImagesDir = rootDir + "/map";
        /**
         * Everything from here down lives under the cache folder rather than files.
         */
        public static final String communityCacheDir = cacheDir + "/community";
        public static final String tempCacheDir = cacheDir + "/temp";
        public static final String imageCacheDir = cacheDir + "/image";
        public static final String tempImageCacheDir = cacheDir + "/temp_image";
    }
}
