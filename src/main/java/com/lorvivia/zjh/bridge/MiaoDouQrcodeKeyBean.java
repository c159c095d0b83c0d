/*
 * Holds the parts of a QR-code key: its content plus the ktype and ksid strings, all kept as text
 * and returned unchanged.
 */
package com.lorvivia.zjh.bridge;

/**
* 米豆二维码钥匙
*/
public class MiaoDouQrcodeKeyBean {

    private String key_content;
    private String ktype;
    private String ksid;



	public String getKey_content() {
		return key_content;
	}

	public String getKsid() {
		return ksid;
	}

	public String getKtype() {
		return ktype;
	}

	public void setKey_content(String key_content) {
		this.key_content = key_content;
	}

	public void setKsid(String ksid) {
		this.ksid = ksid;
	}

	public void setKtype(String ktype) {
		this.ktype = ktype;
	}
}
