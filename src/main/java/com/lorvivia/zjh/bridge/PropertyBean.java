/*
 * A city-and-village record holding a list of CottageBean room entries, plus telephone and
 * is_liandong strings. Both classes implement Serializable, so a record and its rooms can go
 * through Java serialization together. That works only if the List put in cottage is itself a
 * serializable implementation.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class PropertyBean implements Serializable {
    private Long city_id;
    private String city_name;
    /**
     * Null unless setCottage or code outside this class fills it, so check it before iterating.
     */
    private List<CottageBean> cottage;
    /**
     * Only readable: neither is_liandong nor telephone has a setter.
     */
    private String is_liandong;
    private String telephone;
    private Long village_id;
    private String village_name;

    public Long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public List<CottageBean> getCottage() {
        return cottage;
    }

    public String getIs_liandong() {
        return is_liandong;
    }

    public String getTelephone() {
        return telephone;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setCity_id(Long city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCottage(List<CottageBean> cottage) {
        this.cottage = cottage;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    /**
     * One room entry. The boxed id, room_id and user_identity can be null, while the primitive
     * status reads 0 when absent.
     */
    public static class CottageBean implements Serializable {
        private Long id;
        private String room_address;
        private Long room_id;
        private String room_qrcode_string;
        private int status;
        private Integer user_identity;

        public Long getId() {
            return id;
        }

        public String getRoom_address() {
            return room_address;
        }

        public Long getRoom_id() {
            return room_id;
        }

        public String getRoom_qrcode_string() {
            return room_qrcode_string;
        }

        public int getStatus() {
            return status;
        }

        public Integer getUser_identity() {
            return user_identity;
        }
    }
}
