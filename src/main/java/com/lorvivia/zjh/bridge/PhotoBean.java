/*
 * Carries one image URL with its width and height, and can travel either through an Android Parcel
 * or through Java serialization.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture of a topic or feed entry. Parcelable for the topic and feed beans that carry it,
 * Serializable for DynamicBean.
 */
public class PhotoBean implements Parcelable, Serializable {

    public String url;

    public int width;

    public int height;

    public PhotoBean() {
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url, then width, then height. The Parcel constructor must read them back in the
        // same order, or the string and the ints will not line up.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected PhotoBean(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild instances from a Parcel.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PhotoBean> CREATOR = new Parcelable.Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel source) {
            return new PhotoBean(source);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
