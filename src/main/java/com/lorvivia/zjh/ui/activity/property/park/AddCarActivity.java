/*
 * Links a licence plate to a community chosen from a list that is loaded asynchronously from
 * BusinessApi. The first community is shown by default, and a picker appears only when there are
 * several. The plate is typed in two fields, a one-character province field and a number field,
 * through a custom keyboard dialog, while the system soft keyboard is suppressed. Text watchers
 * keep the submit button unclickable until the plate is complete. Submit sends the selected
 * community id and the joined plate, and the screen closes on success.
 */
package com.lorvivia.zjh.ui.activity.property.park;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.ParkVillageBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard.KeyBoardDialogFragment;
import com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard.KeyboardInputListener;
import com.lorvivia.zjh.ui.view.dialog.ColoredListDialogFragment;
import com.lorvivia.zjh.ui.view.dialog.OnListItemSelectedListener;
import com.lorvivia.zjh.ui.view.RoundedBackgroundDrawable;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Request;

/**
 * Keys from the custom keyboard arrive through the KeyboardInputListener callbacks below, which
 * edit whichever plate field has focus.
 */
public class AddCarActivity extends BaseActivity implements KeyboardInputListener{
    @BindView(R.id.but_add_car)
    Button mButAddCar;
    @BindView(R.id.tv_village_name)
    TextView mTvVillageName;
    @BindView(R.id.iv_select_village)
    ImageView mIvselectVillage;
    @BindView(R.id.car_id_container)
    LinearLayout mCarIdContainer;
    @BindView(R.id.tv_province)
    EditText mTvProvince;
    @BindView(R.id.tv_number)
    EditText mTvNumber;

    /**
     * Index into villages of the community shown and sent on submit; it stays 0 until the picker
     * changes it.
     */
    private int selectedVillageIndex = 0;
    /**
     * Null until getParkCarportVillages succeeds, which is why the picker and submit paths check
     * for null or empty first.
     */
    public List<ParkVillageBean> villages;
    private String plateNumber = "";

    /**
     * Created on the first touch of a plate field, so the focus listeners and onClear must allow
     * for null.
     */
    private KeyBoardDialogFragment keyboardDialog;//自定义软键盘

    @Override
    protected int getContentRes() {
        return R.layout.activity_add_car;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.add_car);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because every call below touches the bound views.
        ButterKnife.bind(this);
        mCarIdContainer.setBackgroundDrawable(new RoundedBackgroundDrawable(Color.rgb(46, 107, 191),10));
        disableSoftKeyboard();
        setupInputListeners();
        initListener();
        initData();
    }

    private void initData(){
        // Asynchronous: until the callback runs, the picker does nothing and submit shows the "no
        // community" toast.
        BusinessApi.getInstance().getParkCarportVillages(new ResponseCallback<List<ParkVillageBean>>() {
            @Override
            public void onSuccess(List<ParkVillageBean> data) {
                villages = data;
                if (data.size() > 0) {
                    // Shows the entry at the current index, which is 0 on first load.
                    mTvVillageName.setText(data.get(selectedVillageIndex).getVillage_name());
                }
                //小区有多个才显示更换小区按键
                mIvselectVillage.setVisibility(villages.size() > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                Toast.makeText(AddCarActivity.this,"社区加载失败!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initListener() {
        mIvselectVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择车库所在小区
                showVillagePicker();
            }
        });

        mButAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCarToVillage();
            }
        });
        // setOnClickListener makes a view clickable, so the button is made unclickable only after
        // its listener is attached; it stays that way until the watchers enable it.
        updateSubmitButton(false);
    }

    private void updateSubmitButton(boolean enable){
        //更改背景颜色
        if(enable){
            mButAddCar.setBackgroundDrawable(new RoundedBackgroundDrawable(Color.rgb(30, 169, 176),10));
        }else{
            mButAddCar.setBackgroundDrawable(new RoundedBackgroundDrawable(Color.rgb(191, 191, 191),10));
        }
        // Clickability, not the enabled state, gates submit; the color swap is only the visual
        // cue.
        mButAddCar.setClickable(enable);
    }

    private void showVillagePicker() {
        // There is nothing to pick before loading finishes or when the list is empty.
        if(villages == null || villages.size() == 0){
            return;
        }
        // Names are built in the same order as villages, so the index passed back by the picker
        // maps directly onto the list.
        String[] choices = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            choices[i] = villages.get(i).getVillage_name();
        }
        ColoredListDialogFragment.show(this, getResources().getString(R.string.select_village_binded), choices, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String text, int index) {
                // Stored so that bindCarToVillage later sends this community's id.
                selectedVillageIndex = index;
                mTvVillageName.setText(villages.get(selectedVillageIndex).getVillage_name());
            }
        }, R.string.cancel, getResources().getColorStateList(R.color.text_color5), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColoredListDialogFragment.getInstance().dismiss();
            }
        });
    }

    private void bindCarToVillage() {
        if(villages == null || villages.size() == 0){
            Toast.makeText(this,"无关联的社区!",Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, province "京" and number "A12345" give "京A12345".
        plateNumber = mTvProvince.getText().toString() + mTvNumber.getText().toString();
        BusinessApi.getInstance().bindParkCar(villages.get(selectedVillageIndex).getVillage_id(),plateNumber, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(AddCarActivity.this,"关联成功",Toast.LENGTH_SHORT).show();
                // The screen closes only on success; on error the user stays and can retry.
                finish();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                Toast.makeText(AddCarActivity.this,"关联失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onInput(String value) {
        // The province field holds one character, so each key replaces its text. Focus then jumps
        // to the number field with the cursor at its end, so typing continues there.
        if(mTvProvince.hasFocus()){
            //省份简称输入框获取到焦点
            mTvProvince.setText(value);
            mTvNumber.requestFocus();
            mTvNumber.setSelection(mTvNumber.getText().length());
        }else{
            //车牌号输入框获取到焦点
            if(mTvNumber.hasFocus()){
                // The character is inserted at the cursor rather than appended. For example,
                // "A1345" with the cursor at 2 plus "2" gives "A12345".
                mTvNumber.getText().insert(mTvNumber.getSelectionStart(), value);
            }
        }
    }

    @Override
    public void onClear() {
        // This only hides the dialog and leaves the text untouched. The checks cover a dialog
        // never created, one whose Dialog is not built yet, and one already hidden.
        if(keyboardDialog != null && keyboardDialog.getDialog() != null && keyboardDialog.getDialog().isShowing()){
            keyboardDialog.getDialog().dismiss();
        }
    }

    @Override
    public void onDelete() {
        if(mTvProvince.hasFocus()){
            //省份简称输入框获取到焦点
            mTvProvince.setText("");
        }else{
            //车牌号输入框获取到焦点
            if(mTvNumber.hasFocus()){
                // Backspace removes the character before the cursor: "A12" with the cursor at 3
                // loses "2".
                int position = mTvNumber.getSelectionStart();

                if(position > 0){
                    //不是起始位置
                    mTvNumber.getText().delete(position -1,position);
                }else{
                    //是起始位置
                    mTvProvince.requestFocus();
                    // At position 0 there is nothing left of the cursor, so backspace moves back
                    // into the province field and clears it.
                    mTvProvince.setText("");
                }
            }
        }
    }

    /** Simply disables the default soft input method whenever an EditText rendered in this Activity gains focus. */
    private void disableSoftKeyboard() {

        // Set the default soft input mode for this Activity to "Stay Hidden" to make sure the soft keyboard
        // is not displayed...
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // setShowSoftInputOnFocus(false) stops the system keyboard from opening when a field gains
        // focus. If the call fails, the exception is only printed, and the window's ALWAYS_HIDDEN
        // mode remains the sole guard.
        try {
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(mTvProvince, false);
            method.invoke(mTvNumber, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupInputListeners() {
        mTvProvince.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(keyboardDialog != null && hasFocus){
                    // Codes 1 and 2 match what showKeyboardForField passes for the province and
                    // number fields, so an open keyboard follows focus between them.
                    keyboardDialog.switchKeyboard(1);
                }
            }
        });

        mTvNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(keyboardDialog != null && hasFocus){
                    keyboardDialog.switchKeyboard(2);
                }
            }
        });

        mTvProvince.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboardForField(1);
                // Returning false lets the EditText handle the touch as well, so it still takes
                // focus and places the cursor.
                return false;
            }
        });
        mTvNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboardForField(2);
                return false;
            }
        });

        mTvProvince.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = mTvNumber.getText().toString();
                // Submit is enabled only when there is a province and the number is exactly 6
                // characters long. For example, "京" with "A12345" enables it, and "京" with "A1234"
                // disables it.
                if(!TextUtils.isEmpty(mTvProvince.getText().toString()) && number.length() == 6){
                    updateSubmitButton(true);
                }else{
                    updateSubmitButton(false);
                }
            }
        });

        mTvNumber.addTextChangedListener(new TextWatcher() {
            private CharSequence beforeText;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(beforeText.length() == 6 && !TextUtils.isEmpty(mTvProvince.getText().toString())){
                    updateSubmitButton(true);
                }else{
                    updateSubmitButton(false);
                }
            }
        });
    }

    /**
     * The type matters only when a new dialog is built. Reshowing a hidden dialog keeps its
     * current layout and relies on the focus listeners to switch it.
     */
    private void showKeyboardForField(final int type) {
        if (keyboardDialog != null) {
            // A fragment whose Dialog is null cannot simply be reshown, so a fresh keyboard
            // fragment is built instead.
            if(keyboardDialog.getDialog() == null){
                showKeyboardDialog(type);
            }else{
                //键盘已创建但被隐藏时重新显示
                if(!keyboardDialog.getDialog().isShowing())keyboardDialog.getDialog().show();
            }
        }else{
            showKeyboardDialog(type);
        }
    }

    private void showKeyboardDialog(final int type){
        // Removing any fragment with the same tag in the same transaction keeps at most one
        // keyboard dialog attached.
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        final Fragment previousDialog = getFragmentManager().findFragmentByTag("keyboardDialog");
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }
        // The field now points at the new fragment, so onClear, the focus listeners and later
        // touches all act on it.
        keyboardDialog = KeyBoardDialogFragment.newInstance(type);
        keyboardDialog.show(fragmentTransaction, "keyboardDialog");
    }
}
