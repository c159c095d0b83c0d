/*
 * Lets the user enter or edit a car's model, colour and plate, then submit it for a given village
 * and cottage. The model and colour come back from two picker activities through onActivityResult.
 * The plate is typed on an in-app keyboard dialog that replaces the system soft keyboard and calls
 * back onInput, onDelete and onClear. Saving validates the three fields, builds a parameter map
 * and hands it to the presenter. When onCarAdded reports the new id, the car is packed into a
 * result intent with code 2 and the activity finishes. Values loaded in initData from an existing
 * car are submitted unchanged unless a picker replaces them.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard.KeyBoardDialogFragment;
import com.lorvivia.zjh.ui.activity.carhousekeeper.keyboard.KeyboardInputListener;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.AddCarView;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.AddUserCarPresenter;
import com.lorvivia.zjh.utils.CarColorUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CarDetailActivity extends BaseActivity  implements KeyboardInputListener,
        AddCarView{
    private LinearLayout typeLayout;
    private TextView carInfoTv;
    private TextView colorNameTv;
    private EditText provinceInput;
    private EditText numInput;
    private Button saveBtn;
    private RelativeLayout carNumLayout;
    private AddUserCarPresenter presenter;
    /**
     * Created by showKeyboardDialog on the first touch of a plate field and null before that,
     * which is why the focus listeners check it before switching keyboards.
     */
    private KeyBoardDialogFragment keyboardDialog;


    private int villageId;
    private int cottageId;
    private UserCarBean carBean;
    /**
     * The full plate string, rebuilt from both inputs on every isCarNumValid call, so the value
     * submitted and later returned in onCarAdded is the one last validated.
     */
    private String carId;
    /**
     * Index into the array from CarColorUtils.getCarColorNames, used both to display the colour
     * name and as the submitted colour value.
     */
    private int colorId;
    private String brandName;
    private String companyName;
    private String carName;
    /**
     * Stays 0 for a new car, because it is set only in initData when a car bean was passed in.
     */
    private int userCarId;
    /**
     * dismiss the keyboard dialog
     */
    private void dismissKeyboardDialog() {
        // The dialog is checked as well as the fragment, because getDialog can return null while
        // the fragment exists.
        if (keyboardDialog != null && keyboardDialog.getDialog() != null){
            if ( keyboardDialog.getDialog().isShowing())
                keyboardDialog.getDialog().dismiss();}
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(R.string.car_detail_title);
    }

    /**
     * One listener serves the type row, the colour label and the save button, and dispatches on
     * the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.car_type_layout:
                    Intent intent = new Intent(CarDetailActivity.this, CarTypeListActivity.class);
                    // onActivityResult tells the replies apart by result code (1 here), not by
                    // this request code.
                    startActivityForResult(intent,1);
                    break;
                case R.id.car_detail_color_name_tv:
                    Intent intent1 = new Intent(CarDetailActivity.this, CarSelectColorActivity.class);
                    // The colour picker's reply is recognised by result code 5 in
                    // onActivityResult.
                    startActivityForResult(intent1,5);
                    break;
                case R.id.car_save_btn:
                    // The checks run in the order type, colour, plate, and the first failure shows
                    // its toast and returns, so each tap shows at most one message.
                    if (TextUtils.isEmpty(carInfoTv.getText())) {
                        ToastUtils.showTextToast(CarDetailActivity.this, getString(R.string.car_info_type_hint_str));
                        return;
                    }
                    if (TextUtils.isEmpty(colorNameTv.getText())) {
                        ToastUtils.showTextToast(CarDetailActivity.this, getString(R.string.car_info_color_hint_str));
                        return;
                    }
                    // isCarNumValid also writes carId, so the map below sends exactly the plate
                    // that was just validated.
                    if(!isCarNumValid()) {
                        ToastUtils.showTextToast(CarDetailActivity.this, getString(R.string.car_num_error_str));
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_car_id", userCarId);
                    params.put("village_id", villageId);
                    params.put("cottage_id", cottageId);
                    params.put("car_id", carId);
                    params.put("color", colorId);
                    params.put("brand_name", brandName);
                    params.put("company_name", companyName);
                    params.put("car_name", carName);
                    // The outcome comes back through the AddCarView callbacks, with onCarAdded on
                    // success.
                    presenter.addUserCar(params);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * is car num valid
     * @return if its car num valid
     */
    public boolean isCarNumValid() {
        // Only the number part is trimmed. For example, province "京" and number " A12345 " give
        // "京A12345".
        carId = provinceInput.getText() + numInput.getText().toString().trim();
        // An empty result fails at once. Anything else must match the seven-character pattern
        // exactly, so lowercase letters or a missing province character fail.
        if (TextUtils.isEmpty(carId)) {
            return false;
        }
        // one Chinese province character, one capital letter, then five letters, digits or underscores
        return carId.matches("[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}");
    }

    /**
     * initialization
     */
    private void initView() {
        carNumLayout = (RelativeLayout) findViewById(R.id.car_num_input_rl);
        provinceInput = (EditText) findViewById(R.id.province_input_et);

        typeLayout = (LinearLayout) this.findViewById(R.id.car_type_layout);
        carInfoTv = (TextView) findViewById(R.id.car_info_tv);
        colorNameTv = (TextView) this.findViewById(R.id.car_detail_color_name_tv);

        numInput = (EditText) findViewById(R.id.num_input_et);
        saveBtn = (Button) findViewById(R.id.car_save_btn);

        // Order matters here: both plate fields are found before their soft input is disabled and
        // their listeners are attached. initData runs last because it writes into views found
        // above.
        disableSoftInput();
        setFieldListeners();

        initListener();
        initData();
    }

    /**
     * disable the soft input
     */
    private void disableSoftInput() {
        //set input disabled
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setShowSoftInputOnFocus is looked up and called by reflection. If that fails, the
        // exception is only printed, and the window-level hidden mode set above still applies.
        try {
            Method showSoftInputOnFocusM = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            showSoftInputOnFocusM.setAccessible(true);

            showSoftInputOnFocusM.invoke(provinceInput, false);
            showSoftInputOnFocusM.invoke(numInput, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set the listeners of the two edittexts
     */
    private void setFieldListeners() {
        provinceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Before the first touch has created the dialog, focus changes do nothing. After
                // that, each field's focus switches the dialog to its keyboard type.
                if (keyboardDialog == null) {
                    return;
                }
                if (hasFocus) {
                    // show province keyboard
                    keyboardDialog.switchKeyboard(1);
                }
            }
        });
        numInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (keyboardDialog == null) {
                    return;
                }
                if (hasFocus) {
                    // show car num keyboard
                    keyboardDialog.switchKeyboard(2);
                }
            }
        });

        // Tapping the plate area reopens the keyboard that matches the focused field. If neither
        // field has focus, nothing happens.
        carNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (provinceInput.hasFocus()) {
                    showKeyboard(1);
                } else if (numInput.hasFocus()) {
                    showKeyboard(2);
                }
            }
        });
        provinceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // places the cursor as usual.
                showKeyboard(1);
                return false;
            }
        });
        numInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(2);
                return false;
            }
        });
    }

    /**
     * show keyboard
     * @param type 1 for the province keyboard, 2 for the car number keyboard
     */
    private void showKeyboard(int type){
        // A visible dialog is left alone, and a hidden one is shown again with whatever keyboard
        // it last had. A new dialog of the given type is built only when no fragment or dialog
        // exists.
        if (keyboardDialog != null) {
            if (keyboardDialog.getDialog() != null) {
                if (keyboardDialog.getDialog().isShowing()) {
                    return;
                } else {
                    //show dialog
                    keyboardDialog.getDialog().show();
                }
            } else {
                showKeyboardDialog(type);
            }
        } else {
            showKeyboardDialog(type);
        }
    }

    /**
     * show keyboard dialog
     * @param type 1 for the province keyboard, 2 for the car number keyboard
     */
    private void showKeyboardDialog(int type){
        // Any earlier fragment with the same tag is removed in the same transaction, so a repeat
        // call does not stack a second keyboard dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("keyboardDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        keyboardDialog = KeyBoardDialogFragment.newInstance(type);
        keyboardDialog.show(ft, "keyboardDialog");
    }

    /**
     * initialization the data
     */
    private void initData() {
        presenter = new AddUserCarPresenter(this);
        // The starting intent must carry extras, since the bundle is read without a null check.
        // Absent ids read as 0.
        Bundle bundle = getIntent().getExtras();
        villageId = bundle.getInt("village_id");
        cottageId = bundle.getInt("cottage_id");
        carBean = bundle.getParcelable("car_bean");
        if (carBean != null) {
            userCarId = carBean.getUser_car_id();
            brandName = carBean.getBrand_name();
            carName = carBean.getCar_name();
            companyName = carBean.getCompany_name();
            carInfoTv.setText(companyName + " " + carName);

            colorId = carBean.getColor();
            // The stored colour is used directly as an array index, so it must lie within the
            // colour-name array.
            colorNameTv.setText(CarColorUtils.getCarColorNames(this)[carBean.getColor()]);

            String carNumStr = carBean.getCar_id();
            // The plate is split after its first character, so "京A12345" puts "京" in the province
            // field and "A12345" in the number field. The stored car id must therefore be at least
            // one character long.
            String carProvince = carNumStr.substring(0,1);
            provinceInput.setText(carProvince);
            String carOtherNum = carNumStr.substring(1);
            numInput.setText(carOtherNum);
        }
    }

    /**
     * initialization the listener
     */
    private void initListener() {
        typeLayout.setOnClickListener(clickListener);
        colorNameTv.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onInput(String number) {
        // A key pressed while the province field has focus replaces that field, then moves focus
        // to the number field with the cursor at its end. Keys pressed in the number field are
        // inserted at the cursor.
        if (provinceInput.hasFocus()) {
            provinceInput.setText(number);
            numInput.requestFocus();
            numInput.setSelection(numInput.getText().length());
        } else if (numInput.hasFocus()) {
            numInput.getText().insert(numInput.getSelectionStart(), number);
        }
    }
     @Override
    public void onDelete() {
        if (provinceInput.hasFocus()) {
            provinceInput.setText("");
        } else if (numInput.hasFocus()) {
            // Deletes the character before the cursor, so cursor 3 in "A12" removes "2". At cursor
            // 0 focus jumps back and the province field is emptied.
            int index = numInput.getSelectionStart();
            if (index > 0) {
                numInput.getText().delete(index - 1, index);
            } else {
                provinceInput.requestFocus();
                provinceInput.setText("");
            }
        }
    }

    @Override
    public void onClear() {
        // The keyboard's clear action only hides the dialog and leaves both fields as they are.
        dismissKeyboardDialog();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The case is chosen by result code: 1 from the type list, 5 from the colour picker. Any
        // other code, such as a cancel, is ignored, and data is read without a null check.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            companyName = bundle.getString("car_company_name");
            carName = bundle.getString("car_name");
            brandName = bundle.getString("brand_name");
            carInfoTv.setText(companyName + " " + carName);
        } else if (resultCode == 5) {
            Bundle bundle = data.getExtras();
            colorId = bundle.getInt("car_color_id");
            colorNameTv.setText(CarColorUtils.getCarColorNames(this)[colorId]);
        }
    }
    @Override
    public void onCarAdded(int id) {
        // Built from this screen's fields rather than the original bean, using the id from the
        // presenter and the plate validated at save.
        UserCarBean carBean = new UserCarBean();
        carBean.setBrand_name(brandName);
        carBean.setCompany_name(companyName);
        carBean.setCar_name(carName);
        carBean.setColor(colorId);
        carBean.setUser_car_id(id);
        carBean.setCar_id(carId);

        Intent intent = new Intent(this, CarHouseKeeperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("user_custom_car", carBean);
        intent.putExtras(bundle);
        // Result code 2 is what CarHouseKeeperActivity.onActivityResult checks before it reads
        // user_custom_car.
        setResult(2, intent);
        finish();
    }
}
