/*
 * Adapts a ResponseCallback to the BaseCallback lifecycle. parseNetworkResponse reads the OkHttp
 * response's JSON, and on success turns its "data" field into T. On failure it throws a
 * ResponseException carrying the server code, a message and the raw data. onError may hand a
 * failed request back to the CacheDispatcher to try another source; otherwise it maps the
 * exception to a user-facing ResponseException, tears down the session on login-expiry codes,
 * shows a toast for most other codes, and forwards the result to the wrapped callback. The
 * responseCode field is written by parseNetworkResponse and read by onError, so onError's status
 * checks describe the most recently parsed response.
 */
package com.lorvivia.zjh.http.portBusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.data.http.callback.BaseCallback;
import com.lorvivia.zjh.api.DoorKeyManager;
import com.lorvivia.zjh.ui.activity.register.LoginActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.ErrorMessageMapper;
import com.lorvivia.zjh.utils.JsonResponseParser;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.StringUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ResponseCallback2<T> extends BaseCallback<T> {


    /**
     * Receives progress, lifecycle, success and error events; the forwarding methods skip the call
     * when it is null.
     */
    private ResponseCallback<T> callback;
    /**
     * Used only by onError to re-issue the failed request from the cache or from the network.
     */
    private HttpClient.CacheDispatcher requester;
    /**
     * Chosen per request; only NETWORK_ELSE_CACHED and CACHED_ELSE_NETWORK make onError fall back
     * instead of reporting.
     */
    private RequestEntity.CacheType cacheType;

    public ResponseCallback2(ResponseCallback<T> callback, HttpClient.CacheDispatcher requester,
                             RequestEntity.CacheType cacheType) {
        this.callback = callback;
        this.requester = requester;
        this.cacheType = cacheType;
    }

    // 先得到自己的父类的参数化类型, 用ParameterizedType强制转换
    // 再getActualTypeArguments得到一个Type数组, 取出第一维即可知道泛型T的类型.
    private Type resolveResponseType() {
        Type resourceType = null;
        // The wrapped callback's class must directly extend a parameterized type, usually as an
        // anonymous subclass; for example, new ResponseCallback<List<Foo>>(){} yields the type
        // List<Foo>, and a non-parameterized superclass makes the cast throw ClassCastException.
        Type type = ((ParameterizedType) (callback.getClass().getGenericSuperclass())).getActualTypeArguments()[0];
        ZjhLogger.info("ResponseCallback", "type = " + (type == null ? "" : type));
        if (type instanceof Class<?>) {

        }
        // Both plain Class and parameterized types are returned unchanged, so Gson gets the full
        // generic type.
        resourceType = type;
        return resourceType;
    }

    @Override
    public void inProgress(float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onAfter() {
        if (callback != null) {
            callback.onAfter();
        }
    }

    @Override
    public void onBefore(Request request) {
        if (callback != null) {
            callback.onBefore(request);
        }
    }

    /**
     * HTTP status stored by parseNetworkResponse before any other check; it stays 0 until a
     * response has been parsed.
     */
    private int responseCode;

    @Override
    public void onError(Request request, Exception exception) {
        // Without an exception nothing can be mapped, so the caller gets a generic load-failure
        // error and the fallback and logout handling are skipped.
        if (exception == null) {
            ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + " exception == null");
            if (callback != null) {
                callback.onError(request, new ResponseException(StringUtils.getStringRes(R.string.failed_to_load_data)));
            }
            return;
        }

        // A non-200 status or an IOException retries the request from the cache and returns
        // without calling callback.onError, so only the retry reports. For example, a
        // SocketTimeoutException (an IOException) goes to the cache, and so does a request that
        // failed before any response while responseCode is still 0.
        if (cacheType == RequestEntity.CacheType.NETWORK_ELSE_CACHED) {
            if (responseCode != 200 || exception instanceof IOException) {
                ZjhLogger.debug("ResponseCallback", ZjhLogger.getCallerThreadInfo() + "network none, request from cache");
                requester.onCached(RequestEntity.CacheType.ONLY_CACHED);
                return;
            }
        }

        // This mirrors the branch above: a cache miss or a bad status re-issues the request over
        // the network instead of reporting an error.
        if (cacheType == RequestEntity.CacheType.CACHED_ELSE_NETWORK) {
            if (responseCode != 200 || exception instanceof IOException) {
                ZjhLogger.debug("ResponseCallback", ZjhLogger.getCallerThreadInfo() + "cache none, request from network");
                requester.onNetwork(RequestEntity.CacheType.ONLY_NETWORK);
                return;
            }
        }

        ResponseException exp;

        // The specific network exception types are tested before the general ResponseException
        // case, so each gets its own string resource.
        if (exception instanceof UnknownHostException) {
            // 网络无效
            exp = new ResponseException(StringUtils.getStringRes(R.string.network_error));
        } else if (exception instanceof SocketTimeoutException) {
            exp = new ResponseException(StringUtils.getStringRes(R.string.connect_server_timeout));
        } else if (exception instanceof ConnectException) {
            // 链接出错
            if (responseCode == 500) {
                exp = new ResponseException(StringUtils.getStringRes(R.string.internal_server_error));
            } else {
                exp = new ResponseException(StringUtils.getStringRes(R.string.connect_server_timeout));
            }
        } else if (exception instanceof ResponseException) {
            // ResponseExceptions thrown by parseNetworkResponse keep their server code and data,
            // which the code checks below rely on.
            exp = (ResponseException) exception;
            if (exp.getCode() == 500) {
                // A code of 500 is replaced by a new exception that holds only the
                // internal-server-error text.
                exp = new ResponseException(StringUtils.getStringRes(R.string.internal_server_error));
            }
        } else {
            // This catches the plain Exception from parseNetworkResponse on a non-2xx status, so
            // its unknown-error text becomes the message.
            exp = new ResponseException(exception.getMessage());
        }

        // These two codes take the logout path instead of the toast; callback.onError still runs
        // afterwards.
        if (exp.getCode() == 110008 || exp.getCode() == 512345) {
            // 防止用户未登录状态下一次性弹出多个登录页面
            long time = new Date().getTime();
            long lastLogin = SPUtils.getInstance().getLong("lastLogin", 0L);
            // This runs at most once per 20 s window across requests. For example, if two calls
            // fail 3 s apart, the first stores its time and the second sees 3000 ≤ 20000 and skips
            // the teardown; the stored default of 0 lets the first failure through.
            if ((time - lastLogin) > 20 * 1000L) {
                SPUtils.getInstance().putLong("lastLogin", new Date().getTime());

                ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + " user not login: url = " + request.url());
                // Clears user data, cookies, cached values and door keys before the login page
                // opens, so later requests do not reuse the old session.
                ZJHApplication.getInstance().clearUserData();
                ZJHApplication.getInstance().logout();
                RequestParamsHelper.clearCookieCache();
                ZJHApplication.getInstance().onProtocolChanged(true);
                ZJHApplication.getInstance().clearValueCache();
                //清除门禁密钥集
                DoorKeyManager.getInstance().clearBluetoothKeys();
                DoorKeyManager.getInstance().clearAndroidId();

                Activity activity = ZJHApplication.getInstance().getCurrentActivity();
                // The web login page opens unless the login screen is already in front. NEW_TASK
                // is needed because the start uses the application context, and the previous
                // activity is then finished.
                if (activity == null || !(activity instanceof LoginActivity)) {
                    Intent intent = new Intent(ZJHApplication.getInstance().getApplicationContext(),
                            NoTitleBrowserActivity.class);
                    intent.putExtra("extra_url", AppConstants.ApiUrls.cdnBaseUrl + "/#/login");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZJHApplication.getInstance().getApplicationContext().startActivity(intent);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } else if (exp.getCode() != 10403
                && exp.getCode() != 2214
                && exp.getCode() < 500000
                && !"资源包还未上线".equals(exp.getMessage())) {
            // The toast is skipped for codes 10403 and 2214, for any code of 500000 or more, and
            // for one fixed message text. For example, code 500001 only reaches the log and the
            // callback.
            WindowUtils.toastIfPlainMessage(ZJHApplication.getInstance().getApplicationContext(), exp.getMessage());
        }

        // Every mapped failure is logged here, including the logout case.
        ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + request.url().toString()
                + "\nresponseCode: " + responseCode + ", errorCode: " + exp.getCode() + ", exception Message: " + exp.getMessage());

        if (callback != null) {
            // The caller receives the mapped exception, not the original one.
            callback.onError(request, exp);
        }

    }

    @Override
    public void onResponse(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The status is saved before the success check, so onError can see a 404 or 500 even
        // though that path throws.
        responseCode = response.code();
        if (!response.isSuccessful()) {
            ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + "response isn't Successful");
            // A plain Exception is thrown for non-2xx responses; onError then either falls back or
            // wraps its message.
            throw new Exception(StringUtils.getStringRes(R.string.unkown_error));
        }

        // The whole body is read into memory, and it can be read only once.
        String jsonString = response.body().string();
        ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + "\n" + ZjhLogger.formatJson(jsonString));

        // An empty body is treated as a data-format error rather than a success with null.
        if (TextUtils.isEmpty(jsonString)) {
            ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + "json string may be null");
            throw new Exception(StringUtils.getStringRes(R.string.data_format_error));
        }

        // A code of 0 means success; any other value goes to the failure branch below.
        int ret = JsonResponseParser.getErrorCode(jsonString);
        int errorCode = JsonResponseParser.getErrorCode(jsonString);
        String errorData = null;
        //成功
        if (ret == 0) {
            JsonParser parser = new JsonParser();
            try {
                JsonElement el = parser.parse(jsonString);
                JsonObject elObject = el.getAsJsonObject();
                // If the envelope has no "data" field, or no type could be resolved, these blocks
                // are skipped and the method ends with return null, so onResponse gets null.
                if (elObject.has("data")) {
                    Type resourceType = resolveResponseType();
                    if (resourceType != null) {
                        //字符串类型用JSONObject转换
                        if (resourceType.toString().equals("class java.lang.String")) {
                            // String targets are read through org.json's optString, so a nested
                            // object or a number arrives as its text instead of failing Gson's
                            // conversion.
                            JSONObject json = new JSONObject(jsonString);
                            String dataStr = json.optString("data");
                            return (T) dataStr;
                        } else {
                            JsonElement ele = elObject.get("data");
                            if (ele != null) {
                                Gson gson = new Gson();
                                // Gson builds T from the "data" element alone, using the generic
                                // type resolved from the wrapped callback.
                                T t = gson.fromJson(ele, resourceType);
                                return t;
                            } else {
                                return null;
                            }
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerMethodName() + " json string parse error :" + e.toString());
                // Only JsonSyntaxException is mapped to a data-format error here; other
                // exceptions, such as IllegalStateException when the root is not an object,
                // propagate unchanged.
                throw new ResponseException(StringUtils.getStringRes(R.string.data_format_error));
            }
        } else {
            //失败
            String errorMsg = ErrorMessageMapper.getErrorMessage(errorCode);
            // The body is consulted only when the mapper has no specific message for the code. A
            // non-empty "message" overrides "msg", so {"msg":"a","message":"b"} yields "b".
            if (errorMsg.equals(StringUtils.getStringRes(R.string.unkown_error))) {
                JsonParser parser = new JsonParser();
                try {
                    JsonElement el = parser.parse(jsonString);
                    JsonObject elObject = el.getAsJsonObject();
                    if (elObject.has("msg") && elObject.get("msg").isJsonPrimitive()) {
                        String msg = elObject.get("msg").getAsString();
                        if (!TextUtils.isEmpty(msg)) {
                            errorMsg = msg;
                        }
                    }
                    if (elObject.has("message") && elObject.get("message").isJsonPrimitive()) {
                        String message = elObject.get("message").getAsString();
                        if (!TextUtils.isEmpty(message)) {
                            errorMsg = message;
                        }
                    }
                    if (elObject.has("data")) {
                        JsonElement ele = elObject.get("data");
                        // The raw "data" JSON text is kept as errorData so callers can inspect
                        // payloads that accompany a failure.
                        errorData = ele != null ? ele.toString() : null;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + " json string parse error :" + e.toString());
                    throw new ResponseException(StringUtils.getStringRes(R.string.data_format_error));
                } catch (Exception e) {
                    // Other read failures keep the mapped message instead of aborting.
                    ZjhLogger.error("ResponseCallback", ZjhLogger.getCallerThreadInfo() + " error body read error :" + e.toString());
                    e.printStackTrace();
                }
            }
            // The failure path always throws, carrying the server code that onError checks for
            // logout and toast filtering.
            throw new ResponseException(errorCode, errorMsg, errorData);
        }
        // Reached only on success when "data" is absent or the type is null.
        return null;
    }
}
