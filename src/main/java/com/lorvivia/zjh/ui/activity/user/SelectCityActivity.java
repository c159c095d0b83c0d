/*
 * Lets the user choose a city from a server-supplied list and passes that city on to
 * SelectVillageActivity. A city can be picked by tapping the list, by tapping a prefix-search
 * result, or by tapping the header that shows the device's located city. All three routes mark one
 * item as chosen, forward the caller's "from_where" and "from_bind_property" extras, and start
 * SelectVillageActivity with request code 5. When that screen returns RESULT_OK with data, the
 * data is handed back to this activity's caller and the activity finishes. onCreate must build the
 * views before location and listeners are set up, because both use the views and adapters made in
 * initView.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.SelectorCityListsBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.module.recyclerview.model.BaseRecyclerAdapter;
import com.lorvivia.zjh.module.recyclerview.model.HeaderWrapperAdapter;
import com.lorvivia.zjh.module.recyclerview.model.MultiItemTypeAdapter;
import com.lorvivia.zjh.module.recyclerview.model.RecyclerViewHolder;
import com.lorvivia.zjh.module.recyclerview.view.LinearDividerDecoration;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.ISimpleDialogListener;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Implements AMapLocationListener to receive the single location fix used to fill the header.
 */
public class SelectCityActivity extends BaseActivity implements AMapLocationListener {
    private EditText searchEdit;
    private RecyclerView propertyListView;
    private RecyclerView searchListView;   //搜索
    private ImageButton clearButton;

    /**
     * The adapter for the full city list. It is wrapped by headerAdapter, so every position seen
     * in its click callback is shifted by one header row.
     */
    private BaseRecyclerAdapter cityAdapter;
    /**
     * The adapter actually attached to propertyListView, so refreshes of the full list go through
     * it rather than through cityAdapter.
     */
    private HeaderWrapperAdapter headerAdapter;
    /**
     * Lives inside the inflated header. It shows the located city, and tapping it selects that
     * city.
     */
    private TextView cityNameView;


    /**
     * Set only by a successful location callback. While it is empty, findLocatedCity returns null
     * and the header tap shows a "not found" toast.
     */
    private String locatedCity;
    /**
     * Created in onCreate and destroyed after the first location callback or in onDestroy,
     * whichever comes first. Null afterwards.
     */
    private LocationManagerProxy locationManager;
    private BaseRecyclerAdapter searchAdapter;


    /**
     * Read from the "city_id" extra; 0 means no city is preselected when the list loads.
     */
    private long cityId = 0;

    /**
     * Null until loadData succeeds. The search filter and findLocatedCity check for null before
     * reading it.
     */
    private List<SelectorCityListsBean> cities;
    /**
     * Filled in place by the search watcher and read by position in the search click handler.
     * Clicked positions index it directly.
     */
    private List<SelectorCityListsBean> searchResults = new ArrayList<>();

    //隐藏虚拟键盘
    private void hideSoftKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermission() {
        // Asks for coarse location. The rationale callback re-requests right away, granting does
        // nothing further, and denial only shows an informational dialog whose buttons do nothing.
        // The location request in onCreate is issued without waiting for this result.
        AndPermission.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        //继续询问用户权限
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //拒绝后弹窗提示
                        showAlertDialog("权限提示", "需要定位权限，否则无法定位城市！", new ISimpleDialogListener() {
                            @Override
                            public void onSelected(int requestCode) {
                            }

                            @Override
                            public void onCanceled(int requestCode) {
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * 设定监听
     */
    private void setupListeners() {
        // Clicks on the full list. Position includes the header row, so position 3 maps to
        // cities.get(2). The loop leaves exactly one chosen flag set, and the rest cleared.
        cityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int size = cities.size();
                for (int i = 0; i < size; i++) {
                    if (i == (position - 1)) {
                        cities.get(i).setHasChoosed(true);//减一是减去头部
                    } else {
                        cities.get(i).setHasChoosed(false);
                    }
                }
                // Refreshes through the wrapper, since that is the adapter attached to the
                // RecyclerView.
                headerAdapter.notifyDataSetChanged();


                // The same three extras and request code 5 are used by all three selection routes;
                // onActivityResult matches on that 5.
                Intent intent = new Intent(getApplicationContext(), SelectVillageActivity.class);
                intent.putExtra(SelectVillageActivity.EXTRA_CITY, cities.get(position - 1));//减一是减去头部
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                intent.putExtra("from_bind_property",getIntent().getBooleanExtra("from_bind_property",false));
                startActivityForResult(intent, 5);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The search list has no header, so the clicked position indexes searchResults directly.
        // Flags are set on the shared city objects, so they also change in cities.
        searchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                int size = searchResults.size();
                for (int i = 0; i < size; i++) {
                    if (i == (position)) {
                        searchResults.get(i).setHasChoosed(true);
                    } else {
                        searchResults.get(i).setHasChoosed(false);
                    }
                }
                searchAdapter.notifyDataSetChanged();


                Intent intent = new Intent(getApplicationContext(), SelectVillageActivity.class);
                intent.putExtra(SelectVillageActivity.EXTRA_CITY, searchResults.get(position));
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                intent.putExtra("from_bind_property",getIntent().getBooleanExtra("from_bind_property",false));
                startActivityForResult(intent, 5);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        // Tapping the header resolves the located city by name, then marks the chosen flag by id
        // across the whole list before launching.
        cityNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectorCityListsBean targetCity = findLocatedCity();
                if (targetCity == null) {
                    ToastUtils.showTextToast(SelectCityActivity.this, "没有找到您的城市");
                } else {
                    int size = cities.size();
                    for (int i = 0; i < size; i++) {
                        if (targetCity.getCity_id() ==
                                cities.get(i).getCity_id()) {
                            cities.get(i).setHasChoosed(true);
                        } else {
                            cities.get(i).setHasChoosed(false);
                        }
                    }

                    headerAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(getApplicationContext(), SelectVillageActivity.class);
                    intent.putExtra(SelectVillageActivity.EXTRA_CITY, targetCity);
                    intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                    intent.putExtra("from_bind_property",getIntent().getBooleanExtra("from_bind_property",false));
                    startActivityForResult(intent, 5);
                }
            }
        });


        // Switches between the full list and the search results as the text changes. Only
        // afterTextChanged does work.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list and hides the clear button. The last
                // searchResults are left as they were.
                if (TextUtils.isEmpty(s)) {
                    searchListView.setVisibility(View.GONE);
                    propertyListView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    propertyListView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);

                    // Old results are dropped before the null check, so no stale matches remain
                    // even when no cities have loaded yet.
                    searchResults.clear();
                    if (null == cities) {
                        return;
                    }
                    int size = cities.size();
                    for (int i = 0; i < size; i++) {
                        // Case-sensitive prefix match on the city name, and entries with no name
                        // are skipped. For example, "San" matches "Sanya" but not "Hosan".
                        if (cities.get(i).getCity_name() != null
                                && cities.get(i).getCity_name().startsWith(s.toString())) {
                            searchResults.add(cities.get(i));
                        }
                    }

                    searchAdapter.notifyDataSetChanged();
                }
            }
        });


        // Setting empty text fires afterTextChanged with an empty string, which swaps back to the
        // full list. Only then is the keyboard hidden.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Returns the first city whose name exactly equals locatedCity, skipping null entries. Returns
     * null if the list has not loaded or no location has arrived yet.
     */
    private SelectorCityListsBean findLocatedCity() {
        if (cities == null || TextUtils.isEmpty(locatedCity)) {
            return null;
        }
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            SelectorCityListsBean e = cities.get(i);
            if (e == null) {
                continue;
            }
            if (locatedCity.equals(e.getCity_name())) {
                return e;
            }
        }
        return null;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Builds both lists and the header. Must run before setupListeners and before any location
        // callback, which use the views set here.
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);


        propertyListView = (RecyclerView) findViewById(R.id.property_listView);
        propertyListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        propertyListView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));

        // cities is still null here; the data arrives later through setData in loadData.
        cityAdapter = new BaseRecyclerAdapter<SelectorCityListsBean>(this, R.layout.hotcity_griditem, cities) {
            // Shows the name (empty when absent), then blue text plus a check icon for the chosen
            // city, or the default colour with the icon hidden.
            @Override
            public void convert(RecyclerViewHolder holder, List<SelectorCityListsBean> list, int position) {
                SelectorCityListsBean c = list.get(position);
                if (c != null) {
                    holder.setText(R.id.simple_textview, c.getCity_name() == null ? "" : c.getCity_name());
                }
                if (c.isHasChoosed()) {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.main_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.color_selector_black_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.GONE);
                }
            }
        };
        //设置头部
        headerAdapter = new HeaderWrapperAdapter<SelectorCityListsBean>(cityAdapter);
        // Inflated with no parent, so full-width layout params are set by hand below.
        View view = View.inflate(SelectCityActivity.this, R.layout.select_city_head_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        //头部中显示定位城市
        cityNameView = (TextView) view.findViewById(R.id.property_city_name);
        // Adding this header is why full-list click positions are offset by one.
        headerAdapter.addHeaderView(view);

        propertyListView.setAdapter(headerAdapter);

        searchListView = (RecyclerView) findViewById(R.id.search_listView);
        searchListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchListView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));

        // Uses the same row layout and chosen-state rendering as the full list, over
        // searchResults.
        searchAdapter = new BaseRecyclerAdapter<SelectorCityListsBean>(this, R.layout.hotcity_griditem, searchResults) {
            @Override
            public void convert(RecyclerViewHolder holder, List<SelectorCityListsBean> list, int position) {
                SelectorCityListsBean c = list.get(position);
                if (c != null) {
                    holder.setText(R.id.simple_textview, c.getCity_name() == null ? "" : c.getCity_name());
                }
                if (c.isHasChoosed()) {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.main_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.color_selector_black_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.GONE);
                }
            }
        };
        searchListView.setAdapter(searchAdapter);
    }

    /**
     * 加载城市数据
     */
    private void loadData() {
        // Without a network, this only shows a toast; nothing here retries later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        // Runs asynchronously, and both callbacks dismiss the loading dialog.
        BusinessApi.getInstance().getAllVillages(0, new ResponseCallback<List<SelectorCityListsBean>>() {
            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.showTextToast(getApplicationContext(), exception.getMessage());
            }

            @Override
            public void onSuccess(List<SelectorCityListsBean> page) {
                dismissLoadingDialog();
                // Ignores results that arrive while the activity is finishing. A null page leaves
                // cities unset, so search and header taps find nothing.
                if (isFinishing() || page == null) {
                    return;
                }

                cities = page;

                // Preselects the caller's city. For example, with cityId 7 only the entry with id
                // 7 is flagged. With 0, the flags stay as received.
                if (cityId != 0) {
                    int size = cities.size();
                    for (int i = 0; i < size; i++) {
                        if (cityId == cities.get(i).getCity_id()) {
                            cities.get(i).setHasChoosed(true);
                        } else {
                            cities.get(i).setHasChoosed(false);
                        }
                    }
                }
                // Hands the list to the inner adapter, then refreshes through the header wrapper.
                cityAdapter.setData(cities);
                headerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right title button only finishes the activity, without setting a result.
        mTitleBuilder.setRightButton("选择城市", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that comes back without data is not forwarded, even when it is RESULT_OK.
        if (data == null) {
            return;
        }
        // Passes the village screen's result data straight back to this activity's caller.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and adapters must exist before the location callback writes to cityNameView and
        // before setupListeners attaches handlers.
        initView();
        //获取定位权限
        requestLocationPermission();
        //请求定位
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
        }
        // Results arrive in onLocationChanged(AMapLocation). The manager is torn down after the
        // first one.
        locationManager.requestLocationData("lbs", -1, 10, this);
        if (getIntent() != null) {
            // Read before loadData so the success callback can preselect this id.
            cityId = getIntent().getLongExtra("city_id", 0);
        }

        loadData();
        setupListeners();
    }

    /**
     * Releases the location manager if no location callback ever arrived to release it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.select_project_activity;
    }

    /**
     * These four methods are required by the listener interface and do nothing here; only the
     * AMapLocation overload acts on a fix.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    /**
     * Accepts a fix only when its error code is 0. An empty city name shows a fallback message
     * instead.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null &&
                aMapLocation.getAMapException().getErrorCode() == 0) {
            locatedCity = aMapLocation.getCity();
            cityNameView.setText(TextUtils.isEmpty(locatedCity) ? "无法获取您的位置" : locatedCity);
        }
        // Runs whether or not the fix succeeded, so each creation of the activity gets one
        // location attempt.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
            locationManager = null;
        }
    }
}
