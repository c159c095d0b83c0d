/*
 * Shows a centred, full-width dialog with a user car's brand title, colour and number, plus name
 * and phone fields filled in from its arguments. newInstance packs the car, address, phone and
 * name into the arguments bundle, and the private getters read them back each time they are
 * needed. onCreateDialog binds the views and fills them. onClick either dismisses the dialog or
 * checks the two edits, builds a request map and passes it to the host's onCarSubmit. The host is
 * captured in onAttach and must implement CarKeeperView.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperView;
import com.lorvivia.zjh.utils.CarColorUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfirmInfoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Host activity set in onAttach; it receives the submitted map and must outlive the dialog's
     * clicks.
     */
    private CarKeeperView mHost;
    TextView mCancelView;
    TextView mDoneView;
    EditText mNameEdit, mPhoneEdit;
    TextView mCarNameView, mCarColorView, mCarNumView;

    public static ConfirmInfoDialog newInstance(UserCarBean car,String addressStr, String userPhone, String userName) {
        ConfirmInfoDialog fragment = new ConfirmInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("user_car",car);
        bundle.putString("user_car_address", addressStr);
        bundle.putString("user_car_mobile", userPhone);
        bundle.putString("user_car_name", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String getAddress() {
        return getArguments().getString("user_car_address");
    }

    private String getMobile() {
        return getArguments().getString("user_car_mobile");
    }
    private String getUserName() {
        return getArguments().getString("user_car_name");
    }
    /**
     * Parcelable stored under "user_car" by newInstance; it is read from the arguments again on
     * every call rather than cached.
     */
    private UserCarBean getUserCar(){
        return getArguments().getParcelable("user_car");
    }
    /**
     * Joins brand and company with two spaces, falling back to the car name when the company is
     * empty. For brand "X", an empty company and car "Y", the title is "X  Y".
     */
    private String getBrandTitle(){
        String brandName = getUserCar().getBrand_name();
        String companyName = getUserCar().getCompany_name();
        String title = "";
        if (TextUtils.isEmpty(companyName)){
            title =brandName +"  " +getUserCar().getCar_name();
        }else{
            title =brandName +"  " +companyName;
        }
        return title;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails with ClassCastException at attach time if the host activity does not
        // implement CarKeeperView, instead of failing later on submit.
        mHost = (CarKeeperView) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.confirm_cancel_tv) {
            getDialog().dismiss();
        } else if (viewId ==R.id.confirm_done_tv){
            String userName = mNameEdit.getText().toString().trim();
            String userPhone = mPhoneEdit.getText().toString().trim();
            // The name must be non-empty after trimming. Otherwise a toast is shown and the dialog
            // stays open with its input kept.
            if (TextUtils.isEmpty(userName)){
                ToastUtils.showTextToast(getActivity(),"请输入真实姓名");
                return;
            }
            // Phones shorter than 11 characters are rejected, so a 7-character entry fails. Any
            // entry of 11 or more characters passes and is sent as typed.
            if (TextUtils.isEmpty(userPhone) | userPhone.length()<11){
                ToastUtils.showTextToast(getActivity(),"请输入正确的手机号码");
                return;
            }
            // The address comes from the arguments, not from the screen, since it is shown only in
            // a TextView and cannot be edited here.
            Map<String,Object> map = new HashMap<>();
            map.put("user_car_id",getUserCar().getUser_car_id());
            map.put("truename",userName);
            map.put("mobile",userPhone);
            map.put("address",getAddress());
            mHost.onCarSubmit(map);
            getDialog().dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_info_layout);
        TextView addressTv = (TextView) dialog.findViewById(R.id.confirm_address_tv);
        mPhoneEdit = (EditText) dialog.findViewById(R.id.confirm_phone_tv);
        mNameEdit = (EditText) dialog.findViewById(R.id.confirm_user_name_tv);
        mCancelView = (TextView) dialog.findViewById(R.id.confirm_cancel_tv);
        mDoneView = (TextView) dialog.findViewById(R.id.confirm_done_tv);
        mCarNameView = (TextView) dialog.findViewById(R.id.confirm_car_name_tv);
        mCarColorView = (TextView) dialog.findViewById(R.id.confirm_car_color_tv);
        mCarNumView = (TextView) dialog.findViewById(R.id.confirm_car_num_tv);

        mCarNameView.setText(getBrandTitle());
        // The car's colour code is used directly as an index into the colour name array, so code 2
        // shows the third name.
        mCarColorView.setText(CarColorUtils.getCarColorNames(getActivity())[getUserCar().getColor()]);
        mCarNumView.setText(getUserCar().getCar_id());

        mCancelView.setOnClickListener(this);
        mDoneView.setOnClickListener(this);

        addressTv.setText(getAddress());
        mPhoneEdit.setText(getMobile());
        mNameEdit.setText(getUserName());

        // Widens the window to the full screen width in pixels and centres it. This runs after
        // setContentView so the window already exists.
        Window window = dialog.getWindow();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = dm.widthPixels;
        window.setAttributes(attributes);
        return dialog;
    }
}
