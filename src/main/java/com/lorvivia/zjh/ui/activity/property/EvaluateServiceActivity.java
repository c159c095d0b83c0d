/*
 * Collects a rating for a finished work order and submits it. onCreate binds the views, then takes
 * the order details from the "detail_bean" extra or, when only an "order_id" string is given,
 * fetches them through loadWorkSheet. In both cases initData fills the header, sets the ids and
 * default ratings, and attaches the suggestion counter. The right title action runs
 * submitEvaluation, which reads both rating views and the suggestion text and calls the evaluation
 * API. Success returns RESULT_OK and closes the page; two error codes get their own handling.
 * stateSaved, toggled by onResume and onSaveInstanceState, gates the buy-flower dialog.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.dialog.BuyFlowerResultDialog;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;
import com.lorvivia.zjh.ui.view.ActivityRatingWorkView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.SoftKeyboardAdjuster;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

public class EvaluateServiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView worksheetImage;
    private TextView dateView;
    private TextView descView;
    private ActivityRatingWorkView workerRatingView;
    private ActivityRatingWorkView housekeeperRatingView;
    private EditText suggestionEdit;
    private TextView wordCountView;
    private TextView middleView;

    /**
     * starId and orderId stay 0 until initData sets them, and submitEvaluation refuses to send
     * while either is 0, so a failed or null fetch leaves the page unable to submit.
     */
    private long starId;
    private long orderId;
    /**
     * Latest text of the suggestion box, written by the word counter; it stays null until the user
     * types.
     */
    private String suggestion;
    /**
     * True from onSaveInstanceState until the next onResume; while it is true, showBuyFlowerDialog
     * shows nothing, so an error that arrives after the state was saved is dropped silently.
     */
    private boolean stateSaved = false;
    /**
     * Set from the intent extra or by loadWorkSheet; initData and initRatings dereference it, so
     * they must run only after it is non-null.
     */
    private WorkSheetNewBean.RowsBean detailBean;

    private void initViews() {
        worksheetImage = findViewById(R.id.iv_activity_evaluate_service_worksheet_img);
        dateView = findViewById(R.id.tv_activity_evaluate_service_worksheet_calendar);
        descView = findViewById(R.id.tv_activity_evaluate_serviceg_worksheet_desc);
        workerRatingView = findViewById(R.id.wsrv_activity_evaluate_service_worksheet_worker);
        housekeeperRatingView = findViewById(R.id.wsrv_activity_evaluate_service_worksheet_housekeeper);
        suggestionEdit = findViewById(R.id.et_activity_evaluate_service_worksheet_suggestion);
        wordCountView = findViewById(R.id.tv_activity_evaluate_service_worksheet_words_counts);
        middleView = findViewById(R.id.tv_activity_evaluate_service_worksheet_middle);
        // Both title buttons route through onClick: the right one submits and the back button only
        // finishes.
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    /**
     * Reached only from the 110110 error branch of submitEvaluation. Confirming opens
     * BuyFlowerActivity with the from_reward_page flag, and cancelling does nothing.
     */
    private void showBuyFlowerDialog() {
        //去购买答谢鲜花，鲜花不足
        String msg = getResources().getString(R.string.flower_not_enough_buy_now);
        String ok = getResources().getString(R.string.go_to_buy);
        String cancel = getResources().getString(R.string.do_it_later);
        BuyFlowerResultDialog dialog = new BuyFlowerResultDialog(msg, ok, cancel);
        dialog.setListener(new BuyFlowerResultDialog.ResultListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(EvaluateServiceActivity.this, BuyFlowerActivity.class);
                intent.putExtra("from_reward_page", true);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });

        if (!stateSaved) {
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    private void initWordCounter() {
        // Captured before any edit so the counter can return to its original colours after turning
        // red.
        final ColorStateList defaultCountColors = wordCountView.getTextColors();
        suggestionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters left out of 100. For example, 30 typed shows
                // "70/100". The colour is red only when exactly 0 are left.
                int total = 100;
                suggestion = s.toString();
                int length = suggestion.length();
                int left = total - length;
                wordCountView.setText(left + "/" + total);
                if (left == 0) {
                    wordCountView.setTextColor(Color.RED);
                } else {
                    wordCountView.setTextColor(defaultCountColors);
                }
            }
        });
    }

    /**
     * Both raters start at zero flowers and five stars, so an untouched form submits 5 and 5 with
     * no flowers; only the worker view gets the star's photo, and only when star info exists.
     */
    private void initRatings() {
        workerRatingView.setFlowerNumber(0);
        workerRatingView.setRatingStar(5);
        if (detailBean.getStarinfo() != null) {
            workerRatingView.setRoundIcon(detailBean.getStarinfo().getIDPhoto());
        }
        housekeeperRatingView.setFlowerNumber(0);  //置零
        housekeeperRatingView.setRatingStar(5);    //默认置为5星
    }

    // 提交评价
    private void submitEvaluation() {
        // Checks run in order: network, then ids, then star counts. The loading dialog opens
        // before the star check, so that branch must dismiss it before returning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "网络无法连接,请稍后再评价");
            return;
        }
        if (0L == starId || 0L == orderId) {
            ToastUtils.showToast(this, "参数不正确,请稍后再评价");
            return;
        }
        showLoadingDialog();
        // Only non-empty text is trimmed; null or empty text is passed on unchanged.
        String sugs = TextUtils.isEmpty(suggestion) ? suggestion : suggestion.trim();
        long workerFlowers = workerRatingView.getFlowerNumber();
        int workerStar = workerRatingView.getRatingStar();
        long houserkeeperFlowers = housekeeperRatingView.getFlowerNumber();
        int housekeeperStar = housekeeperRatingView.getRatingStar();
        // A zero-star rating for either rater blocks submission with a message and no request.
        if (workerStar == 0 || housekeeperStar == 0) {
            ToastUtils.showToastRes(this, R.string.evaluate_can_not_for_zero);
            dismissLoadingDialog();
            return;
        }

        // Argument order is order id, star id, worker flowers, housekeeper flowers, worker stars,
        // housekeeper stars, suggestion.
        BusinessApi.getInstance().evaluateWorkOrder(orderId, starId, workerFlowers, houserkeeperFlowers, workerStar, housekeeperStar, sugs, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String message) {
                dismissLoadingDialog();
                ToastUtils.showToastWithDuration(getApplicationContext(), "评价成功!", Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
                // Code 110110 opens the buy-flower dialog, code 110109 shows a balance message,
                // and any other error shows a generic failure; the page stays open in every error
                // case.
                if (e.getCode() == 110110) {
                    showBuyFlowerDialog();
                } else if (e.getCode() == 110109) {
                    ToastUtils.showToast(getApplicationContext(), "您的锤子余额不足,请修改锤子数量!");
                } else {
                    ToastUtils.showToast(getApplicationContext(), "评价失败!");
                }
            }
        });
    }

    /**
     * Called once the details are present. It reads them into the ids and the header views, and
     * leaves a view untouched when its value is empty or 0.
     */
    private void initData() {
        initRatings();
        initWordCounter();
        String img_url = detailBean.getOrder_thumbpic();
        String describe = detailBean.getOrder_description();
        Long date = detailBean.getOrder_handle_time();
        WorkSheetNewBean.RowsBean.StarinfoBean starinfo = detailBean.getStarinfo();
        starId = 0L;
        if (null != starinfo) {
            // A missing star id becomes 0, which later blocks submission.
            starId = detailBean.getStarinfo().getStarID() == null ? 0 : detailBean.getStarinfo().getStarID();
        }
        orderId = detailBean.getOrder_id();

        if (!TextUtils.isEmpty(img_url)) {
            ImageLoaderUtils.loadWithPlaceholder(img_url, worksheetImage, R.drawable.ic_gongdan_moren);
        }
        if (!TextUtils.isEmpty(describe)) {
            descView.setText(describe);
        }
        // An express flag of 0 hides the middle line; any other value shows the express text in
        // it.
        if (detailBean.getOrder_isexpress() == 0) {
            middleView.setVisibility(View.GONE);
        } else {
            middleView.setVisibility(View.VISIBLE);
            String order_express = detailBean.getOrder_express();
            middleView.setText(order_express);
        }
        if (0L != date) {
            // The stored time is multiplied by 1000 before formatting, so it is treated as
            // seconds; 90 becomes 90000 milliseconds.
            String format = DateUtils2.formatTime(date * 1000L);
            dateView.setText(format);
        }
    }

    /**
     * On a null result or an error, only the loading dialog is dismissed; the page stays empty and
     * both ids remain 0.
     */
    public void loadWorkSheet(Long order_id) {
        showLoadingDialog();
        BusinessApi.getInstance().getWorkOrderDetail(order_id, new ResponseCallback<WorkSheetNewBean.RowsBean>() {
            @Override
            public void onSuccess(WorkSheetNewBean.RowsBean dataSource) {
                dismissLoadingDialog();
                if (null == dataSource) {
                    return;
                }
                detailBean = dataSource;
                initData();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.tv_right) {
            submitEvaluation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard adjustment is applied only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            SoftKeyboardAdjuster.assistActivity(this);
        }
        initViews();

        detailBean = (WorkSheetNewBean.RowsBean) getIntent().getSerializableExtra("detail_bean");

        if (detailBean == null) {
            String order_id = getIntent().getStringExtra("order_id");
            // With neither extra present the page stays blank, and a later submit stops at the id
            // check.
            if (TextUtils.isEmpty(order_id)) return;
            loadWorkSheet(Long.valueOf(order_id));
        } else {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag once the activity is in the foreground again, so the dialog can be
        // shown.
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the superclass saves state, so showBuyFlowerDialog skips the dialog from here
        // on.
        stateSaved = true;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_evaluate_service;
    }
}
