/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the current intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. A successful auth
 * response passes its code to WXInfoPresenter, which logs in on the server and finishes this
 * activity once it opens the next screen. Every other response finishes the activity at once. On
 * Android 8.0, which rejects a fixed orientation for translucent or floating activities, the
 * orientation is cleared by reflection and later requests are ignored.
 */
package com.lorvivia.zjh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private WXInfoPresenter presenter;


    /**
     * Sets the orientation held in Activity's private mActivityInfo to unspecified, so the
     * manifest value no longer applies; if the field can't be reached it logs and returns false.
     */
    private boolean resetScreenOrientation() {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ((ActivityInfo) activityInfoField.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the framework whether this theme is translucent or floating, using the hidden Window
     * styleable array and ActivityInfo.isTranslucentOrFloating; any reflection failure leaves the
     * answer false.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            final TypedArray ta = obtainStyledAttributes(windowStyleable);
            try {
                Method isTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                isTranslucentMethod.setAccessible(true);
                result = (Boolean) isTranslucentMethod.invoke(null, ta);
                isTranslucentMethod.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the cleared orientation is already in place when the base
        // class sets up the activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            resetScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        // The third argument turns on the SDK's app signature check for this instance.
        api = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one that first started
        // the activity.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        ZjhLogger.info("WXEntryActivity", "----onReq----");
    }

    @Override
    public void onResp(BaseResp resp) {
        ZjhLogger.info("WXEntryActivity", "-----onResp-------");
        // Only auth (SendAuth) responses are handled; any other response type just closes the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ZjhLogger.info("WXEntryActivity", "用户拒绝");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ZjhLogger.info("WXEntryActivity", "用户取消");
                    finish();
                    break;
                // The activity is not finished in this branch; WXInfoPresenter finishes it after
                // it starts the next screen.
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) resp).code;      //即为所需的code
                    ZjhLogger.info("WXEntryActivity", "用户同意" + "code: --->" + code);
                    // A new presenter is made for each response, with this activity as its context
                    // so it can finish it.
                    presenter = new WXInfoPresenter(this);
                    presenter.loginWithWxCode(code);
                    break;
                default:
                    ZjhLogger.info("WXEntryActivity", "发送返回");
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Under the same condition as onCreate, orientation requests are dropped instead of being
        // passed to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) return;
        super.setRequestedOrientation(requestedOrientation);
    }

}
