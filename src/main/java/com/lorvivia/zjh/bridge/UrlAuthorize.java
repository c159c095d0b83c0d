/*
 * A room's place in city and village, with its address, room id, room type and a qrcode string.
 * The whole object is Serializable.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class UrlAuthorize implements Serializable {
    private long city_id;
    private String city_name;
    private String qrcode_string;
    private String room_address;
    /**
     * room_id and room_type are boxed and may be null, while the long city and village ids read 0
     * when absent.
     */
    private Long room_id;
    private Integer room_type;
    private long village_id;
    private String village_name;

    public long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getQrcode_string() {
        return qrcode_string;
    }

    public String getRoom_address() {
        return room_address;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public Integer getRoom_type() {
        return room_type;
    }

    public long getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }
}
