/*
 * Carries one topic's content, counters, flags, sender, pictures and comments, and moves it
 * between Android components as a Parcelable. writeToParcel flattens the primitives and strings
 * first, then the sender, then the picture and comment lists. The protected Parcel constructor
 * reads them back in that sequence, and CREATOR is what the platform calls to run it.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 邻里圈单个话题bean
 */

public class CommunityTopicBean implements Parcelable {

    private long topic_id;

    private SenderInfoBean sender;

    private String content;

    private long comment_num;

    private long like_num;

    private int type_id;

    private String type_name;

    private String web_url;

    private long create_time;

    private int is_like;


    private int is_top;

    private int img_num;


    private List<PhotoBean> pictures ;

    private List<CommentBean> comments ;

    /**
     * Needed explicitly because declaring the Parcel constructor removes Java's implicit default
     * one; CommunityTopicAndDynamicBean's implicit constructor calls this one, so deleting it
     * stops that subclass compiling.
     */
    public CommunityTopicBean(){}

    public long getComment_num() {
        return comment_num;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getImg_num() {
        return img_num;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getIs_top() {
        return is_top;
    }

    public long getLike_num() {
        return like_num;
    }

    public List<PhotoBean> getPictures() {
        return pictures;
    }

    public SenderInfoBean getSender() {
        return sender;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setComment_num(long comment_num) {
        this.comment_num = comment_num;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setLike_num(long like_num) {
        this.like_num = like_num;
    }

    public void setPictures(List<PhotoBean> pictures) {
        this.pictures = pictures;
    }

    public void setSender(SenderInfoBean sender) {
        this.sender = sender;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written values; the platform reads
        // this as a bit mask.
        return 0;
    }

    /**
     * The Parcel constructor reads fields in exactly this order and with the same types. Adding,
     * removing or reordering a field here needs the same change there, or every later value is
     * read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.topic_id);
        dest.writeString(this.content);
        dest.writeLong(this.comment_num);
        dest.writeLong(this.like_num);
        dest.writeInt(this.type_id);
        dest.writeString(this.type_name);
        dest.writeString(this.web_url);
        dest.writeLong(this.create_time);
        dest.writeInt(this.is_like);
        dest.writeInt(this.is_top);
        dest.writeInt(this.img_num);
        // writeParcelable records the class name before the fields and writes a null marker for a
        // null sender, so a missing sender comes back as null.
        dest.writeParcelable(this.sender, flags);
        // writeTypedList writes the size and then each element without its class name; a null list
        // is written as -1 and read back as null by createTypedArrayList.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.comments);
    }

    protected CommunityTopicBean(Parcel in) {
        this.topic_id = in.readLong();
        this.content = in.readString();
        this.comment_num = in.readLong();
        this.like_num = in.readLong();
        this.type_id = in.readInt();
        this.type_name = in.readString();
        this.web_url = in.readString();
        this.create_time = in.readLong();
        this.is_like = in.readInt();
        this.is_top = in.readInt();
        this.img_num = in.readInt();
        // The loader must be able to load SenderInfoBean, because readParcelable resolves the
        // class name written by writeParcelable before finding its CREATOR.
        this.sender = in.readParcelable(SenderInfoBean.class.getClassLoader());
        // Each element is rebuilt by PhotoBean.CREATOR into a new ArrayList, not the list that was
        // written.
        this.pictures = in.createTypedArrayList(PhotoBean.CREATOR);
        this.comments = in.createTypedArrayList(CommentBean.CREATOR);
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparcelling;
     * subclasses inherit it, so it always yields this base type.
     */
    public static final Parcelable.Creator<CommunityTopicBean> CREATOR = new Parcelable.Creator<CommunityTopicBean>() {
        @Override
        public CommunityTopicBean createFromParcel(Parcel source) {
            return new CommunityTopicBean(source);
        }

        @Override
        public CommunityTopicBean[] newArray(int size) {
            return new CommunityTopicBean[size];
        }
    };
}
