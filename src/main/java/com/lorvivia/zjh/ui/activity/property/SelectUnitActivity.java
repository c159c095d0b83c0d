/*
 * Loads the buildings of one village and lets the user pick one, as the step before
 * SelectRoomActivity. The village comes from the "villageVo" bundle, whose village id drives the
 * request; a successful response replaces units and the adapter redraws from it. A tap marks that
 * unit chosen and starts SelectRoomActivity for a result with request code 5, passing the building
 * id, the same village bundle and the caller's "from_where" and "from_bind_property" extras. When
 * that screen returns RESULT_OK with data, the data goes straight back to this screen's caller and
 * this screen closes, so the chosen room passes back through both steps.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CityVillageVo;
import com.lorvivia.zjh.bridge.UnitBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.utils.AppUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 选择单元号
 */
public class SelectUnitActivity extends BaseActivity {

    private ListView listView;
    private TextView titleView;
    private List<UnitBean> units;
    private UnitAdapter adapter;
    /**
     * Starts at 0 until initData copies the village's id into it.
     */
    private Long villageId = 0L;
    private CityVillageVo cityVillage;

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other flag so only the tapped unit is marked before the redraw.
                int len = units.size();
                for (int i = 0; i < len; i++) {
                    if (i == position) {
                        units.get(i).setHasChoosed(true);
                    } else {
                        units.get(i).setHasChoosed(false);
                    }
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(SelectUnitActivity.this, SelectRoomActivity.class);
                // With a village id of 0 no build_id is sent, so SelectRoomActivity reads its -1
                // default, shows its id error toast and loads nothing.
                if (villageId != 0) {
                    intent.putExtra("build_id", units.get(position).getBuilding_id());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("city_village", cityVillage);
                intent.putExtra("villageVo", bundle);
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                // Defaults to true here, unlike the false default in SelectRoomActivity, so a
                // caller that omits the extra gets the room back through onActivityResult rather
                // than having BindPropertyActivity opened.
                intent.putExtra("from_bind_property", getIntent().getBooleanExtra("from_bind_property", true));
                // Request code 5 is the value onActivityResult checks before passing the result
                // on.
                startActivityForResult(intent, 5);
            }
        });
    }

    private void loadUnits() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }

        // The village id is the only request input; a failure shows a toast and keeps whatever
        // list is already shown.
        BusinessApi.getInstance().addBuildings(villageId, new ResponseCallback<List<UnitBean>>() {
            @Override
            public void onSuccess(List<UnitBean> data) {
                if (isFinishing() || data == null) {
                    return;
                }
                units = data;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showTextToast(SelectUnitActivity.this, "加载楼栋失败");
            }
        });
    }

    private void initData() {
        adapter = new UnitAdapter();
        listView.setAdapter(adapter);
        Bundle bundle = getIntent().getBundleExtra("villageVo");
        // The caller must always supply the "villageVo" bundle with a "city_village" entry, since
        // the village id for the request is read from it.
        cityVillage = (CityVillageVo) bundle.getSerializable("city_village");
        villageId = cityVillage.getVillageID();
        loadUnits();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_choose_title);
        AppUtils.setBoldText(titleView);
        listView = (ListView) findViewById(R.id.building_select_list);
        listView.setEmptyView(findViewById(R.id.listview_empty));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.nullString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with data, request code 5 and RESULT_OK is passed on; a cancel leaves this
        // screen open so the user can pick another unit.
        if (data != null && requestCode == 5
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initItemClick();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activty_select_building;
    }

    /**
     * Caches the two child views of a row so getView looks them up only when it inflates a new
     * row.
     */
    public class UnitViewHolder {
        TextView textView;
        ImageView chooseIcon;
    }

    /**
     * 单元实体的list adapter
     *
     */
    public class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units == null ? 0 : units.size();
        }

        @Override
        public Object getItem(int position) {
            return units == null ? null : units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new UnitViewHolder();
                view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.simple_expandable_list_child, parent, false);
                holder.textView = (TextView) view.findViewById(R.id.expanable_listview_child);
                holder.chooseIcon = (ImageView) view.findViewById(R.id.iv_choosed);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (UnitViewHolder) convertView.getTag();
            }
            // Rows show the building name; the chosen look is set or reset on each bind, so a
            // recycled row never keeps the highlight of the unit it showed before.
            holder.textView.setText(units.get(position).getBuilding_name());

            if (units.get(position).isHasChoosed()) {
                holder.chooseIcon.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                holder.textView
                        .setTextColor(getResources().getColor(R.color.color_selector_black_blue));
                holder.chooseIcon.setVisibility(View.GONE);
            }
            return view;
        }

    }

}
