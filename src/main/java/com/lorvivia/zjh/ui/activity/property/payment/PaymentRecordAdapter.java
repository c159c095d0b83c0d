/*
 * Builds the rows of the payment-record list. onCreateItemViewHolder inflates a row, and
 * ItemViewHolder has ButterKnife fill its text fields. onBindItem writes a record's address, paid
 * time and amount, then sets a click that opens the bill's detail page in a browser screen. The
 * setItems, addItems, setFootState and footer calls that PaymentRecordActivity uses come from
 * AbstractRecyclerViewAdapter.
 */
package com.lorvivia.zjh.ui.activity.property.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.PaymentRecordListBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.lorvivia.zjh.ui.view.recyclerview.SimpleViewHolder;
import com.lorvivia.zjh.utils.DateUtils2;

public class PaymentRecordAdapter extends AbstractRecyclerViewAdapter<PaymentRecordListBean.RowsBean> {
    private LayoutInflater inflater;
    private BaseActivity activity;

    public PaymentRecordAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The context must be a BaseActivity, because the click handler uses it to open pages; any
        // other context throws ClassCastException here.
        activity = (BaseActivity) context;
    }

    @Override
    public void onBindItem(SimpleViewHolder viewHolder, int position, final PaymentRecordListBean.RowsBean item) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.roomAdress.setText(item.getRoom_address());
        // The 1000L makes the multiplication long, so a seconds value such as 90 becomes 90000
        // milliseconds without int overflow.
        holder.time.setText(DateUtils2.formatChineseDate(item.getBill_paytime() * 1000L));
        holder.tv_bill_fee.setText("￥"+item.getBill_amount());
        // A new listener is set on each bind, so a recycled row opens the record it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bills with version code 10 open the paid-bill detail page through BaseActivity's
                // web helper; all others open NoTitleBrowserActivity with a bill page address.
                // Both carry the bid.
                if (item.getBill_verson_code() == 10) {
                    activity.gotoWebAcitivity("https://webapp.property.example/wuye/fee/billpaiddetail/" + item.getBid());
                } else {
                    Intent intent = new Intent(activity, NoTitleBrowserActivity.class);
                    intent.putExtra("extra_url",
                            "https://td-service.property.example/#/bill-index?role=owner&htid=" + item.getBid() + "&details=1");
                    activity.startActivity(intent);
                }

            }
        });

    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_payment_record, parent, false);
        return new ItemViewHolder(view);
    }

    static class ItemViewHolder extends SimpleViewHolder {


        @BindView(R.id.room_address)
        TextView roomAdress;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.tv_bill_fee)
        TextView tv_bill_fee;
        public View itemView;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.itemView = view;
        }
    }
}
