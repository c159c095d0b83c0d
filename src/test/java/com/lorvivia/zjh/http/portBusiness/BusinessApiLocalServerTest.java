package com.lorvivia.zjh.http.portBusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The app's BusinessApi and HttpClient against the local server (stubs/, zjh.server): logging in
 * by SMS code and by password, a create-then-list job, and a request without a token.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessApiLocalServerTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.startInProcess();
    }

    @Test
    public void smsAndPasswordLoginThenAnAddedAddressIsListed() {
        String mobile = "13800000011";
        BusinessApi api = BusinessApi.getInstance();
        Reply<String> sms = new Reply<String>() {};
        api.sendSmsCode(mobile, "1", sms);
        sms.value();

        Reply<JavaLoginTokenBean> wrongCode = new Reply<JavaLoginTokenBean>() {};
        api.javaLoginBySms(mobile, "000000", wrongCode);
        assertEquals(100005, wrongCode.error().getCode());

        Reply<JavaLoginTokenBean> smsLogin = new Reply<JavaLoginTokenBean>() {};
        api.javaLoginBySms(mobile, server.sentCode(mobile), smsLogin);
        SPUtils.getInstance().putString("java_login_token", smsLogin.value().getToken());
        Reply<String> setPassword = new Reply<String>() {};
        api.setPassword("secret1", setPassword);
        setPassword.value();

        Reply<JavaLoginTokenBean> wrongPassword = new Reply<JavaLoginTokenBean>() {};
        api.loginByPassword(mobile, "secret2", wrongPassword);
        assertEquals(110004, wrongPassword.error().getCode());
        Reply<JavaLoginTokenBean> passwordLogin = new Reply<JavaLoginTokenBean>() {};
        api.loginByPassword(mobile, "secret1", passwordLogin);
        SPUtils.getInstance().putString("java_login_token", passwordLogin.value().getToken());

        // As the app's callers do, the v13 login names the account that logged in.
        Reply<LoginJsonBean> appLogin = new Reply<LoginJsonBean>() {};
        api.appLogin(mobile, appLogin);
        assertEquals(mobile, appLogin.value().getAccount());
        assertEquals(passwordLogin.value().getToken(), appLogin.value().getToken());

        Map<String, Object> address = new HashMap<>();
        address.put("receiver_name", "张三");
        address.put("receiver_mobile", mobile);
        address.put("receipt_address", "示例花园1号楼101");
        address.put("is_default", 1);
        Reply<String> added = new Reply<String>() {};
        api.addReceiptAdress(address, added);
        added.value();
        Reply<List<ShippingAddressBean>> addresses = new Reply<List<ShippingAddressBean>>() {};
        api.getAddressList(appLogin.value().getUserID(), 0, addresses);
        assertEquals(1, addresses.value().size());
        assertEquals("示例花园1号楼101", addresses.value().get(0).mReceiptAddress);
    }

    @Test
    public void requestWithoutATokenIsNotLoggedIn() {
        RequestParamsHelper.clearCookieCache();
        Reply<LoginJsonBean> info = new Reply<LoginJsonBean>() {};
        BusinessApi.getInstance().getUserInfo(info);
        assertEquals(110008, info.error().getCode());
    }

    /** Keeps the reply; value() and error() wait for it on the main looper. */
    private abstract static class Reply<T> extends ResponseCallback<T> {
        private boolean done;
        private T value;
        private ResponseException error;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(Request request, ResponseException e) {
            error = e;
            done = true;
        }

        private void await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no reply", done);
        }

        T value() {
            await();
            assertEquals(null, error == null ? null : error.getMessage());
            assertNotNull(value);
            return value;
        }

        ResponseException error() {
            await();
            assertNotNull(error);
            return error;
        }
    }
}
