/*
 * Lets the user pick tags from a system list and a personal list and returns the picks as a JSON
 * array of names. onCreate reads the incoming selection from the "extra_selected_tags" extra,
 * turns each name into a selected TagItem and hands that list to both fragments. The title bar's
 * confirm button gathers both fragments' tags, keeps the selected ones and returns them under
 * "resault" with RESULT_OK.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity {

    private SystemTagFragment systemTagFragment;
    private MySelfTagFragment mySelfTagFragment;
    private List<TagItem> selectedTags = new ArrayList<>();

    public static class TagItem {
        protected String name;

        protected boolean selected;


        public String getName() {
            return name;
        }


        /**
         * Two items are equal when their names match; an item with a null name equals nothing, not
         * even itself.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof TagItem && name != null) {
                return name.equals(((TagItem) o).name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A constant hash keeps the contract with name-based equals: equal items always share
            // a hash, at the cost of every item landing in the same bucket.
            return 0;
        }
    }

    /**
     * Merges the system fragment's tags before the personal ones, skipping a null list, so a name
     * selected in both appears twice; e.g. system a (selected) and b with personal c (selected)
     * give ["a","c"].
     */
    private String buildResult() {
        List<TagItem> systemTags = systemTagFragment.getTags();
        List<TagItem> myTags = mySelfTagFragment.getTags();

        List<TagItem> selectedTags = new ArrayList<>();
        if (systemTags != null) {
            selectedTags.addAll(systemTags);
        }
        if (myTags != null) {
            selectedTags.addAll(myTags);
        }


        List<String> result = new ArrayList<>();
        for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).selected) {
                result.add(selectedTags.get(i).getName());
            }
        }
        return mGson.toJson(result);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleBar(0,
                null,
                null,
                getString(R.string.tags),
                0,
                0,
                getString(R.string.ensure),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        data.putExtra("resault", buildResult());
                        setResult(Activity.RESULT_OK, data);
                        TagActivity.this.finish();
                    }
                }, null);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemTagFragment = (SystemTagFragment) getSupportFragmentManager().findFragmentById(R.id.system_tag_fragment);
        mySelfTagFragment = (MySelfTagFragment) getSupportFragmentManager().findFragmentById(R.id.myself_tag_fragment);


        JsonParser parser = new JsonParser();
        String tags = getIntent().getStringExtra("extra_selected_tags");
        // A malformed or non-string entry stops parsing; items read before the failure stay in the
        // list as selected and the rest are dropped.
        try {
            if (!TextUtils.isEmpty(tags)) {
                JsonArray array = parser.parse(tags).getAsJsonArray();
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    String t = array.get(i).getAsString();
                    TagItem item = new TagItem();
                    item.name = t;
                    item.selected = true;
                    selectedTags.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fragments receive the same list instance.
        systemTagFragment.setSelectedTags(selectedTags);
        mySelfTagFragment.setSelectedTags(selectedTags);
    }

}
