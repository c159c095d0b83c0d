/*
 * Collects a goods-pass application (a cottage address, a pass date, a text description and
 * optional photos) and posts it through BusinessApi.applyPass as a type 2 request. At creation,
 * cottages from VillageManager become CottageVo items for a drop-down, and the selected one
 * supplies the village and room IDs. The date picker and a text watcher both call
 * refreshSubmitButton, which enables submit only while the description is non-empty and the chosen
 * date is today or later. Submitting validates the form and sends the photo files. On a non-null
 * result it opens the success screen and closes this one.
 */
package com.lorvivia.zjh.ui.activity.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ApplyPassResult;
import com.lorvivia.zjh.bridge.CottageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.data.RequestParamsHelper;
import com.lorvivia.zjh.api.VillageManager;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.view.ClearEditText;
import com.lorvivia.zjh.ui.view.PhotoSelectView;
import com.lorvivia.zjh.ui.view.spannerpopwindow.AbstractSpinerAdapter;
import com.lorvivia.zjh.ui.view.spannerpopwindow.SpinerPopWindow;
import com.lorvivia.zjh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mirko.android.datetimepicker.date.DatePickerDialog;

import okhttp3.Request;

/**
 * 物品放行申请
 */
public class ThingsPassApplyActivity extends BaseActivity implements View.OnClickListener {
	private PhotoSelectView photoSelectView;
	private TextView addressView;
	private TextView passTimeView;
	private ClearEditText detailEdit;
	private Button    submitButton;

	private SpinerPopWindow addressPopWindow;
	private CottageAdapter  cottageAdapter;

	private List<CottageBean> cottageBeans;
	/**
	 * Drop-down items built from cottageBeans in the same order, so a position reported by the pop
	 * window indexes this list directly.
	 */
	private List<SelectCottageActivity.CottageVo> cottageVos      = new ArrayList<SelectCottageActivity.CottageVo>();
	/**
	 * Source of the village and room IDs sent on submit; while it is null, validateApply rejects
	 * the form with the select-address prompt.
	 */
	private SelectCottageActivity.CottageVo selectedCottage = null;

	/**
	 * Read when the activity is created and used only to seed the date picker with that day.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Starts true so the submit button stays disabled until a date of today or later is picked;
	 * the date callback sets it either way.
	 */
	private boolean passDateInvalid = true;

	private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);

	public interface TouchListener{
		public boolean onTouch(MotionEvent event);
	}

	/**
	 * Gives every registered TouchListener each touch event before normal dispatch; their return
	 * values are ignored, so they cannot consume the event.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent event) {
		for ( TouchListener l : touchListeners ){
			l.onTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Built as a field initializer, so it exists before onCreate and opens on the date held by
	 * calendar. The callback compares the picked date with the current day, not with calendar, and
	 * always ends with refreshSubmitButton so the button matches the new state.
	 */
	final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog dialog, int year,
									  int monthOfYear, int dayOfMonth) {
					Calendar today = Calendar.getInstance();
					int todayYear = today.get(Calendar.YEAR);
					int todayMonth = today.get(Calendar.MONTH);
					int todayDay = today.get(Calendar.DAY_OF_MONTH);
					if (isNotBeforeToday(year, todayYear, monthOfYear, todayMonth, dayOfMonth, todayDay)) {
						passDateInvalid = false;
						StringBuilder builder = new StringBuilder();
						// monthOfYear is zero-based, hence the +1: picking the first day of the
						// first month gives monthOfYear 0 and dayOfMonth 1, shown as year-01-01.
						builder.append(padTwoDigits(year)).append("-")
								.append(padTwoDigits((monthOfYear+1))).append("-")
								.append(padTwoDigits(dayOfMonth));
						passTimeView.setText(builder);
						passTimeView.setTextColor(getResources().getColor(R.color.color_3BD7D7));
					}else{
						passDateInvalid = true;
						// The field now holds error text instead of a date, and passDateInvalid
						// keeps validateApply from sending it.
						passTimeView.setText(R.string.please_select_correct_visit_date);
						passTimeView.setTextColor(getResources().getColor(R.color.red_text));
					}
					refreshSubmitButton();
				}
			}, calendar
			.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
			.get(Calendar.DAY_OF_MONTH));

	/**
	 * Pads only values below 10: 7 becomes "07", 12 stays "12", and a four-digit year passes
	 * through unchanged.
	 */
	private static String padTwoDigits(int num) {
		return (num > 9) ? String.valueOf(num) : "0" + String.valueOf(num);
	}

	/**
	 * Compares from year down, so a later year, or a later month in the same year, decides before
	 * days are read. Example: same year, picked month 5 against today's month 4 returns true
	 * whatever the days; same year and month, day 14 against 15 returns false and day 15 returns
	 * true, so today counts as valid.
	 */
	private boolean isNotBeforeToday(int year, int todayYear, int monthOfYear, int todayMonth, int dayOfMonth, int todayDay) {
		if(year>todayYear){
			return true;
		}else if(year==todayYear){
			if(monthOfYear > todayMonth){
				return true;
			}else if(monthOfYear==todayMonth){
				if(dayOfMonth>=todayDay){
					return true;
				}
			}
		}
		return false;
	}

	@Override protected int getContentRes() {
		return R.layout.activity_visitors_apply_new;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The right-hand title action opens the goods-pass history list.
		mTitleBuilder.setTitleBar(0, null, null, getString(R.string.things_pass), 0, 0, getString(R.string.apply_history), null,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(ThingsPassApplyActivity.this, ThingsPassHistoryActivity.class));
					}
				}, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData and initListener, since both use the views it looks
		// up; loadCottages inside initData already writes into addressView.
		super.onCreate(savedInstanceState);
		initShare();
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		detailEdit.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				// Every edit re-evaluates the submit button.
				refreshSubmitButton();
			}
		});
	}

	private void initData() {
		passTimeView.setHint(getResources().getString(R.string.please_choose_things_date));
		// The drop-down reports a position, which onCottageSelected maps into cottageVos.
		addressPopWindow = new SpinerPopWindow(this);
		cottageAdapter = new CottageAdapter(this);
		addressPopWindow.setAdapter(cottageAdapter);
		addressPopWindow.setOnItemSelectListener(new AbstractSpinerAdapter.OnItemSelectListener() {
			@Override public void onItemSelected(int position) {
				onCottageSelected(position);
			}
		});
		loadCottages();
	}

	private void initView() {
		photoSelectView = (PhotoSelectView) findViewById(R.id.ps_thingpass_fragment);
		addressView = (TextView) findViewById(R.id.tv_things_owner_address);
		passTimeView = (TextView) findViewById(R.id.tv_things_pass_time);
		detailEdit = (ClearEditText) findViewById(R.id.tv_things_detail);
		submitButton = (Button) findViewById(R.id.btn_apply_things_upload);
		// Photos in the grid can be removed and are shown four per row.
		photoSelectView.setDeleteable(true);
		photoSelectView.setNumColumns(4);

		addressView.setOnClickListener(this);
		passTimeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In each handled case a result other than RESULT_OK leaves the photos untouched; other
		// request codes are ignored.
		switch (requestCode) {
			case 5:
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				// Replaces the whole image list with the edited list from the edit_result extra
				// instead of adding to it.
				ArrayList<String> itemEdited = (ArrayList<String>) data.getSerializableExtra("edit_result");
				photoSelectView.setImages(itemEdited);
				break;
			case 34121:
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				// Adds the file at the path the photo view reports as its capture path.
				photoSelectView.addFileImage(photoSelectView.getCapturePath());
				break;
			case 34658:
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				if (data == null) {
					return;
				}
				// Each selected path is appended to the images already shown, so choosing again
				// adds rather than replaces.
				List<String> tempPaths = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
				if (tempPaths != null) {
					for (String path : tempPaths) {
						photoSelectView.addFileImage(path);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_apply_things_upload:
				submitApply();
				break;
			case R.id.tv_things_owner_address:
				showAddressPopup();
				break;
			case R.id.tv_things_pass_time:
				// Showing the dialog fragment while it is already added would add it a second
				// time, so repeated taps are skipped.
				if(!datePickerDialog.isAdded()){
					datePickerDialog.show(getFragmentManager(), "TAG");
				}
				break;
		}
	}

	private void showAddressPopup() {
		// Matches the drop-down width to the address field before anchoring it below that field.
		addressPopWindow.setWidth(addressView.getWidth());
		addressPopWindow.showAsDropDown(addressView);
	}

	private void submitApply() {
		// Both stay null when no cottage is selected, and validateApply then stops the submit.
		Long villageId = null;
		Long roomId = null;
		if(selectedCottage!=null){
			villageId = selectedCottage.getVillageID();
			roomId = selectedCottage.getRoom_id();
		}
		String address = addressView.getText().toString().trim();
		String passTime = passTimeView.getText().toString().trim();
		String things = detailEdit.getText().toString().trim();
		ArrayList<String> imageList = photoSelectView.getImagePathList();
		// Nothing is sent unless every check passes; validateApply shows the toast for the first
		// failure.
		if(validateApply(villageId, roomId, address, passTime, things)){
			showLoadingDialog();
			Map<String,Object> paramMap = buildApplyParams(imageList, villageId, roomId, address, passTime, things);
			// Params and files travel as separate maps; imageNums in the params carries the size
			// of the same image list.
			Map<String,Object> fileMap = RequestParamsHelper.collectFiles(imageList);
			BusinessApi.getInstance().applyPass(paramMap, fileMap, new ResponseCallback<ApplyPassResult>() {
				@Override public void onSuccess(ApplyPassResult data) {
					dismissLoadingDialog();
					// A null result only clears the loading dialog and leaves the form open for
					// another try.
					if(data==null){
						return;
					}
					openSuccessPage(data);
					// Disabled before finish so the button cannot be tapped again while the
					// activity closes.
					submitButton.setEnabled(false);
					finish();
				}

				@Override public void onError(Request call, ResponseException exception) {
					// Errors only clear the loading dialog; the form keeps its input and button
					// state.
					dismissLoadingDialog();
				}
			});
		}
	}

	/**
	 * Village and room IDs are left out when null. imageNums is always present: 0 for a null or
	 * empty list, otherwise the list size. type is fixed at 2, the same value the history screen
	 * sends when listing records.
	 */
	private Map<String, Object> buildApplyParams(List<String> imageList, Long villageId, Long roomId, String address, String passTime, String things) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if(villageId!=null){
			paramMap.put("villageID",villageId);
		}
		if(roomId!=null){
			paramMap.put("cottageID",roomId);
		}
		if(imageList!=null && imageList.size()>0){
			paramMap.put("imageNums",imageList.size());
		}else{
			paramMap.put("imageNums",0);
		}
		paramMap.put("position",address);
		paramMap.put("passTime",passTime);
		paramMap.put("things",things);
		// userID is added only when login info exists and carries an ID; otherwise the request
		// goes without it.
		LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
		if(loginJsonBean!=null){
			Long userID = loginJsonBean.getUserID();
			if(userID!=null)
				paramMap.put("userID",userID);
		}
		paramMap.put("type", 2);
		return paramMap;
	}

	private void openSuccessPage(ApplyPassResult result) {
		Intent intent = new Intent(this, ThingsOrderSuccessActivity.class);
		// FROM_WHERE 1 marks entry from a fresh application; the history list opens the same
		// screen with 2 and a "passbean" extra instead.
		intent.putExtra(ThingsOrderSuccessActivity.FROM_WHERE, 1);
		intent.putExtra("APPLY_PASS_BEAN", result);
		startActivity(intent);
	}

	private boolean validateApply(Long villageId, Long roomId, String address, String passTime, String things) {
		// Checks run in the order address, date present, date valid, description; the first
		// failure shows a long toast and returns false.
		if(villageId==null || roomId==null || address==null){
			ToastUtils.showResToastWithDuration(this,R.string.please_select_address,Toast.LENGTH_LONG);
			return false;
		}
		if(TextUtils.isEmpty(passTime)) {
			ToastUtils.showResToastWithDuration(this,R.string.please_select_things_pass_time,Toast.LENGTH_LONG);
			return false;
		}
		// After a past date is picked the field is non-empty but holds error text, so the flag is
		// checked separately.
		if(passDateInvalid) {
			ToastUtils.showResToastWithDuration(this, R.string.please_select_correct_visit_date, Toast.LENGTH_LONG);
			return false;
		}
		if(TextUtils.isEmpty(things)){
			ToastUtils.showResToastWithDuration(this,R.string.please_input_things_detail, Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	/**
	 * Adds nothing to AbstractSpinerAdapter beyond fixing its item type to CottageVo.
	 */
	public class CottageAdapter extends AbstractSpinerAdapter<SelectCottageActivity.CottageVo>{
		public CottageAdapter(Context context) {
			super(context);
		}
	}

	private void onCottageSelected(int position) {
		// Out-of-range positions, including any position while cottageVos is empty, are ignored
		// and keep the current selection.
		if(position<0 || position > cottageVos.size()-1)
			return;
		selectedCottage = cottageVos.get(position);
		addressView.setText(selectedCottage.getName());
	}

	private void loadCottages() {
		cottageBeans = VillageManager.getInstance().getCottages();
		if(cottageBeans!=null && cottageBeans.size()>0){
			for (CottageBean cottageBean : cottageBeans) {
				SelectCottageActivity.CottageVo cottageVo = new SelectCottageActivity.CottageVo();
				cottageVo.setRoom_id(cottageBean.getRoom_id());
				// The label joins name and address with no separator.
				cottageVo.setName(cottageBean.getName() + cottageBean.getAddress());
				cottageVo.setVillageID(cottageBean.getVillageID());
				cottageVos.add(cottageVo);
			}
			if(cottageVos!=null && cottageVos.size()>0){
				// The preselected cottage comes from VillageManager, not from the list just built,
				// and its label is rebuilt from village name and address.
				selectedCottage = VillageManager.getInstance().getSelectedVillageVo();
				selectedCottage.setName(selectedCottage.getVillageName() + selectedCottage.getAddress());
				addressView.setText(selectedCottage.getName()==null?"":selectedCottage.getName());
				int index = 0;
				// There is no break, so the last cottage with a matching villageID wins. With
				// villageIDs 7, 9, 9 and a selected villageID of 9, index ends at 2. With no match
				// it stays 0. Rooms in the same village are not told apart here.
				for (int i=0;i<cottageVos.size();i++) {
					SelectCottageActivity.CottageVo vo = cottageVos.get(i);
					if(Objects.equals(selectedCottage.getVillageID(), vo.getVillageID())){
						index = i;
					}
				}
				cottageAdapter.refreshData(cottageVos,index);
			}
		}
	}

	private void refreshSubmitButton() {
		String detail = detailEdit.getText().toString();
		// The button needs both a description and a valid date; the address is checked only on
		// submit.
		boolean detailHasContent = (!TextUtils.isEmpty(detail) && detail.length() > 0);
		submitButton.setEnabled(detailHasContent && !passDateInvalid);
	}

}
