/*
 * Pairs a city id and name with a village id and name, on top of Entity. The ids are boxed Long
 * values and stay null until set.
 */
package com.lorvivia.zjh.bridge;

public class CityVillageVo extends Entity {

    /**
     * Java serialization compares this number when reading a stream. Keeping it fixed at 1L means
     * field edits alone do not cause older streams to be rejected.
     */
    private static final long serialVersionUID = 1L;

    private Long cityID;
    private String CityName;
    private Long villageID;
    private String villageName;

    public Long getCityID() {
        return cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public Long getVillageID() {
        return villageID;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setCityID(Long cityID) {
        this.cityID = cityID;
    }

    /**
     * Assigns to the field CityName. The parameter cityName differs only in letter case, so the
     * name is not shadowed and no this qualifier is needed.
     */
    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setVillageID(Long villageID) {
        this.villageID = villageID;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }


}
