/*
 * Shows the staff of a selected village grouped by department and lets the user narrow the list by
 * typing. initTitle reads the village list from VillageManager. initData then builds the dialog
 * names and loads the first village through BusinessApi, and picking another village from the
 * title dialog reloads. Each successful load becomes departments and goes to DepartmentAdapter,
 * where every row holds a grid bound to its own EmployeeAdapter. Typing posts a message to
 * PropertyTeamHandler, which runs filterData on the current text and toggles the clear button;
 * since filtering always reads departments, the full data is kept and clearing the text restores
 * it.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.PropertyTeamBean;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.CasualRoundCornerImageView;
import com.lorvivia.zjh.ui.view.GridViewForScrollView;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.PinyinUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 物业团队
 */
public class PropertyTeamActivity extends BaseActivity {

    /**
     * departments holds the last successful load and is what every filter pass reads; it starts
     * empty, so filtering does nothing before a load. villageId is the village last picked in the
     * dialog.
     */
    private List<PropertyTeamBean> departments = new ArrayList<>();    private Long villageId;
    /**
     * Filled only by initTitle; villageNames is built from it in the same order, so a dialog
     * position indexes straight into this list.
     */
    private List<PropertyBean> villageList;
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView subTitleText;
    private String[] villageNames;
    private DepartmentAdapter departmentAdapter;
    /**
     * Created together with the activity and holds it only weakly; see PropertyTeamHandler.
     */
    private PropertyTeamHandler handler = new PropertyTeamHandler(this);
    /**
     * Converter applied to both the keyword and every compared name, so matching works on
     * converted, lower-cased forms.
     */
    private PinyinUtils textHelper;
    private ListView listView;
    @Override
    protected int getContentRes() {
        return R.layout.activity_property_team;
    }

    /**
     * initView runs first because initData sets the adapter on listView and setListeners attaches
     * to searchEdit, clearButton and listView, all of which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListeners();
    }

    /**
     * Gives each department row a fresh EmployeeAdapter over that row's employees. The click
     * listener captures the same list, so a grid position maps to the employee actually shown,
     * even after filtering, and that employee's user ID goes to EmployeeInfoDetailActivity under
     * the key userId2Employee.
     */
    private void bindEmployeeGrid(DepartmentViewHolder holder, final List<PropertyTeamBean.EmployeeEntity> employees) {
        holder.employeeGridView.setAdapter(new EmployeeAdapter(employees));
        holder.employeeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PropertyTeamActivity.this, EmployeeInfoDetailActivity.class);
                intent.putExtra("userId2Employee", employees.get(position).getUserID());
                startActivity(intent);
            }
        });
    }

    /**
     * Uses searchEdit's window token; called on clear and whenever the list's scroll state
     * changes.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * The clear button is visible only while the search text is non-empty, e.g. shown after typing
     * "a" and gone again once it is deleted.
     */
    private void updateClearButton(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, so this also queues a filter pass
                // that restores the full department list.
                searchEdit.setText("");
                hideKeyboard();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is deferred through the handler instead of running here; the handler
                // reads the text when it runs, so it filters by the latest content.
                handler.sendEmptyMessage(MSG_FILTER_KEYCODE);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a drag, dismisses the keyboard.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    /**
     * Called for a department whose name did not match. It keeps only the employees whose
     * converted role name or real name contains keyword, which filterData has already converted
     * and lower-cased. If any match, a new bean with the same department name and just those
     * employees is appended to keywordEmployees; e.g. 5 employees with 2 matches add a department
     * of 2, and 0 matches add nothing. The source bean is left unchanged.
     */
    private void filterEmployees(String keyword, List<PropertyTeamBean> keywordEmployees, PropertyTeamBean bean) {
        List<PropertyTeamBean.EmployeeEntity> employees = new ArrayList<PropertyTeamBean.EmployeeEntity>();
        PropertyTeamBean propertyTeamBean = new PropertyTeamBean();
        for (int i = 0; i < bean.getEmployee().size(); i++) {
            String roleName = bean.getEmployee().get(i).getRoleName();
            String mDisplayName = bean.getEmployee().get(i).getTruename();
            if (textHelper.convert(roleName).toLowerCase().contains(keyword) || textHelper.convert(mDisplayName).toLowerCase().contains(keyword)) {
                employees.add(bean.getEmployee().get(i));
            }
        }
        if (employees.size() > 0) {
            propertyTeamBean.setEmployee(employees);
            propertyTeamBean.setDepartment(bean.getDepartment());
            keywordEmployees.add(propertyTeamBean);
        }
    }

    /**
     * The chosen position indexes villageList, which shares villageNames' order.
     */
    private void showVillageDialog() {
        ListDialogFragment.show(this, getString(R.string.please_select_village),
                villageNames, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String text,
                                                   int position) {
                        villageId = villageList.get(position).getVillage_id();
                        subTitleText.setText(villageList.get(position).getVillage_name());
                        // Clearing the search queues a filter pass that runs on whatever
                        // departments holds at that moment, which may still be the previous
                        // village's data.
                        searchEdit.setText("");
                        // The subtitle and the search are reset even when the chosen village has
                        // no ID; only the load is skipped.
                        if (villageId == null) {
                            return;
                        }
                        showLoadingDialog();
                        loadData(villageId);
                    }
                });
    }

    /**
     * Returns early while departments is empty, e.g. before the first load or after a failed one.
     * Empty text hands departments itself back to the adapter. Otherwise a new list is built: a
     * department whose converted name contains the keyword is kept whole, and any other department
     * may add a trimmed copy holding only its matching staff.
     */
    private void filterData(String filterStr) {
        if (departments == null || departments.size() <=0){
            return;
        }
        // The keyword is converted the same way as the names it is compared against, and both
        // sides are lower-cased.
        String filterString = textHelper.convert(filterStr).toLowerCase();
        List<PropertyTeamBean> filterEmployees;
        // The empty check uses the raw text, not the converted one.
        if (filterStr.isEmpty()) {
            filterEmployees = departments;
        } else {
            filterEmployees = new ArrayList<PropertyTeamBean>();
            for (PropertyTeamBean bean : departments) {
                if (textHelper.convert(bean.getDepartment())
                        .toLowerCase().contains(filterString)) {
                    filterEmployees.add(bean);
                } else {
                    filterEmployees(filterString, filterEmployees, bean);
                }
            }
        }
        departmentAdapter.setDepartments(filterEmployees);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleWithClickListener(R.string.property_team, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVillageDialog();
            }
        });
        villageList = VillageManager.getInstance().getVillages();
        if (villageList != null && villageList.size() > 0) {
            String villageName = villageList.get(0).getVillage_name();
            mTitleBuilder.setSubTitle(villageName);
        }
    }

    /**
     * Builds villageNames in villageList order. With no villages it shows a toast, leaves
     * villageNames null and loads nothing, so the list stays empty.
     */
    private void initData() {
        textHelper = PinyinUtils.getInstance();
        if (villageList != null && villageList.size() > 0) {
            villageNames = new String[villageList.size()];
            for (int i = 0; i < villageList.size(); i++) {
                villageNames[i] = villageList.get(i).getVillage_name();
            }
        } else {
            ToastUtils.showText(this, getString(R.string.no_property_message));
        }
        departmentAdapter = new DepartmentAdapter();
        listView.setAdapter(departmentAdapter);
        departmentAdapter.notifyDataSetChanged();
        if (villageList != null && villageList.size() > 0) {
            showLoadingDialog();
            loadData(villageList.get(0).getVillage_id());
        }
    }

    /**
     * subTitleText comes from the title view, so mTitleBuilder must already exist when this runs.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        subTitleText = (TextView) mTitleBuilder.getTitleView().findViewById(R.id.title_sub_text);
    }

    /**
     * Fetches the team of one village asynchronously; the callbacks close the loading dialog
     * opened by the caller.
     */
    private void loadData(Long villageId) {
        BusinessApi
                .getInstance()
                .getPropertyTeam(villageId,
                        new ResponseCallback<List<PropertyTeamBean>>() {

                            @Override
                            public void onError(Request arg0,
                                                ResponseException exception) {
                                // A failure empties departments and the list, so filtering has
                                // nothing to work on until a later success.
                                dismissLoadingDialog();
                                if (departments != null) {
                                    departments.clear();
                                }
                                departmentAdapter.setDepartments(null);
                            }

                            @Override
                            public void onSuccess(List<PropertyTeamBean> list) {
                                // Skipped once the activity is finishing. A null list keeps the
                                // earlier data on screen; otherwise departments and the adapter
                                // share the same list object.
                                if (isFinishing()) {
                                    return;
                                }
                                dismissLoadingDialog();
                                if (list == null) {
                                    return;
                                }
                                departments = list;
                                departmentAdapter.setDepartments(list);
                            }
                        });
    }

    /**
     * The only message kind the handler acts on.
     */
    private final static int MSG_FILTER_KEYCODE = 1;

    /**
     * Static with a WeakReference, so messages waiting in the queue do not keep a finished
     * activity reachable.
     */
    public static class PropertyTeamHandler extends Handler {
        private WeakReference<PropertyTeamActivity> activityRef;

        public PropertyTeamHandler(PropertyTeamActivity activity) {
            activityRef = new WeakReference<PropertyTeamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PropertyTeamActivity activity = activityRef.get();
            // The text is read when the message is handled, not when it was sent.
            String filterString = activity.searchEdit.getText()
                    .toString();
            switch (msg.what) {
                case MSG_FILTER_KEYCODE:
                    activity.filterData(filterString);
                    activity.updateClearButton(activity.searchEdit.getText());
                    break;
            }
        }
    }

    /**
     * Shows whatever list it was last given, either departments or a filtered copy; null shows
     * zero rows.
     */
    private class DepartmentAdapter extends BaseAdapter {
        private List<PropertyTeamBean> departments;

        public void setDepartments(List<PropertyTeamBean> departments) {
            this.departments = departments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return departments == null ? 0 : departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments == null ? null : departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through DepartmentViewHolder but rebinds the grid with a new
         * adapter every time a row is shown.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PropertyTeamActivity.DepartmentViewHolder holder = null;
            if (convertView == null) {
                holder = new PropertyTeamActivity.DepartmentViewHolder();
                convertView = LayoutInflater.from(PropertyTeamActivity.this.getApplicationContext()).inflate(
                        R.layout.property_team_item, parent, false);
                holder.departmentView = (TextView) convertView.findViewById(R.id.property_item_department);
                holder.employeeGridView = (GridViewForScrollView) convertView.findViewById(R.id.item_grid_view);
                convertView.setTag(holder);
            } else {
                holder = (PropertyTeamActivity.DepartmentViewHolder) convertView.getTag();
            }

            holder.departmentView.setText(departments.get(position).getDepartment());
            final List<PropertyTeamBean.EmployeeEntity> employees = departments.get(position).getEmployee();
            bindEmployeeGrid(holder, employees);
            return convertView;
        }
    }

    /**
     * Fixed to the list given at construction; a new one is made each time a department row is
     * bound.
     */
    private class EmployeeAdapter extends BaseAdapter {
        List<PropertyTeamBean.EmployeeEntity> employees;

        public EmployeeAdapter(List<PropertyTeamBean.EmployeeEntity> employees) {
            this.employees = employees;
        }

        @Override
        public int getCount() {
            return employees == null ? 0 : employees.size();
        }

        @Override
        public Object getItem(int position) {
            return employees == null ? null : employees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmployeeViewHolder holder = null;
            if (convertView == null) {
                holder = new EmployeeViewHolder();
                convertView = LayoutInflater.from(PropertyTeamActivity.this.getApplicationContext()).inflate(
                        R.layout.property_team_grid_view, parent, false);
                holder.numberView = (TextView) convertView.findViewById(R.id.grid_view_num);
                holder.nameView = (TextView) convertView.findViewById(R.id.grid_view_name);
                holder.stationView = (TextView) convertView.findViewById(R.id.grid_view_station);
                holder.avatarView = (CasualRoundCornerImageView) convertView.findViewById(R.id.grid_view_img);
                convertView.setTag(holder);
            } else {
                holder = (EmployeeViewHolder) convertView.getTag();
            }
            PropertyTeamBean.EmployeeEntity bean = employees.get(position);
            // The photo loads with fail_img_add as placeholder, and the corner radius is set again
            // on each bind.
            ImageLoaderUtils.loadWithPlaceholder(bean.getIDPhoto(), holder.avatarView, R.drawable.fail_img_add);
            holder.avatarView.setRectAdius(5.0F);
            holder.nameView.setText(bean.getTruename());
            holder.numberView.setText(bean.getSerialNumber());
            holder.stationView.setText(bean.getRoleName());

            return convertView;
        }
    }

    /**
     * Row views are cached in the view tag so that recycled rows skip findViewById.
     */
    public static class DepartmentViewHolder {
        GridViewForScrollView employeeGridView;
        TextView departmentView;
    }

    /**
     * Views of one employee cell, cached the same way in the cell's tag.
     */
    public static class EmployeeViewHolder {
        CasualRoundCornerImageView avatarView;
        TextView nameView;
        TextView numberView;
        TextView stationView;
    }

}
