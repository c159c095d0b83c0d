/*
 * Describes one ad: a cover image string, an integer display time, an id and a link string. Each
 * is stored and returned unchanged.
 */
package com.lorvivia.zjh.bridge;

public class LoadingAdBean {

	private String ad_coverpic;
	/**
	 * Defaults to 0 when never set, and this class defines no unit for it.
	 */
	private int ad_displaytime;
	private String ad_id;
	private String ad_linkprotocol;

	public String getAd_coverpic() {
		return ad_coverpic;
	}

	public int getAd_displaytime() {
		return ad_displaytime;
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getAd_linkprotocol() {
		return ad_linkprotocol;
	}

	public void setAd_coverpic(String ad_coverpic) {
		this.ad_coverpic = ad_coverpic;
	}

	public void setAd_displaytime(int ad_displaytime) {
		this.ad_displaytime = ad_displaytime;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public void setAd_linkprotocol(String ad_linkprotocol) {
		this.ad_linkprotocol = ad_linkprotocol;
	}
}
