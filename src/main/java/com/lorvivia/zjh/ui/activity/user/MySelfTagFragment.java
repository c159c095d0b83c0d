/*
 * Shows the user's non-system tags as ticked check boxes in a flow layout and lets the user type
 * in new ones. setSelectedTags hands in the user's current tags. showTags then rebuilds both the
 * tags list and the views from them, skipping any name found in the system_tags array. It does
 * nothing until onCreateView has created the layout, and onCreateView then calls it itself. Every
 * tag shown, loaded or typed, goes through addTagView, so tags and the views stay in step, and the
 * check box listener from SystemTagFragment writes ticks back into the items.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own tags on TagActivity: the tags the user has that are not system tags, ticked, and
 * the ones typed in and added here; unticking one leaves it out of the result.
 */
public class MySelfTagFragment extends Fragment {
    private final List<TagActivity.TagItem> tags = new ArrayList<>();
    private List<TagActivity.TagItem> selectedTags = new ArrayList<>();
    private FlowLayout tagLayout;
    private EditText newTagInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself_tag, container, false);
        tagLayout = view.findViewById(R.id.flow_my_tags);
        newTagInput = view.findViewById(R.id.et_new_tag);
        view.findViewById(R.id.btn_add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTag(newTagInput.getText().toString().trim());
            }
        });
        showTags();
        return view;
    }

    public void setSelectedTags(List<TagActivity.TagItem> selectedTags) {
        this.selectedTags = selectedTags;
        showTags();
    }

    /**
     * Returns the live list with unticked items still in it and their selected flag false, so a
     * caller must read each item's flag.
     */
    public List<TagActivity.TagItem> getTags() {
        return tags;
    }

    private void showTags() {
        if (tagLayout == null) {
            return;
        }
        // A rebuild starts from selectedTags alone, so tags typed in before it are dropped.
        tags.clear();
        tagLayout.removeAllViews();
        List<String> systemTags = Arrays.asList(getResources().getStringArray(R.array.system_tags));
        for (TagActivity.TagItem selected : selectedTags) {
            if (!systemTags.contains(selected.getName())) {
                addTagView(selected.getName());
            }
        }
    }

    /** A typed tag joins the list ticked, once. */
    private void addTag(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        TagActivity.TagItem item = new TagActivity.TagItem();
        item.name = name;
        // contains goes by TagItem.equals; the input box is cleared whether or not the tag was
        // added.
        if (!tags.contains(item)) {
            addTagView(name);
        }
        newTagInput.setText("");
    }

    private void addTagView(String name) {
        TagActivity.TagItem item = new TagActivity.TagItem();
        item.name = name;
        item.selected = true;
        tags.add(item);
        tagLayout.addView(SystemTagFragment.createTagView(getActivity(), item), SystemTagFragment.tagParams());
    }
}
