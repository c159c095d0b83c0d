/*
 * Lists the user's shipping addresses from the server and marks the selected one. The user can
 * pick an address, add one, edit one or delete one. onCreate finds the views, reads the intent and
 * login info, builds the adapter over the shared addresses list, starts the first load and then
 * attaches listeners. Loads and deletions change that same list in place and notify the adapter.
 * Picking an address launches OrderPayWebActivity with CLEAR_TOP and the chosen id. Returning from
 * the add screen (request 1) or the edit screen (request 2) reloads the list.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.LoadingLayout;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ShippingAddressActivity extends BaseActivity {
    /**
     * Stays 0 when no login info is present or the login holds no user ID. The list request is
     * then sent with 0.
     */
    private long userId;
    /**
     * This is the very list handed to the adapter, so it is cleared, filled and trimmed in place
     * rather than replaced.
     */
    private List<ShippingAddressBean> addresses;
    /**
     * Taken from the address_id extra, and 0 when absent. Row taps and deletions change it, and it
     * decides which row shows the check icon.
     */
    private long selectedAddressId;
    private BaseRecyclerAdapter<ShippingAddressBean> adapter;

    private RecyclerView recyclerView;
    private TextView addAddressTv;

    private LoadingLayout loadingLayout;

    /**
     * Not used here except to pass along to NewAddressActivity on both add and edit.
     */
    private long goodsId;

    @Override
    protected int getContentRes() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.shipping_address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first because setupRecyclerView uses the found views. initData must
        // come before setListener because the adapter that setListener configures is created
        // inside it.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent reloads the list with the loading view shown.
        loadAddresses(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after add or edit whatever the result code, without the loading view, so the
        // current rows stay visible until the response arrives.
        if (requestCode == 1 || requestCode == 2) {
            loadAddresses(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_address_list_view);
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_address_list_loading_layout);
        addAddressTv = (TextView) findViewById(R.id.tv_add_shipping_address);
    }

    private void initData() {
        initArgs();
        setupRecyclerView();
        loadAddresses(true);
    }

    private void initArgs() {
        addresses = new ArrayList<>();
        Intent intent = getIntent();
        selectedAddressId = intent.getLongExtra("address_id", 0);
        goodsId = getIntent().getLongExtra("goods_id", 0);
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        // Without login info the method returns early, leaving userId at its default of 0.
        if (loginJsonBean == null) {
            return;
        }
        userId = loginJsonBean.getUserID() == null ? 0 : loginJsonBean.getUserID();
    }

    private void setListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Stores the tapped row's id and rebinds all rows so the check icon moves, then
                // returns to the pay page with that id.
                selectedAddressId = addresses.get(position).getmReceiptAddressID();
                adapter.notifyDataSetChanged();
                returnToPayOrder();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Deletion happens only after the user confirms. The position captured at
                // long-press time is the one deleted.
                showConfirmDialog(R.string.caution, R.string.are_you_sure_to_delete_this_address, new ISimpleDialogListener() {
                    @Override
                    public void onSelected(int requestCode) {
                        deleteAddress(position);
                    }

                    @Override
                    public void onCanceled(int requestCode) {

                    }
                });
                return true;
            }
        });

        addAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShippingAddressActivity.this, NewAddressActivity.class);
                // The add screen gets type 2 when addresses already exist and 0 when the list is
                // empty. The edit path sends type 1.
                if (addresses != null && addresses.size() > 0) {
                    intent.putExtra("add_address_type", 2);
                } else {
                    intent.putExtra("add_address_type", 0);
                }
                intent.putExtra("goods_id", goodsId);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_divider_transparent_bg_with_border));

        // The adapter reads addresses directly, so every change to that list must be followed by a
        // notify call.
        adapter = new BaseRecyclerAdapter<ShippingAddressBean>(this, R.layout.view_shipping_address_list_item, addresses) {
            @Override
            public void convert(RecyclerViewHolder holder, List<ShippingAddressBean> list, final int position) {
                ShippingAddressBean addressBean = list.get(position);

                if (addressBean == null) return;

                holder.setText(R.id.tv_shipping_address_name, addressBean.getmReceiverName());
                holder.setText(R.id.tv_shipping_address_phone_number, addressBean.getmReceiverMobile());
                holder.setText(R.id.tv_shipping_address_detail_address, addressBean.getmReceiptAddress());
                holder.setVisible(R.id.tv_shipping_default_address, addressBean.getIsDefault() == 1);

                // Only the row whose id equals selectedAddressId shows the check icon. Every other
                // row hides it, so recycled rows do not keep a stale icon.
                if (addressBean.getmReceiptAddressID() == selectedAddressId) {
                    holder.setVisible(R.id.iv_address_select_icon, true);
                } else {
                    holder.setVisible(R.id.iv_address_select_icon, false);
                }

                // The edit listener holds the position from bind time. The notifyDataSetChanged
                // calls after list changes rebind rows so these positions stay current.
                holder.setOnClickListener(R.id.iv_shipping_address_indicator, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAddress(position);
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);

        // The content view is shown at once, and the loadAddresses(true) call that follows in
        // initData switches it to the loading view.
        loadingLayout.showContent();
    }

    private void loadAddresses(boolean isShowProgressBar) {
        if (isShowProgressBar) {
            loadingLayout.showLoading();
        }

        // Both callbacks return early when the activity is finishing, so a late response never
        // touches views that are being torn down.
        BusinessApi.getInstance().getAddressList(userId, 0, new ResponseCallback<List<ShippingAddressBean>>() {
            @Override
            public void onError(Request call, ResponseException e) {
                if (isFinishing()) {
                    return;
                }

                // The error view's retry runs the load again with the loading view shown.
                loadingLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAddresses(true);
                    }
                });
            }

            @Override
            public void onSuccess(List<ShippingAddressBean> list) {
                if (isFinishing()) {
                    return;
                }

                // A null or empty result shows the empty view, and the earlier entries are cleared
                // from addresses.
                if (list != null && list.size() > 0) {
                    if (addresses == null) {
                        addresses = new ArrayList<ShippingAddressBean>();
                    } else {
                        addresses.clear();
                    }

                    addresses.addAll(list);
                    adapter.notifyDataSetChanged();
                    loadingLayout.showContent();
                } else {
                    if (addresses != null) {
                        addresses.clear();
                    }
                    adapter.notifyDataSetChanged();
                    loadingLayout.showEmpty();
                }
            }
        });
    }

    private void deleteAddress(final int position) {
        showLoadingDialog();
        // The id is read before the request. On success the list is changed through removeAddress.
        // On error the dialog is dismissed and the list is left as it was.
        long deleteAddressId = addresses.get(position).getmReceiptAddressID();
        BusinessApi.getInstance().deleteReceiptAdress(deleteAddressId, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                removeAddress(position);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * If ids are [5, 7, 9] and 7 is selected, removing position 1 leaves [5, 9] and the selection
     * moves to 5. If the list becomes empty, selectedAddressId keeps the deleted id.
     */
    private void removeAddress(int position) {
        long deletedAddressId = addresses.get(position).getmReceiptAddressID();
        addresses.remove(position);
        // the deleted address was selected: fall back to the first remaining one
        if (addresses != null && addresses.size() > 0 && selectedAddressId == deletedAddressId) {
            selectedAddressId = addresses.get(0).getmReceiptAddressID();
        }
        adapter.notifyDataSetChanged();
    }

    private void editAddress(int position) {
        Intent intent = new Intent(ShippingAddressActivity.this, NewAddressActivity.class);
        intent.putExtra("add_address_type", 1);
        // putExtra with an object requires ShippingAddressBean to be Serializable or Parcelable
        // for this call to compile.
        intent.putExtra("address_bean", addresses.get(position));
        intent.putExtra("goods_id", goodsId);
        startActivityForResult(intent, 2);
    }

    /**
     * CLEAR_TOP closes the activities above an existing OrderPayWebActivity in the task, this one
     * included. The address_id extra is what OrderPayWebActivity's onNewIntent reads to rebuild
     * its page.
     */
    private void returnToPayOrder() {
        Intent intent = new Intent(this, OrderPayWebActivity.class);
        intent.putExtra("address_id", selectedAddressId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
