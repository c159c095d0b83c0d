/*
 * Shows a titled list of strings with an optional bottom action button, built on
 * SimpleDialogFragment through buildContent. The listener, action callback, action text and text
 * colours live in static fields that show() fills before showing, so buildContent and the item
 * click read whatever the latest show() call stored. onCreate records the live fragment as the
 * shared instance. onDestroy clears the static state only for that instance and not across a
 * configuration change, so a recreated fragment still finds its callbacks.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lorvivia.zjh.R;

public class ColoredListDialogFragment extends SimpleDialogFragment {

    /**
     * One shared fragment that show() calls use, so two of these cannot be open with
     * different contents.
     */
    private static ColoredListDialogFragment instance = null;

    /**
     * Static so the values survive the fragment being recreated after rotation; show() overwrites
     * them on every call.
     */
    private static OnListItemSelectedListener listener;
    private static View.OnClickListener actionListener;
    private static int actionTextRes;
    private static ColorStateList textColors;

    public static ColoredListDialogFragment getInstance() {
        if (instance == null) {
            instance = new ColoredListDialogFragment();
        }
        return instance;
    }

    private String[] getItems() {
        return getArguments().getStringArray("items");
    }

    private String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            instance = null;
            listener = null;
            actionListener = null;
            textColors = null;
        }
    }

    public static void show(FragmentActivity a, String title, String[] items, OnListItemSelectedListener listener, int actionTextRes, ColorStateList textColors, View.OnClickListener actionListener) {
        // A showing dialog is dismissed and forgotten, so getInstance() below builds a fresh
        // fragment; an instance that exists but is not added is reused together with its old
        // arguments Bundle.
        if (instance != null && instance.isAdded()) {
            instance.dismiss();
            instance = null;
        }
        ColoredListDialogFragment fragment = getInstance();
        ColoredListDialogFragment.listener = listener;
        ColoredListDialogFragment.actionListener = actionListener;
        ColoredListDialogFragment.actionTextRes = actionTextRes;
        ColoredListDialogFragment.textColors = textColors;

        Bundle args;
        // Reusing the existing Bundle keeps the same arguments object; its title and items keys
        // are overwritten just below.
        if (fragment.getArguments() == null) {
            args = new Bundle();
            fragment.setArguments(args);
        } else {
            args = fragment.getArguments();
        }
        args.putString("title", title);
        args.putStringArray("items", items);
        // Stored as false here, where the plain list dialog stores true.
        args.putBoolean("cancelable_oto", false);
        fragment.show(a.getSupportFragmentManager(), "list");
    }

    @Override
    @SuppressLint("InflateParams")
    public DialogParams buildContent(DialogParams dialogParams) {
        dialogParams.setTitle(getTitle());

        @SuppressWarnings("ConstantConditions")
        ListView listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_part_list, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.listitem_center_blue_dlg, R.id.list_item_text, getItems());
        dialogParams.setCustomView(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap neither reports nor dismisses, so the dialog stays open.
                if (listener != null) {
                    listener.onListItemSelected(getItems()[position], position);
                    dismiss();
                }
            }
        });
        // The action button is added only when a callback was passed; actionTextRes and textColors
        // are used only then.
        if (actionListener != null) {
            dialogParams.setNegativeButton(actionTextRes, textColors, actionListener);
        }
        return dialogParams;
    }

}
