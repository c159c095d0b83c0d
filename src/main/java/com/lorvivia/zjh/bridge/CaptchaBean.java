/*
 * Holds the url of a captcha image, read-only.
 */
package com.lorvivia.zjh.bridge;

public class CaptchaBean {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
