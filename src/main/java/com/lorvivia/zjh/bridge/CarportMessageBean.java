/*
 * Read-only holder for one carport record: a car id, a park user id, a village name, an end time,
 * an int valid_life and a list of fee options pairing an amount with a month count. Nothing in the
 * class sets its fields.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class CarportMessageBean {
    private String car_id;
    private String end_time;
    private List<FeeBean> fee;
    private String park_user_id;
    private int valid_life;
    private String village_name;

    public String getCar_id() {
        return car_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<FeeBean> getFee() {
        return fee;
    }

    public String getPark_user_id() {
        return park_user_id;
    }

    public int getValid_life() {
        return valid_life;
    }

    public String getVillage_name() {
        return village_name;
    }

    public static class FeeBean {
        /**
         * A float, so an amount is held only approximately; round it before showing it.
         */
        private float money;
        private int month_num;

        public float getMoney() {
            return money;
        }

        public int getMonth_num() {
            return month_num;
        }
    }
}
