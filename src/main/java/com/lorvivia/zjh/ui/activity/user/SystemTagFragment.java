/*
 * Builds one check box per entry of the system_tags array in a flow layout, ticking those found in
 * the tags handed to setSelectedTags. showTags rebuilds tags and the views together and waits for
 * onCreateView to create the layout, which then calls it itself. The two static helpers are shared
 * with MySelfTagFragment, so both tag lists look and behave alike.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own tags (array system_tags) on TagActivity, each one ticked when the user already
 * has it; ticking and unticking marks the item selected or not.
 */
public class SystemTagFragment extends Fragment {
    private final List<TagActivity.TagItem> tags = new ArrayList<>();
    private List<TagActivity.TagItem> selectedTags = new ArrayList<>();
    private FlowLayout tagLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_tag, container, false);
        tagLayout = view.findViewById(R.id.flow_system_tags);
        showTags();
        return view;
    }

    /** The tags the user has; those among the system tags show ticked. */
    public void setSelectedTags(List<TagActivity.TagItem> selectedTags) {
        this.selectedTags = selectedTags;
        showTags();
    }

    /**
     * The live list of every system tag item, ticked or not; each item's selected flag holds its
     * current tick.
     */
    public List<TagActivity.TagItem> getTags() {
        return tags;
    }

    private void showTags() {
        if (tagLayout == null) {
            return;
        }
        tags.clear();
        tagLayout.removeAllViews();
        for (String name : getResources().getStringArray(R.array.system_tags)) {
            TagActivity.TagItem item = new TagActivity.TagItem();
            item.name = name;
            // contains compares by TagItem.equals against the user's tags, so the tick depends on
            // how that equality is defined.
            item.selected = selectedTags.contains(item);
            tags.add(item);
            tagLayout.addView(createTagView(getActivity(), item), tagParams());
        }
    }

    static LinearLayout.LayoutParams tagParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the gap is 8 pixels on every side whatever the screen
        // density.
        params.setMargins(8, 8, 8, 8);
        return params;
    }

    static CheckBox createTagView(android.content.Context context, final TagActivity.TagItem item) {
        CheckBox tagView = new CheckBox(context);
        tagView.setText(item.getName());
        // Set before the listener is attached, so the initial state does not fire
        // onCheckedChanged.
        tagView.setChecked(item.selected);
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the tick straight into the item, which is how getTags reflects the user's
                // changes without reading the views.
                item.selected = isChecked;
            }
        });
        return tagView;
    }
}
