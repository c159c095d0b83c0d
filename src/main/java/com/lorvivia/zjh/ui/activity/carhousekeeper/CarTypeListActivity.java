/*
 * Loads car brands from a bundled JSON asset into an alphabetic list with a header grid of popular
 * brands, lets the user jump by letter with a side bar or filter with a search box, and opens a
 * company dialog for a tapped brand. When the dialog reports back through onInfoConfirmed, the
 * chosen car, company and brand go back to the caller with result code 1. onCreate must run
 * initView, initData, initListener in that order: initData needs carListView, and initListener
 * needs carTypeAdapter and the hotTypeGrid created inside addHeadView.
 */
package com.lorvivia.zjh.ui.activity.carhousekeeper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CarTypeBean;
import com.lorvivia.zjh.ui.activity.BaseActivity;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarHotTypeAdapter;
import com.lorvivia.zjh.ui.activity.carhousekeeper.adapters.CarTypeIndexAdapter;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.CarCompanyDialog;
import com.lorvivia.zjh.ui.activity.carhousekeeper.dialogs.ConfirmInfoCallback;
import com.lorvivia.zjh.ui.view.NoScrollGridView;
import com.lorvivia.zjh.ui.view.SideBar;
import com.lorvivia.zjh.utils.CarTypeJsonUtils;
import com.lorvivia.zjh.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:汽车类型列表
 */

public class CarTypeListActivity extends BaseActivity implements ConfirmInfoCallback {

    /**
     * 所有车的类型
     */
    private List<CarTypeBean> carTypes;

    /**
     * 热门汽车品牌
     */
    private List<CarTypeBean> hotCarTypes;

    /**
     * 所有汽车类型
     */
    private ListView carListView;

    /**
     * 头部，热门品牌
     */
    private NoScrollGridView hotTypeGrid;

    /**
     * 搜索框
     */
    private EditText searchEdit;

    /**
     * 字母索引栏
     */
    private SideBar sideBar;

    private CarTypeIndexAdapter carTypeAdapter;

    private CarHotTypeAdapter hotTypeAdapter;

    /**
     * 拼音转换类
     */
    private PinyinUtils pinyinUtils;

    private CarCompanyDialog companyDialog;


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleText(getString(R.string.car_type_list_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initListener();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_list;
    }

    private void initView() {
        carListView = (ListView) findViewById(R.id.car_type_lv);
        sideBar = (SideBar) findViewById(R.id.car_sidebar);
        searchEdit = (EditText) findViewById(R.id.car_edit_search);

        sideBar.setTextView((TextView) findViewById(R.id.car_select_dialog));
    }

    /**
     * 加载所有汽车列表
     */
    private void initData() {
        pinyinUtils = PinyinUtils.getInstance();

        String result = CarTypeJsonUtils.readAssetText(this, "cars.json");
        // The same asset text is parsed twice with different mode arguments, one result feeding
        // the indexed list and the other the hot-brand header.
        carTypes = CarTypeJsonUtils.parseCarTypes(result, 1);
        hotCarTypes = CarTypeJsonUtils.parseCarTypes(result, 2);

        carTypeAdapter = new CarTypeIndexAdapter(this, carTypes);

        // The header is added before setAdapter, which older ListView versions require; it also
        // shifts every list position by one relative to adapter indexes.
        addHeadView();

        carListView.setAdapter(carTypeAdapter);
    }

    /**
     * 添加头部：热门车型品牌
     */
    private void addHeadView() {
        View headerView = getLayoutInflater().inflate(R.layout.car_list_head, null);
        hotTypeGrid = (NoScrollGridView) headerView.findViewById(R.id.car_hot_type_gv);

        hotTypeAdapter = new CarHotTypeAdapter(this, hotCarTypes);
        hotTypeGrid.setSelector(new ColorDrawable(0));
        hotTypeGrid.setAdapter(hotTypeAdapter);

        carListView.addHeaderView(headerView);
    }

    private void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Only the first character is compared, and the scan stops at the first adapter
                // item whose first_charter starts with it; if none match, the list does not move.
                char l = s.charAt(0);
                int size = carTypeAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    CarTypeBean bean = carTypeAdapter.getItem(i);
                    if (bean != null && !TextUtils.isEmpty(bean.getFirst_charter()) && l == bean.getFirst_charter().charAt(0)){
                        // Adapter index is offset by the header count to get the list position,
                        // e.g. first 'B' brand at index 3 with one header selects position 4.
                        carListView.setSelection(i+carListView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString();
                // Every keystroke refilters from the full brand list, not from the previous
                // filtered result.
                filterData(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hot-brand header, so taps on it are ignored and later
                // positions map to adapter index position - 1.
                if (position == 0) {
                    return;
                }

                CarTypeBean carTypeBean = carTypeAdapter.getItem(position - 1);
                showCompanyDialog(carTypeBean.getBrand_name(), carTypeBean.getBrand_pic(), (ArrayList<CarTypeBean.CompanyBean>) carTypeBean.getCompany());
            }
        });

        hotTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot grid has no header, so its positions index the hot-brand adapter
                // directly.
                CarTypeBean carTypeBean = (CarTypeBean) hotTypeAdapter.getItem(position);
                showCompanyDialog(carTypeBean.getBrand_name(), carTypeBean.getBrand_pic(), (ArrayList<CarTypeBean.CompanyBean>) carTypeBean.getCompany());
            }
        });
    }

    /**
     * 对数据进行过滤
     */
    private void filterData(String key) {
        List<CarTypeBean> tempList = new ArrayList<CarTypeBean>();
        if (TextUtils.isEmpty(key)) {
            // An empty key restores the full list itself rather than a copy.
            tempList = carTypes;
        } else {
            tempList.clear();
            for (CarTypeBean carTypeBean : carTypes) {
                String name = carTypeBean.getBrand_name();

                // A brand matches if its name contains the key anywhere or its pinyin form starts
                // with the key, e.g. typing the leading letters of a brand's pinyin finds it.
                if (name.contains(key) || pinyinUtils.toPinyin(name).startsWith(key)) {
                    tempList.add(carTypeBean);
                }
            }
        }
        // Only the adapter data changes; carTypes stays untouched, so clearing the search brings
        // every brand back.
        carTypeAdapter.setData(tempList);
    }

    /**
     * 显示具体品牌的厂家
     */
    public void showCompanyDialog(String brand_name, String brand_pic, ArrayList<CarTypeBean.CompanyBean> companies) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Any dialog already shown under the same tag is removed in the same transaction, so
        // repeated taps do not stack company dialogs.
        Fragment prev = getFragmentManager().findFragmentByTag("carCompanyDialog");
        if(prev != null){
            fragmentTransaction.remove(prev);
        }

        companyDialog = CarCompanyDialog.newInstance(brand_name, brand_pic, companies);
        companyDialog.show(fragmentTransaction, "carCompanyDialog");
    }

    @Override
    public void onInfoConfirmed(String carName, String companyName, String brandName) {

        //跳回原来的页面
        Intent intent = new Intent(this, CarDetailActivity.class);
        // Result code 1 with these three extras; the intent's target class is not launched, only
        // returned to the caller.
        intent.putExtra("car_company_name", companyName);
        intent.putExtra("car_name", carName);
        intent.putExtra("brand_name", brandName);
        setResult(1, intent);
        finish();
    }
}
