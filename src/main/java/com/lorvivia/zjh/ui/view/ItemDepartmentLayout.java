/*
 * Builds a department card in code: a header with the name on the left and the satisfaction rate
 * on the right, above a horizontally scrolling row of employee cells. setData fills the header and
 * replaces every employee cell on each call. Each cell's photo opens the detail page for that
 * employee's id. The dp helper converts every size from density-independent pixels.
 */
package com.lorvivia.zjh.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.activity.property.EmployeeInfoDetailActivity;
import com.lorvivia.zjh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * One department of the estate's service team: its name and satisfaction rate, and a row of its
 * employees (photo, name, role). Tapping a photo opens that employee's detail page.
 */
public class ItemDepartmentLayout extends LinearLayout {
    private final TextView nameView;
    private final TextView percentView;
    private final LinearLayout employeeRow;

    public ItemDepartmentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12dp padding on the left, top and right, and none at the bottom.
        int padding = dp(12);
        setPadding(padding, padding, padding, 0);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        nameView = text(context, 15, "#262626");
        percentView = text(context, 13, "#14C9CC");
        percentView.setGravity(Gravity.END);
        // Zero width with weight 1 lets the name take all remaining space, pushing the rate to the
        // right end.
        header.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(percentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        employeeRow = new LinearLayout(context);
        employeeRow.setOrientation(HORIZONTAL);
        scroller.addView(employeeRow);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(DepartmentData data) {
        nameView.setText(data.departmentName);
        // The rate is shown as given, with no range check; 92 becomes "满意度 92%".
        percentView.setText("满意度 " + data.evaluatePercent + "%");
        // Old cells are cleared first, so calling setData again does not stack rows.
        employeeRow.removeAllViews();
        // With no employee list the header is still set and the row stays empty.
        if (data.employees == null) {
            return;
        }
        // Declared final so the click listener can capture this employee.
        for (final DepartmentData.EmployeeData employee : data.employees) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // The 16dp right padding is the gap between neighbouring cells.
            cell.setPadding(0, dp(10), dp(16), dp(10));
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the photo as a circle, using the default head icon as its placeholder
            // drawable.
            ImageLoaderUtils.loadCircle(employee.photoUrl, photo, R.drawable.default_headicon);
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EmployeeInfoDetailActivity.class);
                    // The employee's userId is passed under the extra key "userId2Employee".
                    intent.putExtra("userId2Employee", employee.userId);
                    getContext().startActivity(intent);
                }
            });
            // The photo is a fixed 48dp square.
            cell.addView(photo, new LayoutParams(dp(48), dp(48)));
            TextView name = text(getContext(), 13, "#262626");
            name.setText(employee.name);
            cell.addView(name);
            TextView role = text(getContext(), 11, "#878787");
            role.setText(employee.roleName);
            cell.addView(role);
            employeeRow.addView(cell);
        }
    }

    private TextView text(Context context, int sp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private int dp(int dp) {
        // Truncates to whole pixels; at density 2.75, 12dp gives 33 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Plain holder the caller fills before calling setData; its fields are read directly.
     */
    public static class DepartmentData {
        public String departmentName;
        public int evaluatePercent;
        public List<EmployeeData> employees;

        public static class EmployeeData {
            public String userId;
            public String photoUrl;
            public String name;
            public String roleName;
        }
    }
}
