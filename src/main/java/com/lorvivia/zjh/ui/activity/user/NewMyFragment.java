/*
 * Builds the "me" tab: binds its entry views with ButterKnife, sends every tap through onClick to
 * an activity, an in-app web page, a deep link, a dialog or a WeChat share popup, and logs an
 * analytics event for each entry. Each tap first disables all entries through setClickableEnabled
 * so a second tap is ignored, and they come back on in the branch itself, in a failure or cancel
 * callback, or in onResume after a launched screen returns. The property entries fetch the user's
 * property list asynchronously and open their screen only when at least one property exists;
 * otherwise they offer to bind one. Page-start and page-end analytics follow both the lifecycle
 * and setUserVisibleHint, with mUserVisible linking the two.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.property.ExamineMemberActivity;
import com.lorvivia.zjh.ui.activity.property.HouseKeeperActivity;
import com.lorvivia.zjh.ui.activity.property.SwitchPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.UserHouseActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.setting.SettingsActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.SimpleDialog;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.BitmapUtils;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.ui.activity.opendoors.ShortcutHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

public class NewMyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host context captured in onAttach and used for intents, inflation and permission checks; the
     * credit and bill branches cast it to MainActivity, so those taps assume MainActivity is the
     * host.
     */
    private Context mContext;

    @BindView(R.id.iv_protrait)
    RoundImageView mIvProtrait;

    @BindView(R.id.iv_my_order_arrow)
    ImageView mIvMyOrderArrow;

    @BindView(R.id.iv_wait_pay)
    ImageView mIvWaitPay;
    @BindView(R.id.iv_wait_send)
    ImageView mIvWaitSend;
    @BindView(R.id.iv_has_receive)
    ImageView mIvHasReceive;
    @BindView(R.id.iv_has_pay)
    ImageView mIvHasPay;

    // 打开门
    @BindView(R.id.rl_open_door_quick)
    RelativeLayout mRlOpenDoor;

    @BindView(R.id.iv_credit)
    ImageView mIvCredit;

    @BindView(R.id.ll_my_bill)
    RelativeLayout mLlMyBill;

    @BindView(R.id.ll_my_balance)
    RelativeLayout mLlMyBalance;

    @BindView(R.id.ll_my_coupons)
    RelativeLayout mLlMyCoupons;

    @BindView(R.id.ll_house_list)
    LinearLayout mLlMyEstate;

    @BindView(R.id.ll_add_house)
    LinearLayout mAddHouse;

    @BindView(R.id.ll_add_member)
    LinearLayout mAddMember;

    @BindView(R.id.ll_examine_member)
    RelativeLayout mVerifymember;

    @BindView(R.id.ll_my_express)
    LinearLayout mLlMyExpress;

    @BindView(R.id.ll_help_feed)
    LinearLayout mLlHelpFeed;

    @BindView(R.id.ll_business_cooprate)
    LinearLayout mLlBusinessCooprate;

    @BindView(R.id.ll_invite_share)
    LinearLayout mLlInviteShare;

    @BindView(R.id.ll_my_car)
    LinearLayout mLlCar;
    @BindView(R.id.tv_setting)
    ImageView mSetting;

    @BindView(R.id.num_examine_member)
    TextView num_examine_member;

    @BindView(R.id.tv_my_bill_num)
    TextView mTvMyBillNum;

    @BindView(R.id.tv_my_balance_num)
    TextView mTvMyBalanceNum;

    @BindView(R.id.tv_my_coupons)
    TextView mTvMyCoupons;

    @BindView(R.id.tv_name)
    TextView mTvName;

    //管家
    @BindView(R.id.iv_sirenguanjia)
    ImageView mIvGuanJia;

    @BindView(R.id.ll_service_order)
    LinearLayout mLlServiceOrder;


    @BindView(R.id.rl_my_order)
    RelativeLayout mRlMyOrder;

    @BindView(R.id.tv_my_order)
    TextView mTvMyOrder;

    @BindView(R.id.rl_wait_pay)
    RelativeLayout mRlWaitPay;

    //待付款 订单个数
    @BindView(R.id.num_wait_pay)
    TextView num_wait_pay;

    @BindView(R.id.rl_wait_send)
    RelativeLayout mRlWaitSend;

    //待发货 订单个数
    @BindView(R.id.num_wait_send)
    TextView num_wait_send;

    @BindView(R.id.rl_has_receive)
    RelativeLayout mRlHasReceive;

    //待收货 订单个数
    @BindView(R.id.num_has_receive)
    TextView num_has_receive;

    @BindView(R.id.ll_has_pay)
    LinearLayout mLlHasPay;

    /**
     * Gates waitForLayout, which registers its global-layout listener only while this is true; it
     * starts false.
     */
    private boolean mLayoutReady = false;
    /**
     * Last value passed to setUserVisibleHint; onResume reads it so that page-start analytics fire
     * only when this tab is the one on screen.
     */
    private boolean mUserVisible;


    /**
     * Loads the user's property list asynchronously; with at least one property it opens
     * UserHouseActivity and hands it the whole list, otherwise it asks whether to bind a property
     * first.
     */
    private void openUserHouses() {
        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                // No screen opens on failure, so the entries disabled by onClick must be
                // re-enabled here or the page would stay unresponsive.
                setClickableEnabled(true);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(List<PropertyBean> response) {
                if (response != null && response.size() >= 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UserHouseActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast requires the list instance returned by the API to be Serializable;
                    // the receiving activity reads it back under this key.
                    bundle.putSerializable("property_bean", (Serializable) response);
                    intent.putExtras(bundle);
                    // The callback can arrive after the fragment has been detached, where
                    // startActivity would throw, so the launch happens only while the fragment is
                    // added.
                    if (isAdded()) {
                        startActivity(intent);
                    }
                } else {
                    // A null or empty list means no bound property, so the user is offered the
                    // city selection that starts binding one.
                    showConfirmDialog("提示", "此功能需要认证房产后才能使用，现在认证房产吗？", true, R.string.confirm_to_bind,
                            R.string.cancel, new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int id) {
                                    // Confirming leaves the entries disabled; onResume turns them
                                    // back on when the user returns from the launched screen.
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SelectCityActivity.class);
                                    if (isAdded()) {
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCanceled(int id) {
                                    // Cancelling keeps the user on this page, so the entries are
                                    // re-enabled at once.
                                    setClickableEnabled(true);
                                }
                            });
                }
            }
        });
    }


    /**
     * Adds the quick open-door shortcut to the launcher, first asking for the launcher's
     * install-shortcut permission when it has not been granted.
     */
    private void addDoorShortcut(MainActivity mainActivity) {
        if (ContextCompat.checkSelfPermission(mContext, "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
            // The request goes through the activity, so its result, with request code 101, reaches
            // MainActivity's permission callback; no shortcut is added on this tap.
            ActivityCompat.requestPermissions(mainActivity, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"}, 101);
        } else {
            ShortcutHelper.addOpenDoorShortcut(mainActivity);
        }
    }

    private void openExamineMember() {
        Intent intent = new Intent();
        intent.setClass(mContext, ExamineMemberActivity.class);
        startActivity(intent);
    }

    //我的订单
    private void openOrderList(int status) {
        // The status is appended as a query parameter to the shop order page; onClick passes 0 for
        // all orders, 1 for awaiting payment, 2 for awaiting shipment, 3 for the received entry
        // and 4 for the paid entry, so tapping the awaiting-shipment row loads the page with
        // order_status=2.
        Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://webapp.homeapp.example/shopping/order?order_status=" + status);
        startActivity(intent);
    }

    //我的车
    private void openMyCar() {
        // Opens the vehicle page in the title-less in-app browser.
        Intent intent = new Intent();
        intent.setClass(mContext, NoTitleBrowserActivity.class);
        intent.putExtra("extra_url", "https://td-service.homeapp.example/#/iot/car");

        startActivity(intent);
    }



    /**
     * Shows a confirmation dialog for the service hotline and places the call directly when the
     * user confirms, which needs the CALL_PHONE runtime permission.
     */
    private void callServicePhone() {
        if (ContextCompat.checkSelfPermission(mContext, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            // Without the permission no dialog appears, so the entries are re-enabled right away;
            // the result, with request code 100, goes to the host activity, and the user has to
            // tap again after granting it.
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"}, 100);
            setClickableEnabled(true);
        } else {
            SimpleDialog.Builder builder = SimpleDialog.create(getActivity(),
                    getActivity().getSupportFragmentManager());
            builder.setTitle("400 000 0000");
            builder.setCancelableOnTouchOutside(true);
            builder.setPositiveButtonId(R.string.phone_call);
            builder.setNegativeButtonId(R.string.cancel);
            // The listener is attached after show(), and each of its two paths, call and cancel,
            // re-enables the entries itself.
            final SimpleDialog dialog = (SimpleDialog) builder.show();
            dialog.setListener(new ISimpleDialogListener() {
                @Override
                public void onSelected(int id) {
                    // ACTION_CALL dials without a further confirmation screen, unlike ACTION_DIAL,
                    // which is why the permission check above is required.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:400-0000000"));
                    startActivity(intent);
                    setClickableEnabled(true);
                }

                @Override
                public void onCanceled(int id) {
                    setClickableEnabled(true);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come before initClickListeners, because the annotated fields stay null
        // until bind fills them from this view.
        View view = inflater.inflate(R.layout.new_fragment_my, container, false);
        ButterKnife.bind(this, view);
        waitForLayout();
        initClickListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Registers this fragment as the click handler of every entry; setClickableEnabled toggles
     * exactly these 23 views, so an entry added here must be added there too.
     */
    private void initClickListeners() {
        mIvProtrait.setOnClickListener(this);
        mRlOpenDoor.setOnClickListener(this);
        mIvCredit.setOnClickListener(this);
        mLlHelpFeed.setOnClickListener(this);
        mLlBusinessCooprate.setOnClickListener(this);
        mLlInviteShare.setOnClickListener(this);

        mSetting.setOnClickListener(this);

        mIvGuanJia.setOnClickListener(this);

        mLlMyBill.setOnClickListener(this);
        mLlMyBalance.setOnClickListener(this);
        mLlMyCoupons.setOnClickListener(this);

        mLlMyEstate.setOnClickListener(this);

        mAddHouse.setOnClickListener(this);
        mAddMember.setOnClickListener(this);
        mVerifymember.setOnClickListener(this);
        mLlCar.setOnClickListener(this);

        mLlServiceOrder.setOnClickListener(this);

        mLlMyExpress.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mRlWaitPay.setOnClickListener(this);
        mRlWaitSend.setOnClickListener(this);
        mRlHasReceive.setOnClickListener(this);
        mLlHasPay.setOnClickListener(this);
    }

    /**
     * Sends the download-invitation web page to WeChat, either to a chat or to Moments, with the
     * user's invite code in the description.
     */
    private void shareToWeChat(boolean isToWechatFriend) {

        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), AppConstants.wechatAppId, false);
        // The app id is registered with the SDK before anything is sent; if WeChat is not
        // installed the user gets a toast and nothing is sent.
        api.registerApp(AppConstants.wechatAppId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showResToast(mContext, R.string.not_install_wx_app);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        String url = "http://webapp.homeapp.example/share/index/down";
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        WXWebpageObject webpage = new WXWebpageObject(url);
        msg.mediaObject = webpage;
        msg.title = "欢迎下载新版邻家APP，更贴心，更懂您";
        // When the logged-in user has no invite code, a fixed placeholder text is appended instead
        // of an empty suffix.
        msg.description = "使用邻家APP立享私人管家一对一服务，限量优惠券，小院折扣商品，开门有礼等尊贵超值服务！注册请填邀请码：" + (TextUtils.isEmpty(ZJHApplication.getInstance().getLoginInfo().getUser_invitecode()) ? "暂无" : ZJHApplication.getInstance().getLoginInfo().getUser_invitecode());

        // The launcher icon is scaled to 150 by 150 before it is encoded, which keeps the
        // thumbnail bytes small.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(icon, 150, 150, true);
        msg.thumbData = BitmapUtils.bitmapToPngBytes(scaledBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string, which
        // WeChat returns in its response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only the Moments case sets a scene; the friend case keeps the request's default scene.
        if (!isToWechatFriend) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);

    }

    /**
     * When the layout flag is set, waits for the next global layout pass of the name view and then
     * calls onLayoutReady once.
     */
    private void waitForLayout() {
        if (getLayoutReady()) {
            mTvName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so older releases use
                    // the deprecated name; removing the listener first makes it one-shot, because
                    // global layout fires on every pass.
                    if (Build.VERSION.SDK_INT < 16) {
                        mTvName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mTvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    NewMyFragment.this.onLayoutReady();
                }
            });
        }
    }

    public void onLayoutReady() {

    }

    public boolean getLayoutReady() {
        return mLayoutReady;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is logged only when this tab is visible; if visibility changes while the
        // fragment is resumed, setUserVisibleHint logs it instead.
        if (mUserVisible) {
            AnalyticsHelper.onPageStart(getActivity(), "me");
        }
        // Returning from any screen launched by onClick passes through here, so this is where
        // entries left disabled by onClick become tappable again.
        setClickableEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page unconditionally, pairing with the start logged by either onResume or
        // setUserVisibleHint.
        AnalyticsHelper.onPageEnd(getActivity(), "me");
    }

    /**
     * Shows a bottom-anchored popup that offers sharing to a WeChat chat or to Moments, and dims
     * the rest of the screen while it is open.
     */
    private void showInviteSharePopup(View parent) {
        View inviteShareView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_invite_share, null);
        LinearLayout shareToWXLayout = (LinearLayout) inviteShareView.findViewById(R.id.ll_wx);
        LinearLayout shareToFriendLayout = (LinearLayout) inviteShareView.findViewById(R.id.ll_friend);
        ImageView closeImageView = (ImageView) inviteShareView.findViewById(R.id.iv_close);
        // The final true makes the popup focusable, so it receives key events such as Back and can
        // dismiss itself.
        final PopupWindow popupWindow = new PopupWindow(inviteShareView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable, together with setOutsideTouchable, lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Dims the window to half alpha; WindowAlphaResetListener restores full alpha whichever
        // way the popup closes, including outside taps and Back.
        WindowUtils.setWindowAlpha(getActivity(), 0.5f);
        popupWindow.setOnDismissListener(new WindowAlphaResetListener());

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        shareToWXLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a share option does not dismiss the popup, so the window stays dimmed
                // until the user closes it.
                shareToWeChat(true);
            }
        });

        shareToFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(false);
            }
        });
    }

    /**
     * Restores the host window's alpha to 1.0 once the invite popup is dismissed, undoing the
     * dimming applied when it was shown.
     */
    private class WindowAlphaResetListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowUtils.setWindowAlpha(getActivity(), 1.0f);
        }

    }

    /**
     * 切换房产
     */
    private void openSwitchProperty() {
        // Same check as openUserHouses, but only the presence of a property matters: the list is
        // not passed on, and SwitchPropertyActivity starts for a result with request code 150.
        BusinessApi.getInstance().getPropertyList(new ResponseCallback<List<PropertyBean>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                // No screen opens on failure, so the entries disabled by onClick are turned back
                // on here.
                dismissLoadingDialog();
                setClickableEnabled(true);
            }

            @Override
            public void onSuccess(List<PropertyBean> response) {
                if (response != null && response.size() >= 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SwitchPropertyActivity.class);
                    if (isAdded()) {
                        startActivityForResult(intent, 150);
                    }
                } else {
                    // A null or empty list leads to the same offer to bind a property through city
                    // selection.
                    showConfirmDialog("提示", "此功能需要认证房产后才能使用，现在认证房产吗？", true, R.string.confirm_to_bind,
                            R.string.cancel, new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int id) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SelectCityActivity.class);
                                    if (isAdded()) {
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCanceled(int id) {
                                    // Cancelling leaves the user on this page, so the entries are
                                    // re-enabled at once.
                                    setClickableEnabled(true);
                                }
                            });
                }
            }
        });
    }

    /**
     * Sets the clickability of every entry wired in initClickListeners in one call; onClick passes
     * false first so a second tap cannot start another screen or request.
     */
    private void setClickableEnabled(boolean bool) {
        mIvProtrait.setClickable(bool);
        mRlOpenDoor.setClickable(bool);

        mIvCredit.setClickable(bool);
        mLlHelpFeed.setClickable(bool);
        mLlBusinessCooprate.setClickable(bool);
        mLlInviteShare.setClickable(bool);
        mSetting.setClickable(bool);
        mIvGuanJia.setClickable(bool);

        mLlMyBill.setClickable(bool);
        mLlMyBalance.setClickable(bool);
        mLlMyCoupons.setClickable(bool);

        mLlMyEstate.setClickable(bool);

        mAddHouse.setClickable(bool);
        mAddMember.setClickable(bool);
        mVerifymember.setClickable(bool);

        mLlCar.setClickable(bool);

        mLlServiceOrder.setClickable(bool);

        mLlMyExpress.setClickable(bool);
        mRlMyOrder.setClickable(bool);

        mRlWaitPay.setClickable(bool);
        mRlWaitSend.setClickable(bool);
        mRlHasReceive.setClickable(bool);
        mLlHasPay.setClickable(bool);
    }

    @Override
    public void onClick(View v) {

        // Every tap disables all entries first; the shortcut, credit, invite, bill and
        // service-order branches turn them back on themselves, while the rest rely on onResume or
        // on their failure and cancel callbacks.
        setClickableEnabled(false);

        Intent intent = new Intent();
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.iv_protrait:
                intent.setClass(mContext, UserDetailActivity.class);
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(getActivity(), "me_information", null);
                break;
            case R.id.rl_open_door_quick:
                setClickableEnabled(true);
                // Only a MainActivity host gets the shortcut attempt; other hosts skip it but
                // still log the event.
                if (activity instanceof MainActivity) {
                    addDoorShortcut((MainActivity) activity);
                }

                AnalyticsHelper.fillCommonProperties(activity, "me_more_opendoor", null);
                break;
            case R.id.iv_credit:
                setClickableEnabled(true);
                // The cast assumes the context stored in onAttach is MainActivity; any other host
                // throws ClassCastException here.
                DeepLinkRouter.getInstance().route((MainActivity) mContext, "zanjiahao://credit");
                break;

            case R.id.ll_help_feed:
                intent.setClass(activity, SuggestionActivity.class);
                startActivity(intent);

                AnalyticsHelper.fillCommonProperties(activity, "me_more_help", null);
                break;
            case R.id.ll_business_cooprate:
                callServicePhone();

                AnalyticsHelper.fillCommonProperties(activity, "me_more_cooperation", null);
                break;
            case R.id.ll_invite_share:
                // The popup is anchored to the tapped view's window; the entries are re-enabled
                // because a popup, not a new screen, takes over.
                showInviteSharePopup(v);
                setClickableEnabled(true);

                AnalyticsHelper.fillCommonProperties(activity, "me_more_share", null);
                break;
            case R.id.tv_setting:
                intent.setClass(activity, SettingsActivity.class);
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(activity, "me_set", null);
                break;

            case R.id.iv_sirenguanjia:
                intent.setClass(mContext, HouseKeeperActivity.class);
                intent.putExtra("from", "me");
                startActivity(intent);

                AnalyticsHelper.fillCommonProperties(getActivity(), "me_service", null);

                break;

            case R.id.ll_my_bill:
                setClickableEnabled(true);
                DeepLinkRouter.getInstance().route((MainActivity) mContext, "zanjiahao://jiaofei/list");
                AnalyticsHelper.fillCommonProperties(activity, "me_paybill", null);
                break;

            case R.id.ll_my_balance:
                startActivity(new Intent(activity, MyWalletActivity.class));
                AnalyticsHelper.fillCommonProperties(activity, "me_wallet", null);
                break;

            case R.id.ll_my_coupons:
                intent.setClass(getActivity(), WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://webapp.homeapp.example/wechat/coupon/mycoupon/");
                getActivity().startActivity(intent);
                AnalyticsHelper.fillCommonProperties(activity, "me_coupon", null);
                break;
            case R.id.ll_house_list:
                // The property check runs asynchronously, so the analytics event below is logged
                // before its result arrives.
                openSwitchProperty();
                AnalyticsHelper.fillCommonProperties(activity, "me_myhouse_list", null);
                break;
            case R.id.ll_add_house:

                intent.setClass(mContext, SelectCityActivity.class);
                if (isAdded()) {
                    startActivity(intent);
                }
                AnalyticsHelper.fillCommonProperties(activity, "me_myhouse_addhouse", null);
                break;
            case R.id.ll_add_member:
                openUserHouses();
                AnalyticsHelper.fillCommonProperties(activity, "me_myhouse_addpeople", null);
                break;
            case R.id.ll_examine_member:
                openExamineMember();
                AnalyticsHelper.fillCommonProperties(activity, "me_myhouse_addpeople_check", null);
                break;
            case R.id.ll_my_car:
                openMyCar();
                AnalyticsHelper.fillCommonProperties(activity, "me_more_mycar", null);
                break;

            case R.id.ll_service_order:
                setClickableEnabled(true);
                intent.setClass(mContext, NoTitleBrowserActivity.class);
                // The number stored under last_input_mobile in shared preferences is appended as
                // the phone parameter; if nothing is stored, the parameter is empty.
                intent.putExtra("extra_url",
                                "https://bulter.partner.example/serviceOrder?phone=" + SPUtils.getInstance().getString("last_input_mobile", ""));

                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(activity, "me_more_serviceorder", null);
                break;

            case R.id.rl_my_order:
                openOrderList(0);
                AnalyticsHelper.fillCommonProperties(activity, "me_order_all", null);
                break;

            case R.id.rl_wait_pay:
                openOrderList(1);
                AnalyticsHelper.fillCommonProperties(activity, "me_order_nopaid", null);
                break;

            case R.id.rl_wait_send:
                openOrderList(2);
                AnalyticsHelper.fillCommonProperties(activity, "me_order_noshipped", null);
                break;

            case R.id.ll_has_pay:
                openOrderList(4);
                AnalyticsHelper.fillCommonProperties(activity, "me_order_completed", null);
                break;
            case R.id.rl_has_receive:
                openOrderList(3);

                AnalyticsHelper.fillCommonProperties(activity, "me_order_shipped", null);
                break;

            case R.id.ll_my_express:
                intent.setClass(mContext, ExpressListActivity.class);
                startActivity(intent);
                AnalyticsHelper.fillCommonProperties(activity, "me_more_express", null);
                break;
            default:
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            AnalyticsHelper.onPageStart(getActivity(), "me");
        } else {
            AnalyticsHelper.onPageEnd(getActivity(), "me");
        }
    }

}
