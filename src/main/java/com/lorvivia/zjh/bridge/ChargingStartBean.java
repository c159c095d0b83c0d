/*
 * Holds the pile id, user id and order number used when a charging session starts, with plain
 * accessors and no checks. user_id is a Number, so each caller chooses how to convert it.
 */
package com.lorvivia.zjh.bridge;

public class ChargingStartBean {
    private String pile_id;//充电桩ID

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }


    private Number user_id;//用户ID

    public Number getUser_id() {
        return user_id;
    }

    public void setUser_id(Number user_id) {
        this.user_id = user_id;
    }


    private String seq;//充电单号

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

}
