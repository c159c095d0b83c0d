/*
 * Carries one comment: id, creation time, range, text, type, flower and knife counts, an anonymity
 * flag, a sender and a list of recipients. It is Parcelable. writeToParcel and the protected
 * Parcel constructor share one fixed field order, and that order is the only contract between
 * them. sender and the to list are DynamicPersonInfoBean values, which are written using that
 * class's own parceling.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentBean implements Parcelable {
    /**
     * Declared first and public, but it is written to the Parcel second, after comment_id. The
     * Parcel order, not the declaration order, is what must stay matched.
     */
    public long create_time;


    private long comment_id;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    private int to_range;

    public int getTo_range() {
        return to_range;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    public String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public int sfl_ctype;

    public int getSfl_ctype() {
        return sfl_ctype;
    }

    public void setSfl_ctype(int sfl_ctype) {
        this.sfl_ctype = sfl_ctype;
    }

    public Long flower_num;

    public Long getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(Long flower_num) {
        this.flower_num = flower_num;
    }


    public Long knife_num;

    public Long getKnife_num() {
        return knife_num;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public int anonymous;

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }


    public DynamicPersonInfoBean sender;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public DynamicPersonInfoBean getSender() {
        return sender;
    }

    public void setSender(DynamicPersonInfoBean sender) {
        this.sender = sender;
    }

    public List<DynamicPersonInfoBean> to;

    public List<DynamicPersonInfoBean> getTo() {
        return to;
    }

    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.comment_id);
        dest.writeLong(this.create_time);
        dest.writeInt(this.to_range);
        dest.writeString(this.content);
        dest.writeInt(this.sfl_ctype);
        // writeValue writes a type tag before the number, so a null Long survives the round trip
        // and readValue returns null again. The primitive int fields cannot carry null at all.
        dest.writeValue(this.flower_num);
        dest.writeValue(this.knife_num);
        dest.writeInt(this.anonymous);
        // writeParcelable also handles a null sender, which readParcelable in the constructor
        // returns as null.
        dest.writeParcelable(this.sender, flags);
        // writeTypedList writes the list size followed by each element. A null list is written as
        // -1, and createTypedArrayList turns that back into null rather than an empty list.
        dest.writeTypedList(this.to);
    }

    public CommentBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: comment_id, create_time, to_range, content,
     * sfl_ctype, flower_num, knife_num, anonymous, sender, to. A new field must go at the same
     * position in both methods.
     */
    protected CommentBean(Parcel in) {
        this.comment_id = in.readLong();
        this.create_time = in.readLong();
        this.to_range = in.readInt();
        this.content = in.readString();
        this.sfl_ctype = in.readInt();
        // The cast matches what writeValue stored, which is a Long or null.
        this.flower_num = (Long) in.readValue(Long.class.getClassLoader());
        this.knife_num = (Long) in.readValue(Long.class.getClassLoader());
        this.anonymous = in.readInt();
        this.sender = in.readParcelable(DynamicPersonInfoBean.class.getClassLoader());
        this.to = in.createTypedArrayList(DynamicPersonInfoBean.CREATOR);
    }

    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
