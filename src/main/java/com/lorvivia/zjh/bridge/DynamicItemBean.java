/*
 * Parcelable holder for one post in a list: counts, heat values, the sender, recipients, pictures,
 * comments and a show-content flag, so it can be carried in an Android Parcel. writeToParcel and
 * the Parcel constructor handle the same fields in the same order with matching write and read
 * methods. CREATOR is the entry point Android uses to rebuild instances from that stream. Nested
 * DynamicPersonInfoBean, PhotoBean and CommentBean values are flattened and rebuilt through their
 * own CREATORs.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DynamicItemBean implements Parcelable
{
	/**
	 * Long fields are wrappers sent with writeValue, which records a type tag, so a null id or
	 * count comes back as null and not zero.
	 */
	public Long id;
	public Long village_id;//小区id
	public String content;//内容
	public int sfl_type; //1解决2点赞 3提醒
	public int img_num;//图片数量
	public int to_range;//1本栏2邻里圈
	/**
	 * The three flower and knife counts are strings here, while like_num and comment_num are Long.
	 */
	public String sender_flowerorknife_num;
	public String flower_num;//鲜花数
	public String knife_num;//拍砖数
	public Long like_num;//点赞数
	public Long comment_num;//评论数
	public Long create_time;//发布时间
	public Long auto_heat;//自动热度
	public Long manual_heat;//手动热度
	/**
	 * Primitive int, so it defaults to 0 and is sent with writeInt.
	 */
	public int is_like ;
	public int anonymous;//是否匿名: 1匿名0非匿名
	public List<PhotoBean>pictures;
	public DynamicPersonInfoBean sender;
	public List<DynamicPersonInfoBean>to;
	public List<CommentBean> comments;
	/**
	 * Nullable Boolean sent with writeValue, so null, true and false all survive the round trip.
	 */
	public Boolean isShowContent;


	public int getAnonymous() {
		return anonymous;
	}

	public Long getAuto_heat() {
		return auto_heat;
	}

	public Long getComment_num() {
		return comment_num;
	}

	public List<CommentBean> getComments() {
		return comments;
	}

	public String getContent() {
		return content;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public String getFlower_num() {
		return flower_num;
	}

	public Long getId() {
		return id;
	}

	public int getImg_num() {
		return img_num;
	}

	public int getIs_like() {
		return is_like;
	}

	public String getKnife_num() {
		return knife_num;
	}

	public Long getLike_num() {
		return like_num;
	}

	public Long getManual_heat() {
		return manual_heat;
	}

	public List<PhotoBean> getPictures() {
		return pictures;
	}

	public DynamicPersonInfoBean getSender() {
		return sender;
	}

	public String getSender_flowerorknife_num() {
		return sender_flowerorknife_num;
	}

	public int getSfl_type() {
		return sfl_type;
	}

	public List<DynamicPersonInfoBean> getTo() {
		return to;
	}

	public int getTo_range() {
		return to_range;
	}

	public Long getVillage_id() {
		return village_id;
	}
	public Boolean isShowContent() {
		return isShowContent;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public void setAuto_heat(Long auto_heat) {
		this.auto_heat = auto_heat;
	}

	public void setComment_num(Long comment_num) {
		this.comment_num = comment_num;
	}

	public void setComments(List<CommentBean> comments) {
		this.comments = comments;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public void setFlower_num(String flower_num) {
		this.flower_num = flower_num;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public void setImg_num(int img_num) {
		this.img_num = img_num;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public void setKnife_num(String knife_num) {
		this.knife_num = knife_num;
	}

	public void setLike_num(Long like_num) {
		this.like_num = like_num;
	}

	public void setManual_heat(Long manual_heat) {
		this.manual_heat = manual_heat;
	}

	public void setPictures(List<PhotoBean> pictures) {
		this.pictures = pictures;
	}
	public void setSender(DynamicPersonInfoBean sender) {
		this.sender = sender;
	}
	public void setSender_flowerorknife_num(String sender_flowerorknife_num) {
		this.sender_flowerorknife_num = sender_flowerorknife_num;
	}

	public void setSfl_type(int sfl_type) {
		this.sfl_type = sfl_type;
	}
	public void setShowContent(Boolean isShowContent) {
		this.isShowContent = isShowContent;
	}
	public void setTo(List<DynamicPersonInfoBean> to) {
		this.to = to;
	}
	public void setTo_range(int to_range) {
		this.to_range = to_range;
	}
	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}

	/**
	 * Leaves wrappers and lists null and ints at zero until the setters or public fields fill them
	 * in.
	 */
	public DynamicItemBean() {
		super();
	}

	/**
	 * Returns 0, declaring that the flattened form holds no file descriptors.
	 */
	@Override public int describeContents() {
		return 0;
	}

	/**
	 * The read constructor must consume values in exactly this order. Adding, removing or
	 * reordering a field here without matching it there shifts every later read onto the wrong
	 * bytes.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeValue(this.village_id);
		dest.writeString(this.content);
		dest.writeInt(this.sfl_type);
		dest.writeInt(this.img_num);
		dest.writeInt(this.to_range);
		dest.writeString(this.sender_flowerorknife_num);
		dest.writeString(this.flower_num);
		dest.writeString(this.knife_num);
		dest.writeValue(this.like_num);
		dest.writeValue(this.comment_num);
		dest.writeValue(this.create_time);
		dest.writeValue(this.auto_heat);
		dest.writeValue(this.manual_heat);
		dest.writeInt(this.is_like);
		dest.writeInt(this.anonymous);
		// writeTypedList writes -1 for a null list, and createTypedArrayList returns null for it,
		// so null and empty lists stay distinct.
		dest.writeTypedList(this.pictures);
		// writeParcelable records the class name before the contents, which is why the read side
		// passes a class loader; a null sender comes back as null.
		dest.writeParcelable(this.sender, flags);
		dest.writeTypedList(this.to);
		dest.writeTypedList(this.comments);
		dest.writeValue(this.isShowContent);
	}

	/**
	 * Mirrors writeToParcel step by step. Each readValue result is cast back to the type that was
	 * written there.
	 */
	protected DynamicItemBean(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.village_id = (Long) in.readValue(Long.class.getClassLoader());
		this.content = in.readString();
		this.sfl_type = in.readInt();
		this.img_num = in.readInt();
		this.to_range = in.readInt();
		this.sender_flowerorknife_num = in.readString();
		this.flower_num = in.readString();
		this.knife_num = in.readString();
		this.like_num = (Long) in.readValue(Long.class.getClassLoader());
		this.comment_num = (Long) in.readValue(Long.class.getClassLoader());
		this.create_time = (Long) in.readValue(Long.class.getClassLoader());
		this.auto_heat = (Long) in.readValue(Long.class.getClassLoader());
		this.manual_heat = (Long) in.readValue(Long.class.getClassLoader());
		this.is_like = in.readInt();
		this.anonymous = in.readInt();
		this.pictures = in.createTypedArrayList(PhotoBean.CREATOR);
		this.sender = in.readParcelable(DynamicPersonInfoBean.class.getClassLoader());
		this.to = in.createTypedArrayList(DynamicPersonInfoBean.CREATOR);
		this.comments = in.createTypedArrayList(CommentBean.CREATOR);
		this.isShowContent = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Android looks up a static field with exactly this name to recreate the object, so renaming
	 * it breaks unparceling.
	 */
	public static final Parcelable.Creator<DynamicItemBean> CREATOR = new Parcelable.Creator<DynamicItemBean>() {
		@Override public DynamicItemBean createFromParcel(Parcel source) {
			return new DynamicItemBean(source);
		}

		@Override public DynamicItemBean[] newArray(int size) {
			return new DynamicItemBean[size];
		}
	};
}
