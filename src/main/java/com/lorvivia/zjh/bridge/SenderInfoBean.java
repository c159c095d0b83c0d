/*
 * Holds a sender's id, names, sex, photo and address, and can be rebuilt from a Parcel. A Parcel
 * stores no field names, so writeToParcel and the Parcel constructor must handle the six fields in
 * the same order. Android calls CREATOR to rebuild instances from a Parcel.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sender of a topic or message (sender / sender_info in the server's JSON).
 */
public class SenderInfoBean implements Parcelable {

    private Long userID;

    private String nickname;

    private String truename;

    private String sex;

    private String userPhoto;

    private String address;

    public String getAddress() {
        return address;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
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

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike writeLong, writeValue tags the type and also stores null, so a missing userID
        // survives the round trip. The constructor reads it back with readValue and casts it to
        // Long.
        dest.writeValue(this.userID);
        dest.writeString(this.nickname);
        dest.writeString(this.truename);
        dest.writeString(this.sex);
        dest.writeString(this.userPhoto);
        dest.writeString(this.address);
    }

    protected SenderInfoBean(Parcel in) {
        this.userID = (Long) in.readValue(Long.class.getClassLoader());
        this.nickname = in.readString();
        this.truename = in.readString();
        this.sex = in.readString();
        this.userPhoto = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<SenderInfoBean> CREATOR = new Parcelable.Creator<SenderInfoBean>() {
        @Override
        public SenderInfoBean createFromParcel(Parcel source) {
            return new SenderInfoBean(source);
        }

        @Override
        public SenderInfoBean[] newArray(int size) {
            return new SenderInfoBean[size];
        }
    };
}
