/*
 * Drives the native login screens against the LocalServer returned by server(). Each test builds
 * one screen, fills its fields and takes the screen it starts with next, reading the SMS or mail
 * code the server recorded through sentCode. Codes and login replies arrive asynchronously, so a
 * sentCode read is preceded by a waitFor until it is not null. register and get call the server
 * over HTTP directly, to prepare accounts or read captcha text outside the screens.
 */
package com.lorvivia.zjh.ui.activity.register;

import static com.lorvivia.zjh.AppTestSupport.next;
import static com.lorvivia.zjh.AppTestSupport.post;
import static com.lorvivia.zjh.AppTestSupport.server;
import static com.lorvivia.zjh.AppTestSupport.waitFor;
import static com.lorvivia.zjh.AppTestSupport.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.view.ItemPasswordLayout;
import com.lorvivia.zjh.utils.CryptoUtils;
import com.lorvivia.zjh.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The native login screens against the local server: registering a new mobile with an SMS code and
 * setting its password, logging in with a password (and resetting a forgotten one), with an SMS
 * code, with an e-mail code, and the image-captcha step.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void newMobileRegistersWithSmsCodeAndSetsPassword() throws Exception {
        LocalServer server = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)).setup().get();
        // Until the privacy row is ticked, phone login only shows a toast and starts nothing.
        login.findViewById(R.id.iv_login_phone).performClick();
        assertEquals("请先勾选用户隐私权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        TextView policy = login.findViewById(R.id.tv_privacy_rights);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        assertEquals("https://webapp.sample.example/protocol/privacy.htm",
                shadowOf(login).getNextStartedActivity().getStringExtra("extra_url"));
        login.findViewById(R.id.ll_privacy_rights).performClick();
        login.findViewById(R.id.iv_login_phone).performClick();

        PhoneLoginActivity phone = (PhoneLoginActivity) next(login);
        assertEquals(phone.getString(R.string.tianding_phone_login), ((TextView) phone.findViewById(R.id.tv_login_title)).getText().toString());
        String mobile = "13900000101";
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText(mobile);
        // Typing the full eleven-digit number is enough for the phone screen to move on; no button
        // is clicked.
        VerificationCodeLoginActivity code = (VerificationCodeLoginActivity) next(phone);
        // The number has no account yet, so the code screen is opened in REGISTER mode.
        assertEquals("REGISTER", code.getIntent().getStringExtra("register_type"));
        // The code screen shows the last four digits of the number, so 13900000101 gives "0101".
        assertEquals("0101", ((TextView) code.findViewById(R.id.tv_phone3)).getText().toString());
        waitFor(() -> server.sentCode(mobile) != null);
        ((ItemPasswordLayout) code.findViewById(R.id.verification)).getEditText().setText(server.sentCode(mobile));

        SettingPwdActivity setPassword = (SettingPwdActivity) next(code);
        setPassword.findViewById(R.id.btn_login).performClick();
        // An empty password is refused locally before anything is sent.
        assertEquals("请设置登录密码", ShadowToast.getTextOfLatestToast());
        ((EditText) setPassword.findViewById(R.id.et_password_input)).setText("secret1");
        setPassword.findViewById(R.id.btn_login).performClick();

        Activity main = next(setPassword);
        assertTrue(main instanceof MainActivity);
        assertEquals(mobile, ZJHApplication.getInstance().getLoginInfo().getAccount());
        // No password is stored in preferences after registering.
        assertNull(SPUtils.getInstance().getString("last_input_passwod", null));
        // After registering, the main screen opens on pager item 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main_pager)).getCurrentItem());
        // The password set is the one a password login now takes.
        assertTrue(post(server.url() + "/auth/login/account", "account", mobile,
                "password", CryptoUtils.encrypt("secret1")).contains("\"token\""));
    }

    @Test
    public void passwordLoginAfterResettingAForgottenPassword() throws Exception {
        LocalServer server = server();
        String mobile = "13900000102";
        // The account exists with the password "old", so the phone screen goes on to password
        // login.
        register(server, mobile, "old");

        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText("1390000010");
        phone.findViewById(R.id.btn_next_step).performClick();
        assertEquals(phone.getString(R.string.please_input_true_cellphone), ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText(mobile);
        PasswordLoginActivity password = (PasswordLoginActivity) next(phone);

        password.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forgetIntent = shadowOf(password).getNextStartedActivity();
        // The forget screen is built from the intent the password screen started, so the mobile
        // carries over into it.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, forgetIntent).setup().get();
        assertEquals(mobile, ((EditText) forget.findViewById(R.id.et_phone_input)).getText().toString());
        forget.findViewById(R.id.tv_get_verification).performClick();
        waitFor(() -> server.sentCode(mobile) != null);
        forget.findViewById(R.id.btn_next_step).performClick();
        // Without a typed code, the reset is refused with a toast.
        assertEquals(forget.getString(R.string.please_input_verifyCode), ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.et_verification_input)).setText(server.sentCode(mobile));
        ((EditText) forget.findViewById(R.id.et_password_input)).setText("new123");
        forget.findViewById(R.id.btn_next_step).performClick();
        waitFor(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The reset's result is handed back to the password screen as the answer to the request it
        // started.
        shadowOf(password).receiveResult(forgetIntent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());

        ((EditText) password.findViewById(R.id.et_password_input)).setText("old");
        password.findViewById(R.id.btn_login).performClick();
        // After the reset, the old password no longer logs in.
        waitFor(() -> "登录失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) password.findViewById(R.id.et_password_input)).setText("new123");
        password.findViewById(R.id.btn_login).performClick();
        assertTrue(next(password) instanceof MainActivity);
        assertEquals(mobile, ZJHApplication.getInstance().getLoginInfo().getAccount());
        // The password itself is kept nowhere on the device.
        assertNull(SPUtils.getInstance().getString("last_input_passwod", null));
    }

    @Test
    public void smsCodeLoginOfAnAccountWithoutPasswordGoesOnToSetOne() throws Exception {
        LocalServer server = server();
        String mobile = "13900000103";
        // Passing no password leaves the account without one, so a code login goes on to setting a
        // password.
        register(server, mobile, null);

        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText(mobile);
        VerificationCodeLoginActivity code = (VerificationCodeLoginActivity) next(phone);
        // The number already has an account, so the code screen opens in LOGIN mode.
        assertEquals("LOGIN", code.getIntent().getStringExtra("register_type"));
        waitFor(() -> server.sentCode(mobile) != null);
        // A new code can be asked for once the minute after a send is over.
        View reacquire = code.findViewById(R.id.tv_reacquire);
        TextView left = code.findViewById(R.id.tv_leave_time);
        // Right after a send, the countdown is shown and the reacquire link is hidden.
        waitFor(() -> reacquire.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, left.getVisibility());
        // Advancing the main looper by 61 seconds runs past the minute-long countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, reacquire.getVisibility());
        String first = server.sentCode(mobile);
        reacquire.performClick();
        // The new send replaces the recorded code, and the test waits until the recorded code
        // differs from the first one.
        waitFor(() -> !first.equals(server.sentCode(mobile)));
        EditText digits = ((ItemPasswordLayout) code.findViewById(R.id.verification)).getEditText();
        code.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入完整验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is "000000", or "111111" when "000000" happens to be the real code.
        String wrong = server.sentCode(mobile).equals("000000") ? "111111" : "000000";
        digits.setText(wrong);
        // A rejected code clears the digit field.
        waitFor(() -> digits.length() == 0);

        digits.setText(server.sentCode(mobile));
        assertTrue(next(code) instanceof SettingPwdActivity);
        assertEquals(mobile, ZJHApplication.getInstance().getLoginInfo().getAccount());
    }

    @Test
    public void mailLoginSendsACodeToTheAddress() throws Exception {
        LocalServer server = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_privacy_rights).performClick();
        login.findViewById(R.id.iv_mail_login).performClick();
        PhoneLoginActivity phone = (PhoneLoginActivity) next(login);
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText("someone.example");
        phone.findViewById(R.id.btn_next_step).performClick();
        assertEquals(phone.getString(R.string.please_input_true_mail), ShadowToast.getTextOfLatestToast());
        String mail = "someone@mail.example";
        ((EditText) phone.findViewById(R.id.et_phone_input)).setText(mail);
        phone.findViewById(R.id.btn_next_step).performClick();

        VerificationCodeLoginActivity code = (VerificationCodeLoginActivity) next(phone);
        assertEquals(mail, ((TextView) code.findViewById(R.id.tv_mail)).getText().toString());
        // The server records the code under the mail address, just as it does for a mobile number.
        waitFor(() -> server.sentCode(mail) != null);
        // A wrong code is told, and the login button sends again.
        EditText digits = ((ItemPasswordLayout) code.findViewById(R.id.verification)).getEditText();
        digits.setText(server.sentCode(mail).equals("000000") ? "111111" : "000000");
        waitFor(() -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts lets the next wait see a fresh failure rather than the previous one.
        ShadowToast.reset();
        code.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "登录失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        digits.setText(server.sentCode(mail));
        SettingPwdActivity setPassword = (SettingPwdActivity) next(code);
        // The set-password screen shows the mail address as the account.
        assertEquals(mail, ((TextView) setPassword.findViewById(R.id.tv_mail)).getText().toString());
        assertEquals(mail, ZJHApplication.getInstance().getLoginInfo().getAccount());
    }

    @Test
    public void captchaTypedInSendsTheSmsCode() throws Exception {
        LocalServer server = server();
        String mobile = "13900000104";
        Intent intent = new Intent().putExtra("cellphone", mobile).putExtra("register_type", "REGISTER");
        VerifyCaptchaActivity captcha = Robolectric.buildActivity(VerifyCaptchaActivity.class, intent).setup().get();
        // Waiting for the server's replies ensures the captcha has loaded before the test reads
        // one itself.
        waitForReplies();
        // What the user reads off the picture (taken anew, as a tap on the picture reloads it).
        String text = get(new JSONObject(get(server.url() + "/v13/public/captcha"))
                .getJSONObject("data").getString("image_url"));
        ((EditText) captcha.findViewById(R.id.et_verification)).setText(text);
        VerificationCodeLoginActivity code = (VerificationCodeLoginActivity) next(captcha);
        // A passed captcha opens the code screen with not_need_verify set, and the captcha screen
        // closes.
        assertTrue(code.getIntent().getBooleanExtra("not_need_verify", false));
        assertTrue(captcha.isFinishing());
    }

    /** An account as the gateway keeps it: registered by an SMS code, with a password if given. */
    private static void register(LocalServer server, String mobile, String password) throws Exception {
        post(server.url() + "/message/sms-code/send", "mobile", mobile);
        // Logging in with the sent code is what creates the account.
        post(server.url() + "/auth/login/sms-code", "mobile", mobile, "smsCode", server.sentCode(mobile));
        if (password != null) {
            // A second send gives the password reset a code of its own.
            post(server.url() + "/message/sms-code/send", "mobile", mobile);
            post(server.url() + "/user/password/reset", "mobile", mobile, "smsCode", server.sentCode(mobile),
                    "password", CryptoUtils.encrypt(password), "repeatPassword", CryptoUtils.encrypt(password));
        }
    }

    private static String get(String url) throws Exception {
        // Runs the request synchronously and returns the body as text; a captcha's image_url is
        // answered with the captcha's text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
