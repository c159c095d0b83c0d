/*
 * A date with its RowsBean rows, each holding a create_time string, a detail_id string, a float
 * flower_num and an int type.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class WalletTradeBean {
    private String date;
    private List<RowsBean> rows;

    public String getDate() {
        return date;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String create_time;
        private String detail_id;
        /**
         * A float, so summing many values can pick up rounding error.
         */
        private float flower_num;
        private int type;

        public String getCreate_time() {
            return create_time;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public float getFlower_num() {
            return flower_num;
        }

        public int getType() {
            return type;
        }
    }
}
