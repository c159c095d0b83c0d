/*
 * Loads the rooms of one building from the server and lets the user pick one. The building id
 * comes from the "build_id" extra and the village from the "villageVo" bundle; onCreate looks up
 * the views, attaches the adapter, starts the request and then sets the click handler. A
 * successful response replaces the rooms list, and the adapter, which reads rooms on each call,
 * redraws. A tap marks only that room as chosen, then either returns the room and village to the
 * caller with RESULT_OK when "from_bind_property" is true, or opens BindPropertyActivity with the
 * same bundle and passes "from_where" on.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.annotation.SuppressLint;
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
import com.lorvivia.zjh.bridge.RoomVo;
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
 * 选择门牌号
 */
@SuppressLint("InflateParams")
public class SelectRoomActivity extends BaseActivity {
    private ListView listView;
    private RoomAdapter adapter;
    private TextView titleView;
    /**
     * Null until the first successful load, which the adapter treats as an empty list; each load
     * replaces it rather than adding to it.
     */
    private List<RoomVo> rooms;
    private CityVillageVo cityVillage;

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other flag so exactly one room is marked, and the redraw shows the
                // blue text and icon only on that row.
                int len = rooms.size();
                for (int i = 0; i < len; i++) {
                    if (i == position) {
                        rooms.get(i).setHasChoosed(true);
                    } else {
                        rooms.get(i).setHasChoosed(false);
                    }
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The false default means a caller that omits this extra gets the second branch,
                // which starts a new screen and leaves this one open.
                if (getIntent().getBooleanExtra("from_bind_property", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cottage", rooms.get(position));
                    bundle.putSerializable("city_village", cityVillage);
                    intent.putExtra("result", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent.setClass(getApplicationContext(), BindPropertyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cottage", rooms.get(position));
                    bundle.putSerializable("city_village", cityVillage);
                    intent.putExtra("result", bundle);
                    intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                    startActivity(intent);
                }
            }
        });
    }

    private void loadRooms() {
        // -1 is the default when the extra is missing; then a toast is shown, no request is made
        // and the empty view stays in place.
        Long buildId = getIntent().getLongExtra("build_id", -1);
        if (buildId == -1) {
            ToastUtils.showTextToast(this, "楼栋ID错误");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(this, R.string.network_unavailable);
            return;
        }

        BusinessApi.getInstance().addRooms(buildId, new ResponseCallback<List<RoomVo>>() {
            @Override
            public void onSuccess(List<RoomVo> data) {
                // isFinishing stops the adapter being refreshed after the user has left the
                // screen; a null response keeps the list as it was.
                if (isFinishing() || data == null) {
                    return;
                }
                rooms = data;
                adapter.notifyDataSetChanged();
            }

            // Errors show a message; the list keeps its earlier content or the empty view.
            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showTextToast(SelectRoomActivity.this, "加载门牌号失败");
            }
        });
    }

    private void initData() {
        adapter = new RoomAdapter();
        listView.setAdapter(adapter);
        Bundle bundle = getIntent().getBundleExtra("villageVo");
        // The caller must always supply the "villageVo" bundle; the village is only carried
        // through to the result, while the request uses the building id alone.
        cityVillage = (CityVillageVo) bundle.getSerializable("city_village");
        loadRooms();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_choose_title);
        AppUtils.setBoldText(titleView);
        listView = (ListView) findViewById(R.id.expandable_group_list);
        listView.setEmptyView(findViewById(R.id.listview_empty));
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // The toolbar title is set to the nullString resource; the heading the user reads is the
        // separate titleView.
        mTitleBuilder.setTitleText(R.string.nullString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initData attaches the adapter to the list found there;
        // the click handler is set last.
        initView();
        initData();
        initItemClick();
    }

    @Override
    protected int getContentRes() {
        return R.layout.simple_expandable_listview;
    }

    /**
     * Caches the two child views of a row so getView looks them up only when it inflates a new
     * row.
     */
    public class RoomViewHolder {
        TextView textView;
        ImageView chooseIcon;
    }

    private class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rooms == null ? 0 : rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms == null ? null : rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new RoomViewHolder();
                // The same row layout as SelectCottageActivity's child rows; here its iv_choosed
                // icon marks the chosen room.
                view = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.simple_expandable_list_child, parent, false);
                holder.textView = (TextView) view.findViewById(R.id.expanable_listview_child);
                holder.chooseIcon = (ImageView) view.findViewById(R.id.iv_choosed);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RoomViewHolder) convertView.getTag();
            }
            holder.textView.setText(rooms.get(position).getRoom_address());
            // Chosen rows get blue text and a visible icon, others have both reset, which matters
            // because a recycled row keeps the look of the room it showed before.
            if (rooms.get(position).isHasChoosed()) {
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
