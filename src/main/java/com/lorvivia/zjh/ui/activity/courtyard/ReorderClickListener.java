/*
 * Click handler for the reorder button of a status-7 order row. After a fast-click guard it sends
 * a delete request for the row's order id. ReorderCallback then uses the stored adapter, row data,
 * position and holder to drop the row, schedule a rebind and open the goods page.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.view.View;

import com.lorvivia.zjh.bridge.MyOrderListBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.view.click.DebouncedClickListener;

class ReorderClickListener extends DebouncedClickListener {
    final MyOrderAdapter adapter;
    final MyOrderListBean.RowsBean bean;
    final int position;
    final MyOrderAdapter.ItemViewHolder holder;

    ReorderClickListener(MyOrderAdapter adapter, MyOrderListBean.RowsBean bean, int position, MyOrderAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onDebouncedClick(View view) {
        //禁止快速点击
        if (AppUtils.isFastClick()) {
            ToastUtils.showTextToast(adapter.activity, "点击太快");
            return;
        }
        BusinessApi.getInstance().deleteOrder(bean.getOrder_id(), new ReorderCallback(this));
    }
}
