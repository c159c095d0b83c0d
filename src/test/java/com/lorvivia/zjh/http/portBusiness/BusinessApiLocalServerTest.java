/*
 * Runs BusinessApi against an in-process LocalServer started before each test. The test logs in by
 * SMS: it requests a code, fails with a wrong code, then logs in with the code the server recorded
 * and stores the token under java_login_token. It sets a password, fails and then succeeds with a
 * password login, and checks that appLogin returns the same account and token. Last, it adds a
 * receipt address and lists that user's addresses. Calls that must succeed use
 * com.lorvivia.zjh.Reply, whose await returns the data; calls that must fail use
 * HttpClientTest.Reply, which keeps the error.
 */
package com.lorvivia.zjh.http.portBusiness;

import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.lorvivia.zjh.Reply;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.bridge.javaBean.JavaLoginTokenBean;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's BusinessApi and HttpClient against the local server (stubs/, zjh.server): logging in
 * by SMS code and by password, and a create-then-list job.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessApiLocalServerTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // A new server is started before every test method.
        server = LocalServer.startInProcess();
    }

    @Test
    public void smsAndPasswordLoginThenAnAddedAddressIsListed() throws Exception {
        String mobile = "13800000011";
        BusinessApi api = BusinessApi.getInstance();
        Reply<String> sms = new Reply<String>() {};
        api.sendSmsCode(mobile, "1", sms);
        sms.await();

        // HttpClientTest.Reply sets done on either outcome and keeps the exception, so waitFor can
        // poll done and the rejection's code can be read.
        HttpClientTest.Reply<JavaLoginTokenBean> wrongCode = new HttpClientTest.Reply<JavaLoginTokenBean>() {};
        api.javaLoginBySms(mobile, "000000", wrongCode);
        waitFor(() -> wrongCode.done);
        // The server's status for a wrong code reaches the callback as the exception's code.
        assertEquals(100005, wrongCode.error.getCode());

        Reply<JavaLoginTokenBean> smsLogin = new Reply<JavaLoginTokenBean>() {};
        // sentCode reads the code the server issued for this number, so no real SMS is involved.
        api.javaLoginBySms(mobile, server.sentCode(mobile), smsLogin);
        // The token is stored where a logged-in app would hold it, before the calls that follow.
        SPUtils.getInstance().putString("java_login_token", smsLogin.await().getToken());
        Reply<String> setPassword = new Reply<String>() {};
        api.setPassword("secret1", setPassword);
        setPassword.await();

        HttpClientTest.Reply<JavaLoginTokenBean> wrongPassword = new HttpClientTest.Reply<JavaLoginTokenBean>() {};
        api.loginByPassword(mobile, "secret2", wrongPassword);
        waitFor(() -> wrongPassword.done);
        assertEquals(110004, wrongPassword.error.getCode());
        Reply<JavaLoginTokenBean> passwordLogin = new Reply<JavaLoginTokenBean>() {};
        api.loginByPassword(mobile, "secret1", passwordLogin);
        // The password login's token replaces the one from the SMS login.
        SPUtils.getInstance().putString("java_login_token", passwordLogin.await().getToken());

        // As the app's callers do, the v13 login names the account that logged in.
        Reply<LoginJsonBean> appLogin = new Reply<LoginJsonBean>() {};
        api.appLogin(mobile, appLogin);
        assertEquals(mobile, appLogin.await().getAccount());
        // await on a finished reply returns the same data again, so the two logins' tokens can be
        // compared.
        assertEquals(passwordLogin.await().getToken(), appLogin.await().getToken());

        Map<String, Object> address = new HashMap<>();
        address.put("receiver_name", "张三");
        address.put("receiver_mobile", mobile);
        address.put("receipt_address", "示例花园1号楼101");
        address.put("is_default", 1);
        Reply<String> added = new Reply<String>() {};
        api.addReceiptAdress(address, added);
        added.await();
        Reply<List<ShippingAddressBean>> addresses = new Reply<List<ShippingAddressBean>>() {};
        // The list is requested for the user id from the app login.
        api.getAddressList(appLogin.await().getUserID(), 0, addresses);
        assertEquals(1, addresses.await().size());
        assertEquals("示例花园1号楼101", addresses.await().get(0).mReceiptAddress);
    }
}
