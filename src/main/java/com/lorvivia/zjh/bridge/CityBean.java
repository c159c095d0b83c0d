package com.lorvivia.zjh.bridge;

import java.util.List;

public class CityBean {
    private int city_id;
    private String city_name;
    private List<DistrictBean> sub;

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public List<DistrictBean> getSub() {
        return sub;
    }

    /** The name: the region picker's wheel shows each item as its toString(). */
    @Override
    public String toString() {
        return city_name;
    }
}
