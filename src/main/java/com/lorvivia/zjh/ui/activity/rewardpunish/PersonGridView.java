/*
 * Lays out people as rows of up to five avatar-and-name cells inside a vertical LinearLayout,
 * showing at most pageSize people unless a non-positive page size asks for all of them.
 * setPersonData works out how many people and rows to show, clears the old children and hands off
 * to fillRows, which builds the rows and their cells. Each cell forwards a click to the listener
 * set by setOnItemClickListener, if one is set.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

public class PersonGridView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Both parameter objects are created once in setup and shared by every row and every cell;
     * each cell gets a 24-pixel left margin.
     */
    private LinearLayout.LayoutParams fullWidthParams;
    private LinearLayout.LayoutParams marginParams;
    /**
     * The default page size is 10. A call with a pageSize of 0 or less shows everyone.
     */
    private int pageSize = 10;
    /**
     * When true, setPersonData shows every person instead of capping at pageSize.
     */
    private boolean showAll = false;

    interface PersonClickListener {
        void onPersonClick(DynamicPersonInfoBean personInfoBean);
    }

    private PersonClickListener itemClickListener;

    public PersonGridView(Context context) {
        this(context, null);
    }

    public PersonGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private LinearLayout createRow(LayoutParams params) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(params);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    /**
     * Returns null for a null person, and fillRows skips it, leaving that row with fewer cells.
     * The listener is read when a click happens, so a listener set after the cells are built still
     * gets clicks.
     */
    private View createPersonView(ViewGroup parent, LinearLayout.LayoutParams params, final DynamicPersonInfoBean personInfoBean) {
        if (personInfoBean == null) {
            return null;
        }
        View itemView = inflater.inflate(R.layout.view_person_grid_view_item, parent, false);
        itemView.setLayoutParams(params);
        RoundImageView headView = (RoundImageView) itemView.findViewById(R.id.riv_person_grid_image);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_person_grid_name);

        ImageLoaderUtils.loadWithPlaceholder(personInfoBean.getIDPhoto(), headView, R.drawable.default_headicon);
        nameView.setText(personInfoBean.truename);

        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPersonClick(personInfoBean);
                }
            }
        });
        return itemView;
    }

    private void setup(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(this.context);
        fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginParams.leftMargin = 24;
    }


    // 每行 5 个
    private void fillRows(List<DynamicPersonInfoBean> datas, int rowCount, int limit) {
        // Each row holds five cells except the last, which takes what is left of limit; the cell
        // in row i, column j shows datas[i * 5 + j]. For a limit of 12, the rows hold 5, 5 and 2.
        for (int i = 0; i < rowCount; i++) {
            LinearLayout row = createRow(fullWidthParams);
            addView(row);
            int rowLimit = 5;
            if (i == (rowCount - 1)) {
                rowLimit = limit - ((rowCount - 1) * 5);
            }
            for (int j = 0; j < rowLimit; j++) {
                DynamicPersonInfoBean bean = datas.get(i * 5 + j);
                View view = createPersonView(row, marginParams, bean);
                if (view != null) {
                    row.addView(view);
                }
            }
        }
    }

    public void setOnItemClickListener(PersonClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPersonData(List<DynamicPersonInfoBean> datas) {
        setPersonData(datas, 10);
    }

    /**
     * A null or empty list returns before removeAllViews, so the people shown earlier stay. A
     * positive pageSize replaces the stored cap, while zero or less switches to show-all and keeps
     * the old cap. With 12 people and pageSize 10, limit is 10 and rowCount (10 + 4) / 5 = 2; with
     * pageSize 0, limit is 12 and rowCount 3.
     */
    public void setPersonData(List<DynamicPersonInfoBean> datas, int pageSize) {
        if (datas == null || datas.size() <= 0) {
            return;
        }

        if (pageSize > 0) {
            this.pageSize = pageSize;
            showAll = false;
        } else {
            showAll = true;
        }

        removeAllViews();

        final int rowCount;
        int limit;
        if (showAll) {
            limit = datas.size();
            rowCount = (limit + 5 - 1) / 5;
        } else {
            if (datas.size() > this.pageSize) {
                limit = this.pageSize;
            } else {
                limit = datas.size();
            }
            rowCount = (limit + 5 - 1) / 5;
        }
        fillRows(datas, rowCount, limit);
    }
}
