/*
 * Shows a bottom dialog whose RecyclerView lists time values, with the first row always labelled
 * as send-now and every other row formatted as a chat time. The constructor clamps the starting
 * selection. onCreate builds the list in initViews and only then wires clicks in bindListeners,
 * because the click hook is set on the adapter that initViews creates. A row click is only
 * forwarded to the listener by position; this class does not dismiss on a row click, but tapping
 * the title does.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.utils.DateUtils2;

import java.util.List;

/**
 * 底部列表弹出框
 */
public class BottomListDialog extends Dialog{

    /**
     * Row to highlight; the constructor clamps it to at most items.size() - 1 but never raises it,
     * and clicks never change it.
     */
    private int selectedIndex;

    private List<Long> items;

    private BaseRecyclerAdapter<Long> adapter;

    private TextView titleView;

    private OnItemSelectedListener itemSelectedListener;

    /**
     * 列表点击监听器
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public BottomListDialog(Context context, List<Long> items, int selectedIndex) {
        this(context, R.style.bottom_dialog_animation, items, selectedIndex);
    }
    private BottomListDialog(Context context, int themeResId, List<Long> items, int selectedIndex) {
        super(context, themeResId);
        this.items = items;
        // Clamps an out-of-range index to the last row, e.g. 7 with 4 items becomes 3; an empty
        // list makes it -1, so no row is highlighted and no scroll happens.
        if ((this.items.size() - 1) < selectedIndex) {
            selectedIndex = this.items.size() - 1;
        }
        this.selectedIndex = selectedIndex;
    }

    /***
     * set listener
     */
    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_dialog_fragment);

        initViews();

        bindListeners();
    }

    private void initViews() {

        RecyclerView recyclerView = findViewById(R.id.bottom_dialog_fragment_recycler);
        titleView  = findViewById(R.id.bottom_dialog_fragment_textView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);//设置为垂直布局，这也是默认的
        recyclerView.addItemDecoration(new LinearDividerDecoration(getContext(), LinearLayout.VERTICAL, R.drawable.public_list_divider));

        // Each Long is compared with System.currentTimeMillis() below, so the items are read as
        // epoch milliseconds.
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<Long>(getContext(), R.layout.listitem_center_black_dlg, items) {
            @Override
            public void convert(RecyclerViewHolder holder, List<Long> list, int position) {
                TextView textView = holder.getView(R.id.list_item_text_recycler);
                textView.setText(position == 0 ? mContext.getString(R.string.send_goods_now) : DateUtils2.formatChatTime(list.get(position)));
                // Only the selected row can be blue. A selected time row turns #666666 instead
                // when it is less than 30 minutes (1000 * 60 * 30 ms) ahead of now or already
                // past, e.g. a time 10 minutes away; row 0 stays blue when selected.
                if (selectedIndex == position) {
                    //不可用屏蔽
                    if (position > 0 && (list.get(position) - System.currentTimeMillis() < 1000 * 60 * 30)) {
                        textView.setTextColor(Color.parseColor("#666666"));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_blue));
                    }
                } else {
                    textView.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        // Row 0 is already at the top, so only a later selection needs a scroll.
        if (selectedIndex > 0) {
            layoutManager.scrollToPosition(selectedIndex);
        }
    }

    private void bindListeners() {

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Without a listener a click does nothing.
                if (null == BottomListDialog.this.itemSelectedListener) return;
                BottomListDialog.this.itemSelectedListener.onItemSelected(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning true consumes long presses, so they trigger nothing further here.
                return true;
            }
        });

        // The title doubles as the close control.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
