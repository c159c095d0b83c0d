/*
 * Holds an exchange explanation and a list of goods entries. Each entry has an id, an image, a
 * name, a current and a unit price and an is_collect value, all stored as strings.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class CouponGoodsList {
    private String exchange_explain;
    private List<GoodsInfoBean> goodsInfo;

    public String getExchange_explain() {
        return exchange_explain;
    }

    public List<GoodsInfoBean> getGoodsInfo() {
        return goodsInfo;
    }

    public static class GoodsInfoBean {
        /**
         * goods_id is a String here, but an int in CommodityListBean rows, so the two row types
         * cannot stand in for each other.
         */
        private String goods_id;
        private String goods_image;
        private String goods_name;
        private String goods_now_price;
        private String goods_unit_price;
        private String is_collect;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_now_price() {
            return goods_now_price;
        }

        public String getGoods_unit_price() {
            return goods_unit_price;
        }

        public String getIs_collect() {
            return is_collect;
        }
    }
}
