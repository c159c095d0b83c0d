/*
 * Click handler for the delete button of a status-7 order row. It keeps the adapter, row data,
 * bound position and holder, sends a delete request for the row's order id, and hands itself to
 * DeleteCallback, which reads those fields back to update the list.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;

import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.view.click.DebouncedClickListener;

class DeleteClickListener extends DebouncedClickListener {
    final MyOrderAdapter adapter;
    final MyOrderListBean.RowsBean bean;
    final int position;
    final MyOrderAdapter.ItemViewHolder holder;

    DeleteClickListener(MyOrderAdapter adapter, MyOrderListBean.RowsBean bean, int position, MyOrderAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onDebouncedClick(View view) {
        BusinessApi.getInstance().deleteOrder(bean.getOrder_id(), new DeleteCallback(this));
    }
}
