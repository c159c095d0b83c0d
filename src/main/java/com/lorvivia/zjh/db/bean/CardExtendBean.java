/*
 * Plain holder for five string fields with a getter and setter each and no ORMLite annotations, so
 * it maps to no table here. Nothing is validated or defaulted, so any field never set stays null.
 */
package com.lorvivia.zjh.db.bean;

/**
 * 注册装入数据 扩展信息
 */
public class CardExtendBean {
    /**导航Id*/
    private String star_id;
    /**真实姓名*/
    private String truename;
    /**手机号码*/
    private String mobilenumber;
    /**身份证件照*/
    private String IDPhoto;
    /**会员等级*/
    private String starlevel;

    public String getIDPhoto() {
        return IDPhoto;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public String getStar_id() {
        return star_id;
    }

    public String getStarlevel() {
        return starlevel;
    }

    public String getTruename() {
        return truename;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public void setStar_id(String star_id) {
        this.star_id = star_id;
    }

    public void setStarlevel(String starlevel) {
        this.starlevel = starlevel;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }
}
