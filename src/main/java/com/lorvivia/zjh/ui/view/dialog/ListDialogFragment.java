/*
 * Shows a titled single-column list of strings through SimpleDialogFragment's list support. Each
 * show() builds a new fragment that carries its own listener, and puts the title, the items and a
 * true cancelable_oto flag into its arguments. A tap reports the chosen string and its index, then
 * dismisses.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import com.lorvivia.zjh.R;

/*** 只能单列显示 */
public class ListDialogFragment extends SimpleDialogFragment {

    /**
     * Held per instance, so each dialog reports to the listener passed to its own show() call.
     */
    private OnListItemSelectedListener listener;

    private String[] getItems() {
        return getArguments().getStringArray("items");
    }

    private String getTitle() {
        return getArguments().getString("title");
    }

    public static void show(FragmentActivity a, String title, String[] items, OnListItemSelectedListener listener) {
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("items", items);
        args.putBoolean("cancelable_oto", true);
        fragment.setArguments(args);
        fragment.show(a.getSupportFragmentManager(), "list");
    }

    @Override
    public DialogParams buildContent(DialogParams dialogParams) {

        dialogParams.setTitle(getTitle());
        dialogParams.setListItems(new ArrayAdapter<>(getActivity(), R.layout.listitem_center_blue_dlg, R.id.list_item_text, getItems()), 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null) {
                    // Reads the string back from the arguments, so item and index match the array
                    // passed to show().
                    listener.onListItemSelected(getItems()[position], position);
                }
                // Dismisses on every tap, with or without a listener.
                dismiss();
            }
        });
        return dialogParams;
    }

}
