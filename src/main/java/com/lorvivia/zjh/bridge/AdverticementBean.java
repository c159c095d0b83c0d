/*
 * Holds four string fields: image, link URL, option content and thumbnail picture. Each has a
 * getter and setter with no validation, so any field is null until it is assigned.
 */
package com.lorvivia.zjh.bridge;

public class AdverticementBean {

	private String image;
	private String link_url;
	private String option_content;
	private String thumb_pic;

	public String getImage() {
		return image;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getOption_content() {
		return option_content;
	}

	public String getThumb_pic() {
		return thumb_pic;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setOption_content(String option_content) {
		this.option_content = option_content;
	}

	public void setThumb_pic(String thumb_pic) {
		this.thumb_pic = thumb_pic;
	}

}
