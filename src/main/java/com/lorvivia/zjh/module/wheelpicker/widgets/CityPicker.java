/*
 * A three-column cascading picker for province, city and district. initView gives three
 * WheelPickers equal widths and fills the first with the provinces cached by ProvinceCityManager.
 * It then wires the selection listeners: picking a province loads that province's sub list into
 * the city wheel, and picking a city loads its sub list into the district wheel. Each time, the
 * next wheel is moved to position 0. The current province, city and district are written only by
 * those onWheelSelected callbacks and are read back through the getters.
 */
package com.lorvivia.zjh.module.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lorvivia.zjh.R;
import com.lorvivia.zjh.bridge.CityBean;
import com.lorvivia.zjh.bridge.DistrictBean;
import com.lorvivia.zjh.bridge.ProvinceBean;
import com.lorvivia.zjh.api.ProvinceCityManager;
import com.lorvivia.zjh.utils.DensityUtils;

import java.util.List;

public class CityPicker extends LinearLayout {
    private WheelPicker cityWheel;
    private WheelPicker districtWheel;
    /**
     * These become null when the selected entry is null or the list behind the wheel is null or
     * empty.
     */
    protected ProvinceBean currentProvince;
    protected CityBean currentCity;
    protected DistrictBean currentDistrict;
    protected List<ProvinceBean> provinces;
    protected List<CityBean> cities;
    protected List<DistrictBean> districts;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        // The one LayoutParams object is shared by all three addView calls: zero width with weight
        // 1 splits the row into equal thirds.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1F;
        // Right, center and left alignment pull the text of the outer columns toward the middle
        // one.
        final WheelPicker provinceWheel = createWheelPicker(context, WheelPicker.ALIGN_RIGHT);
        cityWheel = createWheelPicker(context, WheelPicker.ALIGN_CENTER);
        districtWheel = createWheelPicker(context, WheelPicker.ALIGN_LEFT);

        provinceWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The position is used as an index into provinces, so it must be below the list
                // size.
                if (null != provinces && provinces.size() > 0) {
                    ProvinceBean province = provinces.get(position);
                    if (null != province) {
                        currentProvince = province;

                        cities = province.getSub();
                    } else {
                        currentProvince = null;
                        // When there is no province to use, the old city list is emptied rather
                        // than replaced, and that same list is then handed to the city wheel.
                        if (null != cities) {
                            cities.clear();
                        }
                    }
                } else {
                    currentProvince = null;
                    if (null != cities) {
                        cities.clear();
                    }
                }
                // Passed as it stands, which may be null or empty when no province was available.
                cityWheel.setData(cities);
                // auto select first item.
                cityWheel.setSelectedItemPosition(0);


            }
        });
        cityWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The same cascade one level down: the selected city's sub list becomes the
                // district data.
                if (null != cities && cities.size() > 0) {
                    CityBean city = cities.get(position);
                    if (null != city) {
                        currentCity = city;

                        districts = city.getSub();
                    } else {
                        currentCity = null;
                        if (null != districts) {
                            districts.clear();
                        }

                    }
                } else {
                    currentCity = null;
                    if (null != districts) {
                        districts.clear();
                    }
                }
                // The district wheel is refilled and moved to its first entry whenever the city
                // selection changes.
                districtWheel.setData(districts);
                // auto select first item.
                districtWheel.setSelectedItemPosition(0);
            }
        });

        districtWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }
            @Override
            public void onWheelScrollStateChanged(int state) {
            }
            @Override
            public void onWheelSelected(int position) {
                // The last level has nothing below it, so only currentDistrict changes here.
                if (null != districts && districts.size() > 0) {
                    DistrictBean district = districts.get(position);
                    if (null != district) {
                        currentDistrict = district;
                    } else {
                        currentDistrict = null;
                    }
                } else {
                    currentDistrict = null;
                }

            }
        });
        addView(provinceWheel, params);
        addView(cityWheel, params);
        addView(districtWheel, params);

        // The city and district wheels receive data only through the listeners above, starting
        // from the province wheel's selection.
        provinces = ProvinceCityManager.getInstance().getCachedProvinces();
        provinceWheel.setData(provinces);
    }

    /**
     * Shared styling for all three columns: curved, non-cyclic, seven visible rows, 20 dp item
     * spacing and 15 dp text, with a separate colour for the selected row.
     */
    private WheelPicker createWheelPicker(Context context, int align) {

        WheelPicker wheelPicker = new WheelPicker(context);
        wheelPicker.setAtmospheric(true);
        wheelPicker.setCurved(true);
        wheelPicker.setCyclic(false);
        wheelPicker.setItemAlign(align);
        wheelPicker.setVisibleItemCount(7);
        wheelPicker.setItemSpace(DensityUtils.dpToPx(context, 20F));
        wheelPicker.setItemTextColor(ContextCompat.getColor(getContext(), R.color.text_color7));
        wheelPicker.setItemTextSize(DensityUtils.dpToPx(context, 15F));
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(getContext(), R.color.text_color3));
        return wheelPicker;
    }


    /**
     * Returns null until the city wheel has reported a selection from a non-empty city list.
     */
    public CityBean getCurrentCity() {
        return currentCity;
    }

    public DistrictBean getCurrentDistrict() {
        return currentDistrict;
    }

    public ProvinceBean getCurrentProvince() {
        return currentProvince;
    }
}
