/*
 * Holds a village id, a cottage id, a name and a position. It is Parcelable and has a toString for
 * display. writeToParcel writes village_id, cottage_id, name, position in that order, the Parcel
 * constructor reads them back in the same order, and CREATOR calls that constructor.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class CarKeeperVillageBean implements Parcelable {
    /**
     * 小区id
     */
    private int village_id;

    public int getVillage_id() {
        return village_id;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public int getCottage_id() {
        return cottage_id;
    }

    public void setCottage_id(int cottage_id) {
        this.cottage_id = cottage_id;
    }

    /**
     * 业主id
     */
    private int cottage_id;
    /**
     * 小区名称
     */
    private String name;
    /**
     * 车位名称
     */
    private String position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Wraps each string in single quotes even when it is null. For example, village 3, cottage 7,
     * name "A" and a null position print as CarKeeperVillageBean{village_id=3, cottage_id=7,
     * name='A', position='null'}.
     */
    @Override
    public String toString() {
        return "CarKeeperVillageBean{" +
                "village_id=" + village_id +
                ", cottage_id=" + cottage_id +
                ", name='" + name + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two ids are primitive ints and are never null, while writeString accepts null and
     * readString returns it unchanged. Any new field must be added at the same position here and
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.village_id);
        dest.writeInt(this.cottage_id);
        dest.writeString(this.name);
        dest.writeString(this.position);
    }

    public CarKeeperVillageBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them: two ints, then two strings.
     */
    protected CarKeeperVillageBean(Parcel in) {
        this.village_id = in.readInt();
        this.cottage_id = in.readInt();
        this.name = in.readString();
        this.position = in.readString();
    }

    /**
     * Android's Parcel APIs use this CREATOR to rebuild a single bean from a Parcel, or to size an
     * array of beans.
     */
    public static final Parcelable.Creator<CarKeeperVillageBean> CREATOR = new Parcelable.Creator<CarKeeperVillageBean>() {
        @Override
        public CarKeeperVillageBean createFromParcel(Parcel source) {
            return new CarKeeperVillageBean(source);
        }

        @Override
        public CarKeeperVillageBean[] newArray(int size) {
            return new CarKeeperVillageBean[size];
        }
    };
}
