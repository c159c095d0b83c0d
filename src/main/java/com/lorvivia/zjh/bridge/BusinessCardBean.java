/*
 * Holds a user's card details: name, role, sex, mobile, ID photo, star level and uid. Every field
 * has both a getter and a setter, so the card can be filled field by field.
 */
package com.lorvivia.zjh.bridge;

public class BusinessCardBean {
    private String IDPhoto;
    private String rolename;
    private String sex;
    /**
     * A boxed Float, so a card without a rating keeps null, whereas a primitive would give 0.
     */
    private Float starlevel;
    private String truename;
    /**
     * Primitive long, so an unset uid reads as 0.
     */
    private long uid;
    private String userMobile;

    public String getIDPhoto() {
        return IDPhoto;
    }

    public String getRolename() {
        return rolename;
    }

    public String getSex() {
        return sex;
    }

    public Float getStarlevel() {
        return starlevel;
    }

    public String getTruename() {
        return truename;
    }

    public long getUid() {
        return uid;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStarlevel(Float starlevel) {
        this.starlevel = starlevel;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
