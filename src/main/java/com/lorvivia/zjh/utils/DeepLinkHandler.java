/*
 * Turns zanjiahao links into screen launches, tab switches or a questionnaire picker. handleUrl
 * passes each link to route, which rewrites a trailing number to "id", matches the exact string
 * and then starts an activity, calls a MainActivity method, or hands the link to DeepLinkRouter.
 * One shared instance is built on the first getInstance call, and its constructor calls
 * MainActivity.getFirstMainInfo when given a MainActivity. The questionnaire path is asynchronous:
 * showQuestionnaire fetches the list over BusinessApi, and its callback either shows a toast or
 * calls showQuestionnaireDialog, where a selection opens the survey screen.
 */
package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.QuestionNaire;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.CarHouseKeeperActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.OwnerSurveyActivity;
import com.lorvivia.zjh.ui.activity.property.SwitchPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.VisitorApplicationActivity;
import com.lorvivia.zjh.ui.activity.property.park.ParkActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionListsActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.activity.setting.InviteShareActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.MyWalletActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.WalletNewActivity;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.easemob.chatui.activity.ContactlistActivity;
import com.easemob.chatui.activity.VillagePersonsActivity;

import java.util.List;

import okhttp3.Request;

public class DeepLinkHandler {

    /**
     * Set once by getInstance and kept for the life of the process. It holds no Activity
     * reference, so each handleUrl call can pass whichever Activity is current.
     */
    private static DeepLinkHandler instance;

    /**
     * Runs only on the first getInstance call. A null ctx skips all work, and a ctx that is not a
     * MainActivity does nothing here.
     */
    private DeepLinkHandler(final Activity ctx, final LoginJsonBean loginBean) {
        if (ctx == null) {
            return;
        }
        if (ctx instanceof MainActivity) {
            ((MainActivity) ctx).getFirstMainInfo();
        }

    }

    /**
     * Returns the text after the last "/" as a Long, or -1 for an empty url. In route it is called
     * only for links that ended in digits, so "workorder/42" yields 42.
     */
    private Long parseTrailingId(final String url) {
        if (url.isEmpty()) {
            return (long) -1;
        }
        // With no "/" in url, lastIndexOf gives -1 and the whole string is parsed.
        String id = url.substring(url.lastIndexOf("/")+1);
        return Long.valueOf(id);
    }

    /**
     * Both arguments matter only on the first call, when they go to the constructor; later calls
     * return the same instance and ignore them.
     */
    public static DeepLinkHandler getInstance(final Activity ctx, final LoginJsonBean loginBeen) {
        if (instance == null) {
            instance = new DeepLinkHandler(ctx, loginBeen);
        }
        return instance;
    }

    private void showQuestionnaire(final Context context) {
        // When offline, it shows a toast and returns before any loading dialog appears, so there
        // is nothing to dismiss.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResToast(context, R.string.network_unavailable);
            return;
        }
        // Only a MainActivity gets the loading dialog, and each callback below dismisses it under
        // the same check, so every show is paired with a dismiss.
        if (context instanceof MainActivity) {
            ((MainActivity)context).showLoadingDialog();
        }
        BusinessApi.getInstance().getQuestionnaires(new ResponseCallback<List<QuestionNaire>>() {
            @Override
            public void onError(Request request, ResponseException e) {
                if (context instanceof MainActivity) {
                    ((MainActivity)context).dismissLoadingDialog();
                }
                // A failed request gets the same toast as an empty list, so either way the user is
                // told there is no questionnaire to fill in.
                ToastUtils.showTextToast(context, "您暂没有需要填写的问卷");
            }

            @Override
            public void onSuccess(List<QuestionNaire> data) {
                if (context instanceof MainActivity) {
                    ((MainActivity)context).dismissLoadingDialog();
                }
                // A null or empty list ends here; one or more questionnaires go to the picker.
                if (data != null && data.size() > 0) {
                    showQuestionnaireDialog(context, data);

                } else {
                    ToastUtils.showTextToast(context, "您暂没有需要填写的问卷");
                }

            }
        });

    }

    /**
     * Matching is on the full string with a trailing number read as "id" (workorder/42 matches
     * workorder/id), so any extra path, query or trailing "/" falls through to openUrl in default.
     * A null url throws NullPointerException.
     */
    private void route(Activity ctx, String url) {
        Intent intent = new Intent();
        // The rewritten string is used only for matching. Branches that need the number call
        // parseTrailingId on url, which still has the digits. Literal segments such as
        // "cottage_id" below match only that exact text, because any numeric ending becomes "/id"
        // before the match.
        switch (url.replaceAll("/\\d+$", "/id")) {
            case "zanjiahao://public/contacts/list":
                intent.setClass(ctx, ContactlistActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://public/contacts/new":
                intent.setClass(ctx, VillagePersonsActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://public/share":
                intent.setClass(ctx, InviteShareActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://mall/list":
                intent.setClass(ctx, ShoppingMallActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://jiaofei/list":
                // Bill links are handed over entirely to DeepLinkRouter, and no intent is started
                // here.
                DeepLinkRouter.getInstance().openPropertyBill(ctx);
                break;

            case "zanjiahao://weixiu/new":
                intent.setClass(ctx, CreateRepairActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://visitor/new":
                intent.setClass(ctx, VisitorApplicationActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://out/new":
                intent.setClass(ctx, ThingsPassApplyActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://workorder/id":
                intent.setClass(ctx, WorkOrderDetailActivity.class);
                // The parsed Long goes in as the "order_id" extra; for "workorder/42" the extra is
                // 42.
                intent.putExtra("order_id", parseTrailingId(url));
                ctx.startActivity(intent);
                break;

            case "zanjiahao://suggestions/new":
                intent.setClass(ctx, SuggestionListsActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://order/detail/id":
                intent.setClass(ctx, CommodityDetailWebActivity.class);
                // The order's info page, as DeepLinkRouter.openGoods opens it.
                intent.putExtra("extra_url", "https://web.community-app.example/shopping/order/info?order_id=" + parseTrailingId(url));
                ctx.startActivity(intent);
                break;

            case "zanjiahao://goods/detail/id":
                intent.setClass(ctx, CommodityDetailWebActivity.class);
                // The goods id is appended as the last path segment of the store page, whereas the
                // order branch above passes its id as an order_id query value.
                intent.putExtra("extra_url", "https://webapp.community.example/wuye/store/storeInfo/" + parseTrailingId(url));
                ctx.startActivity(intent);
                break;

            case "zanjiahao://shangfa/list":
                intent.setClass(ctx, DynamicActivity.class);
                ctx.startActivity(intent);
                break;

            // This branch and the next two switch tabs in MainActivity; from any other Activity
            // the link is dropped without opening anything.
            case "zanjiahao://topic/list":
                if (ctx instanceof MainActivity) {
                    ((MainActivity) ctx).selectHuatiPageOnly();
                }
                break;

            case "zanjiahao://topic/create":
                if (ctx instanceof MainActivity) {
                    ((MainActivity) ctx).selectPageThree();
                }
                break;

            case "zanjiahao://goods/list":
                if (ctx instanceof MainActivity) {
                    ((MainActivity) ctx).selectYouxuanPageOnly();
                }
                break;

            case "zanjiahao://coupon/list":
                intent.setClass(ctx, GiftBoxWebActivity.class);
                // A village id of 0 gives the coupon page with no village_id query; for id 12 the
                // query is village_id=12.
                long villageId = ZJHApplication.getInstance().getVillageId();
                intent.putExtra("extra_url", villageId != 0
                        ? "https://webapp.community.example/wechat/coupon/index/?village_id=" + villageId
                        : "https://webapp.community.example/wechat/coupon/index/");
                ctx.startActivity(intent);
                break;

            case "zanjiahao://coupon/myCoupon":
                intent.setClass(ctx, WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://webapp.community.example/wechat/coupon/mycoupon/");
                ctx.startActivity(intent);
                break;

            // Housekeeping-order links open the same repair screen as "weixiu/new".
            case "zanjiahao://housekeepOrder/list":
                intent.setClass(ctx, CreateRepairActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://questionnaire/question":
                showQuestionnaire(ctx);
                break;

            case "zanjiahao://park/pay":
                intent.setClass(ctx, ParkActivity.class);
                ctx.startActivity(intent);
                break;

            // Opens the same ParkActivity as "park/pay".
            case "zanjiahao://liandong/userinfo":
                intent.setClass(ctx, ParkActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://housekeepCar/user_car/cottage_id":
                intent.setClass(ctx, CarHouseKeeperActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://village/village_data":
                // ctx is cast to BaseActivity, so an Activity that is not a BaseActivity gets a
                // ClassCastException here. Otherwise the link is routed again under a different
                // zanjiahao address.
                DeepLinkRouter.getInstance().route((BaseActivity)ctx, "zanjiahao://DataCommunityMainActivity");
                break;

            case "zanjiahao://village/notice":
                intent.setClass(ctx, CommunityNoticeActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://cottage/list":
                intent.setClass(ctx, SwitchPropertyActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://help/new":
                intent.setClass(ctx, SuggestionActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://user/myWallet":
                intent.setClass(ctx, MyWalletActivity.class);
                ctx.startActivity(intent);
                break;

            case "zanjiahao://user/myFlower":
                intent.setClass(ctx, WalletNewActivity.class);
                ctx.startActivity(intent);
                break;

            default:
                // The original url is passed on, not the "/id" form.
                DeepLinkRouter.getInstance().openUrl(ctx, url);
                break;
        }
    }

    private void showQuestionnaireDialog(final Context context, final List<QuestionNaire> data) {
        // The picker is shown only from a MainActivity; from any other context the fetched list is
        // dropped without a message.
        if (!(context instanceof MainActivity)) {
            return;
        }

        // Titles are copied in list order, so the index the picker reports maps straight back to
        // data.get(index).
        String[] strings = new String[data.size()];
        for (int i = 0, len = data.size(); i < len; i++) {
            strings[i] = data.get(i).getQu_title();
        }
        ListDialogFragment.show((MainActivity)context, "问卷选择", strings, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String str, int index) {
                Intent intent = new Intent();
                intent.setClass(context, OwnerSurveyActivity.class);
                // The chosen QuestionNaire bean itself is passed under
                // OwnerSurveyActivity.EXTRA_BEAN.
                intent.putExtra(OwnerSurveyActivity.EXTRA_BEAN,data.get(index));
                context.startActivity(intent);
            }
        });

    }

    /**
     * This is the public entry point. Callers pass the current Activity because every branch
     * launches from that context or casts it.
     */
    public void handleUrl(Activity context, String url) {
        route(context, url);
    }
}
