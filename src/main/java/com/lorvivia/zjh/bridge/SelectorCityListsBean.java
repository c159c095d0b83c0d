/*
 * A city with its villages and a hasChoosed flag. The flag is the only field with a setter, so
 * code can toggle an entry's mark while its ids and names stay fixed.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class SelectorCityListsBean implements Serializable {
    private long city_id;
    private String city_name;
    /**
     * Starts false. Setting it on one entry does not clear any other entry, so keeping a single
     * choice is up to the caller.
     */
    private boolean hasChoosed;
    /**
     * The villages of the city, listed under it by getcityvillage (SelectVillageActivity).
     */
    private List<VillageBean> villages;

    /**
     * Serializable like the outer class, so a city and its villages serialize together.
     */
    public static class VillageBean implements Serializable {
        private long village_id;
        private String village_name;

        public long getVillage_id() {
            return village_id;
        }

        public String getVillage_name() {
            return village_name;
        }
    }

    public List<VillageBean> getVillages() {
        return villages;
    }

    public long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public boolean isHasChoosed() {
        return hasChoosed;
    }

    public void setHasChoosed(boolean hasChoosed) {
        this.hasChoosed = hasChoosed;
    }
}
