/*
 * Collects a shipping address on an Android screen, either a new one prefilled from the logged-in
 * user or an existing one passed in as the address_bean extra. onCreate builds the views, reads
 * the add_address_type, address_bean and goods_id extras, sets the default-address flag and fills
 * the form. Tapping the region text opens a picker that sets the province, city and district ids;
 * when editing, the region label is rebuilt from the fetched province tree. The title bar's save
 * button runs submit, which validates the fields into instance fields, builds a request map and
 * calls add or update on BusinessApi according to addressType.
 */
package com.lorvivia.zjh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CityBean;
import com.lorvivia.zjh.bridge.DistrictBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.ProvinceBean;
import com.lorvivia.zjh.bridge.ShippingAddressBean;
import com.lorvivia.zjh.data.TaskExecutor;
import com.lorvivia.zjh.api.ProvinceCityManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.dialog.CityPickerDialog;
import com.lorvivia.zjh.utils.StringUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class NewAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Fragment tag under which the region picker dialog is shown.
	 */
	private final static String DIALOG_TAG = "province_city_select_dialog";

	private TextView tvArea;
	private EditText etName;
	private EditText etPhone;
	private EditText etPostCode;
	private EditText etAddress;
	private TextView tvSetDefaultAdress;
	/**
	 * Fields from here to receiverMobile are written only by validateInput and read by
	 * buildRequestMap, so validation must run before any request is built.
	 */
	private String postCode;
	private String regionText;
	private String receiptAddress;
	private String receiverName;
	private String receiverMobile;
	/**
	 * Region ids; 0 means not chosen. They are set by fillForm when editing and by the picker
	 * callback.
	 */
	private long provinceId;
	private long cityId;
	private long districtId;
	private boolean isDefault;

	private LoginJsonBean loginBean;

	private ShippingAddressBean shippingAddressBean;

	/**
	 * 0 adds an address prefilled from login info, 1 updates the passed-in address, and 2 adds one
	 * and returns a result to the caller; it defaults to 0 when the extra is absent.
	 */
	private int addressType;
	private long customerId;

	/**
	 * Passed to fetchProvinces when loading region data; it is 0 when the extra is missing.
	 */
	private long goodsId;

	@Override
	protected int getContentRes() {
		return R.layout.activity_shipping_address_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because initData calls updateDefaultView and fillForm, which
		// write into the views it finds.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// The cache is cleared on TaskExecutor rather than the UI thread, so the clearing may
		// finish after the activity is gone.
		clearRegionCache();
		super.onDestroy();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.setTitleBar(0, null, null, getString(R.string.shipping_address), 0, 0, getString(R.string.save), null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		}, null);
	}

	private void clearRegionCache() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ProvinceCityManager.getInstance().clearProvinceCache();
			}
		});
	}

	private void initView() {
		tvArea = (TextView) findViewById(R.id.tv_shipping_address_city);
		etName = (EditText) findViewById(R.id.et_shipping_address_name);
		etPhone = (EditText) findViewById(R.id.et_shipping_address_phone);
		etPostCode = (EditText) findViewById(R.id.et_shipping_address_post_code);
		etAddress = (EditText) findViewById(R.id.et_shipping_address_detail);
		tvSetDefaultAdress = (TextView) findViewById(R.id.tv_set_default_address);
	}

	private void setListener() {
		tvArea.setOnClickListener(this);
		tvSetDefaultAdress.setOnClickListener(this);
	}

	private void initData() {
		// With no login info, customerId stays 0, and saveAddress then sends customer_id 0.
		loginBean = ZJHApplication.getInstance().getLoginInfo();
		if (loginBean != null) {
			customerId = loginBean.getUserID();
		}

		if(getIntent() != null){
			addressType = getIntent().getIntExtra("add_address_type", 0);
			shippingAddressBean = getIntent().getParcelableExtra("address_bean");
			goodsId = getIntent().getLongExtra("goods_id", 0);
		}


		// The plain add flow (type 0) and editing an address that is already the default start
		// with the default flag on; other flows start off until the user taps the toggle.
		isDefault = (addressType == 0)
				|| (addressType == 1 && shippingAddressBean != null && shippingAddressBean.getIsDefault() == 1);
		updateDefaultView();

		fillForm(addressType);

	}

	private void fillForm(int type) { // 添加时用登录信息填充，否则用传入的地址填充
		// Type 0 without login info falls through to the address-bean branch, and if no bean was
		// passed either, the form stays empty.
		if (type == 0 && loginBean != null) {
			etName.setText(loginBean.getTruename());

			etPhone.setText(loginBean.getAccount());

			String detailAddress = loginBean.getVillageAddress();
			etAddress.setText(detailAddress);

		}else if(shippingAddressBean != null){
			provinceId = shippingAddressBean.getmProvinceID();
			cityId = shippingAddressBean.getmCityID(); //这些是用于对应位置的展现
			districtId = shippingAddressBean.getmDistrictID();

			etName.setText(shippingAddressBean.getmReceiverName());
			etPhone.setText(shippingAddressBean.getmReceiverMobile());

			etPostCode.setText(shippingAddressBean.getmPostCode());
			etAddress.setText(shippingAddressBean.getmReceiptAddress());

			// The default toggle is hidden when the passed address is already the default.
			boolean hasDefaultAddress = (shippingAddressBean.getIsDefault() == 1);
			tvSetDefaultAdress.setVisibility(hasDefaultAddress ? View.GONE : View.VISIBLE);

			// The region label is loaded 100 ms later through the view's message queue rather than
			// during onCreate.
			tvArea.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadRegionText(tvArea, shippingAddressBean);
				}
			}, 100);
		}
	}

	private void loadRegionText(final TextView tvArea, final ShippingAddressBean addressBean) {
		// Failures are ignored, so the region label stays empty and validateInput blocks saving
		// until the user picks a region.
		ProvinceCityManager.getInstance().fetchProvinces(goodsId, new ResponseCallback<List<ProvinceBean>>() {
			@Override
			public void onSuccess(List<ProvinceBean> provinceBeans) {
				if (isFinishing()) return;
				String text = buildRegionName(provinceBeans, addressBean);
				tvArea.setText(text);
			}

			@Override
			public void onError(Request call, ResponseException e) {

			}
		});
	}

	/**
	 * Walks the province tree and appends the names whose ids match the address, separated by
	 * single spaces. For example, province 3, city 30 and district 301 give "P C D". If no city
	 * matches, only the province name is returned, and if no province matches, the result is an
	 * empty string.
	 */
	private String buildRegionName(List<ProvinceBean> provinceBeans, ShippingAddressBean addressBean) {
		StringBuilder sb = new StringBuilder();
		for (ProvinceBean provinceBean : provinceBeans) {
			if (provinceBean != null && provinceBean.getProvince_id() == addressBean.getmProvinceID().longValue()) {
				sb.append(provinceBean.getProvince_name());
				List<CityBean> cityBeans = provinceBean.getSub();
				if (cityBeans != null && cityBeans.size() > 0) {
					for (CityBean cityBean : cityBeans) {
						if (cityBean.getCity_id() == addressBean.getmCityID().longValue()) {
							sb.append(" ");
							sb.append(cityBean.getCity_name());
							List<DistrictBean> districtBeans = cityBean.getSub();
							if (districtBeans != null && districtBeans.size() > 0) {
								for (DistrictBean districtBean : districtBeans) {
									if (districtBean.getDistrict_id() == addressBean.getmDistrictID().longValue()) {
										sb.append(" ");
										sb.append(districtBean.getDistrict_name());
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_shipping_address_city:
				loadProvincesAndPick();
				break;
			case R.id.tv_set_default_address:
				// Each tap flips the flag and redraws the toggle; the flag is sent later as
				// is_default.
				isDefault = !isDefault;
				updateDefaultView();
				break;
		}
	}

	private void loadProvincesAndPick(){
		// An empty or null cached list triggers a network load before the picker opens.
		List<ProvinceBean> provinces = ProvinceCityManager.getInstance().getCachedProvinces();
		// A non-empty cache opens the picker at once, skipping the loading dialog.
		if(provinces != null && provinces.size() > 0){
			showCitySelectDialog();
		}else{
			showLoadingDialog();
			ProvinceCityManager.getInstance().fetchProvinces(goodsId, new ResponseCallback<List<ProvinceBean>>() {
				@Override
				public void onSuccess(List<ProvinceBean> provinceBeans) {
					// Returns early once the activity is finishing, so that dialogs are not
					// touched after finish.
					if (isFinishing()) return;
					dismissLoadingDialog();
					showCitySelectDialog();
				}

				@Override
				public void onError(Request call, ResponseException e) {
					if (isFinishing()) return;
					dismissLoadingDialog();
				}
			});
		}
	}

	private void updateDefaultView() {
		// The icon, colour and text all follow isDefault, so this must run after every change to
		// the flag.
		tvSetDefaultAdress.setCompoundDrawablesWithIntrinsicBounds(isDefault ? R.drawable.ic_default_address_selected : R.drawable.ic_default_address_unselected, 0, 0, 0);
		tvSetDefaultAdress.setTextColor(isDefault ? getResources().getColor(R.color.main_blue) : getResources().getColor(R.color.text_color8));
		tvSetDefaultAdress.setText(isDefault ? R.string.already_set_default_address : R.string.set_default_address);

	}

	private void submit(){
		if(!validateInput()){
			return;
		}
		// Types 0 and 2 create an address and type 1 updates one. Any other type does nothing
		// after validation passes.
		if(addressType == 0 || addressType == 2){
			saveAddress();
		}else if(addressType == 1){
			updateAddress();
		}
	}

	private void updateAddress() {
		// Edit mode requires the address bean, because its receipt address id keys the update.
		if (shippingAddressBean == null) {
			throw new IllegalArgumentException("please send addressBean to this page if you are going to update this address!");
		}
		Map<String, Object> params = buildRequestMap();
		if (params != null) {
			// buildRequestMap always returns a new map, so the id is always added.
			params.put("receipt_address_id", shippingAddressBean.getmReceiptAddressID());
		}
		showSubmitDialog(R.string.saving);
		BusinessApi.getInstance().updateReceiptAdress(params, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String message) {
				if (isFinishing()) return;
				dismissSubmitDialog();
				// The success toast appears only when the callback receives a non-null message,
				// but the screen closes with RESULT_OK in either case.
				if (message != null) {
					ToastUtils.showResToast(getApplicationContext(), R.string.update_address_success);
				}
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(Request call, ResponseException e) {
				if (isFinishing()) return;
				dismissSubmitDialog();
			}
		});
	}

	private void saveAddress() {
		Map<String, Object> params = buildRequestMap();
		if (params != null) {
			params.put("customer_id", customerId);
		}
		showSubmitDialog(R.string.saving);
		BusinessApi.getInstance().addReceiptAdress(params, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String s) {
				if (isFinishing()) return;
				dismissSubmitDialog();
				if (s != null) {
					ToastUtils.showResToast(getApplicationContext(), R.string.save_address_success);
				}
				// Type 0 goes back to ShippingAddressActivity with CLEAR_TOP, which removes the
				// activities above an existing instance of it. Type 2 hands RESULT_OK back to
				// whoever started this screen.
				if (addressType == 0) {
					Intent intent = new Intent(NewAddressActivity.this, ShippingAddressActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onError(Request call, ResponseException e) {
				if (isFinishing()) return;
				dismissSubmitDialog();
			}
		});
	}

	private boolean validateInput() {
		// Whitespace is stripped before the length check, so " A B " becomes "AB", has length 2
		// and passes.
		receiverName = StringUtils.removeWhitespace(etName.getText().toString().trim());
		if (TextUtils.isEmpty(receiverName)) {
			ToastUtils.showResToast(getApplicationContext(), R.string.please_input_name);
			return false;
		}
		// Accepted name lengths run from 2 to 16 characters inclusive, counted after whitespace
		// removal.
		if (receiverName.length() < 2 || receiverName.length() > 16) {
			ToastUtils.showResToast(getApplicationContext(), R.string.name_length_should_be_2_16_characters);
			return false;
		}

		receiverMobile = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(receiverMobile)) {
			ToastUtils.showResToast(getApplicationContext(), R.string.please_input_receiver_phone);
			return false;
		}
		// The post code is optional and is sent only when non-empty.
		postCode = etPostCode.getText().toString().trim();

		// The region check looks at the displayed label, not at the ids.
		regionText = tvArea.getText().toString().trim();
		if (TextUtils.isEmpty(regionText)) {
			ToastUtils.showResToast(getApplicationContext(), R.string.please_select_city);
			return false;
		}
		// Whitespace is removed from the detail address as well, so the stored address has no
		// inner spaces.
		receiptAddress = StringUtils.removeWhitespace(etAddress.getText().toString().trim());
		if (TextUtils.isEmpty(receiptAddress)) {
			ToastUtils.showResToast(getApplicationContext(), R.string.please_input_receiver_address);
			return false;
		}
		return true;
	}

	private Map<String, Object> buildRequestMap() {
		Map<String, Object> params = new HashMap<>();
		params.put("receiver_name", receiverName);
		params.put("receiver_mobile", receiverMobile);
		if(!TextUtils.isEmpty(postCode)){
			params.put("post_code", postCode);
		}
		// province_id is always sent as a number, even 0, while city and district fall back to an
		// empty string below.
		params.put("province_id", provinceId);
		// An id of 0 or less means no city was picked, so an empty string is sent instead of the
		// number.
		if(cityId <= 0){
			params.put("city_id", "");
		}else{
			params.put("city_id", cityId);
		}

		if(districtId <= 0){ // 如果没有选。
			params.put("district_id", "");
		}else{
			params.put("district_id", districtId);
		}
		params.put("receipt_address", receiptAddress);
		// The boolean flag is sent as 1 or 0.
		params.put("is_default", isDefault ? 1 : 0);
		return params;
	}

	private void showCitySelectDialog() {
		CityPickerDialog cityPickerDialog = new CityPickerDialog();
		// The listener is attached right after show and fires once the user confirms a selection.
		cityPickerDialog.show(getSupportFragmentManager(), DIALOG_TAG);
		cityPickerDialog.setOnCitySelectedListener(new CityPickerDialog.OnCitySelectedListener() {
			@Override
			public void onCitySelected(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean) {
				// Builds "province city district" with single spaces. A null level resets its id
				// to 0 and leaves its name out, so a stale id from an earlier pick is not sent.
				StringBuilder sb = new StringBuilder();
				if (provinceBean != null) {
					provinceId = provinceBean.getProvince_id();
					sb.append(provinceBean.getProvince_name());
				}else{
					provinceId = 0;
				}
				if (cityBean != null) {
					cityId = cityBean.getCity_id();
					sb.append(" ");
					sb.append(cityBean.getCity_name());
				}else{
					cityId = 0;
				}
				if (districtBean != null) {
					districtId = districtBean.getDistrict_id();
					sb.append(" ");
					sb.append(districtBean.getDistrict_name());
				}else{
					districtId = 0;
				}
				tvArea.setText(sb.toString());
			}
		});
	}
}
