/*
 * Extends SelectCottageActivity.CottageVo with city, identity, status, room QR code, ucID and
 * is_liandong fields. Every field has a setter, but only cityName, identity and room_qrcode_string
 * have getters.
 */
package com.lorvivia.zjh.bridge;

import com.lorvivia.zjh.ui.activity.property.SelectCottageActivity;

public class CottageBean extends SelectCottageActivity.CottageVo {
    /**
     * cityID, identity and ucID are boxed, so they stay null until set, while status starts at 0.
     */
    private Long cityID;
    private String cityName;
    private Integer identity;
    private String is_liandong;
    private String room_qrcode_string;
    private int status;
    private Long ucID;

    public String getCityName() {
        return cityName;
    }

    public Integer getIdentity() {
        return identity;
    }

    public String getRoom_qrcode_string() {
        return room_qrcode_string;
    }

    public void setCityID(Long cityID) {
        this.cityID = cityID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public void setIs_liandong(String is_liandong) {
        this.is_liandong = is_liandong;
    }

    public void setRoom_qrcode_string(String room_qrcode_string) {
        this.room_qrcode_string = room_qrcode_string;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUcID(Long ucID) {
        this.ucID = ucID;
    }
}
