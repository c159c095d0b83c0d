/*
 * Shows person avatars in rows of up to five, stacked top to bottom, and caps how many are shown.
 * When the list is longer than the cap, the last row ends with either a "more" tile or an
 * ellipsis. setPersonData works out the shown count and the number of rows. fillRows then builds
 * each row from createPersonView, and adds createMoreButton or createEllipsisView at the end.
 * showName is read from XML attributes once, in the constructor, and each tile checks it when it
 * is built. Both click listeners live in fields and are read when the click happens, so they can
 * be set before or after the data.
 */
package com.lorvivia.zjh.ui.activity.rewardpunish;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.DynamicPersonInfoBean;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.DensityUtils;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 按行展示人员头像，超出限制个数时显示更多按钮或省略号
 */
public class PersonLimitGridView extends LinearLayout {
    /**
     * One LayoutParams object is shared by every row, so a change to it affects every row at once.
     */
    private LayoutParams rowParams;   //每一行的布局
    /**
     * One LayoutParams object is shared by every person tile and the more tile, so changing its
     * margin or gravity moves them all.
     */
    private LayoutParams itemParams; //每一个view的布局
    private LayoutInflater inflater;
    private Context context;
    private boolean showName = true;
    private OnPersonClickListener personClickListener;
    private OnMoreClickListener moreClickListener;

    public PersonLimitGridView(Context context) {
        this(context, null);
    }

    public PersonLimitGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonLimitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);

        // The attributes are read after init, and showName defaults to true when the XML does not
        // set it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.personLimitGridView, defStyleAttr, 0);
        showName = ta.getBoolean(R.styleable.personLimitGridView_showName, true);
        // The TypedArray must be recycled once the value has been copied out of it.
        ta.recycle();

    }

    private void init(Context context) {
        this.context = context;
        // The orientation is vertical so that each row created in fillRows stacks under the
        // previous one.
        setOrientation(LinearLayout.VERTICAL);

        inflater = LayoutInflater.from(this.context);

        rowParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        itemParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER_HORIZONTAL;
        // LayoutParams margins are in raw pixels, so this gap of 24 does not scale with screen
        // density.
        itemParams.leftMargin = 24;

    }

    /**
     * Expects rowCount to equal showNumber divided by five, rounded up, and persons to hold at
     * least showNumber entries. Row i takes list indexes i*5 through i*5+4.
     */
    private void fillRows(List<DynamicPersonInfoBean> persons,int rowCount, int showNumber, boolean hasMore, boolean addMoreBtn) {

        LinearLayout oneRow;
        for (int i = 0; i < rowCount; i++) {
            oneRow = createRow(rowParams);

            addView(oneRow);

            //设置每一行显示的数量
            int showCount = 5;
            // Only the last row can be partial. For example, showNumber 7 gives two rows, and the
            // last gets 7 - 5 = 2 tiles (indexes 5 and 6). showNumber 10 gives a full last row of
            // 5.
            if (i == rowCount - 1) {
                showCount = showNumber - i * 5;
            }

            for (int k = 0; k < showCount; k++) {
                int index = i * 5 + k;
                DynamicPersonInfoBean person = persons.get(index);
                View view = createPersonView(oneRow, itemParams, person);
                // A null person produces no view, so a row can hold fewer children than showCount.
                if (view != null) {
                    oneRow.addView(view);
                }
            }

            // The overflow marker goes only in the final row, and only when setPersonData
            // truncated the list.
            if(hasMore && i == rowCount -1){
                if(addMoreBtn){
                    // The more tile replaces the last avatar instead of being added after it. With
                    // limit 2 and three persons, the row shows one avatar plus the more tile.
                    if (oneRow.getChildCount() > 0) {
                        oneRow.removeViewAt(oneRow.getChildCount() - 1);
                    }
                    oneRow.addView(createMoreButton(oneRow,itemParams));
                }else{
                    // The ellipsis is appended after the avatars, so this row holds one more child
                    // than showCount.
                    final TextView ellipsis = createEllipsisView();
                    oneRow.addView(ellipsis);
                }
            }

        }

    }


    private LinearLayout createRow(LayoutParams rowParams) {
        LinearLayout oneRow = new LinearLayout(context);
        oneRow.setLayoutParams(rowParams);
        oneRow.setOrientation(LinearLayout.HORIZONTAL);
        return oneRow;
    }

    private TextView createEllipsisView() {
        // The 36dp height is converted to pixels so the ellipsis gets a fixed height.
        // CENTER_VERTICAL then centres it within the horizontal row.
        LayoutParams ellipsisParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dpToPx(context, 36.0F));
        ellipsisParams.gravity = Gravity.CENTER_VERTICAL;
        TextView ellipsis = new TextView(context);
        ellipsis.setTextColor(getResources().getColor(R.color.dynamic_person_name_text_color));
        ellipsis.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ellipsis.setText(R.string.ellipsis);
        ellipsis.setPadding(24, 0, 24, 0);
        ellipsis.setLayoutParams(ellipsisParams);
        return ellipsis;
    }

    /**
     * Returns null for a null person, and fillRows skips that null.
     */
    private View createPersonView(ViewGroup parent, LayoutParams itemParams, final DynamicPersonInfoBean person) {
        if (person == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.view_person_grid_view_item, parent, false);
        view.setLayoutParams(itemParams);
        RoundImageView imageView = (RoundImageView) view.findViewById(R.id.riv_person_grid_image);
        TextView textView = (TextView) view.findViewById(R.id.tv_person_grid_name);
        // The default head icon shows while the photo loads, or if it fails to load.
        ImageLoaderUtils.loadWithPlaceholder(person.getIDPhoto(), imageView, R.drawable.default_headicon);
        textView.setText(person.truename);
        // GONE removes the name from the layout entirely, so the tile shrinks to just the avatar.
        if (!showName) {
            textView.setVisibility(View.GONE);
        }
        // The listener captures this person and reads the listener field only at click time.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personClickListener != null) {
                    personClickListener.onPersonClick(person);
                }
            }
        });
        return view;
    }

    /**
     * Built from the same item layout as a person tile, so the more tile lines up with the
     * avatars. The name is hidden or left blank.
     */
    private View createMoreButton(ViewGroup parent, LayoutParams itemParams) {
        View view = inflater.inflate(R.layout.view_person_grid_view_item, parent, false);
        view.setLayoutParams(itemParams);
        RoundImageView imageView = (RoundImageView) view.findViewById(R.id.riv_person_grid_image);
        TextView textView = (TextView) view.findViewById(R.id.tv_person_grid_name);
        if (!showName) {
            textView.setVisibility(View.GONE);
        }
        imageView.setImageResource(R.drawable.ic_gengduo_head_nor);
        textView.setText("");
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moreClickListener != null){
                    // The tapped more tile is passed to the callback as its argument.
                    moreClickListener.onClick(v);
                }
            }
        });
        return view;
    }

    /**
     *
     * @param listener event of item click
     */
    public void setOnItemClickListener(OnPersonClickListener listener){
        this.personClickListener = listener;
    }

    public void setPersonData(List<DynamicPersonInfoBean> persons){
        // By default only two people are shown before the overflow marker appears.
        setPersonData(persons,2);
    }

    /**
     * @param persons 要显示的人员数据
     * @param limitCount 限制的个数
     */
    public void setPersonData(List<DynamicPersonInfoBean> persons,int limitCount){
        // By default the overflow is marked with the more tile, not the ellipsis.
        setPersonData(persons, limitCount, true);
    }

    /**
     * @param persons 要显示的人员数据
     * @param limitCount 限制的个数
     * @param useMoreButton 是否使用更多按钮, 否则使用...
     */
    public void setPersonData(List<DynamicPersonInfoBean> persons,int limitCount,boolean useMoreButton){
        // A null or empty list returns before removeAllViews, so any rows already shown stay on
        // screen.
        if(persons == null || persons.size() <= 0) return;
        //clear before add
        removeAllViews();

        int toatalNumber = persons.size();
        boolean hasMore = false;
        int showNumber = toatalNumber;
        // For example, five persons with limit 2 gives showNumber 2 and hasMore true. Two persons
        // with limit 2 shows both and adds no marker.
        if(toatalNumber > limitCount){
            showNumber = limitCount;
            hasMore = true;
        }
        // This is ceiling division by the row width of five: 7 gives (7+4)/5 = 2 and 5 gives 1. A
        // limit of 0 gives no rows at all, so no marker appears even though hasMore is true.
        int rowCount = (showNumber + 5 - 1)/5;
        fillRows(persons,rowCount,showNumber,hasMore,useMoreButton);
    }

    public void setonMoreClickListener(OnMoreClickListener listener){
        this.moreClickListener = listener;
    }

    interface OnPersonClickListener {
        void onPersonClick(DynamicPersonInfoBean person);
    }

    interface OnMoreClickListener {
        void onClick(View moreButton);
    }

}
