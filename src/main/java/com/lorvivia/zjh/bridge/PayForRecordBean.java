/*
 * Holds a rows list of payment records. Each record has start and end dates, money, a month count,
 * an order number, a park level and place, a pay time and a pay type, all read-only.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class PayForRecordBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String end_date;
        /**
         * money and month_num are strings, so they must be parsed before they are summed or used
         * as a period length.
         */
        private String money;
        private String month_num;
        private String orderno;
        private String park_level;
        private String park_place;
        /**
         * pay_time is the only numeric field, a long that reads 0 when never filled.
         */
        private long pay_time;
        private String pay_type;
        private String start_date;

        public String getEnd_date() {
            return end_date;
        }

        public String getMoney() {
            return money;
        }

        public String getMonth_num() {
            return month_num;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getPark_level() {
            return park_level;
        }

        public String getPark_place() {
            return park_place;
        }

        public long getPay_time() {
            return pay_time;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getStart_date() {
            return start_date;
        }
    }
}
