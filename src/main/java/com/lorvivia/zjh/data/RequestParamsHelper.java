/*
 * Static helpers that prepare HTTP requests: collectFiles turns path strings into a map of
 * existing files, appendParams builds a query string, and signParams adds a timestamp, an MD5
 * signature and client fields. getCookie caches the first cookie from the HttpClientManager store,
 * and clearCookieCache empties both store and cache so the next getCookie reads the store again.
 */
package com.lorvivia.zjh.data;

import android.text.TextUtils;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.data.http.HttpClientManager;
import com.lorvivia.zjh.ui.widgets.imageloader.ImageLoader;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.CryptoUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;

public class RequestParamsHelper {

    private static String cookie = null;

    /**
     * Returns null for a null or empty list; otherwise a map with a single "file" key whose list
     * holds only paths that resolve to existing files, so that list can be empty.
     */
    public static Map<String, Object> collectFiles(List<String> filePaths) {
        Map<String, Object> map = null;
        if (filePaths != null && filePaths.size() > 0) {
            map = new HashMap<String, Object>();
            List<File> files = new ArrayList<File>();
            for (int i = 0; i < filePaths.size(); i++) {
                File file;
                String path = filePaths.get(i);
                if (path.startsWith("file://")) {
                    String filePath = ImageLoaderUtils.Scheme.FILE.removePrefix(path);
                    file = new File(filePath);
                } else if (path.startsWith("http://") || path.startsWith("https://")) {
                    // Remote URLs map to the image loader's cache file; the exists check below
                    // drops one the loader has no usable file for.
                    file = ImageLoader.getCacheFile(path);
                } else {
                    file = new File(path);
                }

                if (file != null && file.exists()) {
                    files.add(file);
                }
            }
            map.put("file", files);
        }

        return map;
    }

    public static String appendParams(String url, Map<String, Object> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params != null && params.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            Set<?> entries = params.entrySet();
            // Each entry becomes key=value& with the value trimmed and UTF-8 encoded; an entry
            // whose encoding throws is skipped after printing the trace.
            for (Iterator<?> iterator = entries.iterator(); iterator.hasNext(); ) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

                try {
                    stringBuilder.append(entry.getKey()
                            + "="
                            + URLEncoder.encode(entry.getValue().toString()
                            .trim(), "UTF-8") + "&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (url.contains("?")) {
                url += "&"+stringBuilder.toString();
            } else {
                url += "?"+stringBuilder.toString();
            }
            // Cuts the trailing &: url "api/x" with {a:" 1 "} becomes "api/x?a=1&", then
            // "api/x?a=1".
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    public static void clearCookieCache() {
        HttpClientManager.getInstance().getCookieStore().removeAll();
        cookie = null;
    }

    /**
     * Adds timestamp to the caller's map itself, or to a new map when null; the returned map is a
     * separate copy with signature, pd and vcode added.
     */
    public static Map<String, Object> signParams(Map<String, Object> params) {
        Map<String, Object> sendParams = new HashMap<String, Object>();
        StringBuilder temStrBuilder = new StringBuilder();
        List<String> temInfoList = new LinkedList<String>();
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        temInfoList.add("YOUR_SIGN_SALT");

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Set<String> keySet = params.keySet();
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();

            // image is left out of the signature but still sent, because putAll below copies every
            // entry.
            if (!key.equals("image")) {

                temInfoList.add(key);
                temInfoList.add(params.get(key) == null ? "" : params.get(key).toString());
            }

        }

        // Salt, keys and values sort together as one flat list, not as pairs: {b:"1", a:"9"} gives
        // "1","9","a","b", with the salt, the timestamp digits and "timestamp" placed by string
        // order.
        Collections.sort(temInfoList, new Comparator<String>() {
            public int compare(String s1, String s2) {
                if (s1 != null && s2 != null) {
                    return s1.compareTo(s2);
                }

                return 0;
            }
        });

        for (String string : temInfoList) {
            temStrBuilder.append(string);
        }

        // The sorted strings are joined with no separator, so "ab"+"c" and "a"+"bc" produce the
        // same signature.
        String signText = temStrBuilder.toString().trim();

        String md5 = CryptoUtils.md5(signText);

        sendParams.putAll(params);
        sendParams.put("signature", md5);
        sendParams.put("pd", "android");

        sendParams.put("vcode", AppUtils.getVersionCode(ZJHApplication.getInstance()));

        return sendParams;
    }

    public static String getCookie() {
        // An empty store leaves the cache null, so the store is read again on every call until a
        // cookie appears; only the first stored cookie is kept.
        if (cookie == null) {
            List<Cookie> cookies = HttpClientManager.getInstance().getCookieStore().getAllCookies();
            if(cookies != null && cookies.size() > 0){
                cookie = cookies.get(0).toString();
            }
        }

        return cookie;
    }

}
