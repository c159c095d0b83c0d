/*
 * Turns each jump tag met by the rich-text parser into a clickable span over the text between its
 * opening and closing tags. startTag records where the tag begins and its target attribute, and
 * endTag attaches a JumpClickSpan holding that target. A tap matches the target against fixed app
 * links and opens an activity, dials, shows an enquiry dialog or fetches a work order; anything
 * else falls through to showCrashDialog. The work-order and fallback paths cast context to
 * BaseActivity, so it must be one.
 */
package com.lorvivia.zjh.utils.richtext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.EnquiryEntity;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.engine.chat.reply.AutoReplyManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.chatrow.ReceivedTextRow;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.lorvivia.zjh.ui.activity.courtyard.OrderDetailActivity;
import com.lorvivia.zjh.ui.activity.courtyard.ShoppingMallActivity;
import com.lorvivia.zjh.ui.activity.expressage.ExpressListActivity;
import com.lorvivia.zjh.ui.activity.property.CreateRepairActivity;
import com.lorvivia.zjh.ui.activity.property.ThingsPassApplyActivity;
import com.lorvivia.zjh.ui.activity.property.VisitorsApplyActivity;
import com.lorvivia.zjh.ui.activity.property.payment.PropertyBillActivity;
import com.lorvivia.zjh.ui.activity.report.SuggestionListsActivity;
import com.lorvivia.zjh.ui.activity.webview.WebBrowserActivity;
import com.lorvivia.zjh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.lorvivia.zjh.ui.view.dialog.UpdateDialog;
import com.lorvivia.zjh.utils.SPUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.WindowUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.HashMap;

import okhttp3.Request;

import org.xml.sax.Attributes;

public class JumpTagHandler extends TagHandler {

    /**
     * Offsets into the shared builder, set at the opening and closing tag; the span covers [start,
     * end).
     */
    private int start = 0;
    private int end = 0;
    /**
     * Target of the most recent opening tag; each JumpClickSpan copies it when created.
     */
    private String target;
    /**
     * Extra objects for the enquiry branch; null when the parser was built without params.
     */
    private HashMap<String, Object> params;

    public JumpTagHandler(Context context, SpannableStringBuilder builder,HashMap<String, Object> params) {
        super(context, builder);
        this.params=params;
    }

    @Override
    public void endTag(String localName) {
        end = builder.length();
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the link. For "call
        // <jump>us</jump>", start 5 and end 7 cover "us".
        builder.setSpan(new JumpClickSpan(context, target,params), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void startTag(String localName, Attributes attributes) {
        start = builder.length();
        target = attributes.getValue("target");
    }

    /**
     * Inner class so its branches can call the outer handler's methods; it keeps its own copies of
     * context, target and params, fixed when endTag creates it.
     */
    public class JumpClickSpan extends ClickableSpan implements View.OnClickListener {
        private Context context;
        private String target;
        private HashMap<String, Object> params;

        public JumpClickSpan(Context context, String target, HashMap<String, Object> params) {
            this.target = target;
            this.context = context;
            this.params= params;
        }

        @Override
        public void onClick(View v) {
            ZjhLogger.error("RichText", "target==" + target);
            // Exact matches ignore case, the later prefix and contains checks do not, and the
            // first matching branch wins. Past the fifth check target is dereferenced, so it must
            // not be null.
            if ("zanjiahao://weixiu/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, CreateRepairActivity.class);
                context.startActivity(intent);
            } else if ("zanjiahao://jiaofei/list".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, PropertyBillActivity.class);
                context.startActivity(intent);
            } else if ("zanjiahao://visitor/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, VisitorsApplyActivity.class);
                context.startActivity(intent);
            } else if ("zanjiahao://out/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, ThingsPassApplyActivity.class);
                context.startActivity(intent);
            } else if ("zanjiahao://suggestions/new".equalsIgnoreCase(target)) {
                Intent intent = new Intent(context, SuggestionListsActivity.class);
                context.startActivity(intent);
            } else if (target.contains("zanjiahao://workorder/")) {
                openWorkOrder(target);
            } else if (target.startsWith("tel:")) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(target));
                context.startActivity(intent);
            } else if (target.startsWith("zanjiahao://order/detail")) {
                openOrderDetail();
            }else if(target.startsWith("zanjiahao://showEnquiryDialog")){
                showEnquiryDialog();
            }else if(target.startsWith("zanjiahao://goods/detail")){
                // The text after the last slash is the goods id, e.g. a target ending in
                // /goods/detail/88 gives 88, formatted into the store page address.
                String goodsId = target.substring(target.lastIndexOf("/") + 1);
                Intent intent = new Intent(context, CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", String.format("https://webapp.community-app.example/wuye/store/storeInfo/%s",
                        goodsId));
                context.startActivity(intent);
            }else if(target.startsWith("zanjiahao://express")){
                context.startActivity(new Intent(context,ExpressListActivity.class));
            }else if(target.startsWith("zanjiahao://mall/list")){
                context.startActivity(new Intent(context,ShoppingMallActivity.class));
            }else if(target.startsWith("zanjiahao://coupon/myCoupon")){
               Intent intent=new Intent();
                intent.setClass(context, WebBrowserActivity.class);
                intent.putExtra("extra_url", "https://webapp.community-app.example/wechat/coupon/mycoupon/");
                context.startActivity(intent);
            }else {
                showCrashDialog(context);
            }
        }

        private void showEnquiryDialog() {
            // params must hold both entries: the row that renders the message and the enquiry it
            // belongs to.
            ReceivedTextRow row = (ReceivedTextRow) params.get("TextReceiverMessageType");
            EnquiryEntity enquiryEntity = (EnquiryEntity) params.get("EnquiryEntity");
            // An answered enquiry only shows a toast; otherwise the row opens its own dialog.
            if(row.isEnquiryAnswered(enquiryEntity)){
                ToastUtils.showResToast(context,R.string.had_evaluted);
            }else {
                row.showEnquiryDialog(enquiryEntity);
            }

        }

        private void openOrderDetail() {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The tail after the last slash must parse as an int, e.g. one ending in
            // /order/detail/42 gives 42; a non-numeric tail makes Integer.valueOf throw
            // NumberFormatException.
            intent.putExtra("order_id", Integer.valueOf(target.substring(target.lastIndexOf("/") + 1)));
            context.startActivity(intent);
        }

    }

    /**
     * Shows nothing when WindowUtils.hasVersionChanged is true; otherwise the context, which must
     * be a BaseActivity, hosts an UpdateDialog and the IsCrashed preference is reset to false.
     */
    private void showCrashDialog(Context context) {
        if (WindowUtils.hasVersionChanged(context)){
            return;
        }
        UpdateDialog updateDialog = new UpdateDialog((BaseActivity) context);
        updateDialog.show();
        SPUtils.getInstance().putBoolean("IsCrashed", false);
    }


    /**
     * 打开工单详情
     */
    private void openWorkOrder(final String href) {
        // Everything after the last slash must be a decimal long, e.g. /workorder/9001 gives 9001;
        // otherwise Long.valueOf throws NumberFormatException before any request is made.
        String orderId = href.substring(href.lastIndexOf("/") + 1);
        loadWorkOrder(Long.valueOf(orderId));
    }

    private void loadWorkOrder(final Long orderId) {
        ((BaseActivity) context).showLoadingDialog();
        // The loading dialog shown just before is dismissed in both callbacks, so every outcome of
        // the request closes it.
        BusinessApi.getInstance().getWorkOrderDetail(orderId, new ResponseCallback<WorkSheetNewBean.RowsBean>() {
            @Override
            public void onSuccess(WorkSheetNewBean.RowsBean response) {
                ((BaseActivity) context).dismissLoadingDialog();
                if (response == null) {
                    return;
                }
                ZjhLogger.error("RichText",
                        "response.getOrder_isExpress()==" + response.getOrder_isexpress()
                        + "\n" + "response.getOrder_evaluate_status()==" + response
                        .getOrder_evaluate_status());
                // Evaluate status 0 with handle status 2 leads to evaluation instead of the detail
                // screen; evaluation mode is switched on in AutoReplyManager before showEvaluation
                // is called.
                if (response.getOrder_evaluate_status() == 0 && response
                        .getOrder_handle_status() == 2) {
                    AutoReplyManager.getInstance().setEvaluationMode(true);
                    AutoReplyManager.getInstance().showEvaluation(context, response);
                } else {
                    // 进入工单详情
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("work_sheet_bean", response);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                ((BaseActivity) context).dismissLoadingDialog();
            }
        });

    }
}
