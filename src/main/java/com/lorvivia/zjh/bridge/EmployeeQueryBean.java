/*
 * Holds one staff member's profile as returned by a query: ids, names, mobile, photos, role,
 * rating and count fields, a free-form department and a list of villages. All fields are private
 * behind plain getters and setters. Gson maps JSON keys by field name, with one key renamed by
 * annotation. Both this class and its nested village type are Serializable, so a filled profile
 * can be written out with Java serialization.
 */
package com.lorvivia.zjh.bridge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmployeeQueryBean implements Serializable {
    private static final Long serialVersionUID = 12L;
    private String commentNums;
    /**
     * Typed as Object, so Gson fills it with whatever JSON arrives: a map for an object, a list
     * for an array, a Double for a number, a String, a Boolean or null. Callers must check the
     * runtime type before using it.
     */
    private Object department;
    private String description;
    /**
     * Counts, ids and levels are String. Gson's string reading accepts JSON numbers too, so
     * callers parse the text themselves.
     */
    private String evaluteNum;
    private String flower_num;
    private String IDPhoto;
    private String invite_code;
    private String knife_num;
    /**
     * native is a Java keyword and cannot be a field name, so the field is nativeX and this
     * annotation maps it to the JSON key native.
     */
    @SerializedName("native")
    private String nativeX;
    private String nickname;
    private String orderNum;
    private String roleID;
    private String rolename;
    private String serialNumber;
    private String sex;
    private String sign;
    private String starID;
    private String starLevel;
    private String truename;
    private String userID;
    private String userMobile;
    private String userPhoto;
    /**
     * Gson builds this list from a JSON array of objects with name and villageID keys. When the
     * key is absent it stays null rather than empty.
     */
    private List<VillageEntity> village;

    public String getCommentNums() {
        return commentNums;
    }

    public Object getDepartment() {
        return department;
    }

    public String getDescription() {
        return description;
    }

    public String getEvaluteNum() {
        return evaluteNum;
    }

    public String getFlower_num() {
        return flower_num;
    }

    public String getIDPhoto() {
        return IDPhoto;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getKnife_num() {
        return knife_num;
    }

    public String getNativeX() {
        return nativeX;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRolename() {
        return rolename;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public String getStarID() {
        return starID;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getTruename() {
        return truename;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public List<VillageEntity> getVillage() {
        return village;
    }

    public void setCommentNums(String commentNums) {
        this.commentNums = commentNums;
    }

    public void setDepartment(Object department) {
        this.department = department;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvaluteNum(String evaluteNum) {
        this.evaluteNum = evaluteNum;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    public void setIDPhoto(String IDPhoto) {
        this.IDPhoto = IDPhoto;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setKnife_num(String knife_num) {
        this.knife_num = knife_num;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStarID(String starID) {
        this.starID = starID;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setVillage(List<VillageEntity> village) {
        this.village = village;
    }

    /**
     * Static, so it can be created without an enclosing EmployeeQueryBean. It is Serializable
     * because serializing the outer object also serializes every element of its village list.
     */
    public static class VillageEntity implements Serializable {
        private String name;
        private String villageID;

        public String getName() {
            return name;
        }

        public String getVillageID() {
            return villageID;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVillageID(String villageID) {
            this.villageID = villageID;
        }
    }
}
