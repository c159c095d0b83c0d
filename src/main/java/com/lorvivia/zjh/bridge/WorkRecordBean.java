/*
 * Holds one voice record's duration and source address; both are strings, and nothing here parses
 * them.
 */
package com.lorvivia.zjh.bridge;

public class WorkRecordBean {
	private String duration;//语音时长
	private String src;//语音地址

	public String getDuration() {
		return duration;
	}

	public String getSrc() {
		return src;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
