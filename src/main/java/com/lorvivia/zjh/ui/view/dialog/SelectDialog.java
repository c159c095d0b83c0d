/*
 * Shows a dialog with a list of strings that closes on back or on an outside touch; item clicks go
 * to a listener the caller sets.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvivia.zjh.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog {

    /**
     * The adapter is built on this very list, so setItems changes its contents in place rather
     * than replacing it.
     */
    private List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public SelectDialog(Activity context) {
        super(context, R.style.select_dialog_style);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_select);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_list_item_1,
                R.id.text1,
                items
        );
        listView.setAdapter(adapter);
    }

    /**
     * Passing null leaves the list empty; in both cases notifyDataSetChanged makes the ListView
     * redraw from the updated contents.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener. The positions it receives index into the list last passed to
     * setItems.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


}
