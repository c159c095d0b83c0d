/*
 * Holds a snapshot of one charging order: price, order number, pile id, status flags, times,
 * energy and money amounts. Each field is a Number or String with a plain getter and setter. No
 * field is checked or derived from another, so, for example, duration is not computed from
 * start_time and end_time here, and each flag must be read on its own. Numeric fields are null
 * until set.
 */
package com.lorvivia.zjh.bridge;

public class ChargingStateBean {
    private Number price;//电费单价

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    private String seq;//充电单号

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    private String pile_id;//充电桩ID

    public String getPile_id() {
        return pile_id;
    }

    public void setPile_id(String pile_id) {
        this.pile_id = pile_id;
    }

    private Number timestamp;//变更时间(充电完成后关闭弹窗)

    public Number getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Number timestamp) {
        this.timestamp = timestamp;
    }

    private Number started;//是否已启动 0未启动/1已启动/2启动失败(充电完成后关闭弹窗)

    /**
     * To test the status code, compare intValue(), for example started.intValue() == 1. An equals
     * call between different Number subtypes is false, so Integer 1 does not equal Long 1.
     */
    public Number getStarted() {
        return started;
    }

    public void setStarted(Number started) {
        this.started = started;
    }

    private Number stoped;//是否已停止 0未停止/1已停止/2停止失败(充电完成后关闭弹窗)

    public Number getStoped() {
        return stoped;
    }

    public void setStoped(Number stoped) {
        this.stoped = stoped;
    }

    private Number ended;//是否已完成 0未完成/1已完成(充电完成后关闭弹窗)

    public Number getEnded() {
        return ended;
    }

    public void setEnded(Number ended) {
        this.ended = ended;
    }

    private Number start_time;//开始时间

    public Number getStart_time() {
        return start_time;
    }

    public void setStart_time(Number start_time) {
        this.start_time = start_time;
    }


    private Number end_time;//结束时间

    public Number getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Number end_time) {
        this.end_time = end_time;
    }


    private Number duration;//充电秒数 单位:秒

    /**
     * The value is in whole seconds. For example, 3725 means 1 hour, 2 minutes and 5 seconds (3600
     * + 120 + 5).
     */
    public Number getDuration() {
        return duration;
    }

    public void setDuration(Number duration) {
        this.duration = duration;
    }


    private Number energy;//耗电量  单位:度

    public Number getEnergy() {
        return energy;
    }

    public void setEnergy(Number energy) {
        this.energy = energy;
    }


    private Number money;//花费  单位:分

    /**
     * The amount is in fen, so divide by 100 to display yuan: 1234 reads as 12.34. The same rule
     * applies to trade_money and user_money.
     */
    public Number getMoney() {
        return money;
    }

    public void setMoney(Number money) {
        this.money = money;
    }


    private Number trade_money;//支付金额   单位:分

    public Number getTrade_money() {
        return trade_money;
    }

    public void setTrade_money(Number trade_money) {
        this.trade_money = trade_money;
    }

    private Number user_money;//用户余额   单位:分

    public Number getUser_money() {
        return user_money;
    }

    public void setUser_money(Number user_money) {
        this.user_money = user_money;
    }

    private Number soc;

    public Number getSoc() {
        return soc;
    }

    public void setSoc(Number soc) {
        this.soc = soc;
    }

    private Number stop_time;

    public Number getStop_time() {
        return stop_time;
    }

    public void setStop_time(Number stop_time) {
        this.stop_time = stop_time;
    }

    private Number stop_reason;

    public Number getStop_reason() {
        return stop_reason;
    }

    public void setStop_reason(Number stop_reason) {
        this.stop_reason = stop_reason;
    }


    private Number extra_id;

    public Number getExtra_id() {
        return extra_id;
    }

    public void setExtra_id(Number extra_id) {
        this.extra_id = extra_id;
    }

}
