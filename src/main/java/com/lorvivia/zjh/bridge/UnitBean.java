/*
 * A building id and name with a hasChoosed flag. Only the flag has a setter, and it starts false.
 */
package com.lorvivia.zjh.bridge;

public class UnitBean {
    private long building_id;
    private String building_name;
    private boolean hasChoosed;

    public long getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }
}
