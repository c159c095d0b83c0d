package com.lorvivia.zjh.data.http;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points the app at another server when the system property zjh.server is set (e.g.
 * zjh.server=http://127.0.0.1:8080, the local server in stubs/): a request to one of the hosts
 * the code names (the .example hosts and 203.0.113.10) goes to that server's scheme, host and
 * port, with its path and query kept. Unset, nothing changes. Cookies stay filed under the address
 * the code named, since the cookie store keeps only those of its own login addresses.
 */
public class LocalServerInterceptor implements Interceptor {

    private final CookieJar cookieJar;

    public LocalServerInterceptor() {
        this(CookieJar.NO_COOKIES);
    }

    public LocalServerInterceptor(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * The url on the server zjh.server names, or the url itself.
     */
    public static String rewrite(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        HttpUrl local = httpUrl == null ? null : rewrite(httpUrl);
        return local == null ? url : local.toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        String server = System.getProperty("zjh.server");
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null || !(url.host().endsWith(".example") || url.host().equals("203.0.113.10"))) {
            return null;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl local = rewrite(request.url());
        if (local == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().url(local);
        List<Cookie> cookies = cookieJar.loadForRequest(request.url());
        StringBuilder header = new StringBuilder();
        for (Cookie cookie : cookies) {
            header.append(header.length() > 0 ? "; " : "").append(cookie.name()).append('=').append(cookie.value());
        }
        if (header.length() > 0) {
            builder.header("Cookie", header.toString());
        }
        Response response = chain.proceed(builder.build());
        List<Cookie> received = Cookie.parseAll(request.url(), response.headers());
        if (!received.isEmpty()) {
            cookieJar.saveFromResponse(request.url(), received);
        }
        return response;
    }
}
