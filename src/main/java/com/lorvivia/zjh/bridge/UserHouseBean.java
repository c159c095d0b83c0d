/*
 * A user's house given as city, village, room, position and true name, with a user_identity code.
 * The class is Serializable.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

public class UserHouseBean implements Serializable {
    private long city_id;
    private String city_name;
    private String position;
    private long room_id;
    /**
     * The only boxed field here: null means no identity was given, while the long ids read 0
     * instead.
     */
    private Integer user_identity;
    private String user_truename;
    private long village_id;
    private String village_name;

    public long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getPosition() {
        return position;
    }

    public long getRoom_id() {
        return room_id;
    }

    public Integer getUser_identity() {
        return user_identity;
    }

    public String getUser_truename() {
        return user_truename;
    }

    public long getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }
}
