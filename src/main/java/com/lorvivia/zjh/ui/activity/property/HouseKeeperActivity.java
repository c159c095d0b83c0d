/*
 * Builds a property-service screen with three parts: a horizontal strip of question categories
 * fetched from the business API, a vertical list of the selected category's topics, and shortcut
 * rows that dial a building phone or open work-order pages in the in-app browser. The `questions`
 * and `details` lists are shared state. `loadCategories` fills them and selects the first
 * category, and a strip tap refills `details` from the tapped category. Both adapters read these
 * lists directly, so every change to them is followed by `notifyDataSetChanged`. The "from" intent
 * extra decides whether analytics events carry the "me_" or the "home_" prefix.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.PropertyBean;
import com.lorvivia.zjh.bridge.SuggestionQuestionBeans;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.report.QuestionDetailActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.ui.view.HorizontalListView;
import com.lorvivia.zjh.ui.view.dialog.ListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 管家功能界面
 */
public class HouseKeeperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound views are assigned by `HouseKeeperActivity_ViewBinding` when `ButterKnife.bind(this)`
     * runs in `onCreate`, so they are null before that call.
     */
    @BindView(R.id.hzl_problem_title)
    HorizontalListView mHzlProblemTitle;
    @BindView(R.id.listview_house_keeper)
    RecyclerView mListviewHouseKeeper;
    @BindView(R.id.iv_goto_house_keeper)
    ImageView mIvGotoHouseKeeper;
    @BindView(R.id.rl_guanjia)
    RelativeLayout mRlGuanjia;
    @BindView(R.id.rl_fix)
    RelativeLayout mRlFix;
    @BindView(R.id.rl_qa)
    RelativeLayout mRlQa;
    @BindView(R.id.rl_sug)
    RelativeLayout mRlSug;
    @BindView(R.id.title_right1)
    TextView mTitleRight1;
    @BindView(R.id.title_left)
    TextView mTitleLeft;

    private TitleAdapter titleAdapter;
    private DetailAdapter detailAdapter;
    /**
     * Categories backing `TitleAdapter`; each entry carries its own choose flag and its own topic
     * list.
     */
    private List<SuggestionQuestionBeans> questions = new ArrayList<>();
    /**
     * Topics of the selected category, backing `DetailAdapter`; it is cleared and refilled in
     * place, never reassigned, so the adapter keeps reading the same list object.
     */
    private List<SuggestionQuestionBeans.DetailBean> details = new ArrayList<>();
    /**
     * True only when the "from" extra is exactly "me"; it picks the analytics event prefix.
     */
    private boolean fromMe;

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_house_keeper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must precede `initView` and `initListener`, because both dereference the bound
        // views.
        ButterKnife.bind(this);
        initView();
        initListener();
        // `fromMe` is only read when a click or selection later fires an event, so setting it
        // after the listeners are attached is early enough.
        if (getIntent() != null) {
            fromMe = "me".equals(getIntent().getStringExtra("from"));
        }
    }

    private void initView() {
        detailAdapter = new DetailAdapter();
        mListviewHouseKeeper.setLayoutManager(new LinearLayoutManager(this));
        mListviewHouseKeeper.setAdapter(detailAdapter);
        titleAdapter = new TitleAdapter();
        mHzlProblemTitle.setAdapter(titleAdapter);
        loadCategories();
    }

    private void initListener() {
        mRlGuanjia.setOnClickListener(this);
        mRlFix.setOnClickListener(this);
        mRlQa.setOnClickListener(this);
        mRlSug.setOnClickListener(this);
        mTitleRight1.setOnClickListener(this);
        mTitleLeft.setOnClickListener(this);
        mIvGotoHouseKeeper.setOnClickListener(this);
        mHzlProblemTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clears the choose flag on every category except the tapped one. An analytics
                // event is sent only when the tapped position is 0, 1 or 2; other positions just
                // change the selection.
                int count = questions.size();
                for (int i = 0; i < count; i++) {
                    if (i == position) {
                        questions.get(i).setChoose(true);
                    } else {
                        questions.get(i).setChoose(false);
                    }
                    if (i == position && i == 0) {
                        AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_opendoor" : "home_service_opendoor", null);
                    } else if (i == position && i == 1) {
                        AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_shop" : "home_service_shop", null);
                    } else if (i == position && i == 2) {
                        AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_common_400" : "home_service_common_400", null);
                    }
                }
                // For example, tapping position 1 replaces `details` with
                // `questions.get(1).getDetail()`. Both adapters are then notified, so the strip
                // redraws the selection and the list redraws the topics.
                details.clear();
                details.addAll(questions.get(position).getDetail());
                detailAdapter.notifyDataSetChanged();
                titleAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * The category strip: one name per category.
     */
    private class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled `TextView` when one is given, else creates a new one; the padding
         * and the category's menu name are reapplied on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView titleView = convertView == null ? new TextView(HouseKeeperActivity.this) : (TextView) convertView;
            titleView.setPadding(30, 20, 30, 20);
            titleView.setText(questions.get(position).getMenu_name());
            return titleView;
        }
    }

    /**
     * Fills the category strip and shows the first category's topics.
     */
    private void loadCategories() {
        // Asynchronous request. A null or empty result, or a finishing activity, leaves both lists
        // untouched; errors are ignored, so the strip simply stays empty.
        BusinessApi.getInstance().getSuggestProblemsLists(new ResponseCallback<List<SuggestionQuestionBeans>>() {
            @Override
            public void onSuccess(List<SuggestionQuestionBeans> result) {
                if (isFinishing() || result == null || result.isEmpty()) {
                    return;
                }
                questions.clear();
                questions.addAll(result);
                // The empty check above guarantees index 0 exists. The first category is
                // preselected like a tap at position 0, but without an analytics event.
                questions.get(0).setChoose(true);
                details.clear();
                details.addAll(questions.get(0).getDetail());
                titleAdapter.notifyDataSetChanged();
                detailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException e) {
            }
        });
    }

    /**
     * Caches the title, arrow and spacer views of one inflated `common_group_item` row.
     */
    private static class DetailViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        ImageView arrowView;
        View spaceView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.common_left_tv_item);
            arrowView = (ImageView) itemView.findViewById(R.id.common_right_image_item);
            spaceView = itemView.findViewById(R.id.view_space);
        }
    }

    /**
     * Renders `details` as a vertical list; tapping a row opens that topic's first detail.
     */
    private class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder> {

        @Override
        public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(LayoutInflater.from(HouseKeeperActivity.this).inflate(R.layout.common_group_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DetailViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // The arrow is hidden on every bound row, including rows whose detail entry is null,
            // which return right after this.
            holder.arrowView.setVisibility(View.GONE);
            final SuggestionQuestionBeans.DetailBean detail = details.get(position);
            if (detail == null) {
                return;
            }
            // Only the first row hides its spacer, so gaps appear between rows but not above the
            // top one.
            if (position == 0) {
                holder.spaceView.setVisibility(View.GONE);
            } else {
                holder.spaceView.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(detail.getTheme() == null ? "" : detail.getTheme());
            holder.titleView.setTextColor(Color.parseColor("#333333"));
            holder.titleView.setTextSize(15);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at bind time. Topics with a null or
                    // empty detail list do nothing; otherwise only the first detail is passed
                    // under `QuestionDetailActivity.detailExtra`.
                    if (details.get(position).getTheme_detail() == null || details.get(position).getTheme_detail().isEmpty()) return;
                    Intent intent = new Intent(getBaseContext(), QuestionDetailActivity.class);
                    intent.putExtra(QuestionDetailActivity.detailExtra, details.get(position).getTheme_detail().get(0));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list yields zero rows, e.g. before `loadCategories` succeeds.
            return details == null ? 0 : details.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // `onResume` and `onPause` bracket the visible period under the page name "service".
        AnalyticsHelper.onPageStart(this, "service");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPageEnd(this, "service");
    }

    @Override
    public void onClick(View v) {
        // Routes each bound shortcut and title view to its action by view id; unknown ids are
        // ignored.
        switch (v.getId()) {
            case R.id.rl_guanjia:
                callBuildingPhone();
                break;
            case R.id.rl_fix:
                openRepairForm();
                break;
            case R.id.rl_qa:
                openAdvisoryForm();
                break;
            case R.id.rl_sug:
                openComplaintForm();
                break;
            case R.id.title_right1:
                openServiceOrders();
                break;
            case R.id.title_left:
                finish(); //返回
                break;
            default:
                break;
        }
    }

    private void callBuildingPhone() { //直接调起拨打电话的界面
        // Without `CALL_PHONE`, this tap only requests the permission (request code 100) and shows
        // no dialog; the user must tap again once it is granted.
        if (ContextCompat.checkSelfPermission(HouseKeeperActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HouseKeeperActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            // Collects phone entries only for villages whose id equals the default village id. A
            // village with an empty telephone gets a fixed fallback string, and hyphens become
            // "转", e.g. "0571-1234" becomes "0571转1234".
            final List<PropertyBean> villages = VillageManager.getInstance().getVillages();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < villages.size(); i++) {
                PropertyBean villageInfo = villages.get(i);
                long defaultVillageId = ZJHApplication.getInstance().getDefaultVillage().getVillageID();
                if (villageInfo.getVillage_id().longValue() == defaultVillageId) {
                    if (TextUtils.isEmpty(villageInfo.getTelephone())) {
                        items.add("4000000000");
                    } else {
                        items.add(villageInfo.getTelephone().replace("-", "转"));
                    }
                }
            }
            // The list dialog takes a plain `String` array, so the collected entries are copied
            // into one.
            final String[] phoneNumbers = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                phoneNumbers[i] = items.get(i);
            }
            ListDialogFragment.show(HouseKeeperActivity.this, "请选择楼栋电话", phoneNumbers, new OnListItemSelectedListener() {
                @Override
                public void onListItemSelected(String item, int position) {
                    Intent phoneIntent = null;
                    // The dialed number is cut at the first "转", or at the first space when there
                    // is none. For example, "0571转1234" dials "tel:0571", while an entry with
                    // neither separator is dialed whole. `ACTION_CALL` places the call directly,
                    // which is why `CALL_PHONE` is checked first.
                    int idx = phoneNumbers[position].indexOf("转");
                    if (idx < 0) {
                        idx = phoneNumbers[position].indexOf(" ");
                    }
                    if (idx < 0) {
                        phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumbers[position]));
                    } else { //此时剔除转后面的分机
                        String subNumber = phoneNumbers[position].substring(0, idx);
                        phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + subNumber));
                    }
                    startActivity(phoneIntent);
                    AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_phone" : "home_service_phone", null);
                }
            });
        }
    }

    private void openRepairForm() { //直接打开报修的页面
        Intent intent = new Intent(HouseKeeperActivity.this, NoTitleBrowserActivity.class);
        // Opens the work-order page in `NoTitleBrowserActivity`, appending the last stored mobile
        // number, or an empty string when none is saved.
        intent.putExtra("extra_url", "https://service.example/createWorkOrder?phone=" + SPUtils.getInstance().getString("last_input_mobile", ""));
        startActivity(intent);
        AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_repairs" : "home_service_repairs", null);
    }

    /**
     * Loads the same work-order page as `openRepairForm`; only the analytics event differs.
     */
    private void openAdvisoryForm() { //直接打开报修的页面
        Intent intent = new Intent(HouseKeeperActivity.this, NoTitleBrowserActivity.class);
        intent.putExtra("extra_url", "https://service.example/createWorkOrder?phone=" + SPUtils.getInstance().getString("last_input_mobile", ""));
        startActivity(intent);
        AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_advisory" : "home_service_advisory", null);
    }

    private void openServiceOrders() { //打开服务工单的页面
        Intent intent = new Intent(HouseKeeperActivity.this, NoTitleBrowserActivity.class);
        // Opens the service-order page with the same stored mobile number; this shortcut sends no
        // analytics event.
        intent.putExtra("extra_url", "https://service.example/serviceOrder?phone=" + SPUtils.getInstance().getString("last_input_mobile", ""));
        startActivity(intent);
    }

    //投诉建议
    private void openComplaintForm() { //直接打开投诉的页面
        // Loads the same work-order page as the repair and advisory rows, logged as a complaint
        // event.
        Intent intent = new Intent(HouseKeeperActivity.this, NoTitleBrowserActivity.class);
        intent.putExtra("extra_url", "https://service.example/createWorkOrder?phone=" + SPUtils.getInstance().getString("last_input_mobile", ""));
        startActivity(intent);
        AnalyticsHelper.fillCommonProperties(HouseKeeperActivity.this, fromMe ? "me_service_complain" : "home_service_complain", null);
    }


}
