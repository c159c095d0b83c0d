/*
 * Drives WeChat login against the local server. With WeChat absent, its button gives a toast and
 * no wait dialog, and then WXEntryActivity.onResp gets an authorised response. The first time, the
 * phone-bind screen, a verification code sent under USER_BIND and then MainActivity follow. After
 * user data and token are cleared, the same code from a new login screen goes straight to
 * MainActivity. A cancelled response only finishes the entry activity.
 */
package com.lorvivia.zjh.wxapi;

import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.register.LoginActivity;
import com.lorvivia.zjh.ui.activity.register.PhoneLoginActivity;
import com.lorvivia.zjh.ui.activity.register.VerificationCodeLoginActivity;
import com.lorvivia.zjh.ui.view.ItemPasswordLayout;
import com.lorvivia.zjh.utils.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login from the login screen: WeChat itself is not on this device, so its answer (the
 * authorisation code WXEntryActivity receives) is handed in as the SDK hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void wechatUserWithoutMobileBindsOneThenLogsInStraight() throws Exception {
        LocalServer server = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_privacy_rights).performClick();
        login.findViewById(R.id.tv_login_weixin).performClick();
        // The toast text must equal the wx_not_installed_tip string resource.
        assertEquals(login.getString(R.string.wx_not_installed_tip), ShadowToast.getTextOfLatestToast());
        // No "opening WeChat" wait is shown when WeChat is not there.
        assertNull(ShadowDialog.getLatestDialog());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(authorised("code-7"));
        // The login screen's next started activity must be PhoneLoginActivity; the cast throws
        // otherwise.
        PhoneLoginActivity phone = (PhoneLoginActivity) next(login);
        assertTrue(entry.isFinishing());
        // The title shows the bind wording rather than plain phone login.
        assertEquals(login.getString(R.string.tianding_phone_bind),
                ((android.widget.TextView) phone.findViewById(R.id.tv_login_title)).getText().toString());
        String mobile = "13900000201";
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText(mobile);
        VerificationCodeLoginActivity code = (VerificationCodeLoginActivity) next(phone);
        // The code screen is told this is a bind, not a registration or login.
        assertEquals("USER_BIND", code.getIntent().getStringExtra("register_type"));
        // Waits until the server has recorded a code for this mobile, then enters that code.
        waitFor(() -> server.sentCode(mobile) != null);
        ((ItemPasswordLayout) code.findViewById(R.id.verification)).getEditText().setText(server.sentCode(mobile));
        assertTrue(next(code) instanceof MainActivity);
        // The logged-in account is the mobile just bound.
        assertEquals(mobile, ZJHApplication.getInstance().getLoginInfo().getAccount());

        // The same WeChat user again, from a new login screen: now bound, straight in.
        ZJHApplication.getInstance().clearUserData();
        // The token is emptied along with user data, so the second login starts with no saved
        // token.
        SPUtils.getInstance().putString("java_login_token", "");
        LoginActivity secondLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The same authorisation code now leads from the new login screen to MainActivity with no
        // bind screens between.
        again.onResp(authorised("code-7"));
        Activity main = next(secondLogin);
        assertTrue(main instanceof MainActivity);
        assertEquals(mobile, ZJHApplication.getInstance().getLoginInfo().getAccount());

        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A response with ERR_USER_CANCEL and no code; only finishing is checked.
        cancelled.onResp(cancel);
        assertTrue(cancelled.isFinishing());
    }

    /**
     * Builds a successful SendAuth.Resp carrying the given code, as the SDK hands it over.
     */
    private static SendAuth.Resp authorised(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }
}
