/*
 * Holds a phone number and an owner name and makes them Parcelable, so they can be passed between
 * Android components. writeToParcel writes owner then mobile, and the Parcel constructor must read
 * them back in that same order.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class CarKeeperMobileBean implements Parcelable {
    /**
     * Because mobile is stored as a long, any leading zeros in a number are lost.
     */
    private long mobile;

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    private String owner;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.owner);
        dest.writeLong(this.mobile);
    }

    public CarKeeperMobileBean() {
    }

    /**
     * Reads owner before mobile, matching the order used by writeToParcel. Swapping the order on
     * only one side would misread the stream.
     */
    protected CarKeeperMobileBean(Parcel in) {
        this.owner = in.readString();
        this.mobile = in.readLong();
    }

    public static final Parcelable.Creator<CarKeeperMobileBean> CREATOR = new Parcelable.Creator<CarKeeperMobileBean>() {
        @Override
        public CarKeeperMobileBean createFromParcel(Parcel source) {
            return new CarKeeperMobileBean(source);
        }

        @Override
        public CarKeeperMobileBean[] newArray(int size) {
            return new CarKeeperMobileBean[size];
        }
    };
}
