/*
 * Pairs a goods type id with its type name; nothing in the class sets either.
 */
package com.lorvivia.zjh.bridge;

public class CommodityType {
    private int goods_type_id;
    private String goods_type_name;

    public int getGoods_type_id() {
        return goods_type_id;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }
}
