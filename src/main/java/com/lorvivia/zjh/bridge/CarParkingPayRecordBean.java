/*
 * Holds a list of parking payment rows. Each row has an order number, amounts, payment type and
 * time, and the period paid for. The row values are read through getters only.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class CarParkingPayRecordBean {
    /**
     * Null until filled from outside, so callers must check it before use.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String end_date;
        /**
         * Both amounts are primitive doubles, so a missing value reads as 0.0.
         */
        private double flower_money;
        private double money;
        /**
         * The month count and every date or time are kept as text, not parsed numbers or dates.
         */
        private String month_num;
        private String orderno;
        private String park_time;
        private String pay_time;
        private String pay_type;
        private String start_date;

        public String getEnd_date() {
            return end_date;
        }

        public double getFlower_money() {
            return flower_money;
        }

        public double getMoney() {
            return money;
        }

        public String getMonth_num() {
            return month_num;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getPark_time() {
            return park_time;
        }

        public String getPay_time() {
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
