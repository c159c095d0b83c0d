/*
 * Holds one person linked to a room. The record covers their name, sex, mobile, department, job
 * title, address, identity and validity flags, and a status. Status is the only value that can be
 * changed after the object is filled.
 */
package com.lorvivia.zjh.bridge;

public class AssociatedPersonBean {
    private String address;
    private String department;
    private String id;
    /**
     * Primitive ints, so an absent value reads as 0, which can't be told apart from a real 0.
     */
    private int is_effective;
    private String jobtitle;
    private long room_id;
    /**
     * A boxed Integer, so unlike the int fields it can be null when no status was given.
     */
    private Integer status;
    private int user_identity;
    private String user_mobile;
    private String user_sex;
    private String user_truename;

    public String getAddress() {
        return address;
    }

    public String getDepartment() {
        return department;
    }

    public String getId() {
        return id;
    }

    public int getIs_effective() {
        return is_effective;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public long getRoom_id() {
        return room_id;
    }

    public Integer getStatus() {
        return status;
    }

    public int getUser_identity() {
        return user_identity;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public String getUser_truename() {
        return user_truename;
    }

    /**
     * Status is the one writable field, letting callers update it in place.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
}
