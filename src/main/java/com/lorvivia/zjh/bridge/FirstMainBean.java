/*
 * Groups the sections of one home screen payload: banners, news lines, article rows, three lists
 * of services, topic columns, door-control settings and a service manager summary. The outer class
 * only holds these parts behind getters and setters. Its nested types carry each section's fields.
 * BannerBean alone defines value equality, so two banners with the same cover, type and link
 * compare equal.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class FirstMainBean implements Serializable
{
	private List<BannerBean> banner;
	private List<NewsBean> news;
	/**
	 * Reuses the row type nested in ArticleListBean, so article entries here have the same shape
	 * as that list's rows.
	 */
	private List<ArticleListBean.RowsBean> article;
	private List<ServiceBean>basics_service;
	private List<ServiceBean>home_service;
	private List<TopicColumnBean>topic;
	private List<ServiceBean>recommend_service;
	private VillageDoorControl village_doorcontrol;
	private ServiceManageBean service_manager;
	public List<NewsBean> getNews() {
		return news;
	}

	public void setNews(List<NewsBean> news) {
		this.news = news;
	}

	/**
	 * Its only constructor takes a title, so code that creates one directly must supply it;
	 * card_id stays 0 until set.
	 */
	public static class NewsBean{
		private String title;
		private int card_id;

		public NewsBean(String title) {
			this.title = title;
		}

		public int getCard_id() {
			return card_id;
		}

		public String getTitle() {
			return title;
		}

		public void setCard_id(int card_id) {
			this.card_id = card_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	public VillageDoorControl getVillage_doorcontrol() {
		return village_doorcontrol;
	}

	public void setVillage_doorcontrol(VillageDoorControl village_doorcontrol) {
		this.village_doorcontrol = village_doorcontrol;
	}

	public ServiceManageBean getService_manager() {
		return service_manager;
	}

	public void setService_manager(ServiceManageBean service_manager) {
		this.service_manager = service_manager;
	}

	public List<ServiceBean> getRecommend_service() {
		return recommend_service;
	}

	public void setRecommend_service(List<ServiceBean> recommend_service) {
		this.recommend_service = recommend_service;
	}

	public List<TopicColumnBean> getTopic() {
		return topic;
	}

	public void setTopic(List<TopicColumnBean> topic) {
		this.topic = topic;
	}

	public List<ServiceBean> getHome_service() {
		return home_service;
	}

	public void setHome_service(List<ServiceBean> home_service) {
		this.home_service = home_service;
	}

	public List<ServiceBean> getBasics_service() {
		return basics_service;
	}

	public void setBasics_service(List<ServiceBean> basics_service) {
		this.basics_service = basics_service;
	}

	public List<BannerBean> getBanner() {
		return banner;
	}

	public void setBanner(List<BannerBean> banner) {
		this.banner = banner;
	}
	public List<ArticleListBean.RowsBean> getArticle() {
		return article;
	}

	public void setArticle(List<ArticleListBean.RowsBean> article) {
		this.article = article;
	}

	public static class BannerBean
	{
		private int ad_puttype;
		private String ad_coverpic;
		private String ad_linkurl;

		public int getAd_puttype() {
			return ad_puttype;
		}

		public void setAd_puttype(int ad_puttype) {
			this.ad_puttype = ad_puttype;
		}

		public String getAd_coverpic() {
			return ad_coverpic;
		}

		public void setAd_coverpic(String ad_coverpic) {
			this.ad_coverpic = ad_coverpic;
		}

		public String getAd_linkurl() {
			return ad_linkurl;
		}

		public void setAd_linkurl(String ad_linkurl) {
			this.ad_linkurl = ad_linkurl;
		}

		/**
		 * Compares all three fields, with eq treating two nulls as equal. instanceof makes a null
		 * argument return false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof BannerBean)) return false;
			BannerBean other = (BannerBean) obj;
			return eq(ad_coverpic, other.ad_coverpic) && ad_puttype == other.ad_puttype && eq(ad_linkurl, other.ad_linkurl);
		}

		/**
		 * Combines the same three fields that equals compares, so equal banners always hash alike.
		 * Example: cover null, type 2, link null gives 0*31+2 = 2, then 2*31+0 = 62.
		 */
		@Override
		public int hashCode() {
			int result = ad_coverpic == null ? 0 : ad_coverpic.hashCode();
			result = 31 * result + ad_puttype;
			result = 31 * result + (ad_linkurl == null ? 0 : ad_linkurl.hashCode());
			return result;
		}

		/**
		 * Null-safe comparison: two nulls match, and a null never matches a non-null string.
		 */
		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}
	/**
	 * Not static, so each instance needs an enclosing FirstMainBean and keeps a reference to it.
	 */
	public class ServiceManageBean
	{
		private String service_num;
		private String servuce_point;

		public String getService_num() {
			return service_num;
		}

		public void setService_num(String service_num) {
			this.service_num = service_num;
		}

		public String getServuce_point() {
			return servuce_point;
		}

		public void setServuce_point(String servuce_point) {
			this.servuce_point = servuce_point;
		}
	}
	/**
	 * Static, so it stands alone. Its int fields default to 0 when no value is set.
	 */
	public static class VillageDoorControl
	{
		private int bluetooth_opentype;
		private int issupport_two_channe;
		private int qrcode_opentype;
		private int village_doorcontrol_opentype;

		public int getBluetooth_opentype() {
			return bluetooth_opentype;
		}

		public void setBluetooth_opentype(int bluetooth_opentype) {
			this.bluetooth_opentype = bluetooth_opentype;
		}

		public int getIssupport_two_channe() {
			return issupport_two_channe;
		}

		public void setIssupport_two_channe(int issupport_two_channe) {
			this.issupport_two_channe = issupport_two_channe;
		}

		public int getQrcode_opentype() {
			return qrcode_opentype;
		}

		public void setQrcode_opentype(int qrcode_opentype) {
			this.qrcode_opentype = qrcode_opentype;
		}

		public int getVillage_doorcontrol_opentype() {
			return village_doorcontrol_opentype;
		}

		public void setVillage_doorcontrol_opentype(int village_doorcontrol_opentype) {
			this.village_doorcontrol_opentype = village_doorcontrol_opentype;
		}
	}
}
