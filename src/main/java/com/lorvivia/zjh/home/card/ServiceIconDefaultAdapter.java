package com.lorvivia.zjh.home.card;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ServiceBean;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.DeepLinkRouter;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

/**
 *  项目名称:	zanjiahao_android
 *  包:         com.lorvivia.zjh.home.card
 *  类描述:	    首页的默认服务项
 */
public class ServiceIconDefaultAdapter extends BaseRecyclerAdapter<ServiceBean> {
    private BaseActivity activity;
    /**
     * The same list the base adapter is built from, passed whole to DeepLinkRouter on every bind.
     */
    private List<ServiceBean> services;

    public ServiceIconDefaultAdapter(BaseActivity context, int layoutId, List<ServiceBean> datas, boolean closeServiceIsShow) {
        super(context, layoutId, datas);
        this.activity = context;
        this.services = datas;
    }

    @Override
    public void convert(RecyclerViewHolder holder, List<ServiceBean> items, int position) {
        ServiceBean serviceBean = items.get(position);
        holder.setText(R.id.tv_main_service_des, serviceBean.getService_name());
        // Runs on every bind, not once per adapter, and always with the full services list.
        DeepLinkRouter.getInstance().bindServiceClick(this, activity, services);
        String serviceUrl = serviceBean.getService_url();
        // A non-empty ico URL takes priority over the link mapping, and icon_moren shows while the
        // image loads.
        if (!TextUtils.isEmpty(serviceBean.getIco())) {
            ImageLoaderUtils.loadWithPlaceholder(serviceBean.getIco(), (ImageView) holder.getView(R.id.iv_main_service), R.drawable.icon_moren);
        } else {
            int imgId;
            if (serviceUrl.contains("zanjiahao://typegoods")) {
                // 非标商品
                imgId = R.drawable.icon_jishida;
            } else if (serviceUrl.contains("zanjiahao://link")) {
                // H5跳转
                imgId = R.drawable.icon_caipiao;
            } else {
                switch (serviceUrl) {
                    case "zanjiahao://wupinfangxing/new":// 物品放行
                        imgId = R.drawable.icon_letgo_nor;
                        break;
                    case "zanjiahao://visitor/new":// 访客邀请
                        imgId = R.drawable.icon_guest_nor;
                        break;
                    case "zanjiahao://parklot":// 车位
                        imgId = R.drawable.icon_parking_nor;
                        break;
                    case "zanjiahao://throughpassword":// 通行密码
                        imgId = R.drawable.icon_letgocode_nor;
                        break;
                    case "zanjiahao://jiaofei/list": // 缴费
                        imgId = R.drawable.icon_house_nor;
                        break;
                    case "zanjiahao://express/list":
                        imgId = R.drawable.icon_car_nor;
                        break;
                    case "zanjiahao://workorder/new":
                        imgId = R.drawable.icon_fix_nor;
                        break;
                    case "zanjiahao://community/koubei":// 有话要说
                        imgId = R.drawable.icon_money_nor;
                        break;
                    case "zanjiahao://community/data":// 有什么好的
                        imgId = R.drawable.icon_report_nor;
                        break;
                    // Only this adapter has a case for this link; ServiceIconAdapter sends it to
                    // ic_more.
                    case "zanjiahao://moreService": // 更多服务
                        imgId = R.drawable.icon_more_service_nor;
                        break;
                    case "zanjiahao://convenienttool":    //  便捷撞色
                        imgId = R.drawable.icon_staff;
                        break;
                    case "zanjiahao://sirenguanjia":  //  私人管家
                        imgId = R.drawable.icon_serve_nor;
                        break;
                    case "zanjiahao://questionnaire": //  问卷调查
                        imgId = R.drawable.icon_investigation_nor;
                        break;
                    case "zanjiahao://buildingtalkback": //  楼层免提
                        imgId = R.drawable.icon_call_nor;
                        break;
                    case "zanjiahao://opendoor": //  一键开门
                        imgId = R.drawable.icon_service_kaimen;
                        break;
                    case "zanjiahao://oetalkbacksetup"://免提设置
                        imgId = R.drawable.icon_setting;
                        break;
                    case "zanjiahao://oevisitorcode":// 二维码
                        imgId = R.drawable.icon_passcode;
                        break;
                    case "zanjiahao://oefacediff":// 刷脸
                        imgId = R.drawable.icon_idface;
                        break;
                    case "zanjiahao://managesign":// 工单查询
                        imgId = R.drawable.icon_collection_management;
                        break;
                    // The same drawable as the loading placeholder above, so an unknown link looks
                    // the same as an icon still loading.
                    default: // 默认图标
                        imgId = R.drawable.icon_moren;
                        break;
                }
            }
            holder.setImageResource(R.id.iv_main_service, imgId);
        }
    }

    /**
     * Convenience constructor that passes false for closeServiceIsShow.
     */
    public ServiceIconDefaultAdapter(BaseActivity context, int layoutId, List<ServiceBean> datas) {
        this(context, layoutId, datas, false);
    }
}
