/*
 * Displays people as a grid of tiles that the user can tick on and off, backed by the view's own
 * copy of the list. The adapter shows at most maxShowCount people in columnCount columns. Tapping
 * a tile flips that person's isSelected flag, redraws the grid, and reports the new selected count
 * to the listener. getCheckPersonID and getCheckPersons read selection from the whole stored list,
 * including entries past the display cap.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.view.GridViewForScrollView;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员多选的view
 */
public class PersonMultiSelectView extends GridViewForScrollView {
    private LayoutInflater inflater;


    /**
     * 最多显示数
     */
    public static int maxShowCount = 10;

    /**
     * 显示列数
     */
    public static  int columnCount = 5;

    /**
     * Field initialisers run after the superclass constructor and before init, so setAdapter in
     * init receives this non-null adapter.
     */
    private PersonAdapter adapter = new PersonAdapter();
    /**
     * setPersonData copies references into this list. Ticking a tile therefore changes the
     * caller's bean objects, but not the caller's list.
     */
    private List<DynamicPersonInfoBean> persons = new ArrayList<>();

    private OnCheckChangeListener checkChangeListener;

    public PersonMultiSelectView(Context context) {
        this(context, null);
    }

    public PersonMultiSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonMultiSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);

        // The grid fills the parent's width and wraps its height. The vertical spacing of 12 is in
        // pixels.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVerticalSpacing(12);
        setNumColumns(columnCount);
        // The column width stretches so that the columns share the full width of the grid.
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setAdapter(adapter);

    }

    /**
     * 获取被选中人员的ID，以逗号分隔
     *
     * @return id String
     */
    public String getCheckPersonID() {
        // Each selected ID is written with a trailing comma, and the final comma is cut off
        // afterwards. For example, IDs 3 and 8 give "3,8," and then "3,8". With nothing selected,
        // the result is an empty string.
        StringBuilder sb = new StringBuilder();
        for (DynamicPersonInfoBean person : persons) {
            if (person != null && person.isSelected) {
                sb.append(person.getUserID());
                sb.append(",");
            }
        }
        String ids = sb.toString().trim();
        if (!TextUtils.isEmpty(ids)) {
            return ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 获取被选中人员
     */
    public List<DynamicPersonInfoBean> getCheckPersons() {
        // Returns a new list on every call and includes selected people beyond maxShowCount.
        // Tapping a tile uses its size as the count sent to the listener.
        List<DynamicPersonInfoBean> selectedList = new ArrayList<>();
        for (DynamicPersonInfoBean person : persons) {
            if (person != null && person.isSelected) {
                selectedList.add(person);
            }
        }
        return selectedList;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    /**
     * A null list is ignored and the old data stays. An empty list clears the grid.
     */
    public void setPersonData(List<DynamicPersonInfoBean> persons) {
        if (persons == null) {
            return;
        }
        this.persons.clear();
        this.persons.addAll(persons);
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the tile's child views in the view tag, so recycled tiles skip findViewById.
     */
    private static class ViewHolder {
        private LinearLayout layout;
        private RoundImageView avatar;
        private TextView nameView;
        private ImageView deleteIcon;
    }

    public class PersonAdapter extends BaseAdapter {
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public DynamicPersonInfoBean getItem(int position) {
            return persons.get(position);
        }

        @Override
        public int getCount() {
            // Shows at most maxShowCount entries. For example, 12 persons with a cap of 10 gives
            // 10 tiles.
            return persons.size() > maxShowCount ? maxShowCount : persons.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Inflates a new tile only when there is no recycled view. Otherwise it reuses the
            // holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.view_person_add_view_item, parent, false);
                holder.layout = (LinearLayout) view.findViewById(R.id.ll_select_person_layout);
                holder.avatar = (RoundImageView) view.findViewById(R.id.riv_person_select_image);
                holder.nameView = (TextView) view.findViewById(R.id.tv_person_select_name);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_person_select_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DynamicPersonInfoBean person = getItem(position);
            if (person != null) {
                ImageLoaderUtils.loadWithPlaceholder(person.getIDPhoto(), holder.avatar, R.drawable.default_headicon);

                holder.nameView.setText(person.getTruename());
                // The delete icon is always shown and works as the tick mark. Lines further down
                // choose its selected or unselected image.
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // The click listener is set again on every bind, so a recycled tile always toggles
                // the person it currently shows.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped first and the grid refreshed to redraw the icons.
                        // The count then covers the whole stored list, not just the visible tiles.
                        person.setSelected(!person.isSelected);
                        notifyDataSetChanged();
                        int selectedNumber = getCheckPersons().size();
                        if (checkChangeListener != null) {
                            checkChangeListener.onCheckChanged(selectedNumber);
                        }
                    }
                });

                if (person.isSelected) {
                    holder.deleteIcon.setImageResource(R.drawable.ic_dynamic_choose_selected);
                } else {
                    holder.deleteIcon.setImageResource(R.drawable.ic_dynamic_choose_unselected);
                }

            }
            return view;
        }
    }

    interface OnCheckChangeListener {
        void onCheckChanged(int selectNumber);
    }
}
