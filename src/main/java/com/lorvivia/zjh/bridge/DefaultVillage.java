/*
 * Pairs a village name with a boxed Long id; the only constructor takes both, so there is no
 * no-arg form, and either value may be null.
 */
package com.lorvivia.zjh.bridge;

public class DefaultVillage {

    private String villageName;
    private Long   villageID;

    public DefaultVillage(String villageName, Long villageID) {
        this.villageName = villageName;
        this.villageID = villageID;
    }

    public Long getVillageID() {
        return villageID;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageID(Long villageID) {
        this.villageID = villageID;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    @Override
    public String toString() {
        // String concatenation prints a null name or id as the text null rather than failing.
        return "DefaultVillage{" +
                "villageName='" + villageName + '\'' +
                ", villageID=" + villageID +
                '}';
    }
}
