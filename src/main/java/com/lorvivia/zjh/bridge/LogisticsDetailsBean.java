/*
 * Holds a logistic code, a shipper name and a rows list, each row pairing an acceptStation string
 * with an acceptTime string. Every value is read-only here.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class LogisticsDetailsBean {
    private String logistic_code;
    private List<RowsBean> rows;
    private String shipper_name;

    public String getLogistic_code() {
        return logistic_code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public String getShipper_name() {
        return shipper_name;
    }

    public static class RowsBean {
        private String acceptStation;
        private String acceptTime;

        public String getAcceptStation() {
            return acceptStation;
        }

        public String getAcceptTime() {
            return acceptTime;
        }
    }
}
