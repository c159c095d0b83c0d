/*
 * A wallet summary: balance, cashback, expense and recharge amounts, a pay_url, and a list of
 * PurchaseHistoryBean entries. Each entry has an amount, time, title and int typeid.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class WalletOverviewBean {
    /**
     * All amounts are strings, so they must be parsed before any arithmetic, and parsing a null
     * amount fails.
     */
    private String balance;
    private String cashback_amount;
    private String expense_amount;
    private List<PurchaseHistoryBean> list;
    private String pay_url;
    private String recharge_amount;

    public String getBalance() {
        return balance;
    }

    public String getCashback_amount() {
        return cashback_amount;
    }

    public String getExpense_amount() {
        return expense_amount;
    }

    public List<PurchaseHistoryBean> getList() {
        return list;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public static class PurchaseHistoryBean {
        private String amount;
        private String create_time;
        private String title;
        /**
         * A primitive int, so it reads 0 when absent.
         */
        private int typeid;

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTitle() {
            return title;
        }

        public int getTypeid() {
            return typeid;
        }
    }
}
