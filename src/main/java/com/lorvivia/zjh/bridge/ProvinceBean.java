package com.lorvivia.zjh.bridge;

import java.util.List;

public class ProvinceBean {
    private int province_id;
    private String province_name;
    private List<CityBean> sub;

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public List<CityBean> getSub() {
        return sub;
    }

    /** The name: the region picker's wheel shows each item as its toString(). */
    @Override
    public String toString() {
        return province_name;
    }
}
