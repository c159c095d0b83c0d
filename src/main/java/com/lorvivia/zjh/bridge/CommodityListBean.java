/*
 * Holds one page of goods: a rows list, an int total and a collect_num string. Each row gives a
 * goods id, image, name, two prices, a status and an is_collect value, all read only through
 * getters.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class CommodityListBean {
    private String collect_num;
    private List<RowsBean> rows;
    /**
     * total is stored apart from rows, and nothing here ties it to rows.size().
     */
    private int total;

    public String getCollect_num() {
        return collect_num;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public static class RowsBean {
        private int goods_id;
        private String goods_image;
        private String goods_name;
        /**
         * Both prices are strings, so compare or add them only after parsing.
         */
        private String goods_now_price;
        private int goods_status;
        private String goods_unit_price;
        private String is_collect;

        public int getGoods_id() {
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

        public int getGoods_status() {
            return goods_status;
        }

        public String getGoods_unit_price() {
            return goods_unit_price;
        }

        public String getIs_collect() {
            return is_collect;
        }
    }
}
