package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class SelectorCityListsBean implements Serializable {
    private long city_id;
    private String city_name;
    private boolean hasChoosed;

    public long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }
}
