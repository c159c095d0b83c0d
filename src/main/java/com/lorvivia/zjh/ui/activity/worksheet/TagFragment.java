/*
 * Shows a list of tags in a grid where each tap toggles a tag's selected state, and turns the
 * selected names into a string for the host. setTags appends entries to tagList and refreshes the
 * adapter. getView draws each entry's name and shows or hides its check image, and the item click
 * handler flips the entity held by the row's view holder. onCreate must run before setTags, since
 * it creates the adapter that setTags notifies; onActivityCreated binds that adapter to the grid.
 */
package com.lorvivia.zjh.ui.activity.worksheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.BaseFragment;
import com.lorvivia.zjh.ui.view.GridViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagFragment extends BaseFragment {

    private View rootView;
    private LayoutInflater inflater;
    private List<EntityVo> tagList = new ArrayList<EntityVo>();
    private TagAdapter adapter;
    private GridViewForScrollView gridView;
    private String tagsJson;

    /**
     * Keeps a row's views plus the entity it last showed, so a click can change that entity
     * directly.
     */
    public static class TagViewHolder {
        private EntityVo entity;
        private ImageView ivCheck;
        private TextView tvName;
    }


    public static class EntityVo implements Serializable {

        private static final long serialVersionUID = 1L;
        String tagName;
        boolean selected;

        public String getTagName() {
            return tagName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }


        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof EntityVo)) {
                return false;
            }
            if (tagName != null) {
                return tagName.equals(((EntityVo) o).tagName);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Every instance hashes to 0, which keeps hashCode consistent with the name-based
            // equals.
            return 0;
        }
    }

    public void setTags(List<? extends EntityVo> tags) {
        if (tags != null) {
            // Tags are appended, not replaced, and duplicates are kept, so a second call adds the
            // same names again.
            tagList.addAll(tags);
        }
        adapter.notifyDataSetChanged();
    }

    private class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // The click handler reads the entity from the row's view holder, so it does not depend
            // on getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            TagViewHolder viewHolder;

            // A recycled row reuses its holder from the view tag; otherwise a new row is inflated
            // and its holder is stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.griditem_tag, null);
                viewHolder = new TagViewHolder();
                viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.imageview);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TagViewHolder) convertView.getTag();
            }
            EntityVo entity = tagList.get(arg0);
            if (entity != null) {
                viewHolder.entity = entity;
                viewHolder.tvName.setText(entity.tagName);
                if (entity.selected) {
                    viewHolder.ivCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivCheck.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }


    public String getSelectedTagsJson() {
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < tagList.size(); i++) {
            // Only selected tags are collected, in list order; with none selected, the list handed
            // to mGson.toJson is empty.
            if (tagList.get(i).selected) {
                tags.add(tagList.get(i).getTagName());
            }
        }
        // The result is also kept in tagsJson before it is returned.
        tagsJson = mGson.toJson(tags);
        return tagsJson;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = (GridViewForScrollView) rootView.findViewById(R.id.gd_tags);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                TagViewHolder viewHolder = (TagViewHolder) view.getTag();
                if (viewHolder != null
                        && viewHolder.entity != null) {
                    // Toggling changes the shared EntityVo in tagList, and the refresh redraws the
                    // check images from it.
                    viewHolder.entity.selected = !viewHolder.entity.selected;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TagAdapter();
        // The adapter's getView uses this inflater, built from the host activity.
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tags, null, false);
        return rootView;
    }
}
