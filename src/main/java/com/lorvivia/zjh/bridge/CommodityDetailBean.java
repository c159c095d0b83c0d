/*
 * Holds one goods detail: id, image, name, type, prices, status, collection flag, merchant,
 * shipping fee and a list of size options. Each size option is a nested SizeBean. There is only
 * storage and access, with no computed values. The sample in the comments below shows prices
 * inside the size list as strings such as "2570.00", while the fields are float or int, so
 * whatever fills this bean must convert those values.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class CommodityDetailBean {
    private int goods_id;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * goods_name : 格力空调
     * goods_type : 1
     * goods_unit_price : 2870
     * goods_now_price : 2570
     * goods_status : 0
     * is_collect : 0
     * merchant_id : 1011
     * is_free_shipping : 0
     * goods_shipping_fee : 0
     * size : [{"goods_now_price":"2570.00","size_id":"1","goods_unit_price":"2870.00","size_name":"1匹"},{"goods_now_price":"3570.00","size_id":"2","goods_unit_price":"3870.00","size_name":"1.5匹"},{"goods_now_price":"4570.00","size_id":"3","goods_unit_price":"4870.00","size_name":"2匹"}]
     */

    private String goods_image;
    private String goods_name;
    private int goods_type;
    /**
     * The prices are floats. Whole amounts such as 2570 are held exactly, but a value such as
     * 19.90 is stored as the nearest float, so format to two decimals when displaying and avoid
     * comparing prices for exact equality after arithmetic.
     */
    private float goods_unit_price;
    private float goods_now_price;
    private int goods_status;
    /**
     * Flags and status are plain ints with no boolean conversion, so callers compare them against
     * the numeric codes they expect.
     */
    private int is_collect;
    private int merchant_id;
    private int is_free_shipping;
    private int goods_shipping_fee;
    /**
     * goods_now_price : 2570.00
     * size_id : 1
     * goods_unit_price : 2870.00
     * size_name : 1匹
     */

    private List<SizeBean> size;

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public float getGoods_unit_price() {
        return goods_unit_price;
    }

    public void setGoods_unit_price(float goods_unit_price) {
        this.goods_unit_price = goods_unit_price;
    }

    public float getGoods_now_price() {
        return goods_now_price;
    }

    public void setGoods_now_price(float goods_now_price) {
        this.goods_now_price = goods_now_price;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public int getIs_free_shipping() {
        return is_free_shipping;
    }

    public void setIs_free_shipping(int is_free_shipping) {
        this.is_free_shipping = is_free_shipping;
    }

    public int getGoods_shipping_fee() {
        return goods_shipping_fee;
    }

    public void setGoods_shipping_fee(int goods_shipping_fee) {
        this.goods_shipping_fee = goods_shipping_fee;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it also change this
     * bean. The list is null until setSize is called.
     */
    public List<SizeBean> getSize() {
        return size;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getSize.
     */
    public void setSize(List<SizeBean> size) {
        this.size = size;
    }

    /**
     * One size option, with its own now price, unit price, id and name. A goods item lists its
     * options through the size field.
     */
    public static class SizeBean {
        private float goods_now_price;
        private int size_id;
        /**
         * Unlike the two float prices, the settlement price is an int and so holds whole numbers
         * only.
         */
        private int goods_settlement_price;
        private float goods_unit_price;
        private String size_name;

        public float getGoods_now_price() {
            return goods_now_price;
        }

        public void setGoods_now_price(float goods_now_price) {
            this.goods_now_price = goods_now_price;
        }

        public int getGoods_settlement_price() {
            return goods_settlement_price;
        }

        public void setGoods_settlement_price(int goods_settlement_price) {
            this.goods_settlement_price = goods_settlement_price;
        }

        /**
         * size_id is an int here although the sample above shows it as a string such as "1", so
         * the filler must parse it.
         */
        public int getSize_id() {
            return size_id;
        }

        public void setSize_id(int size_id) {
            this.size_id = size_id;
        }

        public float getGoods_unit_price() {
            return goods_unit_price;
        }

        public void setGoods_unit_price(float goods_unit_price) {
            this.goods_unit_price = goods_unit_price;
        }

        public String getSize_name() {
            return size_name;
        }

        public void setSize_name(String size_name) {
            this.size_name = size_name;
        }
    }
}
