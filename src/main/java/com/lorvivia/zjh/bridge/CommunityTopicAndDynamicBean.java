/*
 * Extends the topic entity CommunityTopicBean with more fields for a combined feed row: a
 * recipient list, heat counters, flower and knife strings, an anonymity flag and a village id.
 * Every member declared here is a private field with a plain getter and setter, so the class only
 * carries data that whoever fills it sets. It inherits writeToParcel and CREATOR without
 * overriding them, so a Parcel holds just the parent's fields and unparcels as a plain
 * CommunityTopicBean.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

/**
 * 邻里圈组合动态实体
 */
public class CommunityTopicAndDynamicBean extends CommunityTopicBean {

    /**
     * Separate from the inherited type_id; both are plain ints and nothing here checks one against
     * the other.
     */
    private int type;

    private long id;

    /**
     * getTo and setTo pass this list reference through unchanged, so edits made through either
     * side show up in this bean.
     */
    private List<DynamicPersonInfoBean> to;

    private int to_range;

    private int sfl_type;

    private String sender_flowerorknife_num;

    private long manual_heat;

    private long auto_heat;

    private String flower_num;

    private String knife_num;

    private int anonymous;

    private long village_id;

    /**
     * Stored as given; no code here adds manual_heat and auto_heat together to produce it.
     */
    private long total_heat;

    public int getAnonymous() {
        return anonymous;
    }

    public long getAuto_heat() {
        return auto_heat;
    }

    public String getFlower_num() {
        return flower_num;
    }

    public long getId() {
        return id;
    }

    public String getKnife_num() {
        return knife_num;
    }

    public long getManual_heat() {
        return manual_heat;
    }

    public String getSender_flowerorknife_num() {
        return sender_flowerorknife_num;
    }

    public int getSfl_type() {
        return sfl_type;
    }

    public List<DynamicPersonInfoBean> getTo() {
        return to;
    }

    public int getTo_range() {
        return to_range;
    }

    public long getTotal_heat() {
        return total_heat;
    }

    public int getType() {
        return type;
    }

    public long getVillage_id() {
        return village_id;
    }



    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setAuto_heat(long auto_heat) {
        this.auto_heat = auto_heat;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKnife_num(String knife_num) {
        this.knife_num = knife_num;
    }

    public void setManual_heat(long manual_heat) {
        this.manual_heat = manual_heat;
    }

    public void setSender_flowerorknife_num(String sender_flowerorknife_num) {
        this.sender_flowerorknife_num = sender_flowerorknife_num;
    }

    public void setSfl_type(int sfl_type) {
        this.sfl_type = sfl_type;
    }

    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    public void setTotal_heat(long total_heat) {
        this.total_heat = total_heat;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVillage_id(long village_id) {
        this.village_id = village_id;
    }
}
