/*
 * Holds a draw result with its id, type, money amount and an attached ADInfo, and both classes are
 * Serializable, so the whole object can be written with Java serialization. Fixed serialVersionUID
 * values let stored forms still be read after compatible edits to either class.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

/**
 * 抽奖结果
 */

public class DrawResultBean implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    private int lottery_id;

    private int lottery_type;

    /**
     * A float, so amounts such as 0.1 are held only approximately.
     */
    private float lottery_money;

    private ADInfo ad_info;

    public ADInfo getAd_info() {
        return ad_info;
    }

    public int getLottery_id() {
        return lottery_id;
    }

    public float getLottery_money() {
        return lottery_money;
    }

    public int getLottery_type() {
        return lottery_type;
    }

    public void setAd_info(ADInfo ad_info) {
        this.ad_info = ad_info;
    }

    public void setLottery_id(int lottery_id) {
        this.lottery_id = lottery_id;
    }

    public void setLottery_money(float lottery_money) {
        this.lottery_money = lottery_money;
    }

    public void setLottery_type(int lottery_type) {
        this.lottery_type = lottery_type;
    }

    /**
     * An inner, not static, class: each ADInfo needs an enclosing DrawResultBean to be created,
     * keeps a reference to it, and serializing an ADInfo also writes that enclosing object.
     */
    public class ADInfo implements Serializable {
        private static final long serialVersionUID = -7060210544600464471L;

        private int ad_type;
        private String ad_img;
        private String ad_url;
        private String ad_content;

        public String getAd_content() {
            return ad_content;
        }

        public String getAd_img() {
            return ad_img;
        }

        public int getAd_type() {
            return ad_type;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_content(String ad_content) {
            this.ad_content = ad_content;
        }

        public void setAd_img(String ad_img) {
            this.ad_img = ad_img;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }
    }
}
