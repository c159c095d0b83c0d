/*
 * Lists the user's car spots and lets the user add, delete and pay for cars. onStart calls
 * loadData, which fetches the list under a loading dialog, hands it to ParkCarAdapter through
 * showCars, and also loads the wallet. The adapter always puts a reminder cell at position 0 and
 * the cars after it, so a car's index is its position minus one. A delete goes from
 * DeleteClickListener through DeleteDialogListener to deleteCar, which reloads the list when it
 * succeeds.
 */
package com.lorvivia.zjh.ui.activity.property.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivia.zjh.AnalyticsHelper;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.ParkCarportBean;
import com.lorvivia.zjh.bridge.WalletBean;
import com.lorvivia.zjh.http.portBusiness.BusinessApi;
import com.lorvivia.zjh.http.portBusiness.ResponseCallback;
import com.lorvivia.zjh.http.portBusiness.ResponseException;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.webview.NoTitleBrowserActivity;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class ParkActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK result carrying it closes this screen.
	 */
	private int requestCode = 101;
	private ParkCarAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Package-private wallet detail set by loadWallet. It stays null until that request succeeds,
	 * and also when there is no login info.
	 */
	WalletBean wallet;

	/**
	 * Called by DeleteDialogListener once the user confirms. Deletes by village id and car id, and
	 * on success reloads the whole list through loadData instead of removing the row locally. On
	 * failure the shown list is left as it was.
	 */
	final void deleteCar(ParkCarportBean car){
		showLoadingDialog();
		BusinessApi.getInstance().deleteCarports(car.getVillage_id(), car.getCar_id(), new ResponseCallback<String>() {
			@Override
			public void onSuccess(String s) {
				dismissLoadingDialog();
				ToastUtils.showTextToast(getApplicationContext(), "删除成功");
				loadData();
			}

			@Override
			public void onError(Request call, ResponseException exception) {
				dismissLoadingDialog();
				ToastUtils.showTextToast(getApplicationContext(), "删除失败,请重试!");
			}
		});
	}

	/**
	 * Fetches the wallet for the logged-in user id and is skipped when there is no login info.
	 * Errors are ignored, so wallet keeps its previous value.
	 */
	private void loadWallet() {
		if(ZJHApplication.getInstance().getLoginInfo() == null)
			return;
		BusinessApi.getInstance().getWalletDetail(ZJHApplication.getInstance().getLoginInfo().userID, new ResponseCallback<WalletBean>() {
			@Override
			public void onSuccess(WalletBean result) {
				wallet = result;
			}

			@Override
			public void onError(Request call, ResponseException exception) {

			}
		});
	}

	/**
	 * Any list reaches the adapter, so an empty one (after the last car is deleted) shows the
	 * reminder cell again. Null input leaves the displayed cars and background unchanged.
	 */
	private void showCars(List<ParkCarportBean> cars){
		if (cars != null) {
			adapter.setCars(cars);
		}
	}

	/**
	 * Runs on every onStart, so coming back from AddCarActivity2 or a pay screen refreshes the
	 * list. The loading dialog is dismissed on both paths, and a null success result keeps the
	 * current rows. loadWallet is started right away, without waiting for the list request.
	 */
	private void loadData() {
		showLoadingDialog();
		BusinessApi.getInstance().getMyCarports(new ResponseCallback<List<ParkCarportBean>>() {
			@Override
			public void onError(Request call, ResponseException exception) {
				dismissLoadingDialog();
				showCars(null);
			}

			@Override
			public void onSuccess(List<ParkCarportBean> cars) {
				dismissLoadingDialog();
				if (cars == null) {
					return;
				}
				showCars(cars);
			}
		});
		loadWallet();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The right-hand title text opens AddCarActivity2 and records an analytics event. The new
		// car shows up when onStart reloads the list as this screen comes back.
		mTitleBuilder.setTitleBar(0,
				null,
				null,
				getString(R.string.parking),
				0,
				0,
				getString(R.string.add_car),
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ParkActivity.this, AddCarActivity2.class);
						startActivity(intent);
						AnalyticsHelper.fillCommonProperties(ParkActivity.this, "me_more_mycar_add", null);
					}
				},
				null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK carrying this screen's request code closes it; any other result is
		// ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == this.requestCode) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter has to exist before loadData runs, because showCars calls it. onCreate runs
		// before onStart, so that order holds.
		recyclerView = (RecyclerView) findViewById(R.id.main_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ParkCarAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume starts under the same page name.
		AnalyticsHelper.onPageEnd(this, "me_function_mycar");
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.onPageStart(this, "me_function_mycar");
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_park;
	}

	/**
	 * Adapter with one extra row: position 0 is the reminder cell (view type 1) and the positions
	 * after it are cars (view type 2). setCars also sets the RecyclerView background, a light grey
	 * when there are cars and white when the list is null or empty.
	 */
	class ParkCarAdapter extends RecyclerView.Adapter {

		private Context context;
		private List<ParkCarportBean> cars;

		public ParkCarAdapter(Context context) {
			this.context = context;
		}

		public void setCars(List<ParkCarportBean> cars) {
			this.cars = cars;
			int bgColor;
			if (cars != null && cars.size() > 0) {
				bgColor = Color.parseColor("#f4f4f4");
			} else {
				bgColor = Color.WHITE;
			}
			recyclerView.setBackgroundColor(bgColor);
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Example: 3 cars give 4 rows, while a null or empty list gives 1 row, the reminder
			// cell alone.
			int count = cars != null ? cars.size() : 0;
			count++;//添加提示cell
			return count;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The reminder cell is always bound, but its reminder view is visible only when there
			// are no cars.
			boolean showReminderCell = cars == null || cars.size() <= 0;
			if (position == 0) {
				EmptyCarViewHolder emptyHolder = (EmptyCarViewHolder) holder;
				emptyHolder.setReminderVisible(showReminderCell);
			} else {
				CarViewHolder carHolder = (CarViewHolder) holder;
				// Shifted by one because position 0 is the reminder cell, so position 1 binds
				// cars[0].
				carHolder.onBindViewHolder(cars, position - 1);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView;
			RecyclerView.ViewHolder viewHolder;
			if (viewType == 1) {//提示cell
				itemView = LayoutInflater.from(context).inflate(R.layout.layout_empty_carlist, null);
				viewHolder = new EmptyCarViewHolder(itemView);
			} else {//车辆item
				itemView = LayoutInflater.from(context).inflate(R.layout.view_vehicle_info2, null);
				viewHolder = new CarViewHolder(itemView);
			}

			return viewHolder;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 1;//提示cell
			} else {
				return 2;//车辆cell
			}
		}
	}

	/**
	 * Holds the row at position 0. Tapping its reminder view opens AddCarActivity2, without the
	 * analytics event the title button records.
	 */
	class EmptyCarViewHolder extends RecyclerView.ViewHolder {
		private final View reminderView;

		public EmptyCarViewHolder(View itemView) {
			super(itemView);
			reminderView = itemView.findViewById(R.id.reminder);
			reminderView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ParkActivity.this, AddCarActivity2.class);
					startActivity(intent);
				}
			});
		}

		public void setReminderVisible(boolean visible){
			reminderView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	class CarViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView villageNameView;
		TextView deleteView;
		TextView parkIdView;
		TextView typeView;
		TextView timeLimitView;
		TextView payRecordButton;
		TextView payButton;
		View dividerView;


		public CarViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			bindViews();
		}

		private void bindViews() {
			villageNameView = (TextView) itemView.findViewById(R.id.tv_village_name);
			deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
			parkIdView = (TextView) itemView.findViewById(R.id.tv_park_id);
			typeView = (TextView) itemView.findViewById(R.id.tv_type);
			timeLimitView = (TextView) itemView.findViewById(R.id.tv_time_limit);
			payRecordButton = (TextView) itemView.findViewById(R.id.but_pay_record);//缴费记录
			payButton = (TextView) itemView.findViewById(R.id.but_pay);//缴费
			dividerView = itemView.findViewById(R.id.view_divider);
		}

		/**
		 * Fills one car row and sets every click listener again on each bind, so a recycled holder
		 * always acts on the car it currently shows.
		 */
		private void onBindViewHolder(List<ParkCarportBean> cars, int position) {
			if(cars == null || cars.size() == 0) return;

			final ParkCarportBean bean = cars.get(position);

			if(!TextUtils.isEmpty(bean.getCar_id())){
				// Splits the car id after its first two characters and joins the parts with a
				// middle dot, e.g. "AB12345" is shown as "AB·12345".
				String s1 = bean.getCar_id().substring(0, 2);
				String s2 = bean.getCar_id().substring(2, bean.getCar_id().length());
				parkIdView.setText(s1+"·"+s2);
			}



			villageNameView.setText(bean.getVillage_name());
			// Car type 1 shows the park type and a day count formatted from valid_life. An
			// is_valid of 0 picks the overdue string and the first color; any other value picks
			// the remaining-days string and the second color.
			if (bean.getCar_type() == 1) {//月租车辆
				typeView.setVisibility(View.VISIBLE);
				typeView.setText(bean.getPark_type());
				payButton.setText("缴费");
				int moth_year_day = bean.getIs_valid() == 0 ? R.string.pastDue_days : R.string.spare_days;
				String color = bean.getIs_valid() == 0 ? "#F6586E" : "#14C9CC";
				timeLimitView.setTextColor(Color.parseColor(color));
				timeLimitView.setText(getResources().getString(moth_year_day, bean.getValid_life()));
			} else {//非月租车辆
				// Every other car type hides the type label and shows fixed grey text, and the pay
				// button gets the exit-payment label.
				typeView.setVisibility(View.GONE);
				timeLimitView.setText("非月卡车辆");
				timeLimitView.setTextColor(Color.parseColor("#cccccc"));
				payButton.setText("出场缴费");
			}

			// Only the last car has its divider hidden; e.g. with 3 cars, the row for index 2
			// shows none.
			dividerView.setVisibility(position == cars.size() - 1 ? View.GONE : View.VISIBLE);
			// Deletion goes through a confirm dialog before deleteCar runs.
			deleteView.setOnClickListener(new DeleteClickListener(ParkActivity.this, bean));

			//缴费记录
			payRecordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ParkActivity.this, CarParkingPayRecordActivity.class);
					// vip_flag is true only for car type 1, and park_user_id is turned into a
					// string by concatenation.
					intent.putExtra("car_cod", bean.getCar_id());
					intent.putExtra("vip_flag", bean.getCar_type() == 1);
					intent.putExtra("village_name", bean.getVillage_name());
					intent.putExtra("park_user_id", bean.getPark_user_id()+"");
					startActivity(intent);
				}
			});
			//缴费
			payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Puts the village id and car id into the page's query and opens the page in
					// NoTitleBrowserActivity.
					String url = "https://service.example/#/trunk?village_id="+bean.getVillage_id()+"&carNumber=" + bean.getCar_id();
					Intent intent = new Intent();
					intent.setClass(ParkActivity.this, NoTitleBrowserActivity.class);
					intent.putExtra("extra_url", url);
					startActivity(intent);
				}
			});
		}
	}


}
