/*
 * Shows one of three fragment dialogs, chosen by an int type kept in the arguments: an expiry
 * period, a card extension with an optional renewal tip, or a payment amount and date. Instances
 * must come from newInstance or ExpiryDialogBuilder.create, because createContentView reads the
 * type from getArguments without a null check; the builder also hands over its strings through the
 * field expiryInfo. When the view is built, the type picks a layout, ButterKnife binds it and the
 * matching show method fills the texts. Both buttons dismiss before calling the optional Callback,
 * and onStart stretches the window to the full screen width.
 */
package com.lorvivia.zjh.ui.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.RoundedBackgroundDrawable;

public class ParkPeyDesDialog extends DialogFragment {
    private View rootView;

    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.tv_des_1)
    TextView mTvDes1;
    @BindView(R.id.tv_des_2)
    TextView mTvDes2;
    TextView mTvDes3;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    /**
     * Stores type in the arguments bundle for createContentView to read: 0 gives the expiry
     * layout, 1 the month-card layout, and any other value the payment layout.
     */
    public static final ParkPeyDesDialog newInstance(int type) {
        ParkPeyDesDialog d = new ParkPeyDesDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        d.setArguments(bundle);
        return d;
    }

    /**
     * Collects the expiry period as display strings. create builds a type 0 dialog and attaches
     * this builder as expiryInfo, which showExpiryDes reads when the view is created.
     */
    public static class ExpiryDialogBuilder {
        String startDate;
        String endDate;
        String days;

        public ExpiryDialogBuilder setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public ExpiryDialogBuilder setEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        public ExpiryDialogBuilder setDays(String days) {
            this.days = days;
            return this;
        }

        public ParkPeyDesDialog create() {
            ParkPeyDesDialog d = newInstance(0);
            d.expiryInfo = this;

            return d;
        }
    }

    public static class PaymentInfo {
        String amount;
        String date;
        String remark;
    }

    public static class MonthCardInfo {
        String cardName;
        String expiryDate;
        boolean valid;
        String renewDate;
    }

    public interface Callback {
        void cancel();

        void onConfirm();
    }

    private int type = 0;
    private Callback callback;

    /**
     * Only the one matching the type is read; when it is null, the show method returns early and
     * the layout keeps its own text.
     */
    ExpiryDialogBuilder expiryInfo;
    PaymentInfo paymentInfo;
    MonthCardInfo monthCardInfo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is only centered here; its width is widened later in onStart.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width comes from the activity's display metrics and the height is passed back
        // unchanged from the window attributes, so a 1080-pixel-wide display gives a 1080-wide
        // window of unchanged height.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container) {

        Bundle args = getArguments();
        // A missing arguments bundle would throw here, which is why instances must come from
        // newInstance.
        type = args.getInt("type");

        switch (type) {
            case 0:
                rootView = inflater.inflate(R.layout.dialog_park_pey_1, container, false);
                ButterKnife.bind(this, rootView);
                showExpiryDes();
                break;
            case 1:
                rootView = inflater.inflate(R.layout.dialog_park_pey_2, container, false);
                ButterKnife.bind(this, rootView);
                mTvDes3 = (TextView) rootView.findViewById(R.id.tv_des_3);
                showMonthCardDes();
                break;
            default:
                rootView = inflater.inflate(R.layout.dialog_park_pey_3, container, false);
                ButterKnife.bind(this, rootView);
                showPaymentDes();
                break;
        }

        // Runs after every branch, so each of the three layouts must provide ll_container,
        // tv_cancel and tv_confirm for this line and bindListeners.
        mLlContainer.setBackgroundDrawable(new RoundedBackgroundDrawable(0xffffffff, 20.0F));
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; dismissAllowingStateLoss also
                // allows this after the host has saved its state.
                dismissAllowingStateLoss();
                if (callback != null) {

                    callback.cancel();
                }
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void showExpiryDes() {

        if (rootView == null || expiryInfo == null) {
            return;
        }

        // days is concatenated as given, so a null value would print as the text null.
        mTvDes1.setText("你的月卡已过期" + expiryInfo.days + "天");

        // Builds the start date, the separator and the end date, with both dates in the highlight
        // color over their whole length (0 to length) and the separator uncolored.
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        SpannableString startSS = new SpannableString(expiryInfo.startDate);
        startSS.setSpan(new ForegroundColorSpan(Color.parseColor("#E64059")), 0, startSS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString endSS = new SpannableString(expiryInfo.endDate);
        endSS.setSpan(new ForegroundColorSpan(Color.parseColor("#E64059")), 0, endSS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.append(startSS);
        spannable.append(" 至 ");
        spannable.append(endSS);

        mTvDes2.setText(spannable);
    }

    private void showPaymentDes() {
        if (rootView == null || paymentInfo == null) {
            return;
        }
        // date and remark are joined with no separator, so any spacing between them must already
        // be in the strings.
        mTvDes1.setText("你已成功支付" + paymentInfo.amount + "元");
        mTvDes2.setText(paymentInfo.date + paymentInfo.remark);
    }

    private void showMonthCardDes() {
        if (rootView == null || monthCardInfo == null) {
            return;
        }

        // 月卡延长有效期至
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        SpannableString cardName = new SpannableString(monthCardInfo.cardName);
        cardName.setSpan(new ForegroundColorSpan(Color.parseColor("#54ABFF")), 0, cardName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.append(cardName);
        spannable.append("月卡有效期延至");
        mTvDes1.setText(spannable);

        mTvDes2.setText(monthCardInfo.expiryDate);

        // The tip line is visible only for a valid card, but its text is still filled below
        // whenever renewDate is present.
        mTvDes3.setVisibility(monthCardInfo.valid ? View.VISIBLE: View.GONE);
        String renewDate = monthCardInfo.renewDate;
        if (!TextUtils.isEmpty(renewDate)) {
            // A minus sign marks days already past. renewDate "-3" gives the overdue message with
            // 3, while "5" gives the remaining-days message with 5.
            if (renewDate.contains("-")) {
                mTvDes3.setText("温馨提示:目前月卡仍过期" + renewDate.replace("-", "") + "天，是否继续续费 ?");
            } else {
                mTvDes3.setText("温馨提示:月卡还有" + renewDate + "天过期了，是否继续续费 ?");
            }

        }


        // For an invalid card the cancel button is hidden and the confirm label changes, which
        // leaves one button that dismisses the dialog and calls onConfirm.
        mTvCancel.setVisibility(monthCardInfo.valid ? View.VISIBLE : View.GONE);
        if (!monthCardInfo.valid) {
            mTvConfirm.setText("确认");
        }
    }

}
