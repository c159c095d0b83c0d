/*
 * Holds account and profile strings, a token, two invite codes and a userID. account, nickname,
 * sex, sign, tags, truename, userID, userPhoto and villageAddress are public fields, while
 * hxpassword, invite_code, token and user_invitecode are private and read only through getters.
 */
package com.lorvivia.zjh.bridge;

public class LoginJsonBean {
    public String account;
    private String hxpassword;
    private String invite_code;
    public String nickname;
    public String sex;
    /**
     * sign and tags have no getters, so they can be reached only as public fields.
     */
    public String sign;
    public String tags;
    private String token;
    public String truename;
    public Long userID;
    public String userPhoto;
    private String user_invitecode;
    public String villageAddress;

    public String getAccount() {
        return account;
    }

    public String getHxpassword() {
        return hxpassword;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getTruename() {
        return truename;
    }

    public Long getUserID() {
        return userID;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUser_invitecode() {
        return user_invitecode;
    }

    public String getVillageAddress() {
        return villageAddress;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
