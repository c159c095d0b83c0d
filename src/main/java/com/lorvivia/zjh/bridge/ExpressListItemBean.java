/*
 * Holds a list of express rows plus an int total. Each row gives an address, a company code, logo
 * and name, an express code, handle and sign times, a price, a receive key and a status.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class ExpressListItemBean {
    private List<RowsBean> rows;
    private int total;

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Only the row type is Serializable, so a single row can be serialized on its own but the
     * outer holder cannot.
     */
    public static class RowsBean implements Serializable {
        private String address;
        private String company_code;
        private String company_logo;
        private String company_name;
        private String express_code;
        private String handle_time;
        /**
         * A boxed Float, so getPrice can return null, and unboxing it without a check throws
         * NullPointerException.
         */
        private Float price;
        private String receive_key;
        private String sign_time;
        private int status;

        public String getAddress() {
            return address;
        }

        public String getCompany_code() {
            return company_code;
        }

        public String getCompany_logo() {
            return company_logo;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getExpress_code() {
            return express_code;
        }

        public String getHandle_time() {
            return handle_time;
        }

        public Float getPrice() {
            return price;
        }

        public String getReceive_key() {
            return receive_key;
        }

        public String getSign_time() {
            return sign_time;
        }

        public int getStatus() {
            return status;
        }

        /**
         * handle_time and status are the only row fields with setters, so only they can be updated
         * in place.
         */
        public void setHandle_time(String handle_time) {
            this.handle_time = handle_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
