package com.lorvivia.zjh.db.bean;

/**
 * 服务卡片扩展信息: one advert image of a card (card_extend JSON), its size, and where a click
 * goes (puttype "1" an app link, "2" the browser, "3" a web page).
 */
public class CardExtendServiceBean {
    private String puttype;
    private String linkurl;
    private String img;
    private String width;
    private String height;

    public String getPuttype() {
        return puttype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getImg() {
        return img;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
