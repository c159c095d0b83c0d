/*
 * Main car-keeper screen: shows the selected village and the user's cars, and leads the user
 * through calling, booking, editing and deleting cars with a series of dialog fragments. The
 * village arrives through showVillage, which loads that cottage's cars. showUserCars then refills
 * the shared carList shown by the list adapter, and onResume reloads it whenever a village is set.
 * The call button opens a car picker when cars exist and CarDetailActivity otherwise; that
 * activity's result code 2 brings a car back to showCar. Callbacks such as onCarSubmit,
 * onCarIdSelected and onCarFormFilled lead to presenter calls, and some responses depend on
 * BusinessHoursUtils.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ZJHApplication;
import com.lorvivia.zjh.bridge.CarKeeperMobileBean;
import com.lorvivia.zjh.bridge.CarKeeperVillageBean;
import com.lorvivia.zjh.bridge.LoginJsonBean;
import com.lorvivia.zjh.bridge.UserCarBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarListAdapter;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CallCarInfoDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CallFailDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CallSuccessDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CarKeeperMobileDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CarModifyDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CarVillageDialogFragment;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.ConfirmInfoDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperPresenter;
import com.lorvivia.zjh.ui.activity.carhousekeeper.presenter.CarKeeperView;
import com.lorvivia.zjh.utils.BusinessHoursUtils;
import com.lorvivia.zjh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarHouseKeeperActivity extends BaseActivity implements CarKeeperView {

    private CarListAdapter carAdapter;
    private Button callBtn;
    private TextView villageTv;

    private CarKeeperPresenter presenter;
    /**
     * 图片
     */
    private ImageView bannerIv;
    private Bitmap bannerBitmap;
    private ListView carListView;
    /**
     * This list is handed to the adapter in initView and only refilled in place, never reassigned,
     * so notifyDataSetChanged reflects its contents.
     */
    private List<UserCarBean> carList = new ArrayList<>();
    private View footerView;
    /**
     * Null until showVillage sets it. openCarDetail, the title icon and onResume check it, while
     * showCar, showModifyDialog and onCarDeleted expect it to be set already.
     */
    private CarKeeperVillageBean village;
    /**
     * 按钮高度
     */
    private int buttonHeight;
    private void showCallCarDialog() {
        // Does nothing for an empty list. The cast below holds because carList is always the
        // ArrayList it was initialised with.
        if (carList != null && carList.size() > 0) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("callCarDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            DialogFragment dialog = CallCarInfoDialog.newInstance((ArrayList<UserCarBean>) carList );
            dialog.show(ft, "callCarDialog");
        }
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.car_call_btn:
                    // 没有车则跳入设置车页面，有车则弹窗
                    if (carList != null && carList.size() > 0) {
                        showCallCarDialog();
                    } else {
                        openCarDetail();
                    }
                    break;
                case R.id.car_village_tv:
                    showVillageDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void openCarDetail() {
        // Without a village there are no ids to pass on, so it stops with a toast.
        if(village == null) {
            ToastUtils.showTextToast(this, "没有获取到详细信息");
            return;
        }
        Intent intent = new Intent(CarHouseKeeperActivity.this, CarDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("village_id", village.getVillage_id());
        bundle.putInt("cottage_id", village.getCottage_id());
        intent.putExtras(bundle);
        // The reply is recognised by result code 2 in onActivityResult, not by this request code.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the car list each time the screen resumes, but only once a village is known.
        if (village != null)
            presenter.loadUserCars(village.getCottage_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2, sent by CarDetailActivity.onCarAdded, is handled, and the returned
        // car goes straight to the confirmation dialog through showCar.
        if (resultCode == 2) {
            Bundle bundle = data.getExtras();
            UserCarBean carBean = bundle.getParcelable("user_custom_car");
            showCar(carBean);
        }
    }

    private void showCallFailDialog(Map<String,Object> params) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The failure and success dialogs share one tag, so showing either one removes the other
        // first.
        Fragment prev = getFragmentManager().findFragmentByTag("car_call_state_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialog = CallFailDialog.newInstance(params);
        dialog.show(ft, "car_call_state_dialog");
    }

    private void showCallSuccessDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("car_call_state_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialog = CallSuccessDialog.newInstance();
        dialog.show(ft, "car_call_state_dialog");
    }

    private void showVillageDialog() {
        // The cast requires the presenter to return an ArrayList.
        List<CarKeeperVillageBean> villages = presenter.getVillages();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("carVillageDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialog = CarVillageDialogFragment.newInstance((ArrayList<CarKeeperVillageBean>) villages);
        dialog.show(ft, "carVillageDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        presenter = new CarKeeperPresenter(this);
    }

    private void initView() {
        // 车辆列表
        carListView = (ListView) findViewById(R.id.car_info_listView);
        // 顶部小区信息
        villageTv = (TextView) findViewById(R.id.car_village_tv);
        // 呼叫按钮
        callBtn = (Button) findViewById(R.id.car_call_btn);
        // 设置宽高为0,而RelativeLayout.LayoutParams.WRAP_CONTENT会返回-2
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs gives the button's natural height before the first
        // layout pass, when its laid-out height would still be 0.
        callBtn.measure(w, h);
        callBtn.setOnClickListener(clickListener);

        // 获取按钮高度
        buttonHeight = callBtn.getMeasuredHeight();

        // 设置图片
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.ic_xiangxia_jiantou_nor);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        villageTv.setCompoundDrawables(null, null, drawable, null);
        villageTv.setCompoundDrawablePadding(2);
        villageTv.setOnClickListener(clickListener);

        // 图片加载
        bannerIv = (ImageView) findViewById(R.id.head_banner_iv);
        bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_cheguanjia_banner);
        bannerIv.setImageBitmap(bannerBitmap);
        carAdapter = new CarListAdapter(this, carList);
        carListView.setAdapter(carAdapter);
        // Must come after the measurement and setAdapter above, because it reads buttonHeight and
        // notifies carAdapter.
        addFooter();
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row skips the picker and opens the confirmation dialog for that car.
                showCar(carList.get(position));
            }
        });
        carListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                showModifyDialog((UserCarBean) carAdapter.getItem(position));
                return true;
            }
        });
    }


    @Override
    public void showMobiles(List<CarKeeperMobileBean> data) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Reuses the callCarDialog tag, so the phone-number list replaces an open car picker.
        Fragment prev = getFragmentManager().findFragmentByTag("callCarDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialog = CarKeeperMobileDialog.newInstance((ArrayList<CarKeeperMobileBean>) data);
        dialog.show(ft, "callCarDialog");
    }
    /**
     * 增加底部预约按钮
     */
    public void addFooter() {
        LinearLayout container = new LinearLayout(this);
        footerView = new View(this);
        // The footer shares the click listener, but it has no id matching either case, so taps on
        // it fall through to default and do nothing.
        footerView.setOnClickListener(clickListener);
        // For example, a button measured at 120 pixels gives a footer 140 pixels high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight+20);
        footerView.setLayoutParams(params);
        footerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        container.addView(footerView);
        carListView.addFooterView(container);
        carAdapter.notifyDataSetChanged();
    }

    /**
     * 显示修改或删除车
     * @param carBean
     */
    public void showModifyDialog(UserCarBean carBean) {
        if (carBean == null) return;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("carModifyDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // village must already be set, since its ids are read here without a check.
        DialogFragment dialog = CarModifyDialog.newInstance(village.getVillage_id(), village.getCottage_id(), carBean );
        dialog.show(ft, "carModifyDialog");
    }

    @Override
    public void showUserCars(List<UserCarBean> carBeans) {
        // Null or empty input leaves the list empty rather than keeping the previous cars.
        carList.clear();
        if (carBeans != null && carBeans.size() > 0 ) {
            carList.addAll(carBeans);
        }
        carAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_housekeeper;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right-hand title icon loads the village's phone numbers, which arrive through
        // showMobiles.
        mTitleBuilder.setTitleWithRightIcon(getString(R.string.car_hk_title), R.drawable.ic_hujiao_guanjia_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(village == null) {
                    ToastUtils.showTextToast(CarHouseKeeperActivity.this, "未选择小区");
                }else {
                    presenter.loadMobiles(village.getVillage_id());
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        dismissSubmitDialog();
    }

    @Override
    public void showVillage(CarKeeperVillageBean village) {
        this.village = village;
        if (village != null) {
            int cottage_id = village.getCottage_id();
            String name = village.getName();
            String position = village.getPosition();
            // Name and position are joined with no separator, and the cottage's cars are loaded
            // right away.
            villageTv.setText(name + position);
            presenter.loadUserCars(cottage_id);
        }
    }

    @Override
    public void showLoading() {
        showSubmitDialog(getString(R.string.car_query_loading_str));
    }

    /**
     * village and the login info must both be available, since their fields are read without
     * checks.
     */
    @Override
    public void showCar(UserCarBean car) {
        // 显示车辆信息
        String villageName = village.getName() + village.getPosition();
        // 获取注册人姓名
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        // The logged-in user's true name and account become the handler name and phone, which the
        // confirmation dialog shows together with the car and the village label.
        String handlerName = loginJsonBean.getTruename();
        String handlerPhone = loginJsonBean.getAccount();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("confirm_info_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment dialog = ConfirmInfoDialog.newInstance(car, villageName, handlerPhone, handlerName );
        dialog.show(ft, "confirm_info_dialog");
    }

    @Override
    public void onCarSubmit(Map<String,Object> params) {
        // Inside business hours the booking is sent. Outside them nothing is sent, and the failure
        // dialog receives the same params.
        if(BusinessHoursUtils.isInBusinessHours()){
            presenter.updateCar(params);
        } else {
            showCallFailDialog(params);
        }
    }

    @Override
    public void onCarUpdated() {
        // Business hours are checked again on success: a success dialog appears inside them and a
        // plain toast outside them.
        if(BusinessHoursUtils.isInBusinessHours()) {
            showCallSuccessDialog();
        } else {
            ToastUtils.showTextToast(this, "预约成功");
        }
    }

    @Override
    public void onDataReset() {
        // A reset sends the user to the detail screen to enter a car again.
        openCarDetail();
    }

    @Override
    public void onCarDeleted() {
        // After a deletion the whole list is reloaded for the current cottage instead of removing
        // the row locally.
        presenter.loadUserCars(village.getCottage_id());
    }

    @Override
    public void onCarIdSelected(int carId) {
        presenter.deleteCar(carId);
    }

    @Override
    public void onCarFormFilled(Map<String, Object> params) {
        // Unlike onCarSubmit, this path sends the update without checking business hours.
        presenter.updateCar(params);
    }
}
