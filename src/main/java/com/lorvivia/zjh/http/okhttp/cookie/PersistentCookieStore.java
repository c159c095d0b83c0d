/*
 * Keeps cookies in memory per host and mirrors them to a private SharedPreferences file so they
 * outlast the process. Each host key in that file maps to a comma-joined list of cookie keys (name
 * plus domain), and each cookie is stored as CookieBean JSON under "cookie_" plus its key. The
 * constructor rebuilds the in-memory map from those entries, then imports a one-off session cookie
 * string kept by SPUtils. New cookies come in through saveFromResponse, which admits only the
 * login and check-account responses, and getCookies drops expired cookies from both copies as it
 * reads.
 */
package com.lorvivia.zjh.http.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorvivia.zjh.bridge.CookieBean;
import com.lorvivia.zjh.utils.LogUtils;
import com.lorvivia.zjh.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.internal.http.HttpDate;

public class PersistentCookieStore implements CookieStore {

    /**
     * Keyed by HttpUrl.host() of the request that brought the cookie, not by the cookie's own
     * domain; the inner map is keyed by cookieKey.
     */
    private final HashMap<String, ConcurrentHashMap<String, Cookie>> cookies;  //带域名的cookie
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        // This one file holds both the host lists and the cookie JSON entries, which is why the
        // constructor tells them apart by prefix and removeAll can clear it wholesale.
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);

        cookies = new HashMap<String, ConcurrentHashMap<String, Cookie>>();
        //取出保存的数据
        Map<String, ?> prefsMap = prefs.getAll();

        LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " map size = " + prefsMap.size());
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " key = " + entry.getKey());

            // Every key without the "cookie_" prefix is taken as a host whose value is the
            // comma-joined key list and is cast to String.
            if (entry.getKey() != null && !entry.getKey().startsWith("cookie_")) {
                //域名对应的值是用逗号拼接的cookie名
                String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
                LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " cookieNames = " + cookieNames);
                // A name such as "sida.b" is looked up as "cookie_sida.b"; a name with no JSON
                // entry, or JSON that decodes to null, is skipped.
                for (String name : cookieNames) {
                    LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " name = " + name);
                    //再取出每一个cookie的name对应的具体数据
                    String encodedCookie = prefs.getString("cookie_" + name, null);
                    LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " encodedCookie found = " + (encodedCookie != null));
                    if (encodedCookie != null) {
                        //然后对JSON内容解码
                        Cookie decodedCookie = decodeCookie(encodedCookie);
                        LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " decodedCookie = " + (decodedCookie != null ? decodedCookie.name() : null));
                        if (decodedCookie != null) {
                            //map里面放的是 域名 + 该域名所有cookie组成的map <域名, 所有cookie组成的map>
                            if (!cookies.containsKey(entry.getKey())) {
                                // Creates the host's inner map only on its first decoded cookie,
                                // so hosts whose cookies all fail to load get no entry.
                                cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                            }
                            //取出该域名已经相关的cookie map,然后放入新的
                            cookies.get(entry.getKey()).put(name, decodedCookie);
                        }
                    }
                }

            }

        }

        // Must run after the loop: saveCookie rewrites the host list from the in-memory key set,
        // so running it first would persist a list holding only the session cookie and lose the
        // others on the next start.
        loadSessionCookie();//加载sessionCookie

    }


    //sessionCookie 的name = ci_session
    //sessionCookie数据格式为ci_session=<value>; expires=<date>; path=<path>; domain=<domain>; Secure; HttpOnly; HostOnly; Persistent
    //首先获取KeyValue，剩下的就是标记

    /**
     * 将SP中保存的sessionCookie解析后存入cookie，然后删除SP中的记录
     */
    private void loadSessionCookie() {


        // Each ";" part is split at its first "=", so the value keeps any later "=". For example,
        // "ci_session=abc; path=/; Secure" gives {ci_session=abc, path=/, Secure=""}. Flags are
        // therefore found by key presence.
        String sessionCookie = SPUtils.getInstance().getString("cookie", "");
        // An absent or empty stored string imports nothing.
        if (!TextUtils.isEmpty(sessionCookie)) {

            //解析
            String SEPARATE = ";";
            HashMap<String, String> sessionCookieHashMap = new HashMap<String, String>();
            // Splits only on ";", so an attribute value containing ";" would be cut in two.
            String[] sessionCookieArray = sessionCookie.split(SEPARATE);
            for (int i = 0; i < sessionCookieArray.length; i++) {
                String[] nameMatchValue = sessionCookieArray[i].split("=", 2);
                // A part with no "=" maps to "", and a repeated name keeps its last value; names
                // are case-sensitive, so "secure" in lower case does not set the flag.
                sessionCookieHashMap.put(nameMatchValue[0].trim(), nameMatchValue.length > 1 ? nameMatchValue[1].trim() : "");
            }

            String nameKey = "ci_session";
            String sessionValue = sessionCookieHashMap.get(nameKey);


            String expiresAtKey = "expires";
            String expiresAtValue = sessionCookieHashMap.get(expiresAtKey);
            // The stored string must carry a valid HTTP date under expires, and ci_session, domain
            // and path must be present, because HttpDate.parse returns null on bad input and the
            // builder rejects null values, which throws out of the constructor.
            long expiresAt = HttpDate.parse(expiresAtValue).getTime();

            String domainKey = "domain";
            String domainKeyValue = sessionCookieHashMap.get(domainKey);

            String pathKey = "path";
            String pathKeyValue = sessionCookieHashMap.get(pathKey);

            boolean secure = false;
            String secureKey = "Secure";
            if (sessionCookieHashMap.containsKey(secureKey)) {
                secure = true;
            }

            boolean httpOnly = false;
            String httpOnlyKey = "HttpOnly";
            if (sessionCookieHashMap.containsKey(httpOnlyKey)) {
                httpOnly = true;
            }

            boolean hostOnly = false;
            String hostOnlyKey = "HostOnly";
            if (sessionCookieHashMap.containsKey(hostOnlyKey)) {
                hostOnly = true;
            }


            boolean persistent = false;
            String persistentKey = "Persistent";
            if (sessionCookieHashMap.containsKey(persistentKey)) {
                persistent = true;
            }


            Cookie.Builder sessionCookieBuilder = new Cookie
                    .Builder()
                    .name(nameKey)
                    .value(sessionValue)
                    .expiresAt(expiresAt);

            // A host-only cookie matches just that exact host in OkHttp, while domain() also lets
            // it match subdomains.
            if (hostOnly) {
                sessionCookieBuilder.hostOnlyDomain(domainKeyValue);
            } else {
                sessionCookieBuilder.domain(domainKeyValue);
            }

            sessionCookieBuilder.path(pathKeyValue);

            if (secure) {
                sessionCookieBuilder.secure();
            }

            if (httpOnly) {
                sessionCookieBuilder.httpOnly();
            }

            Cookie sessionCookie0 = sessionCookieBuilder.build();


            // Saved under this URL's host, so getCookies returns it only for requests to that same
            // host.
            HttpUrl httpUrl = HttpUrl.get("https://api.community-app.example/v13/user/register/checkaccount");
            saveCookie(httpUrl, sessionCookie0);


            // Removed only after saveCookie has committed, so a throw earlier in this method
            // leaves the string in place for the next start.
            SPUtils.getInstance().remove("cookie");
        }

    }


    @Override
    public synchronized List<Cookie> getAllCookies() {

        // A new list on each call, so callers can change it without touching the store; expired
        // cookies are included because nothing checks expiry here.
        List<Cookie> newAllCookies = new ArrayList<Cookie>();

        for (String host : cookies.keySet()) {
            ConcurrentHashMap<String, Cookie> subCookies = cookies.get(host);
            newAllCookies.addAll(subCookies.values());

        }
        return newAllCookies;
    }


    /**
     * 将cookie同步到本地
     *
     * @param url     用于区分cookies，同时用于cookies归类和查找（存本地时是按域名存入sp，拿cookie时按域名拿出）
     * @param cookies 需要同步的cookies
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        // contains() means URLs that extend these two, such as ones with a query string, still
        // match; cookies from every other response are dropped without being stored.
        String urlString = url.toString();

        //只保存用户登陆和注册两个请求返回的cookie，其他请求不保存
        if (urlString.contains("https://api.community-app.example/v13/user/register/checkaccount")
                || urlString.contains("https://api.community-app.example/v13/user/login")) {
            for (Cookie cookie : cookies) {
                // Each cookie goes through saveCookie on its own, so each one is a separate
                // synchronous commit.
                this.saveCookie(url, cookie);
            }
        }
    }

    /**
     * 获取指定url域名的cookies
     *
     * @param url 返回指定url需要带上的cookies
     */
    @Override
    public synchronized List<Cookie> getCookies(HttpUrl url) {
        //get cookies associated with given URI. If none, returns empty list
        List<Cookie> targetCookies = new ArrayList<Cookie>();
        //获取本地指定域名的cookies
        if (this.cookies.containsKey(url.host())) {
            // Returns the unexpired cookies under this exact key, without checking path or the
            // secure flag. Expired ones are removed from memory and prefs.
            ConcurrentHashMap<String, Cookie> hostCookies = this.cookies.get(url.host());
            // The editor is only committed when at least one cookie expired, so a read with
            // nothing to prune writes nothing.
            SharedPreferences.Editor prefsWriter = prefs.edit();
            boolean removed = false;
            for (Map.Entry<String, Cookie> entry : hostCookies.entrySet()) {
                // A cookie whose expiresAt equals the current time is still returned; only
                // strictly earlier times are pruned.
                if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                    hostCookies.remove(entry.getKey());
                    prefsWriter.remove("cookie_" + entry.getKey());
                    removed = true;
                } else {
                    targetCookies.add(entry.getValue());
                }
            }
            if (removed) {
                // Rewrites the host list with the surviving keys: keys {a, b} with a expired
                // become "b"; if all expire the list becomes empty while the host keeps an empty
                // inner map.
                prefsWriter.putString(url.host(), TextUtils.join(",", hostCookies.keySet()));
                prefsWriter.commit();
            }
        }

        return targetCookies;
    }


    /**
     * Removes all stored cookies.
     *
     * @return true if cookies were removed
     */
    @Override
    public synchronized boolean removeAll() {
        // Clears the entire preferences file, host lists included, and returns true even when
        // nothing was stored.
        SharedPreferences.Editor prefsWriter = prefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();
        cookies.clear();
        return true;
    }

    /**
     * 按域名保存cookie
     *
     * @param uri    域名
     * @param cookie 该域名需要保存的cookie
     */
    protected synchronized void saveCookie(HttpUrl uri, Cookie cookie) {
        // A cookie with the same name and domain as an existing one replaces it, since both give
        // the same key.
        String name = cookieKey(cookie);

        if (!cookies.containsKey(uri.host())) {
            cookies.put(uri.host(), new ConcurrentHashMap<String, Cookie>());
        }


        //将cookie数据与域名映射起来，方便cookie数据填充请求数据
        cookies.get(uri.host()).put(name, cookie);


        //将域名 + 拼接map存入shareRef本地存储文件
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // The list is rebuilt from the full key set on every save, so it always matches the
        // in-memory map for that host.
        prefsWriter.putString(uri.host(), TextUtils.join(",", cookies.get(uri.host()).keySet()));


        // Copied into a CookieBean so Gson serializes plain fields, which decodeCookie reads back
        // in the same shape.
        CookieBean cookieBean = new CookieBean();
        cookieBean.setName(cookie.name());
        cookieBean.setValue(cookie.value());
        cookieBean.setExpiresAt(cookie.expiresAt());
        cookieBean.setDomain(cookie.domain());
        cookieBean.setPath(cookie.path());
        cookieBean.setSecure(cookie.secure());
        cookieBean.setHttpOnly(cookie.httpOnly());
        cookieBean.setHostOnly(cookie.hostOnly());
        cookieBean.setPersistent(cookie.persistent());


        Gson gson = new Gson();

        String value = gson.toJson(cookieBean);
        LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " cookie json saved, key = " + name);
        prefsWriter.putString("cookie_" + name, value);
        // The host list and the cookie JSON go out in one synchronous commit.
        prefsWriter.commit();
    }


    /**
     * 将JSON字符串还原为cookie
     */
    protected Cookie decodeCookie(String cookieString) {
        LogUtils.debug("PersistentCookieStore", LogUtils.getCallerThreadInfo() + " decoding cookie");
        // Reverses saveCookie: the JSON is parsed into a CookieBean and its fields are fed back
        // into a Cookie.Builder.
        JsonParser parser = new JsonParser();
        JsonElement json = parser.parse(cookieString);


        Gson gson = new Gson();
        CookieBean cookieBean = gson.fromJson(json, CookieBean.class);


        String name = cookieBean.getName();
        String value = cookieBean.getValue();
        long expiresAt = cookieBean.getExpiresAt();
        String domain = cookieBean.getDomain();
        String path = cookieBean.getPath();
        boolean secure = cookieBean.isSecure();
        boolean httpOnly = cookieBean.isHttpOnly();
        boolean hostOnly = cookieBean.isHostOnly();
        boolean persistent = cookieBean.isPersistent();


        // OkHttp's expiresAt marks the built cookie persistent, whatever the stored persistent
        // flag says.
        Cookie.Builder builder = new Cookie
                .Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);

        if (hostOnly) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }


        builder.path(path);

        if (secure) {
            builder.secure();
        }

        if (httpOnly) {
            builder.httpOnly();
        }

        return builder.build();
    }

    /**
     * 返回 cookie name + 其domain组成的text
     */
    protected String cookieKey(Cookie cookie) {
        // Name and domain are joined with no separator, e.g. "sid" and "a.b" give "sida.b".
        return cookie.name() + cookie.domain();
    }
}
