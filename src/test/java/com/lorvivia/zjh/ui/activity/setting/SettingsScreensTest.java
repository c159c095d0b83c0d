/*
 * Robolectric tests that build the settings activities, click their views and then check four
 * things: what each screen shows, which screen it starts, which toast or dialog appears, and what
 * the app's saved login holds afterwards. Each test that logs in passes logIn its own mobile
 * number. Requests sent through BusinessApi are settled with waitForReplies, or with a waitFor
 * condition, before the next assertion reads the UI. A screen opened by a click is picked up with
 * next(...). A screen launched for a result is built from the recorded intent, and its result is
 * handed back by hand through its shadow.
 */
package com.lorvivia.zjh.ui.activity.setting;

import static com.lorvivia.zjh.AppTestSupport.latestDialog;
import static com.lorvivia.zjh.AppTestSupport.logIn;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.UpdateJsonBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.server.LocalServer;
import com.lorvivia.zjh.ui.activity.register.LoginActivity;
import com.lorvivia.zjh.ui.activity.register.PhoneLoginActivity;
import com.lorvivia.zjh.ui.activity.register.VerificationCodeLoginActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.ItemPasswordLayout;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

/**
 * The settings screens against the local server: the menu (update check, about, home dynamics, log
 * off), account safety (password and mobile changes), cancelling the account, the invitation code
 * and the one-field edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The update badge comes only from update info saved in ZJHApplication, and the update dialog
     * comes from a click. The about, privacy, home-dynamics and log-off paths all start from the
     * one settings instance built here.
     */
    @Test
    public void settingsMenuChecksUpdatesOpensItsScreensAndLogsOff() throws Exception {
        // The log-off at the end of this test clears this login, so nothing else in the test may
        // depend on it afterwards.
        logIn("13900000301");
        // A newer version the start's update check found earlier shows as a badge.
        ZJHApplication.getInstance().saveUpdateInfo(new Gson().fromJson("{\"versionCode\":2,\"version\":\"1.1.0\"}", UpdateJsonBean.class));
        // setup() drives the activity through create, start and resume, so the badge already
        // reflects the saved update info when it is read.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView badge = settings.findViewById(R.id.bv_new_version_tip);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1.1.0", badge.getText().toString());
        // The dialog's title must read the current-newest-version string. The positive button then
        // closes the dialog, so that later latestDialog() calls find the log-off confirmation and
        // not this dialog.
        settings.findViewById(R.id.rl_check_update).performClick();
        assertEquals(settings.getString(R.string.current_newest_version),
                ((TextView) latestDialog().findViewById(R.id.sdl__title)).getText().toString());
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();

        settings.findViewById(R.id.rl_about_zjh).performClick();
        // next(settings) yields the screen that the click on the about row started.
        AboutZJHActivity about = (AboutZJHActivity) next(settings);
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_about_zjh)).getText().toString());
        // The activity's click handler is called directly with the about text view. The intent it
        // starts must open WebBrowserActivity with the privacy page in extra_url.
        about.onClick(about.findViewById(R.id.tv_about_zjh));
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://webapp.vendor.example/protocol/privacy.htm", privacy.getStringExtra("extra_url"));

        // The dynamics the user turned off on the home page are listed here to be turned on again;
        // pulled down, the list drops the one turned on, and its row shows the other as still off.
        BusinessApi.getInstance().setCardDynamic(0, "bill", new Ignored());
        // With both "bill" and "notice" set off by setCardDynamic(0, ...), the manage list must
        // hold exactly two rows, and the second row is 社区公告.
        BusinessApi.getInstance().setCardDynamic(0, "notice", new Ignored());
        waitForReplies();
        settings.findViewById(R.id.rl_home_dynamic).performClick();
        HomeDynamicManageActivity dynamics = (HomeDynamicManageActivity) next(settings);
        RecyclerView rows = dynamics.findViewById(R.id.rcv_home_dynamic_manage);
        // Rows appear only after the list's load reply arrives, so the test waits for the row
        // count rather than reading the list at once.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("社区公告", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_dynamic_name)).getText().toString());
        // Clicking the first row's button turns that dynamic back on. waitForReplies lets the
        // request finish before the refresh, otherwise the refresh could still list it.
        rows.getChildAt(0).findViewById(R.id.tv_btn_dynamic).performClick();
        waitForReplies();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(dynamics.findViewById(R.id.swipe_home_dynamic), "mListener")).onRefresh();
        waitFor(() -> rows.getChildCount() == 1);
        TextView stillOff = rows.getChildAt(0).findViewById(R.id.tv_btn_dynamic);
        // The one row left is the dynamic that is still off, and its button text is expected in
        // the blue colour resource.
        assertEquals(dynamics.getResources().getColor(R.color.blue), stillOff.getCurrentTextColor());
        stillOff.performClick();
        waitForReplies();
        // With no dynamic left off, a newly built manage screen must show ll_home_dynamic_des once
        // its load completes.
        HomeDynamicManageActivity reopened = Robolectric.buildActivity(HomeDynamicManageActivity.class).setup().get();
        waitFor(() -> reopened.findViewById(R.id.ll_home_dynamic_des).getVisibility() == View.VISIBLE);

        // Log-off asks for confirmation first. Confirming it opens the login web page at
        // cdnBaseUrl + "/#/login" and clears the saved login info.
        settings.findViewById(R.id.rl_log_off).performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();
        Activity loginPage = next(settings);
        assertTrue(loginPage instanceof NoTitleBrowserActivity);
        assertEquals(AppConstants.ApiUrls.cdnBaseUrl + "/#/login", loginPage.getIntent().getStringExtra("extra_url"));
        assertNull(ZJHApplication.getInstance().getLoginInfo());
    }

    /**
     * A password change is proven by a later account login with the new password. A mobile change
     * is proven by the server's account check for the new number.
     */
    @Test
    public void accountSafetyChangesThePasswordAndTheMobile() throws Exception {
        LocalServer server = server();
        String mobile = "13900000302";
        logIn(mobile);
        // The known old password is set first. It is encrypted with CryptoUtils in the same way as
        // the login post further down.
        BusinessApi.getInstance().setPassword(CryptoUtils.encrypt("old123"), new Ignored());
        waitForReplies();
        // The controller is kept so that pause and resume can later make the screen show the
        // changed number.
        ActivityController<AccountSafeActivity> controller = Robolectric.buildActivity(AccountSafeActivity.class).setup();
        AccountSafeActivity safety = controller.get();
        assertEquals(mobile, ((TextView) safety.findViewById(R.id.account_safe_phone_no)).getText().toString());

        safety.findViewById(R.id.rl_modify_password).performClick();
        ModifyPasswordActivity modify = (ModifyPasswordActivity) next(safety);
        ((EditText) modify.findViewById(R.id.et_old_password)).setText("old123");
        EditText newPassword = modify.findViewById(R.id.et_new_password);
        // The input drops the "#", so "ab#c" is stored as "abc". The tip text must already read
        // 请设置6位以上的密码.
        newPassword.setText("ab#c");
        assertEquals("abc", newPassword.getText().toString());
        assertEquals("请设置6位以上的密码", ((TextView) modify.findViewById(R.id.modify_pwd_tip_tv)).getText().toString());
        // "abc" is 3 characters, so saving is refused with the password_more_than_four toast and
        // the screen stays open.
        modify.findViewById(R.id.title_right1).performClick();
        assertEquals(modify.getString(R.string.password_more_than_four), ShadowToast.getTextOfLatestToast());
        // "new_456" keeps its underscore and is long enough. The screen finishes only after the
        // server accepts the change, hence the waitFor.
        newPassword.setText("new_456");
        modify.findViewById(R.id.title_right1).performClick();
        waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
        // A direct account login with the new encrypted password must return a token.
        assertTrue(post(server.url() + "/auth/login/account", "account", mobile,
                "password", CryptoUtils.encrypt("new_456")).contains("\"token\""));

        safety.findViewById(R.id.rl_modify_phone).performClick();
        Intent phoneIntent = shadowOf(safety).getNextStartedActivity();
        // The phone screen is built from the intent the safety screen started, so it receives that
        // intent's extras.
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, phoneIntent).setup().get();
        EditText phoneInput = phone.findViewById(R.id.et_phone_input);
        // Typing the current number raises the same-number toast on the text change itself, with
        // no button press.
        phoneInput.setText(mobile);
        assertEquals("该手机号与当前手机号一致", ShadowToast.getTextOfLatestToast());
        String newMobile = "13900000312";
        // Typing a different number moves on at once to the code screen, and register_type
        // CHANGE_MOBILE tells that screen what the code is for.
        phoneInput.setText(newMobile);
        VerificationCodeLoginActivity code = (VerificationCodeLoginActivity) next(phone);
        assertEquals("CHANGE_MOBILE", code.getIntent().getStringExtra("register_type"));
        // The test waits until the server has recorded a code for the new mobile. Entering that
        // code in the verification field completes the change with no button press.
        waitFor(() -> server.sentCode(newMobile) != null);
        ((ItemPasswordLayout) code.findViewById(R.id.verification)).getEditText().setText(server.sentCode(newMobile));
        waitFor(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // The code screen's RESULT_OK is delivered back to the phone screen, which must then
        // finish.
        shadowOf(phone).receiveResult(shadowOf(phone).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(phone.isFinishing());
        // Pausing and resuming the safety screen makes it read the login info again, so it shows
        // the new number.
        controller.pause().resume();
        assertEquals(newMobile, ((TextView) safety.findViewById(R.id.account_safe_phone_no)).getText().toString());
        assertTrue(post(server.url() + "/user/account/check", "account", newMobile).contains("\"registerRes\":true"));
    }

    /**
     * Cancelling the account must do four things: clear the login, finish the safety screen, start
     * the login screen as a fresh task and remove the account from the server.
     */
    @Test
    public void cancellingTheAccountLogsOutToTheLoginScreen() throws Exception {
        LocalServer server = server();
        String mobile = "13900000303";
        logIn(mobile);
        AccountSafeActivity safety = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safety.findViewById(R.id.rl_cancellation_account).performClick();
        AccountCancelActivity cancel = (AccountCancelActivity) next(safety);
        // tv_confim only opens a confirmation dialog. The cancellation happens on its positive
        // button.
        cancel.findViewById(R.id.tv_confim).performClick();
        latestDialog().findViewById(R.id.sdl__positive_button).performClick();

        Activity login = next(cancel);
        assertTrue(login instanceof LoginActivity);
        // The flags must be exactly NEW_TASK | CLEAR_TASK, so the login screen replaces the whole
        // back stack. That is also why the safety screen is finishing.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getIntent().getFlags());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(ZJHApplication.getInstance().getLoginInfo());
        assertTrue(safety.isFinishing());
        // The server's account check reports registerRes false for a number that no longer has an
        // account.
        assertTrue(post(server.url() + "/user/account/check", "account", mobile).contains("\"registerRes\":false"));
    }

    @Test
    public void inviteShareShowsTheUsersInvitationCode() throws Exception {
        LoginJsonBean user = logIn("13900000304");
        InviteShareActivity invite = Robolectric.buildActivity(InviteShareActivity.class).setup().get();
        // The shown text is the invitation_code format string filled with the invite code from the
        // logged-in user's bean.
        assertEquals(invite.getString(R.string.invitation_code, user.getUser_invitecode()),
                ((TextView) invite.findViewById(R.id.share_invitation_code)).getText().toString());
    }

    /**
     * ModifyActivity takes the current text in "modify", the title in "titleName" and a maximum
     * length in "length". It returns text in "result" only when that text was changed.
     */
    @Test
    public void oneFieldEditReturnsTheChangedTextWithoutEmoji() throws Exception {
        Intent intent = new Intent().putExtra("modify", "物业部").putExtra("titleName", "部门").putExtra("length", 10);
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
        assertEquals("部门", ((TextView) modify.findViewById(R.id.title_center_text)).getText().toString());
        EditText input = modify.findViewById(R.id.clear_edit_text);
        assertEquals("物业部", input.getText().toString());
        // Saving unchanged text finishes with RESULT_CANCELED and no result.
        modify.findViewById(R.id.btn_modify).performClick();
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(modify).getResultCode());

        ModifyActivity again = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
        EditText field = again.findViewById(R.id.clear_edit_text);
        // The trailing surrogate pair, one emoji, is stripped by the input, leaving "客服部".
        field.setText("客服部\uD83D\uDE00");
        assertEquals("客服部", field.getText().toString());
        again.findViewById(R.id.btn_modify).performClick();
        // Changed text finishes with RESULT_OK and puts the new value in the "result" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("客服部", shadowOf(again).getResultIntent().getStringExtra("result"));
    }

    /**
     * This callback discards both success and error. It is used for setup requests whose effect is
     * checked later through the screens or the server.
     */
    private static class Ignored extends ResponseCallback<String> {
        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void onError(Request request, ResponseException e) {
        }
    }
}
