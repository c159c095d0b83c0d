/*
 * Login result holding an account, a bind secret, profile fields, openId, unionId and a token,
 * made Parcelable so Android can pass it between components. writeToParcel writes the nine strings
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must stay aligned. The getters and setters in between only store
 * and return the fields.
 */
package com.lorvivia.zjh.bridge.javaBean;

import android.os.Parcel;
import android.os.Parcelable;

public class JavaWXLoginTokenBean implements Parcelable {

    private String account;
    private String bindSecret;
    private String headimgurl;
    private String mobile;
    private String nickname;
    private String openId;
    private String sex;
    private String token;
    private String unionId;

    public JavaWXLoginTokenBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a parcel carries no field
     * names, so swapping or adding a field on one side only shifts every later value into the
     * wrong field.
     */
    protected JavaWXLoginTokenBean(Parcel in) {
        account = in.readString();
        bindSecret = in.readString();
        headimgurl = in.readString();
        mobile = in.readString();
        nickname = in.readString();
        openId = in.readString();
        sex = in.readString();
        token = in.readString();
        unionId = in.readString();
    }

    /**
     * Android uses this factory to rebuild instances from a Parcel and to size arrays of them; it
     * must be public static and named CREATOR for Android to find it.
     */
    public static final Creator<JavaWXLoginTokenBean> CREATOR = new Creator<JavaWXLoginTokenBean>() {
        @Override
        public JavaWXLoginTokenBean createFromParcel(Parcel in) {
            return new JavaWXLoginTokenBean(in);
        }

        @Override
        public JavaWXLoginTokenBean[] newArray(int size) {
            return new JavaWXLoginTokenBean[size];
        }
    };

    public String getAccount() {
        return account;
    }

    public String getBindSecret() {
        return bindSecret;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBindSecret(String bindSecret) {
        this.bindSecret = bindSecret;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written and read back as null, so unset fields survive the round trip.
        dest.writeString(account);
        dest.writeString(bindSecret);
        dest.writeString(headimgurl);
        dest.writeString(mobile);
        dest.writeString(nickname);
        dest.writeString(openId);
        dest.writeString(sex);
        dest.writeString(token);
        dest.writeString(unionId);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
