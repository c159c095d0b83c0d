/*
 * Describes one parking assignment plus a list of fee options, each of which pairs an amount with
 * a month count, and supports Java serialization of the whole tree. All scalar fields are boxed,
 * so an absent value stays null instead of becoming 0.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class ParkInfoBean implements Serializable{

    /**
     * Unboxing any of these boxed fields while it is null, as in long t = getEnd_time(), throws
     * NullPointerException.
     */
    private Long end_time;
    private String car_id;
    private String park_area;
    private String park_place;
    private Integer park_type;
    private Long park_user_id;
    private Long user_id;
    private Integer valid_life;
    private Long village_id;
    private String village_name;
    /**
     * Serializing this object also serializes this list. The concrete list and every element in it
     * must be serializable, or writeObject throws NotSerializableException. The field may be null.
     */
    private List<ParkFeeBean> fee;

    public Long getEnd_time() {
        return end_time;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getPark_area() {
        return park_area;
    }

    public String getPark_place() {
        return park_place;
    }

    public Integer getPark_type() {
        return park_type;
    }

    public Long getPark_user_id() {
        return park_user_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public Integer getValid_life() {
        return valid_life;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public List<ParkFeeBean> getFee() {
        return fee;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setPark_area(String park_area) {
        this.park_area = park_area;
    }

    public void setPark_place(String park_place) {
        this.park_place = park_place;
    }

    public void setPark_type(Integer park_type) {
        this.park_type = park_type;
    }

    public void setPark_user_id(Long park_user_id) {
        this.park_user_id = park_user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setValid_life(Integer valid_life) {
        this.valid_life = valid_life;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public void setFee(List<ParkFeeBean> fee) {
        this.fee = fee;
    }

    /**
     * One fee option. Like the outer class it declares no serialVersionUID, so changing its fields
     * breaks loading of data serialized earlier.
     */
    public static class ParkFeeBean implements Serializable {

        /**
         * Money is a Double, so amounts can carry binary rounding error, and null means no value
         * was supplied.
         */
        private Double money;
        private Integer month_num;

        public Double getMoney() {
            return money;
        }

        public Integer getMonth_num() {
            return month_num;
        }

        public void setMoney(Double money) {
            this.money = money;
        }

        public void setMonth_num(Integer month_num) {
            this.month_num = month_num;
        }
    }
}
