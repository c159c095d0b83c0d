/*
 * Lets the user rate a work order twice, for the worker and for the housekeeper, with stars,
 * flower counts and a suggestion shown against a 100-character counter, and submits both ratings
 * in one BusinessApi call. The constructor takes the order and star ids from the worksheet.
 * onCreate then inflates the layout and runs initViews, setListeners and bindData in that order,
 * since the listeners and the data binding use the views found first. Submitting switches the
 * dialog into a loading state, and the server result stays on screen as a tip for 1500 ms before
 * the dialog reacts and reports to RatingWorksheetCallback.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.view.ActivityRatingWorkView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import okhttp3.Request;

/**
 * 双评价对话框
 */
public class DoubleRatingWorksheetDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the outcome of a submission and complaint taps; every use is null-checked.
     */
    private RatingWorksheetCallback callback;

    private ImageView avatarView;
    private TextView dateView;
    private TextView middleLineView;
    private TextView descView;
    private ActivityRatingWorkView workerRatingView;
    private ActivityRatingWorkView housekeeperRatingView;
    private EditText suggestionInput;
    private TextView wordCountView;
    private Button finishButton;
    private TextView complaintView;

    private LinearLayout loadingLayout;
    private TextView tipsView;
    private ProgressBar progressBar;
    /**
     * 建议和意见
     */
    private String suggestion;
    /**
     * Both ids are fixed at construction and sent with the evaluation request.
     */
    private long orderId;
    private long starId;

    private WorkSheetNewBean.RowsBean worksheet;

    public DoubleRatingWorksheetDialog(Context context, WorkSheetNewBean.RowsBean worksheet, RatingWorksheetCallback callback) {
        super(context, R.style.select_dialog_style);
        this.worksheet = worksheet;
        this.callback = callback;


        orderId = worksheet.getOrder_id();
        WorkSheetNewBean.RowsBean.StarinfoBean starinfo = worksheet.getStarinfo();
        // A missing star id is sent as 0.
        starId = starinfo.getStarID() == null ? 0 : starinfo.getStarID();
    }
    private void initViews() {
        avatarView = findViewById(R.id.iv_dialog_double_rating_worksheet_img);
        dateView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_calendar);
        middleLineView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_middle_line);
        descView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_desc);
        ImageView iv = (ImageView) findViewById(R.id.tv_dialog_double_rating_worksheet_cancel);
        iv.setOnClickListener(this);
        workerRatingView = (ActivityRatingWorkView) findViewById(R.id.wsrv_dialog_double_rating_worksheet_worker);
        housekeeperRatingView = (ActivityRatingWorkView) findViewById(R.id.wsrv_dialog_double_rating_worksheet_housekeeper);
        suggestionInput = (EditText) findViewById(R.id.et_dialog_double_rating_worksheet_suggestion);
        wordCountView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_words_counts);
        finishButton = (Button) findViewById(R.id.btn_dialog_double_rating_worksheet_finish);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_dialog_double_rating_worksheetloading);
        tipsView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_tips);
        progressBar = (ProgressBar) findViewById(R.id.pb_dialog_double_rating_worksheet_progressbar);
        complaintView = findViewById(R.id.ll_worksheet_dialog_btn_complaint);
        // Underlines the complaint text so it reads as a link.
        complaintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        complaintView.getPaint().setAntiAlias(true);
        // Hidden for orders whose service type is 1.
        complaintView.setVisibility(worksheet.getOrder_service_type() == 1 ? View.GONE : View.VISIBLE);

        workerRatingView.setRoundIcon(worksheet.getStarinfo().getUserPhoto());
        // This reset runs before setListeners adds the text watcher, so clearing the input here
        // does not update the word counter; resets after a submission do.
        resetRatings();
    }

    private void setListeners() {
        // Captured before any change, so the counter can return to its layout colours after
        // turning red.
        final ColorStateList defaultCountColors = wordCountView.getTextColors();
        suggestionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the raw text for the finish button; until the first edit this field stays
                // null.
                suggestion = s.toString();
                // Shows characters left out of 100, so 30 typed gives "70/100". The text is red
                // only at exactly 0.
                int remaining = 100 - suggestion.length();
                String wordsCounts = remaining + "/100";
                wordCountView.setText(wordsCounts);
                if (remaining == 0) {
                    wordCountView.setTextColor(Color.RED);
                } else {
                    wordCountView.setTextColor(defaultCountColors);
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before validation, so the zero-star path below must turn it off
                // again.
                setLoading(true);

                // Trims only non-empty text; a null or empty suggestion is passed on unchanged.
                String suggestion = TextUtils.isEmpty(DoubleRatingWorksheetDialog.this.suggestion) ? DoubleRatingWorksheetDialog.this.suggestion : DoubleRatingWorksheetDialog.this.suggestion.trim();
                long workerFlowerNumber = workerRatingView.getFlowerNumber();
                int workerStars = workerRatingView.getRatingStar();
                long housekeeperFlowerNumber = housekeeperRatingView.getFlowerNumber();
                int housekeeperStars = housekeeperRatingView.getRatingStar();
                // Both ratings need at least one star; the views start at 5 stars from
                // resetRatings.
                if (workerStars == 0 || housekeeperStars == 0) {
                    ToastUtils.showResToast(getOwnerActivity(), R.string.evaluate_can_not_for_zero);
                    setLoading(false);
                    return;
                }
                submitRating(suggestion, workerStars, housekeeperStars, workerFlowerNumber, housekeeperFlowerNumber);
            }
        });


        complaintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onComplaintClicked();
                }
            }
        });
    }

    private void bindData() {
        // The thumbnail path is appended to a fixed host, and the empty-worksheet drawable shows
        // until the image loads.
        ImageLoaderUtils.loadWithPlaceholder("https://api.service.example" + worksheet.getOrder_thumbpic(), avatarView, R.drawable.worksheet_empty);
        // Express flag 0 hides the middle line; any other value shows the express text there.
        if (worksheet.getOrder_isexpress() == 0){
            middleLineView.setVisibility(View.GONE);
        }else {
            middleLineView.setVisibility(View.VISIBLE);
            middleLineView.setText(worksheet.getOrder_express());
        }
        descView.setText(worksheet.getOrder_description());
        // create_time is read as seconds and turned into milliseconds, e.g. 1,000 becomes
        // 1,000,000.
        long createTime = worksheet.getCreate_time() * 1000L;
        String timeStr = DateUtils2.formatFull(createTime);
        dateView.setText(timeStr);
    }

    private void resetRatings() {
        // Brings both ratings back to 0 flowers and 5 stars and clears the suggestion, which
        // through the watcher also resets the counter.
        workerRatingView.setFlowerNumber(0);
        workerRatingView.setRatingStar(5);
        housekeeperRatingView.setFlowerNumber(0);
        housekeeperRatingView.setRatingStar(5);
        suggestionInput.setText("");
    }

    /**
     * 提交评价
     */
    private void submitRating(String suggestion, int workerStars, int housekeeperStars, final long workerFlowerNumber, final long housekeeperFlowerNumber) {
        // Offline, the dialog toasts and closes without sending a request or calling any callback.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showTextToast(getContext(), "网络无法连接,请稍后再评价");
            dismiss();
            return;
        }
        BusinessApi.getInstance().evaluateWorkOrder(orderId, starId, workerFlowerNumber, housekeeperFlowerNumber, workerStars, housekeeperStars, suggestion, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //提示评价成功
                showTips("评价成功!");
                // new Handler() binds to the Looper of the thread running this callback; the tip
                // stays on screen for 1500 ms before the dialog closes and resets.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        resetRatings();
                        setLoading(false);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, 1500);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // This error code gets its own message and, unlike other errors, leaves the dialog
                // open with its ratings intact, only ending the loading state before calling
                // onInsufficientFlowers.
                if (e.getCode() == 110110) {
                    showTips("评价失败!花朵余额不足,请去购买!");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            if (callback != null) {
                                callback.onInsufficientFlowers();
                            }
                        }
                    }, 1500);

                    return;
                }
                // Any other error shows the server message, where an empty one leaves the tip
                // blank, then after the delay closes, resets and calls onFailed.
                showTips(e.getMessage());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        resetRatings();
                        setLoading(false);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                }, 1500);
            }
        });
    }

    /**
     * Turning loading off leaves the progress bar and tip text untouched; turning it on again
     * shows the bar and clears the tip.
     */
    private void setLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tipsView.setText("");
            finishButton.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        }
    }

    private void showTips(String tips) {
        // The progress bar is hidden even when the tip is empty, so the loading area can show
        // nothing at all.
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel icon is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_dialog_double_rating_worksheet_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating_worksheet_double);

        initViews();

        setListeners();

        bindData();
    }

    /**
     * After a submission that reaches the server, exactly one of onSuccess, onInsufficientFlowers
     * or onFailed is called; onComplaintClicked follows the complaint tap, after the dialog is
     * dismissed.
     */
    public interface RatingWorksheetCallback {
        void onSuccess();

        void onInsufficientFlowers();

        void onFailed();

        void onComplaintClicked();
    }

}
