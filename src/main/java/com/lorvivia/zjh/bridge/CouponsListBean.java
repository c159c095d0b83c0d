/*
 * Holds a coupon listing for one userID as two lists of the same AbleUseInfoBean type, ableUseInfo
 * and unAbleUseInfo, next to separate counts ableUnm and unAbleUnm. The outer class is a plain
 * getter and setter holder and is not Parcelable; only the nested AbleUseInfoBean is, so a single
 * coupon can go into a Parcel but the whole listing cannot. Its writeToParcel and Parcel
 * constructor handle its 21 fields in one fixed order, and its CREATOR drives that constructor.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponsListBean {

    private int userID;

    /**
     * The counts are stored independently of the lists; nothing here keeps ableUnm equal to
     * ableUseInfo.size() or unAbleUnm equal to unAbleUseInfo.size().
     */
    private int ableUnm;

    private int unAbleUnm;

    private ArrayList<AbleUseInfoBean> ableUseInfo;

    /**
     * Typed as the same AbleUseInfoBean as ableUseInfo, so entries in both lists carry the same
     * fields and parcel the same way.
     */
    private ArrayList<AbleUseInfoBean> unAbleUseInfo;

    public int getAbleUnm() {
        return ableUnm;
    }

    /**
     * Returns the stored ArrayList itself, so callers that add or remove entries change this
     * bean's list directly.
     */
    public ArrayList<AbleUseInfoBean> getAbleUseInfo() {
        return ableUseInfo;
    }

    public int getUnAbleUnm() {
        return unAbleUnm;
    }

    public ArrayList<AbleUseInfoBean> getUnAbleUseInfo() {
        return unAbleUseInfo;
    }

    public int getUserID() {
        return userID;
    }

    public void setAbleUnm(int ableUnm) {
        this.ableUnm = ableUnm;
    }

    /**
     * Setters take ArrayList rather than List, so callers must pass that concrete type; the
     * reference is kept, not copied.
     */
    public void setAbleUseInfo(ArrayList<AbleUseInfoBean> ableUseInfo) {
        this.ableUseInfo = ableUseInfo;
    }

    public void setUnAbleUnm(int unAbleUnm) {
        this.unAbleUnm = unAbleUnm;
    }

    public void setUnAbleUseInfo(ArrayList<AbleUseInfoBean> unAbleUseInfo) {
        this.unAbleUseInfo = unAbleUseInfo;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /**
     * Static so it can be created without a CouponsListBean instance, which the static CREATOR
     * needs when it calls new AbleUseInfoBean(source).
     */
    public static class AbleUseInfoBean implements Parcelable {
        private int coupon_id;
        private String title;
        private String merchant;
        private int type;
        /**
         * The only float field, so it alone is written with writeFloat and read with readFloat;
         * changing its type means changing both calls.
         */
        private float amount;
        private int discount;
        private int quota;
        private String exchange_explain;
        /**
         * start_time and end_time are ints, so they hold values only up to Integer.MAX_VALUE and
         * are parcelled with writeInt.
         */
        private int start_time;
        private int end_time;
        private String thumb_pic;
        private String pic_title;
        private String content_pic;
        private int use_type;
        private int useable_scope;
        private String description;
        private String create_by;
        private String shopping_id;
        private String order_cate;
        private String service_id;
        private String ucid;

        /**
         * Written out because the protected Parcel constructor would otherwise remove Java's
         * implicit no-arg constructor.
         */
        public AbleUseInfoBean() {
        }

        /**
         * Static accessor returning the same CREATOR instance as the public field.
         */
        public static Creator<AbleUseInfoBean> getCREATOR() {
            return CREATOR;
        }

        public float getAmount() {
            return amount;
        }

        public String getContent_pic() {
            return content_pic;
        }

        public int getCoupon_id() {
            return coupon_id;
        }

        public String getCreate_by() {
            return create_by;
        }

        public String getDescription() {
            return description;
        }

        public int getDiscount() {
            return discount;
        }

        public int getEnd_time() {
            return end_time;
        }

        public String getExchange_explain() {
            return exchange_explain;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getOrder_cate() {
            return order_cate;
        }

        public String getPic_title() {
            return pic_title;
        }

        public int getQuota() {
            return quota;
        }

        public String getService_id() {
            return service_id;
        }

        public String getShopping_id() {
            return shopping_id;
        }

        public int getStart_time() {
            return start_time;
        }

        public String getThumb_pic() {
            return thumb_pic;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUcid() {
            return ucid;
        }

        public int getUse_type() {
            return use_type;
        }

        public int getUseable_scope() {
            return useable_scope;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setContent_pic(String content_pic) {
            this.content_pic = content_pic;
        }

        public void setCoupon_id(int coupon_id) {
            this.coupon_id = coupon_id;
        }

        public void setCreate_by(String create_by) {
            this.create_by = create_by;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setExchange_explain(String exchange_explain) {
            this.exchange_explain = exchange_explain;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public void setOrder_cate(String order_cate) {
            this.order_cate = order_cate;
        }

        public void setPic_title(String pic_title) {
            this.pic_title = pic_title;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public void setShopping_id(String shopping_id) {
            this.shopping_id = shopping_id;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public void setThumb_pic(String thumb_pic) {
            this.thumb_pic = thumb_pic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUcid(String ucid) {
            this.ucid = ucid;
        }

        public void setUse_type(int use_type) {
            this.use_type = use_type;
        }

        public void setUseable_scope(int useable_scope) {
            this.useable_scope = useable_scope;
        }

        @Override
        public int describeContents() {
            // 0 marks that no special object such as a file descriptor is among the written
            // values.
            return 0;
        }

        /**
         * Writes all 21 fields in declaration order, and the constructor below must read them in
         * that same order with matching types; for example, swapping only the title and merchant
         * writes here would put each coupon's merchant text into title when it is read back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.coupon_id);
            dest.writeString(this.title);
            dest.writeString(this.merchant);
            dest.writeInt(this.type);
            dest.writeFloat(this.amount);
            dest.writeInt(this.discount);
            dest.writeInt(this.quota);
            dest.writeString(this.exchange_explain);
            dest.writeInt(this.start_time);
            dest.writeInt(this.end_time);
            dest.writeString(this.thumb_pic);
            dest.writeString(this.pic_title);
            dest.writeString(this.content_pic);
            dest.writeInt(this.use_type);
            dest.writeInt(this.useable_scope);
            dest.writeString(this.description);
            dest.writeString(this.create_by);
            dest.writeString(this.shopping_id);
            dest.writeString(this.order_cate);
            dest.writeString(this.service_id);
            dest.writeString(this.ucid);
        }

        /**
         * Mirrors writeToParcel one call at a time: ints through readInt, the single float through
         * readFloat, and strings through readString, which gives null where a null string was
         * written.
         */
        protected AbleUseInfoBean(Parcel in) {
            this.coupon_id = in.readInt();
            this.title = in.readString();
            this.merchant = in.readString();
            this.type = in.readInt();
            this.amount = in.readFloat();
            this.discount = in.readInt();
            this.quota = in.readInt();
            this.exchange_explain = in.readString();
            this.start_time = in.readInt();
            this.end_time = in.readInt();
            this.thumb_pic = in.readString();
            this.pic_title = in.readString();
            this.content_pic = in.readString();
            this.use_type = in.readInt();
            this.useable_scope = in.readInt();
            this.description = in.readString();
            this.create_by = in.readString();
            this.shopping_id = in.readString();
            this.order_cate = in.readString();
            this.service_id = in.readString();
            this.ucid = in.readString();
        }

        /**
         * Android finds this field by its name CREATOR when rebuilding an AbleUseInfoBean,
         * including for lists read with createTypedArrayList.
         */
        public static final Creator<AbleUseInfoBean> CREATOR = new Creator<AbleUseInfoBean>() {
            @Override
            public AbleUseInfoBean createFromParcel(Parcel source) {
                return new AbleUseInfoBean(source);
            }

            @Override
            public AbleUseInfoBean[] newArray(int size) {
                // Returns an array of nulls of the requested size for the platform to fill.
                return new AbleUseInfoBean[size];
            }
        };
    }

}
