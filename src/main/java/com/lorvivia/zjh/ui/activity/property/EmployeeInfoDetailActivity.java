/*
 * Shows one employee's card and a paged list of user evaluations with pull-to-refresh. initData
 * reads the user id from the intent, queries the employee, stores its star id and, if that id is
 * non-zero, loads the first page. loadEvaluations fetches PAGE_SIZE items at a given offset, fills
 * the card only for offset 0 and appends one inflated row per evaluation. Pull-down sets isRefresh
 * so the response clears old rows first; pull-up appends from the current count. The response's
 * size decides whether pull-up stays enabled, and every load relies on starId and userId set
 * earlier by initData.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.BusinessCardBean;
import com.lorvivia.zjh.bridge.EmployeeQueryBean;
import com.lorvivia.zjh.bridge.MouthEvaluateBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.EmployeeInfoView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ZjhLogger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeInfoDetailActivity extends BaseActivity{

    /**
     * A page shorter than this is taken as the last one.
     */
    public static final Integer PAGE_SIZE = 20;
    private PullToRefreshScrollView scrollView;
    private EmployeeInfoView infoCard;
    private LinearLayout reloadContainer;
    private LinearLayout evaluateContainer;
    private TextView serviceTimesView;
    private TextView starsRankView;


    private String userId;
    /**
     * Set by the pull handlers before loading; when true, the next response clears old rows before
     * adding new ones.
     */
    private boolean isRefresh;
    private Long starId;
    /**
     * Every evaluation loaded so far; its size is the offset for the next page.
     */
    private List<MouthEvaluateBean.UserEvaluateBean> evaluations = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_employee_info_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.setTitleAndBack(getString(R.string.employee_detail), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initListener();
        initData();
    }

    /**
     * offset is the number of items to skip; starId + "" sends the star id as text.
     */
    private void loadEvaluations(final Long offset) {
        showLoadingDialog();
        BusinessApi.getInstance().getAllMouthEvaluateLevel(starId + "", PAGE_SIZE, offset, userId, new ResponseCallback<MouthEvaluateBean>() {
            @Override
            public void onSuccess(MouthEvaluateBean bean) {
                dismissLoadingDialog();
                // A response that arrives after the screen starts closing is dropped.
                if (isFinishing()) {
                    return;
                }
                if (bean == null) {
                    return;
                }

                // Only the first page copies employee fields into the card; the Long offset
                // unboxes for the comparison with 0.
                if (offset == 0) {
                    BusinessCardBean card = new BusinessCardBean();
                    card.setIDPhoto(bean.getUserPhoto());
                    card.setTruename(bean.getTruename());
                    card.setSex(bean.getSex());
                    card.setRolename(bean.getName());
                    card.setStarlevel(bean.getStarlevel());
                    card.setUserMobile(bean.getUser_phone() + "");

                    if (!TextUtils.isEmpty("" + bean.getStarID())) {
                        card.setUid(bean.getStarID());
                    }

                    infoCard.setBusinessCardBean(card);
                }

                // Clearing here rather than before the request keeps old rows visible until new
                // data arrives.
                if (isRefresh) {
                    evaluations.clear();
                    evaluateContainer.removeAllViews();
                }

                if (!TextUtils.isEmpty(bean.getWorkorder_num() + "")) {
                    serviceTimesView.setText("(" + bean.getWorkorder_num() + ")");
                }

                if (bean.getRanking() >= 0) {
                    starsRankView.setText("(" + String.valueOf(bean.getRanking()) + ")");
                }
                
                List<MouthEvaluateBean.UserEvaluateBean> evas = bean.getUser_evaluate();
                if (evas != null ) {
                    evaluations.addAll(bean.getUser_evaluate());

                    for (int i = 0; i < evas.size(); i++) {
                        MouthEvaluateBean.UserEvaluateBean eb = evas.get(i);
                        EvaluateItemHolder holder = new EvaluateItemHolder();
                        // create_time is scaled by 1000L, so the product is computed as a long.
                        holder.timeView.setText(DateUtils2.formatFull(eb.getCreate_time() * 1000L));
                        holder.contentView.setText(eb.getEvaluate() == null ? "" : eb.getEvaluate().trim());
                        float temp = eb.getStarlevel();
                        holder.ratingBar.setRating(roundRating(temp));

                        evaluateContainer.addView(holder.itemView);
                    }
                }

                // A page of fewer than 20 items, or none, ends paging: pull-up is turned off and,
                // if any rows are shown, a closing footer is added. A full page of 20 keeps both
                // directions enabled.
                if (evas == null || evas.size() < PAGE_SIZE) {
                    scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    if (evaluateContainer.getChildCount() > 0) {
                        View show = View.inflate(EmployeeInfoDetailActivity.this, R.layout.layout_show_all, null);
                        evaluateContainer.addView(show);
                    }
                } else {
                    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The reload prompt appears only when no evaluation has been loaded at all.
                if (evaluations.size() <= 0) {
                    showEmptyView();
                } else {
                    dismissEmptyView();
                }
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
                dismissLoadingDialog();
                ZjhLogger.info("e", e.toString());
                if (isFinishing()) {
                    return;
                }
                // Errors hide the reload prompt and keep rows already shown.
                dismissEmptyView();
            }
        });
    }

    // Rounds the rating down to a whole or half star
    private float roundRating(float rating) {
        // Example: 2.75 gives 27. Integer division 27 / 10 yields 2 before widening to float, and
        // 2.75 is not below 2.5, so the result is 2.5; 2.25 gives 2.0.
        int x1 = (int)Math.floor(rating * 10);
        float x2 = x1 / 10;
        double x3 = (double) x2;
        return rating < (x3 + 0.5) ? x2 : (float) (x3 + 0.5);
    }

    private void dismissEmptyView() {
        evaluateContainer.setVerticalGravity(Gravity.NO_GRAVITY);
        reloadContainer.setVisibility(View.GONE);
    }

    private void initData() {
        // With no id nothing is requested and the screen stays empty.
        userId = getIntent().getStringExtra("userId2Employee");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showLoadingDialog();
        BusinessApi.getInstance().getEmployee(userId, new ResponseCallback<EmployeeQueryBean>() {
            @Override
            public void onSuccess(EmployeeQueryBean bean) {
               dismissLoadingDialog();
               if (isFinishing()) {
                   return;
               }
                if (bean == null) {
                    return;
                }
                starId = Long.valueOf(bean.getStarID());
                // Evaluations load only for a non-zero star id; the Long unboxes for the
                // comparison.
                if (0 != starId) {
                    loadEvaluations(0L);
                }
                
            }

            @Override
            public void onError(okhttp3.Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    private void initListener() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = true;

                // Posting defers the load to a later pass of the main loop. onRefreshComplete runs
                // right after the request is issued, not when its answer arrives.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadEvaluations(0L);
                        scrollView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = false;

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips what is already loaded, e.g. 40 after two full pages.
                        Long offset = (long)(evaluations == null ? 0 : evaluations.size());
                        loadEvaluations(offset);
                        scrollView.onRefreshComplete();
                    }
                });
            }
        });

        reloadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the first page again and ends any pull in progress; isRefresh keeps
                // whatever value the last pull set.
                dismissEmptyView();
                if (scrollView.isRefreshing()) {
                    scrollView.onRefreshComplete();
                }
                loadEvaluations(0L);
            }
        });
    }

    private void initView() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.prlv_employee_info_detail);
        infoCard = (EmployeeInfoView) this.findViewById(R.id.eiv_employee_info_card);
        reloadContainer = (LinearLayout) findViewById(R.id.ll_emploee_info_touch_reload);
        evaluateContainer = (LinearLayout) findViewById(R.id.ll_user_evaluate_container);
        serviceTimesView = (TextView) findViewById(R.id.tv_employee_info_service_times);
        starsRankView = (TextView) findViewById(R.id.tv_employee_info_stars_rank);
    }

    private void showEmptyView() {
        evaluateContainer.setVerticalGravity(8);
        reloadContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates a fresh row for each evaluation, with no recycling. With a null parent, layout
     * parameters on the row's root are not applied.
     */
    private class EvaluateItemHolder {
        private View itemView;
        private TextView contentView;
        private TextView timeView;
        private RatingBar ratingBar;

        public EvaluateItemHolder() {
            itemView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.item_employee_evaluate, null, false);

            contentView = (TextView) itemView.findViewById(R.id.tv_item_evaluate_detail_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_employee_evalutate_detail_item_time);
            ratingBar = (RatingBar) itemView.findViewById(R.id.tv_item_evaluate_detail_ratingbar);
        }
    }
}
