/*
 * Exercises the request path against a MockWebServer: each test enqueues canned bodies, then
 * checks what the callback received or what went out. A reply with status 0 yields its data (a
 * list, a JSON object as text, or null). Any other status yields a ResponseException with the
 * status and msg, and the two codes tested there also start the login web page. Outgoing requests
 * are checked for GET query parameters, the multipart POST form, and the JSON body with its
 * headers; a download is checked to write its bytes. await sleeps and idles the Robolectric main
 * looper, so callbacks posted there run.
 */
package com.lorvivia.zjh.http.portBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvivia.zjh.data.http.callback.RequestCallback;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's request path (BusinessApi, HttpClient, HttpClientManager, ResponseCallback2) against a
 * local server: how replies are parsed for the callback and in what form requests go out.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, shut down
     * in stopServer.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Keeps what the callback heard; subclass it anonymously so the reply's type can be read. */
    static class Reply<T> extends ResponseCallback<T> {
        /**
         * done is set by either callback; data stays null on error and error stays null on
         * success, so a test can tell the two apart.
         */
        boolean done;
        T data;
        ResponseException error;

        @Override
        public void onSuccess(T t) {
            data = t;
            done = true;
        }

        @Override
        public void onError(Request request, ResponseException e) {
            error = e;
            done = true;
        }
    }

    /**
     * Enqueues one body and then GETs a fixed path, so this request gets that body as its reply.
     */
    private <T> Reply<T> get(String body, Reply<T> reply) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        BusinessApi.getInstance().get(reply, server.url("/v13/reply").toString());
        return await(reply);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round, then
     * fails if neither callback has run.
     */
    private static <T> Reply<T> await(Reply<T> reply) throws Exception {
        for (int i = 0; i < 500 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.done);
        return reply;
    }

    @Test
    public void statusZeroGivesTheDataOrNull() throws Exception {
        // With status 0 the data is converted to the reply's type: a JSON array becomes
        // List<String>, and for String an object comes back as its JSON text.
        assertEquals(Arrays.asList("a", "b"), get("{\"status\":0,\"data\":[\"a\",\"b\"]}", new Reply<List<String>>() {}).data);
        assertEquals("{\"k\":1}", get("{\"status\":0,\"data\":{\"k\":1}}", new Reply<String>() {}).data);
        // Status 0 with no data field still succeeds: data is null and no error is set.
        Reply<String> noData = get("{\"status\":0}", new Reply<String>() {});
        assertNull(noData.data);
        assertNull(noData.error);
    }

    @Test
    public void anErrorStatusGivesItsCodeAndMsg() throws Exception {
        // A nonzero status arrives as the exception's code, and msg as its message.
        Reply<String> reply = get("{\"status\":4001,\"msg\":\"房屋未认证\"}", new Reply<String>() {});
        assertEquals(4001, reply.error.getCode());
        assertEquals("房屋未认证", reply.error.getMessage());
    }

    @Test
    public void notLoggedInCodesOpenTheLoginPage() throws Exception {
        for (int code : new int[]{110008, 512345}) {
            // lastLogin is set to 0 before each code, the state in which the login page is
            // expected to open.
            SPUtils.getInstance().putLong("lastLogin", 0L);
            assertEquals(code, get("{\"status\":" + code + "}", new Reply<String>() {}).error.getCode());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(NoTitleBrowserActivity.class.getName(), intent.getComponent().getClassName());
            // The page opened is the CDN base URL plus the login route, passed in extra_url.
            assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", intent.getStringExtra("extra_url"));
        }
    }

    @Test
    public void requestsGoOutInTheFormOfTheirMethod() throws Exception {
        String url = server.url("/v13/form").toString();
        // Three replies for the three requests that follow, in order.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        }

        Reply<String> get = new Reply<String>() {};
        RequestEntity<String> entity = new RequestEntity<>(url, RequestEntity.Method.GET, get);
        // For GET the entity's params go into the query string, next to the pd and signature
        // parameters the client adds.
        entity.getParams().put("village_id", 7);
        HttpClient.getInstance().execute(entity);
        // takeRequest blocks until the server has received the request.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("7", request.getRequestUrl().queryParameter("village_id"));
        assertEquals("android", request.getRequestUrl().queryParameter("pd"));
        assertNotNull(request.getRequestUrl().queryParameter("signature"));
        // Each callback completes before the next request, so the queued replies pair up with
        // requests in order.
        await(get);

        Reply<String> post = new Reply<String>() {};
        Map<String, Object> params = new HashMap<>();
        params.put("content", "漏水");
        BusinessApi.getInstance().postByUrl(params, url, post);
        request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        // The form is multipart: the value has two characters of three UTF-8 bytes each, so
        // Content-Length 6 shows it was sent as UTF-8.
        assertTrue(form, form.contains("name=\"content\"\r\nContent-Length: 6\r\n\r\n漏水"));
        await(post);

        Reply<String> json = new Reply<String>() {};
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", "13800000000");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer token");
        // With the JSON method the caller's map is nested under "data", with pd and signature
        // beside it. The caller's headers go out with client, resourceId and ingressTime added.
        HttpClient.getInstance().postWithData(new RequestEntity<>(url, RequestEntity.Method.JSON, json), data, headers);
        request = server.takeRequest();
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        assertEquals("bearer token", request.getHeader("Authorization"));
        assertEquals("OWNERAPP", request.getHeader("client"));
        assertEquals("0", request.getHeader("resourceId"));
        assertNotNull(request.getHeader("ingressTime"));
        JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("13800000000", body.getAsJsonObject("data").get("mobile").getAsString());
        assertEquals("android", body.get("pd").getAsString());
        assertNotNull(body.get("signature"));
        await(json);
    }

    @Test
    public void aDownloadIsWrittenToItsFile() throws Exception {
        server.enqueue(new MockResponse().setBody("apk bytes"));
        // A one-element array holds the file, since the anonymous callback cannot assign a local.
        final File[] file = new File[1];
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // RequestCallback is given the cache directory and a file name; the File passed to
        // onResponse is read back below.
        BusinessApi.getInstance().download(server.url("/zjh.apk").toString(), new RequestCallback(dir, "zjh.apk") {
            // onError does nothing, so a failed download leaves file[0] null: the loop runs out
            // and the read below fails.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(File response) {
                file[0] = response;
            }
        });
        // The same five-second poll as await, ending once onResponse has set the file.
        for (int i = 0; i < 500 && file[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file must hold exactly the body the server sent, decoded as UTF-8.
        assertEquals("apk bytes", new String(java.nio.file.Files.readAllBytes(file[0].toPath()), "UTF-8"));
    }
}
