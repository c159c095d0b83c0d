/*
 * Holds a rows list of bill records and an int total. Each record gives a bid, a bill amount
 * string, a long pay time, an int bill_verson_code and a room address.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class PaymentRecordListBean {
    private List<RowsBean> rows;
    /**
     * total is kept apart from rows; nothing here makes it equal rows.size().
     */
    private int total;

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public static class RowsBean {
        private String bid;
        private String bill_amount;
        private long bill_paytime;
        private int bill_verson_code;
        private String room_address;

        public String getBid() {
            return bid;
        }

        public String getBill_amount() {
            return bill_amount;
        }

        public long getBill_paytime() {
            return bill_paytime;
        }

        public int getBill_verson_code() {
            return bill_verson_code;
        }

        public String getRoom_address() {
            return room_address;
        }
    }
}
