/*
 * Screen for entering a vehicle plate in eight single-character fields and binding it to a parking
 * community chosen from a server-loaded list. The system soft keyboard is suppressed. Focus or
 * touch on any field opens a KeyBoardDialogFragment of type 1 or 2, and its callbacks onInput,
 * onDelete and onClear write into the focused field and move focus forward or back. A shared
 * TextWatcher recomputes the Clear and Add button states after every edit. initData fills villages
 * and selectedVillageIndex, which bindCar and the village picker both read, and bindCar joins the
 * fields into one plate string and posts it for the selected community.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.DefaultVillage;
import com.lorvivia.zjh.bridge.ParkVillageBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard.KeyBoardDialogFragment;
import com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard.KeyboardInputListener;
import com.lorvivia.zjh.ui.view.RoundedBackgroundDrawable;
import com.lorvivia.zjh.ui.view.dialog.ColoredListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Request;

/**
 * Implements KeyboardInputListener so the custom keyboard dialogs can push characters, deletions
 * and a close request back into the plate fields.
 */
public class AddCarActivity2 extends BaseActivity implements KeyboardInputListener {

    @BindView(R.id.tv_village_name)
    TextView mTvVillageName;
    @BindView(R.id.iv_select_village)
    ImageView mIvselectVillage;
    @BindView(R.id.tv_province)
    EditText mTvProvince;
    @BindView(R.id.tv_city)
    EditText mTvCity;
    @BindView(R.id.tv_number_1)
    EditText mTvNumber1;
    @BindView(R.id.tv_number_2)
    EditText mTvNumber2;
    @BindView(R.id.tv_number_3)
    EditText mTvNumber3;
    @BindView(R.id.tv_number_4)
    EditText mTvNumber4;
    @BindView(R.id.tv_number_5)
    EditText mTvNumber5;
    @BindView(R.id.tv_number_6)
    EditText mTvNumber6;
    @BindView(R.id.car_id_rl_container)
    RelativeLayout mCarIdContainer;
    @BindView(R.id.but_add_car)
    Button mButAddCar;
    @BindView(R.id.but_clear_car)
    Button mButClearCar;

    /**
     * Index into villages of the community the car will be bound to. It stays 0 until initData
     * finds the default village in the list or the user picks one from the dialog.
     */
    private int selectedVillageIndex = 0;

    /**
     * Last plate string assembled by bindCar from the eight fields.
     */
    private String plateNumber = "";

    /**
     * Null until initData succeeds with a non-empty list. bindCar and showVillageDialog return
     * early while it is null or empty.
     */
    public List<ParkVillageBean> villages;

    /**
     * Default community from the application object. initData matches its ID against the loaded
     * list to preselect it.
     */
    private DefaultVillage village;
    /**
     * Tag of the keyboard fragment last shown by showKeyboard, either the str or the num tag. It
     * is null at start and after onClear, which makes the next showKeyboard build a fresh
     * fragment.
     */
    private String keyboardTag;
    /**
     * At most one of these two is non-null at a time, because showKeyboard removes both before
     * creating the one it needs.
     */
    private KeyBoardDialogFragment strKeyboardFragment;
    private KeyBoardDialogFragment numKeyboardFragment;

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_car_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before anything below touches the view fields.
        ButterKnife.bind(this);
        village = ZJHApplication.getInstance().getDefaultVillage();
        mCarIdContainer.setBackgroundDrawable(new RoundedBackgroundDrawable(Color.parseColor("#52BBFF"), 10.0F));

        // Runs after binding because it calls setShowSoftInputOnFocus on the bound EditTexts.
        disableSoftKeyboard();
        initListenerBindings();
        // Ends by disabling both buttons until the TextWatcher sees input.
        initListener();
        // Starts the asynchronous village load, so villages is still null when onCreate returns.
        initData();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.add_car);
    }

    /**
     * Joins province, city and the six number fields in display order into plateNumber and posts
     * it with the selected community's ID. An empty field adds nothing, so 粤, B, 1, 2, 3, 4, 5 and
     * an empty sixth field give 粤B12345. Success shows a toast and closes the screen. Failure only
     * shows a toast, so the fields stay filled for a retry.
     */
    private void bindCar() {
        // Guards against a tap before initData has finished, or after it got no communities.
        if (villages == null || villages.size() == 0) {
            Toast.makeText(this, "无关联的社区!", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(mTvProvince.getText()).append(mTvCity.getText()).append(mTvNumber1.getText()).append(mTvNumber2.getText())
                .append(mTvNumber3.getText()).append(mTvNumber4.getText())
                .append(mTvNumber5.getText()).append(mTvNumber6.getText());
        plateNumber = sb.toString();
        BusinessApi.getInstance().bindParkCar(villages.get(selectedVillageIndex).getVillage_id(), plateNumber, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(AddCarActivity2.this, "关联成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                ToastUtils.showToast(AddCarActivity2.this, "关联失败");
            }
        });
    }

    /**
     * Picks the keyboard for a field. The province field gets 1. City and numbers 1, 2, 3, 4 and 6
     * get 2. Number 5 gets 1 only when province is 粤 and city is z or Z, and 2 otherwise.
     */
    private int getKeyboardType(View editText) {
        int keyboardType = 1;
        switch (editText.getId()) {
            // Only this case falls out of the switch to the province and city check below. Every
            // other case returns at once.
            case R.id.tv_number_5:
                break;
            case R.id.tv_province:
                return keyboardType;
            case R.id.tv_city:
                return 2;
            default:
                return 2;
        }
        // A 粤Z plate takes a character, not a digit, in this position
        String province = mTvProvince.getText().toString();
        String city = mTvCity.getText().toString();
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) &&
                province.equals("粤") && city.equalsIgnoreCase("z")) {
            return keyboardType;
        }
        return 2;
    }

    /**
     * Stops the system input method so that only the in-app keyboard dialogs take input. The
     * window mode hides it, and setShowSoftInputOnFocus(false), called by reflection, keeps each
     * plate field from opening it on focus.
     */
    private void disableSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Any reflection failure is printed and ignored. An exception partway through leaves the
        // earlier fields already set and the window mode above still in place.
        try {
            Class<EditText> cls = EditText.class;
            java.lang.reflect.Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(mTvProvince, false);
            setShowSoftInputOnFocus.invoke(mTvCity, false);
            setShowSoftInputOnFocus.invoke(mTvNumber1, false);
            setShowSoftInputOnFocus.invoke(mTvNumber2, false);
            setShowSoftInputOnFocus.invoke(mTvNumber3, false);
            setShowSoftInputOnFocus.invoke(mTvNumber4, false);

            setShowSoftInputOnFocus.invoke(mTvNumber5, false);
            setShowSoftInputOnFocus.invoke(mTvNumber6, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the community names in list order, so the picked index maps straight back into
     * villages. Choosing one updates selectedVillageIndex and the name label. The cancel button
     * dismisses the dialog through the shared ColoredListDialogFragment instance. Does nothing
     * until villages is loaded.
     */
    private void showVillageDialog() {
        if (villages == null || villages.size() == 0) {
            return;
        }

        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillage_name();
        }
        ColoredListDialogFragment.show(this, getResources().getString(R.string.select_village_binded), villageNames,
                new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String value, int index) {
                        selectedVillageIndex = index;
                        mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());
                    }
                }, R.string.cancel, getResources().getColorStateList(R.color.text_color5), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColoredListDialogFragment.getInstance().dismiss();
                    }
                });
    }

    private void setAddButtonEnabled(boolean enable) {
        mButAddCar.setEnabled(enable);
    }

    private void setClearButtonEnabled(boolean enable) {
        mButClearCar.setEnabled(enable);
    }

    /**
     * Every plate field shares the same three listeners, so focus, touch and text changes are
     * handled in one place whichever field fires them.
     */
    private void initListenerBindings() {
        mTvProvince.setOnFocusChangeListener(focusListener);
        mTvCity.setOnFocusChangeListener(focusListener);
        mTvNumber1.setOnFocusChangeListener(focusListener);
        mTvNumber2.setOnFocusChangeListener(focusListener);
        mTvNumber3.setOnFocusChangeListener(focusListener);
        mTvNumber4.setOnFocusChangeListener(focusListener);
        mTvNumber5.setOnFocusChangeListener(focusListener);
        mTvNumber6.setOnFocusChangeListener(focusListener);
        mTvProvince.setOnTouchListener(touchListener);
        mTvCity.setOnTouchListener(touchListener);
        mTvNumber1.setOnTouchListener(touchListener);
        mTvNumber2.setOnTouchListener(touchListener);
        mTvNumber3.setOnTouchListener(touchListener);
        mTvNumber4.setOnTouchListener(touchListener);
        mTvNumber5.setOnTouchListener(touchListener);
        mTvNumber6.setOnTouchListener(touchListener);
        mTvProvince.addTextChangedListener(textWatcher);
        mTvCity.addTextChangedListener(textWatcher);
        mTvNumber1.addTextChangedListener(textWatcher);
        mTvNumber2.addTextChangedListener(textWatcher);
        mTvNumber3.addTextChangedListener(textWatcher);
        mTvNumber4.addTextChangedListener(textWatcher);
        mTvNumber5.addTextChangedListener(textWatcher);
        mTvNumber6.addTextChangedListener(textWatcher);
    }

    /**
     * With isClear, the field gets the text and the shape_rectangle_with background. Otherwise the
     * cursor also moves to position 0, and the field gets shape_rectangle_with_with, the
     * background onInput uses for typed characters.
     */
    private void setPlateText(EditText plateField, String text, boolean isClear) {
        if (isClear) {
            plateField.setText(text);
            plateField.setBackgroundResource(R.drawable.shape_rectangle_with);
        } else {
            plateField.setText(text);
            plateField.setSelection(0);
            plateField.setBackgroundResource(R.drawable.shape_rectangle_with_with);
        }
    }

    /**
     * Empties the field and restores the shape_rectangle_with background.
     */
    private void resetPlateField(EditText plateField, boolean hasFocus) {
        setPlateText(plateField, "", true);
    }

    /**
     * Shows keyboard dialog type 1 or 2 under its own tag; callers pass only 1 or 2. If that tag
     * is already current and its fragment is still in the FragmentManager, it only reshows a
     * hidden dialog and returns, so repeated focus and touch events on fields of one type reuse
     * one dialog. Otherwise both known fragments are removed, a new one is created, and
     * DialogFragment.show adds it and commits that same transaction.
     */
    private void showKeyboard(int keyboardType) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        String fragmentTag;
        if (keyboardType == 1) {
            fragmentTag = "str_keyboard_tag";
        } else {
            fragmentTag = "num_keyboard_tag";
        }
        // keyboardTag is empty on first use and after onClear, so those calls always build a new
        // fragment.
        if (!TextUtils.isEmpty(keyboardTag)) {
            Fragment currFragment = getFragmentManager().findFragmentByTag(keyboardTag);
            if (fragmentTag.equals(keyboardTag) && currFragment != null) {
                if (currFragment instanceof KeyBoardDialogFragment){
                    Dialog dialog = ((KeyBoardDialogFragment) currFragment).getDialog();
                    if (dialog != null && !dialog.isShowing()){
                        dialog.show();
                    }
                }
                return;
            }
        }

        // Removal is queued in the transaction that show commits below, so the old dialog goes
        // away as the new one is added.
        if (strKeyboardFragment != null) {
            ft.remove(strKeyboardFragment);
            strKeyboardFragment = null;
        }

        if (numKeyboardFragment != null) {
            ft.remove(numKeyboardFragment);
            numKeyboardFragment = null;
        }

        keyboardTag = fragmentTag;

        if (keyboardType == 1) {
            if (strKeyboardFragment == null) {
                strKeyboardFragment = KeyBoardDialogFragment.newInstance(1);
            }
            strKeyboardFragment.show(ft, keyboardTag);
        } else if (keyboardType == 2) {
            if (numKeyboardFragment == null) {
                numKeyboardFragment = KeyBoardDialogFragment.newInstance(2);
            }
            numKeyboardFragment.show(ft, keyboardTag);
        }
    }

    /**
     * Opens the keyboard only when a field gains focus. Losing focus leaves the dialog as it is.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int keyboardType = getKeyboardType(v);
            if (hasFocus) {
                showKeyboard(keyboardType);
            }
        }
    };

    /**
     * Returning false lets the EditText still handle the touch and take focus, which may also fire
     * focusListener. showKeyboard's same-tag check absorbs that second call. A touch on a field
     * that already has focus reopens a hidden dialog.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int keyboardType = getKeyboardType(v);
            showKeyboard(keyboardType);
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(mTvProvince.getText().toString()) && TextUtils.isEmpty(mTvCity.getText().toString()) &&
                    TextUtils.isEmpty(mTvNumber1.getText().toString()) && TextUtils.isEmpty(mTvNumber2.getText().toString()) &&
                    TextUtils.isEmpty(mTvNumber3.getText().toString()) && TextUtils.isEmpty(mTvNumber4.getText().toString()) &&
                    TextUtils.isEmpty(mTvNumber5.getText().toString()) && TextUtils.isEmpty(mTvNumber6.getText().toString())) {
                setClearButtonEnabled(false);
            } else {
                setClearButtonEnabled(true);
            }

            if (!TextUtils.isEmpty(mTvProvince.getText().toString()) && !TextUtils.isEmpty(mTvCity.getText().toString()) &&
                    !TextUtils.isEmpty(mTvNumber1.getText().toString()) && !TextUtils.isEmpty(mTvNumber2.getText().toString()) &&
                    !TextUtils.isEmpty(mTvNumber3.getText().toString()) && !TextUtils.isEmpty(mTvNumber4.getText().toString())
                    && (!TextUtils.isEmpty(mTvNumber5.getText().toString()) || !TextUtils.isEmpty(mTvNumber6.getText().toString()))) {
                setAddButtonEnabled(true);
            } else {
                setAddButtonEnabled(false);
            }
        }
    };

    /**
     * Loads the parking communities behind a loading dialog. A null or empty result shows a toast
     * and closes the screen. Otherwise the label first shows entry 0, and then the first entry
     * whose ID equals the default village's ID replaces it. With IDs 5, 9 and 12 and default 9,
     * selectedVillageIndex becomes 1. The picker arrow is hidden when there is only one community.
     * On error only the loading dialog is dismissed, leaving villages null.
     */
    private void initData() {
        showLoadingDialog();
        BusinessApi.getInstance().getParkCarportVillages(new ResponseCallback<List<ParkVillageBean>>() {
            @Override
            public void onSuccess(List<ParkVillageBean> data) {
                dismissLoadingDialog();
                if (data == null || data.size() == 0) {
                    ToastUtils.showToast(AddCarActivity2.this, "您没有可以停车的社区");
                    finish();
                    return;
                }
                villages = data;
                mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());

                for (int i = 0; i < villages.size(); i++) {
                    if (village.getVillageID().longValue() == villages.get(i).getVillage_id()){
                        selectedVillageIndex = i;
                        mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());
                        break;
                    }
                }
                mIvselectVillage.setVisibility(villages.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
            }
        });
    }

    private void initListener() {
        // The village label and the arrow both open the picker.
        View.OnClickListener villageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVillageDialog();
            }
        };
        mIvselectVillage.setOnClickListener(villageClickListener);
        mTvVillageName.setOnClickListener(villageClickListener);
        // Records the analytics event after bindCar, even when bindCar returns early without
        // posting.
        mButAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCar();
                AnalyticsHelper.fillCommonProperties(AddCarActivity2.this
                        , "me_more_mycar_add_keep", null);
            }
        });
        // Empties the eight fields, turns both buttons off, resets every field's background and
        // puts focus back on province. If focus moved, that reopens the type 1 keyboard through
        // focusListener.
        mButClearCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvProvince.setText("");
                mTvCity.setText("");
                mTvNumber1.setText("");
                mTvNumber2.setText("");
                mTvNumber3.setText("");
                mTvNumber4.setText("");
                mTvNumber5.setText("");
                mTvNumber6.setText("");
                // setText("") above already fired the TextWatcher for each changed field. These
                // calls set the same end state directly.
                setAddButtonEnabled(false);
                setClearButtonEnabled(false);
                resetPlateField(mTvProvince, true);
                resetPlateField(mTvCity, true);
                resetPlateField(mTvNumber1, true);
                resetPlateField(mTvNumber2, true);
                resetPlateField(mTvNumber3, true);
                resetPlateField(mTvNumber4, true);
                resetPlateField(mTvNumber5, true);
                resetPlateField(mTvNumber6, true);
                mTvProvince.requestFocus();
            }
        });
        // Initial state before any text: both buttons are off.
        setAddButtonEnabled(false);
        setClearButtonEnabled(false);
    }

    /**
     * Writes the keyboard's content into whichever plate field has focus and moves focus to the
     * next one in plate order. That fires focusListener and may switch the keyboard type, for
     * example to type 1 when number 5 of a 粤Z plate is reached. The last field keeps focus and
     * puts the cursor at the end instead. If no plate field has focus, the input is dropped.
     */
    @Override
    public void onInput(String content) {
        if (mTvProvince.hasFocus()) {
            setPlateText(mTvProvince, content, false);
            mTvCity.requestFocus();
        } else if (mTvCity.hasFocus()) {
            setPlateText(mTvCity, content, false);
            mTvNumber1.requestFocus();
        } else if (mTvNumber1.hasFocus()) {
            setPlateText(mTvNumber1, content, false);
            mTvNumber2.requestFocus();
        } else if (mTvNumber2.hasFocus()) {
            setPlateText(mTvNumber2, content, false);
            mTvNumber3.requestFocus();
        } else if (mTvNumber3.hasFocus()) {
            setPlateText(mTvNumber3, content, false);
            mTvNumber4.requestFocus();
        } else if (mTvNumber4.hasFocus()) {
            setPlateText(mTvNumber4, content, false);
            mTvNumber5.requestFocus();
        } else if (mTvNumber5.hasFocus()) {
            setPlateText(mTvNumber5, content, false);
            mTvNumber6.requestFocus();
        } else if (mTvNumber6.hasFocus()) {
            setPlateText(mTvNumber6, content, false);
            mTvNumber6.setText(content);
            mTvNumber6.setSelection(content.length());
        }
    }

    /**
     * Handles backspace. A focused field that has text after trimming is cleared in place. An
     * empty one hands focus back to the previous field and clears that one, so repeated deletes
     * walk the plate from right to left. On province it only clears.
     */
    @Override
    public void onDelete() {
        if (mTvProvince.hasFocus()) {
            resetPlateField(mTvProvince, true);
        } else if (mTvCity.hasFocus()) {
            if (TextUtils.isEmpty(mTvCity.getText().toString().trim())) {
                mTvProvince.requestFocus();
                resetPlateField(mTvProvince, true);
            } else {
                resetPlateField(mTvCity, true);
            }
        } else if (mTvNumber1.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber1.getText().toString().trim())) {
                mTvCity.requestFocus();
                resetPlateField(mTvCity, true);
            } else {
                resetPlateField(mTvNumber1, true);
            }
        } else if (mTvNumber2.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber2.getText().toString().trim())) {
                mTvNumber1.requestFocus();
                resetPlateField(mTvNumber1, true);
            } else {
                resetPlateField(mTvNumber2, true);
            }
        } else if (mTvNumber3.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber3.getText().toString().trim())) {
                mTvNumber2.requestFocus();
                resetPlateField(mTvNumber2, true);
            } else {
                resetPlateField(mTvNumber3, true);
            }
        } else if (mTvNumber4.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber4.getText().toString().trim())) {
                mTvNumber3.requestFocus();
                resetPlateField(mTvNumber3, true);
            } else {
                resetPlateField(mTvNumber4, true);
            }
        } else if (mTvNumber5.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber5.getText().toString().trim())) {
                mTvNumber4.requestFocus();
                resetPlateField(mTvNumber4, true);
            } else {
                resetPlateField(mTvNumber5, true);
            }
        } else if (mTvNumber6.hasFocus()) {
            if (TextUtils.isEmpty(mTvNumber6.getText().toString().trim())) {
                mTvNumber5.requestFocus();
                resetPlateField(mTvNumber5, true);
            } else {
                resetPlateField(mTvNumber6, true);
            }
        }
    }

    /**
     * Closes and removes whichever keyboard fragments exist, then forgets them and their tag. The
     * next focus or touch then goes through showKeyboard's full rebuild path.
     */
    @Override
    public void onClear() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (strKeyboardFragment != null) {
            if (strKeyboardFragment.getDialog() != null && strKeyboardFragment.getDialog().isShowing()) {
                strKeyboardFragment.getDialog().dismiss();
            }
            ft.remove(strKeyboardFragment);
        }
        if (numKeyboardFragment != null) {
            if (numKeyboardFragment.getDialog() != null && numKeyboardFragment.getDialog().isShowing()) {
                numKeyboardFragment.getDialog().dismiss();
            }
            ft.remove(numKeyboardFragment);
        }
        keyboardTag = null;
        strKeyboardFragment = null;
        numKeyboardFragment = null;
        ft.commit();
    }
}
