package com.lorvivia.zjh.engine.chat.reply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvivia.zjh.bridge.WorkSheetNewBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.user.wallet.BuyFlowerActivity;
import com.lorvivia.zjh.ui.activity.worksheet.PunishActivity;
import com.lorvivia.zjh.ui.view.dialog.DoubleRatingWorksheetDialog;

import java.util.List;

import okhttp3.Request;

/**
 * The butler chat's work-order notices: when a work order has been handled and not yet rated,
 * the rating dialog is offered while the chat is on screen. One dialog at a time (evaluation
 * mode lasts until it closes).
 */
public class AutoReplyManager {

    private static AutoReplyManager instance;

    private boolean visible;
    private boolean evaluationMode;

    public static synchronized AutoReplyManager getInstance() {
        if (instance == null) {
            instance = new AutoReplyManager();
        }
        return instance;
    }

    /** Whether the butler chat is on screen. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEvaluationMode(boolean evaluationMode) {
        this.evaluationMode = evaluationMode;
    }

    /**
     * Asks for the user's unfinished work orders and offers the rating of the first one that is
     * handled (status 2) and not rated (status 0). The list is also handed to callback, if one is
     * given.
     */
    public void checkNotice(final BaseActivity activity, final ResponseCallback<List<WorkSheetNewBean.RowsBean>> callback) {
        BusinessApi.getInstance().getUnfinishedWorkOrders(new ResponseCallback<List<WorkSheetNewBean.RowsBean>>() {
            @Override
            public void onSuccess(List<WorkSheetNewBean.RowsBean> rows) {
                if (callback != null) {
                    callback.onSuccess(rows);
                }
                if (rows == null || !visible || evaluationMode || activity.isFinishing()) {
                    return;
                }
                for (WorkSheetNewBean.RowsBean row : rows) {
                    if (Integer.valueOf(0).equals(row.getOrder_evaluate_status())
                            && Integer.valueOf(2).equals(row.getOrder_handle_status())) {
                        setEvaluationMode(true);
                        showEvaluation(activity, row);
                        return;
                    }
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /** The rating dialog of a work order; closing it ends evaluation mode. */
    public void showEvaluation(final Context context, final WorkSheetNewBean.RowsBean workSheet) {
        DoubleRatingWorksheetDialog dialog = new DoubleRatingWorksheetDialog(context, workSheet,
                new DoubleRatingWorksheetDialog.RatingWorksheetCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onInsufficientFlowers() {
                        context.startActivity(new Intent(context, BuyFlowerActivity.class));
                    }

                    @Override
                    public void onFailed() {
                    }

                    /** A complaint against the butler who handled the order. */
                    @Override
                    public void onComplaintClicked() {
                        Intent intent = new Intent(context, PunishActivity.class);
                        intent.putExtra("toUserID", workSheet.getStarinfo().getUserID());
                        intent.putExtra("truename", workSheet.getStarinfo().getTruename());
                        context.startActivity(intent);
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setEvaluationMode(false);
            }
        });
        dialog.show();
    }
}
