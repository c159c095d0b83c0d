/*
 * One month's list of RowsBean entries, each with date, time and weekday strings and an int
 * pass_type.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class StopCarRecordsBean {
    private String month;
    private List<RowsBean> rows;

    public String getMonth() {
        return month;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String date;
        /**
         * A primitive int, so an absent value reads 0 and looks the same as an explicit 0.
         */
        private int pass_type;
        private String time;
        private String weekday;

        public String getDate() {
            return date;
        }

        public int getPass_type() {
            return pass_type;
        }

        public String getTime() {
            return time;
        }

        public String getWeekday() {
            return weekday;
        }
    }
}
