/*
 * Read-only pair of an int village id and a village name.
 */
package com.lorvivia.zjh.bridge;

public class ParkVillageBean {
    private int village_id;
    private String village_name;

    public int getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }
}
