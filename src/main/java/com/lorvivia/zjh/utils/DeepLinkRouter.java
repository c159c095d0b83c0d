package com.lorvivia.zjh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.HasGuanJiaBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.PassBean;
import com.lorvivia.zjh.bridge.QuestionNaire;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.bridge.UserHouseBean;
import com.lorvivia.zjh.bridge.VisitorRecordBean;
import com.lorvivia.zjh.bridge.ZhenJiaIDBean;
import com.lorvivia.zjh.db.bean.CardExtendServiceBean;
import com.lorvivia.zjh.db.bean.MainServiceCardBean;
import com.lorvivia.zjh.db.dao.ServiceDao;
import com.lorvivia.zjh.thirdparty.share.wechat.ShareHelper;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.community.TopicDetailsActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.datacommunity.DataCommunityMainActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.easemob.chatui.activity.MsgActivity;
import com.lorvivia.zjh.ui.activity.opendoors.DMVFaceCollectActivity;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorManager;
import com.lorvivia.zjh.ui.activity.opendoors.OpenDoorsActivity;
import com.lorvivia.zjh.ui.activity.opendoors.ShortcutHelper;
import com.lorvivia.zjh.ui.activity.property.BindPropertyActivity;
import com.lorvivia.zjh.ui.activity.property.EvaluateServiceActivity;
import com.lorvivia.zjh.ui.activity.property.HouseKeeperActivity;
import com.lorvivia.zjh.ui.activity.property.IntercomActivity;
import com.lorvivia.zjh.ui.activity.property.MoreServiceActivity;
import com.lorvivia.zjh.ui.activity.property.OwnerSurveyActivity;
import com.lorvivia.zjh.ui.activity.property.PropertyCertifyActivity;
import com.lorvivia.zjh.ui.activity.property.QuestionSurveyActivity;
import com.lorvivia.zjh.ui.activity.property.TemporaryThroughPasswordActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsOrderSuccessActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.park.CarParkingPaymentActivity;
import com.lorvivia.zjh.ui.activity.property.park.SubscribeSuccessActivity;
import com.lorvivia.zjh.ui.activity.property.payment.BillDetailWebActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionListsActivity;
import com.lorvivia.zjh.ui.activity.rewardpunish.DynamicActivity;
import com.lorvivia.zjh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.lorvivia.zjh.ui.activity.webview.GiftBoxWebActivity;
import com.lorvivia.zjh.ui.activity.webview.GoBackBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.ThirdPlatBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.ui.view.dialog.UpgradeDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 处理应用内链接跳转
 */
public class DeepLinkRouter {

    /**
     * Builds the credit list page address from the current village id in ZJHApplication and opens
     * it in GoBackBrowserActivity, flagged with from_home.
     */
    private void openCreditList(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, GoBackBrowserActivity.class);
        intent.putExtra("from_home", true);
        String extraUrl = "https://web.community-app.example/staff/credit/lists?village_id=" + ZJHApplication.getInstance().getVillageId();
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    /**
     * Uses the same village-scoped credit site as openCreditList but opens its index page, in the
     * plain WebBrowserActivity and without the from_home flag.
     */
    private void openCreditIndex(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WebBrowserActivity.class);
        String extraUrl = "https://web.community-app.example/staff/credit/index?village_id=" + ZJHApplication.getInstance().getVillageId();
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    private void handleFaceDiff(Activity activity, String url) {
        if (!url.equals("zanjiahao://oefacediff")) {
            int index = url.lastIndexOf("/");
            String numStr = url.substring(index + 1);
            // Integer.valueOf throws NumberFormatException when the last segment is not a number,
            // for example an empty segment after a trailing slash.
            int num = Integer.valueOf(numStr);
            if (num == 1 || num == 2) {
                Intent intent = new Intent(activity, DMVFaceCollectActivity.class);
                intent.putExtra("type", num);
                activity.startActivity(intent);
            } else {
                ToastUtils.showText(activity, "该版本不支持此功能，请升级到最新版再使用");
            }
        }
    }

    /**
     * Behaves differently by host screen: on MainActivity it reloads the advertisements in place,
     * and on any other screen it returns type_id as an activity result and closes that screen.
     */
    private void handleTypeGoods(Activity activity, String url) {
        int index = url.lastIndexOf("/");
        String typeID = url.substring(index + 1);
        if (activity instanceof MainActivity) {
            if (TextUtils.isEmpty(typeID)) {
                ((MainActivity) activity).loadAdvertisements("3");
            } else {
                ((MainActivity) activity).loadAdvertisements(typeID);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("type_id", typeID);
            // setResult must run before finish for the result to reach the activity that started
            // this one for a result.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    private void openNoTitleLink(Activity activity, String url) {
        Intent intent = new Intent(activity, NoTitleBrowserActivity.class);
        String extraUrl = url.replace("zanjiahao://notitlelink/", "");
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    /**
     * Opens the chat message screen, whatever follows the scheme in the link.
     */
    private void openMessageCenter(Activity activity, String url) {
        activity.startActivity(new Intent(activity, MsgActivity.class));
    }

    private void openLink(Activity activity, String url) {
        Intent intent = new Intent(activity, ThirdPlatBrowserActivity.class);
        String extraUrl = "https://web.community-app.example/link?id=" + url.replace("zanjiahao://link/", "");
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    private void openTitleLink(Activity activity, String url) {
        Intent intent = new Intent(activity, ThirdPlatBrowserActivity.class);
        String extraUrl = url.replaceAll("zanjiahao://titlelink/?", "");
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    private void openTopicDetail(Activity activity, String url) {
        int index = url.lastIndexOf("/");
        String topicID = url.substring(index + 1);
        Intent intent = new Intent(activity, TopicDetailsActivity.class);
        intent.putExtra("topic_id", Integer.valueOf(topicID));
        activity.startActivity(intent);
    }

    /**
     * Parses the card's card_extend JSON with Gson and branches on puttype. Type 1 routes linkurl
     * through openUrl and its bind check, 2 hands it to any app that can VIEW it, and 3 opens it
     * in the in-app browser. Any other puttype does nothing, and a non-numeric puttype throws
     * NumberFormatException.
     */
    private void handleAdvertiseCard(Activity activity, MainServiceCardBean mainServiceCardBean) {
        CardExtendServiceBean extendServiceBean = new Gson().fromJson(mainServiceCardBean.getCard_extend(), CardExtendServiceBean.class);
        if (Integer.valueOf(extendServiceBean.getPuttype()).intValue() == 1) {
            openUrl(activity, extendServiceBean.getLinkurl());
        } else if (Integer.valueOf(extendServiceBean.getPuttype()).intValue() == 2) {
            Intent mIntent = new Intent();
            // An implicit ACTION_VIEW intent lets the system choose the handler for the link, such
            // as an external browser or another app.
            mIntent.setAction("android.intent.action.VIEW");
            Uri mUri = Uri.parse(extendServiceBean.getLinkurl());
            mIntent.setData(mUri);
            activity.startActivity(mIntent);
        } else if (Integer.valueOf(extendServiceBean.getPuttype()).intValue() == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, WebBrowserActivity.class);
            // A zanjiahao: link inside a type-3 card is routed the same way as type 1 instead of
            // being loaded in the browser.
            if (extendServiceBean.getLinkurl().contains("zanjiahao:")) {
                openUrl(activity, extendServiceBean.getLinkurl());
            } else {
                intent.putExtra("extra_url", extendServiceBean.getLinkurl());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Fetches the visitor's park invitation by id and, on success, shares it to WeChat with a
     * greeting that names the village; a failed request only shows a toast.
     */
    private void showVisitorPass(long visitorId, final Activity activity) {
        BusinessApi.getInstance().getParkInviteMessage(visitorId, new ResponseCallback<VisitorRecordBean.RowsBean>() {
            @Override
            public void onSuccess(VisitorRecordBean.RowsBean bean) {
                // registerWeChat runs first so the activity's mWXApi is set up before the
                // ShareHelper is created.
                registerWeChat(activity);
                String villageName = bean.getVillage_name();
                // A null village name becomes empty so the greeting never contains the text
                // "null".
                villageName = villageName == null ? "" : villageName;
                String shareCotent = "欢迎光临" + villageName + "，这是您的专属通行证";
                ShareHelper shareHelper = new ShareHelper((BaseActivity) activity);
                String url = bean.getQrcode_url();
                // Without a QR code address, the share falls back to a fixed share page on the
                // site.
                if (url == null) {
                    url = "http://web.community-app.example/share/index/down";
                }
                shareHelper.share("邻里有客来访", shareCotent, url);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                ToastUtils.showText(activity, "获取访客通行证失败，请稍后再试");
            }
        });
    }

    /**
     * Fetches the goods-release pass, then shows it in ThingsOrderSuccessActivity or shares it,
     * depending on whether the original link contains "share". url is captured by the callback, so
     * it must not be reassigned in this method.
     */
    private void showPassDetail(long passId, final Activity activity, String url) {
        BusinessApi.getInstance().getPassDetail(passId, new ResponseCallback<PassBean>() {
            @Override
            public void onSuccess(PassBean bean) {
                if (!url.contains("share")) {
                    Intent intent = new Intent(activity, ThingsOrderSuccessActivity.class);
                    intent.putExtra(ThingsOrderSuccessActivity.FROM_WHERE, 2);
                    intent.putExtra("passbean", bean);
                    activity.startActivity(intent);
                } else {
                    registerWeChat(activity);
                    String villageName = bean.getVillageName();
                    String weixinShareCotent = bean.getWechat_share_url();
                    // A share needs the WeChat share address from the server; when it is missing,
                    // the method shows a toast and stops, after registerWeChat has already run.
                    if (weixinShareCotent == null) {
                        ToastUtils.showText(activity, "分享图片链接出问题了");
                        return;
                    }
                    String s = "";
                    // With no village name, a fixed greeting that leaves out the name is used.
                    if (villageName == null) {
                        s = "欢迎光临!&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;&#12288;这是您的专属通行证";
                    } else {
                        s = "欢迎光临" + villageName + ",这是您的专属通行证";
                    }
                    ShareHelper shareHelper = new ShareHelper((BaseActivity) activity);
                    shareHelper.share("邻里私人管家", s, weixinShareCotent);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                ToastUtils.showText(activity, "获取放行单详情失败，请稍后再试");
            }
        });
    }

    /**
     * Uses the holder idiom: the JVM creates the instance when getInstance first touches this
     * class, and class initialisation runs it once, even across threads.
     */
    private static class SingletonHolder {
        private static DeepLinkRouter instance = new DeepLinkRouter();
    }

    public static DeepLinkRouter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Checks connectivity first, then asks the server for open questionnaires. Exactly one opens
     * that questionnaire with its bean, two or more open the list screen, and an empty list, a
     * null list or a failed request all show the same no-questionnaire toast.
     */
    private void openQuestionnaire(final Activity activity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showTextRes(activity, R.string.network_unavailable);
            return;
        }
        BusinessApi.getInstance().getQuestionnaires(new ResponseCallback<List<QuestionNaire>>() {

            @Override
            public void onError(Request request, ResponseException e) {
                if (activity == null) {
                    return;
                }
                Toast.makeText(activity, "您暂没有需要填写的问卷", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(List<QuestionNaire> bean) {
                if (activity == null) {
                    return;
                }
                if (bean != null && bean.size() > 0) {
                    if (bean.size() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(activity, OwnerSurveyActivity.class);
                        intent.putExtra(OwnerSurveyActivity.EXTRA_BEAN, bean.get(0));
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, QuestionSurveyActivity.class);
                        activity.startActivity(intent);
                    }
                } else {
                    Toast.makeText(activity, "您暂没有需要填写的问卷", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void openCoupon(Activity activity, String url) {
        if (url.contains("list")) {
            Intent intent = new Intent(activity, GiftBoxWebActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            int index = url.lastIndexOf("/");
            String couponId = url.substring(index + 1);
            intent.setClass(activity, WebBrowserActivity.class);
            String extraUrl = "https://web.community-app.example/wechat/coupon/detail?coupon_id=" + couponId;
            intent.putExtra("extra_url", extraUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * "list" is matched before "new", so a link containing both opens the list, and a link with
     * neither starts nothing.
     */
    private void openFeedback(Activity activity, String url) {
        if (url.contains("list")) {
            Intent intent = new Intent(activity, SuggestionListsActivity.class);
            activity.startActivity(intent);
        } else if (url.contains("new")) {
            Intent intent = new Intent();
            intent.setClass(activity, SuggestionActivity.class);
            activity.startActivity(intent);
        }
    }

    private void openSurvey(Activity activity, String url) {
        // 问卷调查
        AnalyticsHelper.fillCommonProperties(activity, "home_questionnaire", null);
        if (url.equals("zanjiahao://questionnaire")) {
            openQuestionnaire(activity);
        } else {
            Intent intent = new Intent();
            int index = url.lastIndexOf("/");
            String quId = url.substring(index + 1);
            intent.setClass(activity, OwnerSurveyActivity.class);
            intent.putExtra(OwnerSurveyActivity.EXTRA_SURVEY_QU_ID, Integer.valueOf(quId));
            activity.startActivity(intent);
        }
    }

    /**
     * A link containing "order" supplies an order id for the order info page, and any other link
     * supplies a commodity id appended as a path segment of the store page. Both take the last
     * segment and open CommodityDetailWebActivity.
     */
    private void openGoods(Activity activity, String url) {
        if (url.contains("order")) {
            int index = url.lastIndexOf("/");
            String orderId = url.substring(index + 1);
            Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
            String extraUrl = "https://web.community-app.example/shopping/order/info?order_id=" + orderId;
            intent.putExtra("extra_url", extraUrl);
            activity.startActivity(intent);
        } else {
            int index = url.lastIndexOf("/");
            String commodityId = url.substring(index + 1);
            Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
            String extraUrl = "https://web.community-app.example/wuye/store/storeInfo/" + commodityId;
            intent.putExtra("extra_url", extraUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * A village id of 0 means no community is loaded, so no request is sent. Otherwise the butler
     * service is queried for the village; only a non-null answer with is_open set opens
     * HouseKeeperActivity. A closed service, a null body or a failed request all show the same
     * not-available dialog.
     */
    private void openHouseKeeper(final Activity activity) {
        if (ZJHApplication.getInstance().getVillageId() == 0) {
            ToastUtils.showText(activity, "未获取到相应的社区信息,请稍后再试！");
        } else {
            BusinessApi.getInstance().getButtler(ZJHApplication.getInstance().getVillageId(), new ResponseCallback<HasGuanJiaBean>() {
                @Override
                public void onSuccess(HasGuanJiaBean bean) {
                    if (bean != null && bean.isIs_open()) {
                        activity.startActivity(new Intent(activity, HouseKeeperActivity.class));
                    } else {
                        ((BaseActivity) activity).showAlertDialog("当前社区暂未开通此功能", "如有疑问请咨询物业服务中心");
                    }
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    ((BaseActivity) activity).showAlertDialog("当前社区暂未开通此功能", "如有疑问请咨询物业服务中心");
                }
            });
        }
    }

    private void openThingsRelease(Activity activity, String url) {
        // 物品放行
        AnalyticsHelper.fillCommonProperties(activity, "home_release", null);
        if (url.contains("new")) {
            Intent intent = new Intent();
            intent.setClass(activity, ThingsPassApplyActivity.class);
            activity.startActivity(intent);
        } else if (url.contains("share")) {
            String noShare = url.replace("/share", "").trim();
            int indexId = noShare.lastIndexOf("/");
            String passId = noShare.substring(indexId + 1).trim();
            showPassDetail(Long.valueOf(passId), activity, url);
        } else {
            int index = url.lastIndexOf("/");
            String passId = url.substring(index + 1);
            showPassDetail(Long.valueOf(passId), activity, url);
        }
    }

    /**
     * Builds the notice detail address from the last segment, records the article as read, adds
     * the user id when logged in, and opens the page in WebBrowserActivity.
     */
    private void openNotice(Activity activity, String url, boolean isNotice) {// true:通知
        // false:早报
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        int index = url.lastIndexOf("/");
        String article = url.substring(index + 1);
        String extraUrl = "https://web.community-app.example/village/Notice/detail/" + article;
        // Read ids are kept in one preference string, with each id followed by #, for example
        // "12#34#".
        String myReadArticles = SPUtils.getDefaultInstance().getString("my_read_article_id", null);
        // On a first read nothing is stored yet, so for article 56 the list starts as "56#".
        if (TextUtils.isEmpty(myReadArticles)) {
            SPUtils.getDefaultInstance().putString("my_read_article_id", article + "#");
        }

        // Prefixing # lets every id be matched as #id#, so 5 never matches inside 56: "#12#34#"
        // lacks "#56#", so "12#34#56#" is stored. When nothing was stored (null), this step is
        // skipped.
        if (myReadArticles != null && !("#" + myReadArticles).contains("#" + article + "#")) {
            SPUtils.getDefaultInstance().putString("my_read_article_id", myReadArticles + article + "#");
        }
        // userID is added only when the login info and its id both exist, and the map is merged
        // into the address by RequestParamsHelper.appendParams.
        Map<String, Object> paramsMap = new HashMap<>();
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            Long userId = loginJsonBean.getUserID();
            if (userId != null) {
                paramsMap.put("userID", userId);
            }
        }
        extraUrl = RequestParamsHelper.appendParams(extraUrl, paramsMap);
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    private void openVisitor(Activity activity, String url) {
        // 访客通行证
        AnalyticsHelper.fillCommonProperties(activity, "home_visitors", null);
        if (url.contains("new")) {
            Intent intent = new Intent();
            if (url.equals("zanjiahao://visitor/new")) {
                intent.putExtra("extra_url", "https://service.community-app.example/#/iot/invite-guest");
                intent.setClass(activity, NoTitleBrowserActivity.class);
                activity.startActivity(intent);
            } else {
                int index = url.lastIndexOf("/");
                String type = url.substring(index + 1);
                intent.putExtra("type", Integer.valueOf(type).intValue());
                intent.setClass(activity, SubscribeSuccessActivity.class);
                activity.startActivity(intent);
            }
        } else if (url.contains("share")) {
            String noShareUrl = url.replace("/share", "").trim();
            int indexId = noShareUrl.lastIndexOf("/");
            String visitId = noShareUrl.substring(indexId + 1).trim();
            showVisitorPass(Long.valueOf(visitId), activity);

        } else { // 详情的跳转；

            // Detail links open SubscribeSuccessActivity with the visitor id as a long and
            // from-where 1.
            int index = url.lastIndexOf("/");
            String visitId = url.substring(index + 1);
            Intent intent = new Intent();
            intent.setClass(activity, SubscribeSuccessActivity.class);
            intent.putExtra(SubscribeSuccessActivity.EXTRA_VISITOR_ID, Long.valueOf(visitId));
            intent.putExtra(SubscribeSuccessActivity.EXTRA_FROM_WHERE, 1);
            activity.startActivity(intent);
        }
    }

    /**
     * Checks "new", then "comment", then treats the last segment as an order id. The new branch
     * builds the repair form address from the logged-in account and the default village name, so
     * getLoginInfo and getDefaultVillage must both be non-null here.
     */
    private void openWorkOrder(Activity activity, String url) {

        if (url.contains("new")) {
            // 新增工单
            Intent intent1 = new Intent(activity, NoTitleBrowserActivity.class);
            intent1.putExtra("extra_url", "https://repair.property-partner.example/repair?usertype=1&appType=linli&phone="
                    + ZJHApplication.getInstance().getLoginInfo().getAccount() + "&villageName=" + ZJHApplication.getInstance().getDefaultVillage().getVillageName());
            activity.startActivity(intent1);
            AnalyticsHelper.fillCommonProperties(activity, "home_repire", null);
        } else if (url.contains("comment")) {// 评论
            // For comment links the /comment suffix is removed first, and the id is passed on as a
            // string; the detail branch below parses it to a long.
            String noCommentUrl = url.replace("/comment", "");
            int index = noCommentUrl.lastIndexOf("/");
            String order_id = noCommentUrl.substring(index + 1);
            Intent intent = new Intent();
            intent.setClass(activity, EvaluateServiceActivity.class);
            intent.putExtra("order_id", order_id);
            activity.startActivity(intent);
        } else {
            int index = url.lastIndexOf("/");
            String order_id = url.substring(index + 1);
            Intent intent = new Intent();
            intent.setClass(activity, WorkOrderDetailActivity.class);
            intent.putExtra("order_id", Long.valueOf(order_id));
            activity.startActivity(intent);
        }
    }

    /**
     * Records the payment event. A link containing "list" then opens the bill list, and any other
     * link is read as an htid for the bill detail page.
     */
    private void openPayment(Activity activity, String url) {
        // 物业缴费
        AnalyticsHelper.fillCommonProperties(activity, "home_wuyepay", null);
        if (url.contains("list")) {
            openPropertyBill(activity);
        } else {
            int index = url.lastIndexOf("/");
            String htId = url.substring(index + 1);
            Intent intent1 = new Intent(activity, BillDetailWebActivity.class);
            String extraUrl = "https://service.community-app.example/#/bill-index?role=owner&htid=" + htId;
            intent1.putExtra("extra_url", extraUrl);
            activity.startActivity(intent1);
        }

    }

    private void openArticle(Activity activity, String url) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).selectHuatiTab();
        }
        int index = url.lastIndexOf("/");
        int ateicleId = Integer.valueOf(url.substring(index + 1));
        url = url.replace("/" + ateicleId, "");
        int isSpecial = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1));
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onSpareEvent(isSpecial, ateicleId);
        }
    }

    /**
     * Passes the whole web address unchanged to the community detail web view; dispatchUrl sends
     * any link containing share/article?article_id here.
     */
    private void openShareArticle(Activity activity, String url) {
        Intent intent = new Intent(activity, CommunityDetailWebviewActivity.class);
        intent.putExtra("extra_url", url);
        activity.startActivity(intent);
    }

    private void openManageSign(final Activity activity, String url) {
        BusinessApi.getInstance().getOrgId(ZJHApplication.getInstance().getVillageId(), new ResponseCallback<ZhenJiaIDBean>() {

            @Override
            public void onSuccess(ZhenJiaIDBean bean) {
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                String webUrl = url.replace("zanjiahao://managesign/", "") + "?village_id=" + bean.getOrg_id();
                intent.putExtra("extra_url", webUrl);
                activity.startActivity(intent);
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });
    }

    /**
     * Opens the fixed meter-reading page in the title-less browser; nothing in the link changes
     * the address.
     */
    private void openMeterRead(Activity activity, String url) {
        Intent intent = new Intent(activity, NoTitleBrowserActivity.class);
        String extraUrl = "https://service.community-app.example/#/meter-read";
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }

    /**
     * Starts the parcel list, then records the analytics event.
     */
    public void openExpress(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ExpressListActivity.class);
        activity.startActivity(intent);
        // 快递包裹
        AnalyticsHelper.fillCommonProperties(activity, "home_express", null);
    }

    /**
     * From MainActivity the screen is started for a result with request code 88, so a result set
     * there, as handleTypeGoods does, goes back to MainActivity. From other screens it is a plain
     * start.
     */
    public void openMoreService(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MoreServiceActivity.class);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).startActivityForResult(intent, 88);
        } else {
            activity.startActivity(intent);
        }
        // 更多服务
        AnalyticsHelper.fillCommonProperties(activity, "home_more", null);
    }

    public void openParkPayment(Activity activity, String url) {
        int index = url.lastIndexOf("/");
        String parkUserId = url.substring(index + 1);
        Intent intent = new Intent();
        intent.setClass(activity, CarParkingPaymentActivity.class);
        intent.putExtra("Park_user_id", Integer.valueOf(parkUserId));
        activity.startActivity(intent);
    }

    /**
     * Delegates door opening to OpenDoorManager, which takes a BaseActivity. route sends opendoor
     * links here without the property-bind check.
     */
    public void openOpenDoor(Activity activity) {
        OpenDoorManager.getInstance().requestOpenDoor((BaseActivity) activity);
        // 开门
        AnalyticsHelper.fillCommonProperties(activity, "home_opendoor", null);
    }

    /**
     * Passes the failure id from the last segment as a string to the suggestion screen, which is
     * started for a result with request code 100.
     */
    public void openOpenDoorFailed(Activity activity, String url) {
        int index = url.lastIndexOf("/");
        String failedId = url.substring(index + 1);
        Intent intent = new Intent();
        intent.setClass(activity, SuggestionActivity.class);
        intent.putExtra("open_failed_id", failedId);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Opens the fixed vehicle management page in the title-less browser.
     */
    public void openParkLot(Activity activity) {
        ZJHApplication.getInstance().getVillageId();
        String extraUrl = "https://service.community-app.example/#/iot/car";
        Intent intent = new Intent();
        intent.setClass(activity, NoTitleBrowserActivity.class);
        intent.putExtra("extra_url", extraUrl);
        activity.startActivity(intent);
    }


    public void openCommunityKoubei(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DynamicActivity.class);
        activity.startActivity(intent);
        // 商法
        AnalyticsHelper.fillCommonProperties(activity, "home_shangfa", null);
    }

    /**
     * Works only from MainActivity, since the dialog and the shortcut helper both need that type.
     * Confirming adds the open-door shortcut, and cancelling does nothing.
     */
    public void showShortcutDialog(final Activity activity) {
        ((MainActivity) activity).showConfirmDialog("", "是否添加桌面快捷开门方式", true, R.string.confirm, R.string.cancel,
                new ISimpleDialogListener() {

                    @Override
                    public void onSelected(int index) {
                        ShortcutHelper.addOpenDoorShortcut((MainActivity) activity);
                    }

                    @Override
                    public void onCanceled(int index) {

                    }
                });
    }

    public void openThroughPassword(Activity activity, String url) {
        Intent intent = new Intent();
        int type;
        if (url.equals("zanjiahao://throughpassword")) {
            type = 0;
        } else {
            int index = url.lastIndexOf("/");
            String typeStr = url.substring(index + 1);
            type = Integer.valueOf(typeStr);
        }
        intent.putExtra("type", type);
        intent.setClass(activity, TemporaryThroughPasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Without a network only a toast is shown and the upgrade dialog is not created.
     */
    public void checkUpgrade(Activity activity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showTextRes(activity, R.string.network_unavailable);
            return;
        }
        UpgradeDialog mUpgradeDialog = new UpgradeDialog((BaseActivity) activity);
        mUpgradeDialog.show();
    }

    // 不需判断是否绑定
    public void dispatchUrl(Activity activity, String url) {

        // Links are matched by substring and the first match wins, so a longer key must be checked
        // before any shorter key it contains: opendoor/failed comes before opendoor, and parklot
        // before park. url must be non-null, since contains throws on null.
        if (url.contains("zanjiahao://opendoor/failed")) {// 开门失败问题答案
            openOpenDoorFailed(activity, url);
            return;
        }
        // 分类广告
        if (url.contains("zanjiahao://typegoods")) {
            handleTypeGoods(activity, url);
            return;
        }
        // 社区口碑
        if (url.contains("zanjiahao://community/koubei")) {
            openCommunityKoubei(activity);
            return;
        }
        if (url.contains("zanjiahao://moreService")) {// 更多服务
            openMoreService(activity);
            return;
        }
        if (url.contains("zanjiahao://parklot")) {// 车辆管理
            openParkLot(activity);
            return;
        }
        /**
         * 物业对讲*
         */
        if (url.contains("zanjiahao://buildingtalkback")) {
            openIntercom(activity);
            return;
        }
        /**
         * 临时通行密码
         **/
        if (url.contains("zanjiahao://throughpassword")) {
            openThroughPassword(activity, url);
            return;
        }
        if (url.contains("zanjiahao://community/data")) {//民生数据
            openDataCommunity(activity);
            return;
        }
        /**
         * 私人管家*
         */
        if (url.contains("zanjiahao://sirenguanjia")) {
            openHouseKeeper(activity);
            return;
        }
        // 社区公告
        if (url.contains("zanjiahao://community/notice")) {
            openNotice(activity, url, true);
            return;
        }
        // 晨报
        if (url.contains("zanjiahao://zaobao")) {
            openNotice(activity, url, false);
            return;
        }
        // 物业缴费
        if (url.contains("zanjiahao://jiaofei")) {
            openPayment(activity, url);
            return;
        }
        // 问卷调查
        if (url.contains("zanjiahao://questionnaire")) {
            openSurvey(activity, url);
            return;
        }
        if (url.contains("zanjiahao://coupon")) {
            openCoupon(activity, url);
            return;
        }
        // 意见反馈
        if (url.contains("zanjiahao://feedback")) {
            openFeedback(activity, url);
            return;
        }
        // 物品放行
        if (url.contains("zanjiahao://wupinfangxing")) {
            openThingsRelease(activity, url);
            return;
        }
        if (url.contains("zanjiahao://visitor")) {
            openVisitor(activity, url);
            return;
        }
        if (url.contains("zanjiahao://goods")) {
            openGoods(activity, url);
            return;
        }
        if (url.contains("zanjiahao://workorder")) {
            openWorkOrder(activity, url);
            return;
        }
        if (url.contains("zanjiahao://express")) {
            openExpress(activity);
            return;
        }
        if (url.contains("zanjiahao://upgrade")) {
            checkUpgrade(activity);
            return;
        }
        // Reached only by opendoor links other than opendoor/failed, which is matched earlier.
        if (url.contains("zanjiahao://opendoor")) {
            openOpenDoor(activity);
            return;
        }
        if (url.contains("zanjiahao://park")) {
            openParkPayment(activity, url);
            return;
        }
        if (url.contains("zanjiahao://shortcut/opendoor")) {
            showShortcutDialog(activity);
            return;
        }
        if (url.contains("zanjiahao://topic")) {
            openTopicDetail(activity, url);
            return;
        }
        // This match does not use the zanjiahao scheme: any web address containing
        // share/article?article_id opens as a shared article.
        if (url.contains("share/article?article_id")) {

            openShareArticle(activity, url);
            return;
        }
        if (url.contains("zanjiahao://convenienttool")) {

            openCreditList(activity, url);
            return;
        }
        if (url.contains("zanjiahao://link")) {

            openLink(activity, url);
            return;
        }
        if (url.contains("zanjiahao://titlelink")) {

            openTitleLink(activity, url);
            return;
        }
        if (url.contains("zanjiahao://notitlelink")) {

            openNoTitleLink(activity, url);
            return;
        }
        if (url.contains("zanjiahao://credit")) {

            openCreditIndex(activity);
            return;
        }
        if (url.contains("zanjiahao://newMyFragmentfuwudingdan")) {
            Intent intent = new Intent();
            intent.setClass(activity, MyWorkSheetNewActivity.class);
            activity.startActivity(intent);
            return;
        }
        if (url.contains("zanjiahao://DataCommunityMainActivity")) {
            Intent intent = new Intent();
            intent.setClass(activity, DataCommunityMainActivity.class);
            activity.startActivity(intent);
            return;
        }
        if (url.contains("zanjiahao://article")) {
            openArticle(activity, url);
            return;
        }
        if (url.contains("zanjiahao://oefacediff")) {
            handleFaceDiff(activity, url);
            return;
        }
        if (url.contains("zanjiahao://managesign")) {
            openManageSign(activity, url);
            return;
        }
        if (url.contains("zanjiahao://meter")) {
            openMeterRead(activity, url);
            return;
        }
        if (url.contains("zanjiahao://notification")) {
            openMessageCenter(activity, url);
            return;
        }
        // A non-empty link that matched nothing shows the please-upgrade toast; an empty link is
        // ignored silently.
        if (!TextUtils.isEmpty(url)) {
            ToastUtils.showText(activity, "您的版本不支持此功能，请升级");
        }
    }

    /**
     * Accepts a plain Activity, but it must be a BaseActivity, because route needs one for its
     * dialogs.
     */
    public void openUrl(Activity activity, String url) {
        route((BaseActivity) activity, url);
    }

    /**
     * Continuation that HouseCheckCallback runs when routing may go on; route uses it to call
     * routeChecked.
     */
    public static interface SuccessCallback {
        void success();
    }

    /**
     * Creates the WeChat API object on the activity's mWXApi field and registers the app id; both
     * share paths call this right before sharing.
     */
    protected void registerWeChat(Activity activity) {
        ((BaseActivity) activity).mWXApi = WXAPIFactory.createWXAPI(activity, AppConstants.wechatAppId, false);
        ((BaseActivity) activity).mWXApi.registerApp(AppConstants.wechatAppId);
    }

    /**
     * Installs click handlers on a service grid adapter. A short click is debounced, requires a
     * default village, records usage for every service except moreService, then routes the
     * service_url. A long click on opendoor opens the door list directly.
     */
    public void bindServiceClick(BaseRecyclerAdapter mAdapter, final Activity activity, final List<ServiceBean> services) {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 500ms 内的重复点击忽略
                if (SPUtils.getInstance().getLastClickTime() != 0) {
                    // The last click time lives in SPUtils, so this debounce is shared with
                    // handleCardClick. A last click at 1000 ms and this one at 1300 ms gives 300
                    // ms, so this click is ignored. A stored 0 means no click has been recorded.
                    long currentMills = new Date().getTime();
                    long clickTimeMills = SPUtils.getInstance().getLastClickTime();
                    long disMills = currentMills - clickTimeMills;
                    if (disMills < 500)
                        return;
                }
                // The time is saved only for clicks that pass the debounce, so a rapid series is
                // measured from the last accepted click.
                SPUtils.getInstance().saveClickTime();
                if (position >= 0 && position < services.size()) {
                    ServiceBean serviceBean = services.get(position);
                    String url = serviceBean.getService_url();

                    // Without a default village no service works from the grid, including
                    // moreService and opendoor, which route would otherwise let through.
                    if (ZJHApplication.getInstance().getDefaultVillage() == null) {
                        ToastUtils.showText(activity, "暂无项目，不支持该功能！");
                        return;
                    }
                    // moreService is excluded, so opening the more-services screen is never
                    // recorded as a service use; after recording, MoreServiceActivity is asked to
                    // refresh.
                    if (!"zanjiahao://moreService".equals(url)) {
                        ZJHApplication.getInstance().getDefaultVillage();
                        ServiceDao.getInstance().recordUsage(serviceBean);
                        if (activity instanceof MoreServiceActivity) {
                            ((MoreServiceActivity) activity).refresh();
                        }
                    }
                    route((BaseActivity) activity, url);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning true consumes the long click. With no default village the
                // bind-property dialog is shown instead.
                if (position >= 0 && services != null && position < services.size()) {
                    String action = services.get(position).getService_url();

                    if (ZJHApplication.getInstance().getDefaultVillage() == null) {
                        ((BaseActivity) activity).showBindPropertyDialog(null);
                        return true;
                    }

                    if ("zanjiahao://opendoor".equals(action)) {
                        activity.startActivity(new Intent(activity, OpenDoorsActivity.class));
                        return true;
                    }
                    // Services other than opendoor are left unhandled, so the adapter sees false.
                    return false;
                }
                // An out-of-range position or a null list is consumed with no action.
                return true;
            }
        });
    }

    /**
     * Applies the same shared 500 ms debounce as the service grid, then sends advertise cards to
     * handleAdvertiseCard and routes every other button action through openUrl.
     */
    public void handleCardClick(Activity activity, MainServiceCardBean cardBean) {
        // 500ms 内的重复点击忽略
        if (SPUtils.getInstance().getLastClickTime() != 0) {
            long currentMills = new Date().getTime();
            long clickTimeMills = SPUtils.getInstance().getLastClickTime();
            long disMills = currentMills - clickTimeMills;
            if (disMills < 500)
                return;
        }
        SPUtils.getInstance().saveClickTime();
        String url = cardBean.getCard_buttonaction();
        if (url.contains("zanjiahao://advertise")) {
            handleAdvertiseCard(activity, cardBean);
        } else {
            openUrl(activity, url);
        }
    }

    /**
     * Asks the server for the houses the user could bind, and HouseCheckCallback decides whether
     * to call callback.success or prompt for binding. The callback may never run, for example
     * after a failed request when there is no default village.
     */
    public void checkPropertyBind(BaseActivity activity, SuccessCallback callback) {
        BusinessApi.getInstance().getAllPlanHourse(new HouseCheckCallback(this, callback, activity));
    }

    /**
     * moreService and every opendoor link skip the house check and dispatch at once. All other
     * links dispatch only after the asynchronous check calls back, so routeChecked runs later,
     * inside the response callback.
     */
    public void route(BaseActivity activity, String url) {
        if (url.contains("zanjiahao://moreService") || url.contains("zanjiahao://opendoor")) {
            dispatchUrl(activity, url);
            return;
        }
        checkPropertyBind(activity, new SuccessCallback() {

            @Override
            public void success() {
                routeChecked(activity, url);
            }
        });
    }

    public void routeChecked(final BaseActivity activity, String url) {
        boolean isBindProperty = ZJHApplication.getInstance().getDefaultVillage() != null;
        isBindProperty = isBindProperty || url.contains("zanjiahao://zaobao");
        isBindProperty = isBindProperty || url.contains("zanjiahao://typegoods");
        isBindProperty = isBindProperty || url.contains("zanjiahao://moreService");
        isBindProperty = isBindProperty || url.contains("zanjiahao://goods/order");
        isBindProperty = isBindProperty || url.contains("zanjiahao://sirenguanjia");
        isBindProperty = isBindProperty || url.contains("zanjiahao://link");

        if (isBindProperty) {
            dispatchUrl(activity, url);
        } else {
            activity.showBindPropertyDialog(null);
        }

    }

    /**
     * Takes a Context because it only starts an activity; openPayment calls it for list links.
     */
    public void openPropertyBill(Context context) {
        context.startActivity(new Intent(context, PropertyBillActivity.class));
    }

    /**
     * One house opens the bind screen with the whole one-element list, size 1 and position 0. Two
     * or more open the certification screen without the list, and an empty list does nothing.
     * houses must not be null.
     */
    public void openHouseBind(List<UserHouseBean> houses, final BaseActivity activity) {
        if (houses.size() == 1) {

            Intent intent = new Intent(activity, BindPropertyActivity.class);

            // The cast makes the list itself the extra, so its runtime class must implement
            // Serializable or a ClassCastException is thrown.
            intent.putExtra("user_house_bean", (Serializable) houses);
            intent.putExtra("size", houses.size());
            intent.putExtra("position", 0);
            intent.putExtra("action", "action");
            activity.startActivity(intent);
        } else if (houses.size() >= 2) {
            Intent intent = new Intent(activity, PropertyCertifyActivity.class);
            intent.putExtra("action", "action");

            activity.startActivity(intent);
        } else {
            return;
        }
    }

    public void openIntercom(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, IntercomActivity.class);
        activity.startActivity(intent);
    }

    public void openDataCommunity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DataCommunityMainActivity.class);
        activity.startActivity(intent);
        // 民情
        AnalyticsHelper.fillCommonProperties(activity, "home_report", null);
    }


    /**
     * Private, so getInstance is the only way to obtain the router.
     */
    private DeepLinkRouter() {

    }
}
