package com.lorvivia.zjh.bridge;

public class CommodityType {
    private String goods_type_id;
    private String goods_type_name;

    public String getGoods_type_id() {
        return goods_type_id;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }
}
