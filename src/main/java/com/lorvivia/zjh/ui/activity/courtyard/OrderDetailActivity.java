/*
 * Shows one shop order: it takes the order from the Parcelable extra "order_detail", or fetches it
 * by the int extra "order_id" when that is absent. initView fills every bound view from the shared
 * order field and uses the numeric order status to choose which bottom-bar buttons and sections
 * appear. The single confirm_goods button does one of three jobs, chosen by its current label:
 * confirm receipt, buy again, or confirm a refund. Confirming receipt or a refund posts to the
 * server and, on success, calls loadOrderDetail, which replaces order and runs initView again.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CityBean;
import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.bridge.ProvinceBean;
import com.lorvivia.zjh.api.ProvinceCityManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Request;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.order_number)
    TextView orderNumber;//订单号
    @BindView(R.id.order_status)
    TextView orderStatus;//订单状态
    @BindView(R.id.commodity_img)
    ImageView commodityImg;//商品封面
    @BindView(R.id.tv_name)
    TextView tvName;//商品名称
    @BindView(R.id.standard)
    TextView standard;//商品规格
    @BindView(R.id.count)
    TextView count;//商品数量
    @BindView(R.id.commodity_total_tv)
    TextView commodityTotalTv;
    @BindView(R.id.freight)
    TextView freight;//运费
    @BindView(R.id.tv_price)
    TextView tvPrice;//商品价格
    @BindView(R.id.name)
    TextView name;//收货人姓名
    @BindView(R.id.phone_number)
    TextView phoneNumber;//收货人电话
    @BindView(R.id.address)
    TextView address;//收货人地址
    @BindView(R.id.company_name_tv)
    TextView companyNameTv;//配送方
    @BindView(R.id.order_number_value_tv)
    TextView orderNumberValueTv;//配送单号
    @BindView(R.id.commodity_total_value_tv)
    TextView commodityTotalValueTv;//商品总价
    @BindView(R.id.flower_withdraw_value_tv)
    TextView flowerWithdrawValueTv;//红花抵扣
    @BindView(R.id.coupon_discount_value_tv)
    TextView couponDiscountValueTv;//优惠券抵扣
    @BindView(R.id.actual_payment_value_tv)
    TextView actualPaymentValueTv;//实付款
    @BindView(R.id.payment_method_value_tv)
    TextView paymentMethodValueTv;//支付方式
    @BindView(R.id.order_time_value_tv)
    TextView orderTimeValueTv;//下单时间
    @BindView(R.id.search_logistics)
    Button searchLogistics;
    @BindView(R.id.confirm_goods)
    Button confirmGoods;
    @BindView(R.id.bottom_bar_layout)
    LinearLayout bottomBarLayout;
    @BindView(R.id.order_number_layout)
    RelativeLayout orderNumberLayout;
    @BindView(R.id.order_number_tv)
    TextView orderNumberTv;
    @BindView(R.id.company_tv)
    TextView companyTv;

    //退款信息
    @BindView(R.id.refunded_reason_value_tv)
    TextView refundedReasonValueTv;
    @BindView(R.id.remarkvalue_tv)
    TextView remarkvalueTv;
    @BindView(R.id.flower_withdraw)
    TextView flowerWithdraw;
    @BindView(R.id.payment_method)
    TextView paymentMethod;
    @BindView(R.id.order_time)
    TextView orderTime;
    @BindView(R.id.actual_payment)
    TextView actualPayment;
    @BindView(R.id.refunded_reason_tv)
    TextView refundedReasonTv;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.address_layout)
    RelativeLayout addressLayout;
    @BindView(R.id.commodity_info_layout)
    RelativeLayout commodityInfoLayout;
    @BindView(R.id.pay_info_layout)
    RelativeLayout payInfoLayout;
    @BindView(R.id.pay_info_tv)
    TextView payInfoTv;
    @BindView(R.id.distribution_info_tv)
    TextView distributionInfoTv;
    @BindView(R.id.refunded_info_tv)
    TextView refundedInfoTv;
    @BindView(R.id.refunded_info_layout)
    RelativeLayout refundedInfoLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.customer_service)
    Button customerService;


    /**
     * Set in onCreate and replaced by each successful detail fetch. While an order is still being
     * fetched it is null, and onClick returns early, so taps during loading do nothing.
     */
    private MyOrderListBean.RowsBean order;

    /**
     * Maps a payment channel code to its Chinese display label. Each comparison calls equals on
     * the literal, so a null code is handled and falls through, like any unknown code, to an empty
     * label.
     */
    private String getPayWayName(String payWay) {
        if ("alipay_wap".equals(payWay)) {
            return "支付宝网页支付";
        } else if ("alipay".equals(payWay)) {
            return "支付宝支付";
        } else if ("wx_pub".equals(payWay)) {
            return "微信公众号支付";
        } else if ("wx".equals(payWay)) {
            return "微信支付";
        } else if ("upacp".equals(payWay)) {
            return "银联支付";
        } else if ("upacp_wap".equals(payWay)) {
            return "银联网页支付";
        } else if ("yepay".equals(payWay)) {
            return "余额支付";
        } else if ("flower_pay".equals(payWay)) {
            return "红花支付";
        } else {
            return "";
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_order_detail;
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText("订单详情");
    }

    /**
     * The confirm_goods branch depends only on the button's current text, which initView sets for
     * statuses 4, 5 and 9. For status 3 initView sets no label, so whatever text the button
     * already has decides the branch.
     */
    @OnClick({R.id.confirm_goods, R.id.customer_service, R.id.search_logistics, R.id.commodity_info_layout})
    public void onClick(View view) {
        String text;
        Intent intent;
        if (order == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.confirm_goods:
                text = confirmGoods.getText().toString();
                // Confirming receipt posts status 2. After the reload, initView reaches the 0–2
                // case and hides the bottom bar.
                if ("确认收货".equals(text)) {
                    showConfirmDialog(
                            getString(R.string.caution),
                            "您正在确认收货操作",
                            true,
                            R.string.confirm_receive,
                            R.string.wrong_click,
                            new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int i) {
                                    updateOrderStatus(2);
                                }

                                @Override
                                public void onCanceled(int i) {

                                }
                            }
                    );
                } else if ("再次购买".equals(text)) {
                    intent = new Intent(this, CommodityDetailWebActivity.class);
                    // Opens the same product page as openStorePage, built from goods_id.
                    intent.putExtra("extra_url", "https://webapp.shop.example/wuye/store/storeInfo/" + order.getGoods_id());
                    startActivity(intent);
                } else if ("确认收到退款".equals(text)) {
                    showConfirmDialog(
                            getString(R.string.caution),
                            "请确认您是否已经收到退款",
                            true,
                            R.string.receive_refund,
                            R.string.no,
                            new ISimpleDialogListener() {
                                @Override
                                public void onSelected(int i) {
                                    confirmRefund();
                                }

                                @Override
                                public void onCanceled(int i) {

                                }
                            }
                    );
                }
                break;
            case R.id.search_logistics:
                // Passes the express company code, tracking number and company name under these
                // three extra keys.
                intent = new Intent(this, LogisticsDetailsActivity.class);
                intent.putExtra("shipper_code", order.getOrder_express_company_code());
                intent.putExtra("logistic_code", order.getOrder_express_no());
                intent.putExtra("logistic_company_name", order.getOrder_express_company());
                startActivity(intent);
                break;
            case R.id.commodity_info_layout:
                openStorePage();
                break;
            case R.id.customer_service: {
                // Customer service page for this product, keyed by goods_id and opened through
                // gotoWebAcitivity.
                String url = "https://webapp.shop.example/wuye/store/storeService/?goods_id=" + order.getGoods_id();
                gotoWebAcitivity(url);
                break;
            }
        }
    }


    private void openStorePage() {
        Intent intent = new Intent(OrderDetailActivity.this, CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://webapp.shop.example/wuye/store/storeInfo/" + order.getGoods_id());
        startActivity(intent);
    }

    /**
     * Fetches the order again by its current id. On success it replaces order and re-renders.
     * Errors are ignored, so the screen keeps showing the previous data.
     */
    private void loadOrderDetail() {
        BusinessApi.getInstance().getOrderDatail(order.getOrder_id(), new ResponseCallback<MyOrderListBean.RowsBean>() {
            @Override
            public void onSuccess(MyOrderListBean.RowsBean data) {
                order = data;
                initView();
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }

    private void confirmRefund() {
        // The id is sent as a String here, while getOrderDatail and updateOrderStatus take it as
        // it is. On success the order is reloaded so the status-driven layout updates.
        BusinessApi.getInstance().confirmRefund(String.valueOf(order.getOrder_id()), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                loadOrderDetail();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                Toast.makeText(OrderDetailActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateOrderStatus(int orderStatus) {
        // Besides the new status, it sends the current express company code and two empty strings.
        // Success reloads the order; failure only shows a toast.
        BusinessApi.getInstance().updateOrderStatus(order.getOrder_id(), orderStatus, "",
                order.getOrder_express_company_code(), "", new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        loadOrderDetail();
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        Toast.makeText(OrderDetailActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initView runs, because initView writes to every bound field.
        ButterKnife.bind(this);
        order = getIntent().getParcelableExtra("order_detail");
        if (order == null) {
            // If the extra is missing, the id defaults to 0 and the fetch is still made with that
            // id.
            int orderId = getIntent().getIntExtra("order_id", 0);
            BusinessApi.getInstance().getOrderDatail(orderId, new ResponseCallback<MyOrderListBean.RowsBean>() {
                @Override
                public void onSuccess(MyOrderListBean.RowsBean data) {
                    order = data;
                    initView();
                }

                @Override
                public void onError(Request call, ResponseException e) {
                    // On failure only a toast is shown. order stays null, so the views stay
                    // unfilled and onClick ignores taps.
                    Toast.makeText(OrderDetailActivity.this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            initView();
        }
    }

    private void initView() {
        String cityName = "", provinceName = "";
        orderNumber.setText("订单号：" + order.getOrder_no());
        // The status arrives as a string and must be numeric, because this parse sits outside any
        // try block. The parsed value drives both the label lookup and the visibility switch
        // below.
        int status = Integer.valueOf(order.getOrder_status());
        try {
            // The status is used as an index into the order_status string array. An index outside
            // the array is caught, which leaves the status text unchanged.
            orderStatus.setText(getResources().getStringArray(R.array.order_status)[status]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoaderUtils.loadWithPlaceholder(order.getGoods_image(), commodityImg, R.drawable.default_image);
        tvName.setText(order.getGoods_name());
        standard.setText(order.getGoods_specification());
        count.setText("数量：" + order.getGoods_quantity());
        // "0" means shipping is charged, and the fee is shown as a plain integer. Any other value
        // shows free shipping. The value must be non-null, since equals is called on it.
        if (order.getIs_free_shipping().equals("0")) {
            int goods_shipping_fee = order.getGoods_shipping_fee();
            freight.setText("运费：" + goods_shipping_fee);
        } else {
            freight.setText("运费：包邮");
        }
        tvPrice.setText(getString(R.string.price_with_sign, order.getOrder_total_price()));
        try {
            // The receiver name arrives URL-encoded and is decoded as UTF-8. It shares this try
            // block with the region lookup, so a failure here also skips the province and city
            // lookup.
            name.setText(URLDecoder.decode(order.getGoods_receiver_name(), "UTF-8"));
            // Province and city names are looked up by id in the cached province list and its
            // nested city lists. Example: if the province id matches but no city id does,
            // provinceName is set and cityName stays empty. A null list or element throws, is
            // caught, and leaves both names as they were.
            List<ProvinceBean> provinceList = ProvinceCityManager.getInstance().getCachedProvinces();
            for (int i = 0; i < provinceList.size(); i++) {
                ProvinceBean provinceBean = provinceList.get(i);
                if (provinceBean.getProvince_id() == order.getGoods_receiver_province_id()) {
                    provinceName = provinceBean.getProvince_name();
                    List<CityBean> cityList = provinceBean.getSub();
                    for (int j = 0; j < cityList.size(); j++) {
                        CityBean cityBean = cityList.get(j);
                        if (cityBean.getCity_id() == order.getGoods_receiver_city_id()) {
                            cityName = cityBean.getCity_name();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Province, city and decoded street address are joined with no separator. If the lookup
        // found nothing, the address is just the street text.
        StringBuilder addressSb = new StringBuilder();
        addressSb.append(provinceName);
        addressSb.append(cityName);
        try {
            addressSb.append(URLDecoder.decode(order.getReceipt_address(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        address.setText(addressSb.toString());
        phoneNumber.setText(order.getGoods_receiver_mobile());
        companyNameTv.setText(order.getOrder_express_company());
        orderNumberValueTv.setText(order.getOrder_express_no());
        commodityTotalValueTv.setText(getString(R.string.price_with_sign, order.getOrder_total_price()));
        // The red-flower deduction is cast to float and passed through AppUtils.formatFloat for
        // display.
        flowerWithdrawValueTv.setText(AppUtils.formatFloat(
                Float.valueOf((float) order.getOrder_red_flower_deduction()))
        );
        // The coupon text is written only when non-empty; otherwise the view keeps whatever text
        // it already had.
        if (!TextUtils.isEmpty(order.getExchange_explains())) {
            couponDiscountValueTv.setText(order.getExchange_explains());
        }
        actualPaymentValueTv.setText(getString(R.string.price_with_sign,
                order.getOrder_pay_way_price()));
        paymentMethodValueTv.setText(getPayWayName(order.getOrder_pay_way()));
        // The submission time is in seconds and is converted to milliseconds. The 1000L literal
        // makes the multiplication long, because a value such as 1600000000 times 1000 would
        // overflow int.
        orderTimeValueTv.setText(DateUtils2.formatWithSeconds(
                order.getOrder_submition_time() * 1000L
        ));

        // Each case sets only the views it lists, so on a re-render any view it does not touch
        // keeps its state from the earlier render. Statuses not listed here, such as 6 to 8,
        // change no visibility at all.
        switch (status) {
            case 0:
            case 1:
            case 2:
                bottomBarLayout.setVisibility(View.GONE);
                orderNumberLayout.setVisibility(View.GONE);
                break;
            // Status 3 shows the bottom bar and the tracking-number row, leaving the logistics
            // button and the current confirm label as they are.
            case 3:
                bottomBarLayout.setVisibility(View.VISIBLE);
                orderNumberLayout.setVisibility(View.VISIBLE);
                break;
            // Statuses 4 and 5 keep the tracking row but hide the logistics button and relabel the
            // main button so that it opens the product page again.
            case 4:
            case 5:
                bottomBarLayout.setVisibility(View.VISIBLE);
                orderNumberLayout.setVisibility(View.VISIBLE);
                searchLogistics.setVisibility(View.GONE);
                confirmGoods.setText("再次购买");
                break;
            // Status 9 hides the tracking row and logistics button, relabels the main button for
            // refund confirmation, and fills the refund section.
            case 9:
                bottomBarLayout.setVisibility(View.VISIBLE);
                orderNumberLayout.setVisibility(View.GONE);
                searchLogistics.setVisibility(View.GONE);
                confirmGoods.setText("确认收到退款");
                showRefundInfo();
                break;
            // Status 10 fills the refund section but hides the whole bottom bar, so no action is
            // offered.
            case 10:
                bottomBarLayout.setVisibility(View.GONE);
                orderNumberLayout.setVisibility(View.GONE);
                showRefundInfo();
                break;
        }
    }

    /**
     * Reveals the refund section. Close types 1, 2 and 3 map to a reason label, and any other
     * value leaves the reason text unchanged. The refund remarks are set in every case.
     */
    private void showRefundInfo() {
        refundedInfoLayout.setVisibility(View.VISIBLE);
        int reason = order.getOrder_close_type();
        switch (reason) {
            case 1:
                refundedReasonValueTv.setText("买家申请退款");
                break;
            case 2:
                refundedReasonValueTv.setText("产品缺货");
                break;
            case 3:
                refundedReasonValueTv.setText("其他原因");
                break;
        }
        remarkvalueTv.setText(order.getOrder_refund_remarks());
    }
}
