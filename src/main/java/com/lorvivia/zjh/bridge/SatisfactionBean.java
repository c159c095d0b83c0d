/*
 * One department's id and name with a list of RowsBean rows, each holding a count_date string, an
 * ext string and a float num.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class SatisfactionBean {
    private int dept_id;
    private String dept_name;
    private List<RowsBean> rows;

    public int getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String count_date;
        private String ext;
        /**
         * A float, so it can hold fractions; it reads 0.0 when absent.
         */
        private float num;

        public String getCount_date() {
            return count_date;
        }

        public String getExt() {
            return ext;
        }

        public float getNum() {
            return num;
        }
    }
}
