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
}
