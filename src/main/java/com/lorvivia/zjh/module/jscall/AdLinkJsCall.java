/*
 * Handles an ad click from a web page: it reads the ad's put type and its URL-encoded link from
 * the parameters, decodes the link as UTF-8, then uses the numeric type to pick an action. Type 2
 * opens the web browser screen, 3 switches the main screen's custom page, 4 hands the link to the
 * deep-link handler, and 5 opens the commodity detail screen. Nothing happens when host is null,
 * or when the type matches none of these cases.
 */
package com.lorvivia.zjh.module.jscall;

import android.content.Intent;

import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.ui.activity.MainActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseBrowserActivity;
import com.lorvivia.zjh.ui.activity.webview.BaseWebFragment;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.utils.DeepLinkHandler;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 广告跳转
 */

public class AdLinkJsCall extends JsCallBase {

    public AdLinkJsCall(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void call() {
        if(host !=null){
            Intent intent = new Intent();
            String adPuttype = params.get("ad_puttype");
            String adLinkurl = "";
            try {
                // A missing or badly encoded link is caught here and leaves adLinkurl as the empty
                // string, so the chosen case still runs, with an empty link.
                adLinkurl = URLDecoder.decode(params.get("ad_linkurl"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int adType = 0;
            try {
                // A null or non-numeric type leaves adType at 0, which matches no case, so nothing
                // opens; for example "5" gives 5 and the commodity detail screen.
                adType = Integer.valueOf(adPuttype);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (adType) {
                case 2://网页跳转
                    intent.setClass(host.getActivity(), WebBrowserActivity.class);
                    intent.putExtra("extra_url", adLinkurl);
                    host.getActivity().startActivity(intent);
                    break;
                // This case assumes the host's activity is a MainActivity; any other activity
                // makes the cast throw ClassCastException.
                case 3://私人定制
                    ((MainActivity) host.getActivity()).selectSirenPageWithType(adLinkurl);
                    break;
                case 4://应用内部资源
                    // The deep-link handler is built from the host activity and the current login
                    // info held by the application singleton.
                    DeepLinkHandler.getInstance(host.getActivity(), ZJHApplication.getInstance().getLoginInfo()).handleUrl(host.getActivity(), adLinkurl);
                    break;
                case 5://商品详情页
                    intent.setClass(host.getActivity(), CommodityDetailWebActivity.class);
                    intent.putExtra("extra_url", adLinkurl);
                    host.getActivity().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Builds the call for pages shown in a fragment; call() then reaches the activity through
     * host.
     */
    public AdLinkJsCall(BaseWebFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

}
