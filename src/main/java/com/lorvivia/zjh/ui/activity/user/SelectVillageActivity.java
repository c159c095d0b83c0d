/*
 * Fetches the villages of one city, shows them in a list and turns a tap into a CityVillageVo
 * carrying the city and village ids and names. onCreate reads the city from the intent, wires the
 * list to villages through VillageAdapter and starts loadVillages. The callback refills villages
 * and the city name line, and a tap hands the chosen row to selectVillage. Request code 5 ties the
 * SelectUnitActivity launch to onActivityResult, which forwards only a RESULT_OK with data and
 * then finishes.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CityVillageVo;
import com.lorvivia.zjh.bridge.SelectorCityListsBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.property.SelectUnitActivity;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Lists the villages of one city (EXTRA_CITY from SelectCityActivity, or "city_id") and lets the
 * user pick one. With "from_bind_property" the pick goes back at once as the "result" bundle's
 * "city_village"; otherwise SelectUnitActivity follows for the building and room, and its
 * RESULT_OK is passed back to the caller.
 */
public class SelectVillageActivity extends BaseActivity {
    public static final String EXTRA_CITY = "extra_city";

    /**
     * Taken from the EXTRA_CITY bean or the "city_id" extra, and 0 when neither is given; used
     * both for the request and to pick the city out of the answer.
     */
    private long cityId;
    /**
     * Null when only "city_id" was passed, until a successful load sets it from the matching city.
     */
    private String cityName;
    private final List<SelectorCityListsBean.VillageBean> villages = new ArrayList<>();
    private VillageAdapter adapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_village;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.please_select_village);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectorCityListsBean city = (SelectorCityListsBean) getIntent().getSerializableExtra(EXTRA_CITY);
        if (city != null) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
        } else {
            // Without the bean no name is known yet, so the city line stays blank until
            // loadVillages answers.
            cityId = getIntent().getLongExtra("city_id", 0);
        }
        TextView cityView = (TextView) findViewById(R.id.tv_city_name);
        cityView.setText(cityName);
        ListView listView = (ListView) findViewById(R.id.village_list);
        // The empty view shows while villages is empty, including when there is no network and
        // nothing is requested.
        listView.setEmptyView(findViewById(R.id.village_list_empty));
        adapter = new VillageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectVillage(villages.get(position));
            }
        });
        loadVillages();
    }

    /**
     * getcityvillage for the city answers the city with its villages.
     */
    private void loadVillages() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getAllVillages(cityId, new ResponseCallback<List<SelectorCityListsBean>>() {
            @Override
            public void onSuccess(List<SelectorCityListsBean> cities) {
                dismissLoadingDialog();
                // The dialog is dismissed before this check so it never outlives a finishing
                // activity; a null answer leaves the list as it was.
                if (isFinishing() || cities == null) {
                    return;
                }
                villages.clear();
                // The answer may hold several cities, and only entries whose id equals cityId
                // count. If several match, all their villages are appended and the last one's name
                // wins; if none match, the list ends empty and the old name stays.
                for (SelectorCityListsBean city : cities) {
                    if (city.getCity_id() == cityId && city.getVillages() != null) {
                        cityName = city.getCity_name();
                        villages.addAll(city.getVillages());
                    }
                }
                ((TextView) findViewById(R.id.tv_city_name)).setText(cityName);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.showTextToast(getApplicationContext(), exception.getMessage());
            }
        });
    }

    private void selectVillage(SelectorCityListsBean.VillageBean village) {
        CityVillageVo cityVillage = new CityVillageVo();
        cityVillage.setCityID(cityId);
        cityVillage.setCityName(cityName);
        cityVillage.setVillageID(village.getVillage_id());
        cityVillage.setVillageName(village.getVillage_name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("city_village", cityVillage);
        // The caller picks the flow: true returns the pick straight away, and anything else goes
        // on to choosing the unit.
        if (getIntent().getBooleanExtra("from_bind_property", false)) {
            Intent data = new Intent();
            data.putExtra("result", bundle);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, SelectUnitActivity.class);
            intent.putExtra("villageVo", bundle);
            intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
            // Forced to false so SelectUnitActivity also takes its non-binding path, while
            // from_where is passed through unchanged.
            intent.putExtra("from_bind_property", false);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result keeps this screen open so another village can be picked.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class VillageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return villages.size();
        }

        @Override
        public Object getItem(int position) {
            return villages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, and only the name text is set per position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(SelectVillageActivity.this).inflate(R.layout.listitem_select_village, parent, false);
            ((TextView) view.findViewById(R.id.tv_village_name)).setText(villages.get(position).getVillage_name());
            return view;
        }
    }
}
