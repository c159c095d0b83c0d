/*
 * Collects a star rating and a comment for an EnquiryEntity and hands both back through
 * OnEnquirySubmitListener. Views are built in the constructor, so the dialog is ready before
 * show(), and each show resets it to 5 stars, an empty comment and no level label. Cancelling is
 * forwarded to the optional cancel listener, while dismissal is only logged.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.EnquiryEntity;
import com.lorvivia.zjh.utils.ToastUtils;
import com.lorvivia.zjh.utils.ZjhLogger;

public class EnquiryRatingDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = EnquiryRatingDialog.class.getSimpleName();

    private RatingBar ratingBar;
    private EditText commentInput;
    private Button submitButton;
    private TextView levelText;

    private EnquiryEntity enquiry;

    private OnEnquirySubmitListener callback;
    private Context context;

    public interface OnEnquirySubmitListener {
        void onEnquirySubmitted(int rating, String comment, EnquiryEntity enquiry);
    }

    private OnCancelListener cancelListener;

    public EnquiryRatingDialog(Context context, OnEnquirySubmitListener callback, OnCancelListener cancelListener) {
        super(context, R.style.select_dialog_style);
        this.callback = callback;
        this.cancelListener = cancelListener;
        this.context = context;
        // setContentView runs here rather than in onCreate, so the views can be found as soon as
        // the object exists.
        setupViews();
    }

    private void setupViews() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ZjhLogger.debug(TAG, ZjhLogger.getCallerThreadInfo());
                if (null != cancelListener) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        setContentView(R.layout.dialog_enquiry);
        final String[] evalutionLevel = context.getResources().getStringArray(R.array.user_evaluation_level);
        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 1) { //至少一个赞
                    return;
                }
                // Picks the label by 5 minus the whole-star rating, so 3.5 becomes 3 and shows
                // entry 2; the array needs at least five entries, and levelText is read through
                // the outer field at call time because it is assigned only after this listener is
                // set.
                EnquiryRatingDialog.this.levelText.setText(evalutionLevel[5 - (int) rating]); //5 - 0		 5 - 1 		5 - 2	 5 - 3	  5 - 4 	5 - 5
            }
        });
        commentInput = findViewById(R.id.editText);
        submitButton = findViewById(R.id.ok);
        levelText = findViewById(R.id.evalution_level);
        submitButton.setOnClickListener(this);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // setRating may fire the change listener and set a label, but the label is cleared
                // right after, so the dialog opens with no level text.
                ratingBar.setRating(5); //默认5
                levelText.setText("");
                commentInput.setText("");
            }
        });
    }

    /**
     * The entity is passed back unchanged on submit; without this call it is null.
     */
    public void setEnquiry(EnquiryEntity enquiryEntity) {
        enquiry = enquiryEntity;
    }

    @Override
    public void onClick(View v) {
        //提交评价
        switch (v.getId()) {
            case R.id.ok:
                //返回结果
                int rating = (int) ratingBar.getRating();
                // A zero rating only toasts and keeps the dialog open.
                if (rating == 0) {
                    ToastUtils.showResToast(context, R.string.thanks_for_support);
                    return;
                }
                String comment = commentInput.getText().toString().trim();
                // Called without a null check, so a callback must be passed to the constructor.
                callback.onEnquirySubmitted(rating, comment, enquiry);
                dismiss();
                break;

            default:
                break;
        }
    }
}
