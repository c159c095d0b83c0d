/*
 * Shows a work order with its picture, time, description and first progress entry, and lets the
 * user confirm it or switch to a complaint view that converts the order through BusinessApi. The
 * order and the complaint-evaluate flag come from the arguments built by newInstance. The
 * isComplaint field records which view is shown and decides what the cancel and confirm buttons
 * do. Outcomes go to the WorksheetActionListener as one of the ACTION_ strings or as an empty
 * string, often after a short delay so the success or failure text is seen first.
 */
package com.lorvivia.zjh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.view.RoundImageView;
import com.lorvivia.zjh.utils.DateUtils2;
import com.lorvivia.zjh.utils.ImageLoaderUtils;
import com.lorvivia.zjh.utils.NetworkUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 工单投诉 或 工单投诉的评价
 */
@SuppressLint("ValidFragment")
public class WorksheetEvaluateDialog extends DialogFragment {

    /**
     * Values passed to WorksheetActionListener.onAction; an empty string is also sent when the
     * user leaves the evaluation view by cancel or by cancelling the dialog.
     */
    public static String ACTION_GO_ON = "GO_ON";//继续保留工单
    public static String ACTION_EVALUATE = "EVALUATE";//生成工单评价
    public static String ACTION_PAY_FOR = "PAY_FOR";//去付费

    private View rootView;
    private TextView titleView;
    private ImageView worksheetImage;
    private TextView timeView;
    private TextView detailView;

    private RoundImageView workerImage;
    private TextView workerTimeView;
    private TextView workerDetailView;
    private RelativeLayout workerInfoLayout;

    private TextView solutionView;
    private Button cancelButton;
    private Button confirmButton;
    private TextView complaintButton;

    private LinearLayout btnContainer;
    private LinearLayout uploadContainer;
    private ProgressBar progressBar;
    private TextView uploadingView;

    private WorksheetActionListener listener;


    /**
     * Kept from onCreateDialog so that bindListeners can attach the cancel listener to it.
     */
    private Dialog dialog;
    private boolean isComplaint;//是否是"生成投诉"页面，默认是"评价弹窗"
    /**
     * Read from the arguments; when true, the dialog opens in complaint view and cancel reports
     * ACTION_EVALUATE instead of going back.
     */
    private boolean isComplaintEvaluate;

    private WorkSheetNewBean.RowsBean workSheet;
    private int serviceType;
    /**
     * An Integer, but set to 0 when the order has no pay flag, so the comparison with 0 never
     * unboxes null.
     */
    private Integer isPay;

    public static WorksheetEvaluateDialog newInstance(WorkSheetNewBean.RowsBean workSheet, boolean isComplaintEvaluate) {
        Bundle args = new Bundle();
        args.putSerializable("work_sheet_bean", workSheet);
        args.putBoolean("is_complaint_evaluate", isComplaintEvaluate);

        WorksheetEvaluateDialog dialog = new WorksheetEvaluateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(WorksheetActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData writes into the views found by bindViews, and bindListeners
        // uses the dialog field set in onCreateDialog, which runs earlier in the lifecycle.
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_worksheet_confirm_fragment, container, false);
        return rootView;
    }

    private void initData() {
        Bundle arguments = getArguments();
        workSheet = (WorkSheetNewBean.RowsBean) arguments.get("work_sheet_bean");
        isComplaintEvaluate = arguments.getBoolean("is_complaint_evaluate");

        // Without an order, the views keep their layout defaults and no mode is applied, but
        // listeners are still bound.
        if (workSheet == null) {
            return;
        }


        // A null service type or pay flag counts as 0. For example, service type 1 with no pay
        // flag counts as unpaid and takes the price branch below.
        serviceType = workSheet.getOrder_service_type() == null ? 0 : workSheet.getOrder_service_type();
        isPay = workSheet.getOrder_ispay() == null ? 0 : workSheet.getOrder_ispay();
        WorkSheetNewBean.RowsBean.StarinfoBean info = workSheet.getStarinfo();
        List<WorkSheetNewBean.RowsBean.ScheduleBean> schedule = workSheet.getSchedule();

        titleView.setText(R.string.worksheet_confirm);
        ImageLoaderUtils.loadWithPlaceholder(workSheet.getOrder_thumbpic(), worksheetImage, R.drawable.worksheet_empty);
        // The stored creation time is multiplied by 1000 before formatting, so a value of 5
        // reaches formatFull as 5000.
        timeView.setText(DateUtils2.formatFull(workSheet.getCreate_time() * 1000));
        detailView.setText(workSheet.getOrder_description());

        ImageLoaderUtils.loadWithPlaceholder(info.getUserPhoto(), workerImage, R.drawable.default_headicon);
        // Only the first schedule entry is shown; an empty or missing list leaves the worker time
        // and text unchanged.
        if (schedule != null && schedule.size() > 0) {
            WorkSheetNewBean.RowsBean.ScheduleBean bean = schedule.get(0);
            workerTimeView.setText(bean.getCreate_time());
            workerDetailView.setText(bean.getSchedule_content());
        }

        if (serviceType == 1 && isPay == 0) {//是付费的，并且未付款
            // A missing price is shown as 0 in the wait_for_cost format.
            float price = workSheet.getOrder_price() == null ? 0 : workSheet.getOrder_price();
            solutionView.setText(String.format(getString(R.string.wait_for_cost), price));
            confirmButton.setText(R.string.complete_pay_for);
        }

        // Either flag selects the complaint view; otherwise the evaluation view is shown.
        if (!isComplaint && !isComplaintEvaluate) {
            showNormalMode();
        } else {
            showComplaintMode();
        }
    }

    private void bindListeners() {
        // In the complaint-evaluate case this reports ACTION_EVALUATE. In complaint view it
        // returns to the evaluation view without closing. In evaluation view it reports an empty
        // action.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isComplaintEvaluate) {//是投诉评价的界面
                    if (listener != null) {
                        listener.onAction(ACTION_EVALUATE);
                        dismiss();
                    }
                    return;
                }

                if (isComplaint) {//投诉界面
                    showNormalMode();
                } else {//评价界面
                    if (listener != null) {
                        listener.onAction("");
                        dismiss();
                    }
                }

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown; no request is made and the view does not
                // change.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showResToast(getActivity(), R.string.network_unavailable);
                    return;
                }
                // Complaint view converts the order on the server; evaluation view makes no
                // request and goes straight to the success display.
                if (isComplaint) {
                    submitWorksheet();
                } else {
                    showUploadSuccess();
                }
            }
        });
        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplaintMode();
            }
        });
        // Fires when the dialog is cancelled, which setCancelable(true) allows, for example by the
        // back key; the context check skips this once the fragment is detached.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getContext() != null) {
                    if(listener!=null){
                        listener.onAction("");
                        WorksheetEvaluateDialog.this.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 提交工单转评价，投诉单
     */
    private void submitWorksheet() {
        // Falls back to 0 when the order or its id is missing.
        Long workSheetID = 0L;
        if (workSheet != null && workSheet.getOrder_id() != null) {
            workSheetID = workSheet.getOrder_id();
        }
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        // Without login info, the method returns before showLoading, so the buttons stay visible.
        if (loginInfo == null) {
            return;
        }
        Long ownerID = loginInfo.getUserID();
        showLoading();
        // On success, isComplaint is true, so ACTION_GO_ON is reported after 800 ms. On error, the
        // buttons come back after 1500 ms.
        BusinessApi.getInstance().convertWorkOrder(workSheetID, ownerID, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showUploadSuccess();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                showUploadFailure();
            }

        });
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_worksheet_title);
        worksheetImage = (ImageView) rootView.findViewById(R.id.iv_worksheet_image);
        timeView = (TextView) rootView.findViewById(R.id.tv_worksheet_time);
        detailView = (TextView) rootView.findViewById(R.id.tv_worksheet_detail);

        workerImage = (RoundImageView) rootView.findViewById(R.id.iv_worker_info_image);
        workerTimeView = (TextView) rootView.findViewById(R.id.tv_worker_info_time);
        workerDetailView = (TextView) rootView.findViewById(R.id.tv_worker_info_detail);

        solutionView = (TextView) rootView.findViewById(R.id.tv_worksheet_solution);
        cancelButton = (Button) rootView.findViewById(R.id.btn_worksheet_cancel);
        confirmButton = (Button) rootView.findViewById(R.id.btn_worksheet_confirm);

        workerInfoLayout = (RelativeLayout) rootView.findViewById(R.id.ll_worker_info_layout);

        uploadContainer = (LinearLayout) rootView.findViewById(R.id.ll_upload_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_worksheet_dialog_progressBar);
        uploadingView = (TextView) rootView.findViewById(R.id.tv_worksheet_dialog_uploading);

        btnContainer = (LinearLayout) rootView.findViewById(R.id.ll_worksheet_dialog_btn_container);
        complaintButton = (TextView) rootView.findViewById(R.id.ll_worksheet_dialog_btn_complaint);

        // setFlags replaces every paint flag, so anti-aliasing is switched back on afterwards.
        complaintButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        complaintButton.getPaint().setAntiAlias(true);
    }


    /**
     * loading...
     */
    private void showLoading() {
        // Swaps the button row for the upload row and clears any icon left from an earlier success
        // or failure.
        btnContainer.setVisibility(View.GONE);
        uploadContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        uploadingView.setText(R.string.submiting);
        uploadingView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * 投诉界面
     */
    private void showComplaintMode() {
        // Hides the worker block and the complaint link; from now on, confirm submits the
        // conversion.
        isComplaint = true;
        titleView.setText(R.string.generate_complain_worksheet);
        confirmButton.setText(R.string.confirm);
        complaintButton.setVisibility(View.GONE);
        workerInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 评价界面
     */
    private void showNormalMode() {
        // Restores the evaluation view, including the confirm text complete_pay_for, which
        // overwrites the text set for the complaint view.
        isComplaint = false;
        titleView.setText(R.string.worksheet_confirm);
        workerInfoLayout.setVisibility(View.VISIBLE);
        complaintButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.complete_pay_for);
    }

    /**
     * 上传失败
     */
    private void showUploadFailure() {
        progressBar.setVisibility(View.GONE);
        uploadingView.setText(R.string.upload_failure);
        uploadingView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(uploadingView.getResources(), R.drawable.btn_warning_icon, null),
                null, null, null);
        // Handler() posts to the calling thread's looper; after 1500 ms the buttons return so the
        // user can submit again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnContainer.setVisibility(View.VISIBLE);
                uploadContainer.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * 上传成功
     */
    private void showUploadSuccess() {
        progressBar.setVisibility(View.GONE);
        uploadingView.setText(R.string.upload_success);
        uploadingView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(uploadingView.getResources(), R.drawable.voted, null),
                null, null, null);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without a listener, nothing is reported and the dialog stays open.
                if (listener == null) {
                    return;
                }
                // Complaint view reports ACTION_GO_ON and closes; evaluation view reports
                // ACTION_PAY_FOR and does not dismiss here.
                if (isComplaint) {
                    listener.onAction(ACTION_GO_ON);
                    dismiss();
                } else {
                    listener.onAction(ACTION_PAY_FOR);

                }
            }
        }, 800);
    }

    /**
     * A single callback for every outcome; implementers tell the outcomes apart by the action
     * string.
     */
    public interface WorksheetActionListener {
        void onAction(String action);
    }
}
