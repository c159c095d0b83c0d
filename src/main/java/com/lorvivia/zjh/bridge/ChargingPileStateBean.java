/*
 * Plain holder for a charging pile's state: pile id, unit price, user balance and a value named
 * can. There is no logic beyond getters and setters. The numbers are typed as Number, so callers
 * convert them with intValue or doubleValue, and doing so on a field that was never set throws
 * NullPointerException.
 */
package com.lorvivia.zjh.bridge;

public class ChargingPileStateBean {
    private String pile_id;//充电桩ID

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }


    private Number price;//电费单价

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }


    private Number user_money;//用户余额

    public Number getUser_money() {
        return user_money;
    }

    public void setUser_money(Number user_money) {
        this.user_money = user_money;
    }


    private Number can;

    public Number getCan() {
        return can;
    }

    public void setCan(Number can) {
        this.can = can;
    }

}
