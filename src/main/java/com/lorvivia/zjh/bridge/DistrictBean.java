package com.lorvivia.zjh.bridge;

public class DistrictBean {
    private long district_id;
    private String district_name;

    public long getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    /** The name: the region picker's wheel shows each item as its toString(). */
    @Override
    public String toString() {
        return district_name;
    }
}
