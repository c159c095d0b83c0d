/*
 * Shows a grid of chosen people that ends with an "add" cell acting as a sentinel. The persons
 * list holds real entries, followed by addButtonItem while fewer than maxCount entries exist.
 * getPersonData strips the sentinel, and the adapter tells it apart from real entries by object
 * identity. Tapping the sentinel starts PersonSelectActivity for a result on the host Activity.
 * Tapping a person's delete icon removes that person, restores the sentinel and notifies the
 * OnChangeListener.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.view.GridViewForScrollView;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

import java.util.ArrayList;
import java.util.List;

public class PersonAddView extends GridViewForScrollView {

    private PersonAdapter adapter;

    private LayoutInflater inflater;

    private OnChangeListener changeListener;

    private ArrayList<DynamicPersonInfoBean> persons = new ArrayList<>();

    private DynamicPersonInfoBean addButtonItem;

    /**
     * These fields are static, so changing maxCount or columnCount affects every instance;
     * columnCount is read only when a view is created.
     */
    public static int maxCount = 10;

    public static int columnCount = 5;

    private long villageId;

    public PersonAddView(Context context) {
        this(context, null);
    }

    public PersonAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonAddView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        adapter = new PersonAdapter();
        initView(context);
    }

    /**
     * The list starts with just the sentinel, so an empty view shows one add cell.
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        setVerticalSpacing(12);

        setNumColumns(columnCount);

        setStretchMode(STRETCH_COLUMN_WIDTH);

        addButtonItem = new DynamicPersonInfoBean();
        addButtonItem.truename = getResources().getString(R.string.add);

        persons.add(addButtonItem);

        setAdapter(adapter);
    }

    public void ensureAddButton() {
        // The sentinel is appended only when there is room and it is not already last. persons
        // must not be empty here, because the last element is read. With 10 people and no
        // sentinel, a deletion leaves 9 and this appends it, giving 10 cells again.
        if (persons.size() < maxCount && persons.get(persons.size() - 1) != addButtonItem) {
            persons.add(addButtonItem);
        }
        adapter.notifyDataSetChanged();
    }

    public List<DynamicPersonInfoBean> getPersonData() {
        List<DynamicPersonInfoBean> results = new ArrayList<DynamicPersonInfoBean>();
        for (DynamicPersonInfoBean item : persons) {
            // The identity comparison drops only the sentinel instance, so a real person whose
            // name matches the add label is kept.
            if (item != null && item != addButtonItem) {
                results.add(item);
            }
        }
        return results;
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * A null list leaves the grid unchanged and the listener uncalled. The listener receives the
     * caller's list itself. Data of 3 people yields 4 cells, while 10 or more yields no add cell.
     */
    public void setPersonData(List<DynamicPersonInfoBean> data) {
        if (data == null) {
            return;
        }
        persons.clear();
        persons.addAll(data);
        if (data.size() < maxCount) {
            persons.add(addButtonItem);
        }
        adapter.notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onPersonsChanged(data);
        }
    }

    public class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The shown cells are capped at maxCount, so if more than maxCount people were set,
            // only the first maxCount appear.
            return persons.size() <= PersonAddView.maxCount ? persons.size() : PersonAddView.maxCount;
        }

        @Override
        public DynamicPersonInfoBean getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_person_add_view_item, parent, false);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_select_person_layout);
                viewHolder.avatarView = (RoundImageView) convertView.findViewById(R.id.riv_person_select_image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_person_select_name);
                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_person_select_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

           
            DynamicPersonInfoBean item = getItem(position);
            if (item != null) {
                // Any load still pending for a recycled avatar view is cancelled, so an image
                // meant for an earlier position does not land on this cell.
                ImageLoaderUtils.cancelLoad(viewHolder.avatarView);
                // addButtonItem点击转跳
                if (item != addButtonItem) {// 非添加按钮
                    ImageLoaderUtils.loadWithPlaceholder(item.userPhoto, viewHolder.avatarView, R.drawable.default_headicon);
                    viewHolder.nameView.setText(item.getTruename());
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                    viewHolder.container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjhLogger.debug("onClick", "show");
                        }
                    });
                } else { // 添加按钮
                    viewHolder.avatarView.setImageResource(R.drawable.icon_tianjia);
                    viewHolder.nameView.setText(item.getTruename());
                    viewHolder.deleteView.setVisibility(View.GONE);
                    viewHolder.container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), PersonSelectActivity.class);
                            intent.putExtra("current_village_id", villageId);
                            // The selection passed on excludes the sentinel, and villageId is 0
                            // unless setVillageID was called. The view's context must be an
                            // Activity for the cast, and the result returns to it with request
                            // code 5.
                            intent.putParcelableArrayListExtra("selectedList", new ArrayList<DynamicPersonInfoBean>(getPersonData()));
                            ((Activity) getContext()).startActivityForResult(intent, 5);
                        }
                    });
                }
            }
            viewHolder.deleteView.setImageResource(R.drawable.ic_remove_object_nor);
            // The delete listener is attached to every cell, but on the sentinel the icon is GONE
            // and cannot be tapped. position is captured when the cell is bound. Removal relies on
            // notifyDataSetChanged in ensureAddButton rebinding the cells so later positions stay
            // current.
            viewHolder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    persons.remove(position);
                    ensureAddButton();
                    if (changeListener != null) {
                        changeListener.onPersonsChanged(getPersonData());
                    }
                }
            });
            return convertView;
        }

    }

    private static class ViewHolder {
        private LinearLayout container;
        private RoundImageView avatarView;
        private TextView nameView;
        private ImageView deleteView;
    }

    public interface OnChangeListener {
        void onPersonsChanged(List<DynamicPersonInfoBean> data);
    }

    public void setVillageID(long villageID) {
        villageId = villageID;
    }
}
