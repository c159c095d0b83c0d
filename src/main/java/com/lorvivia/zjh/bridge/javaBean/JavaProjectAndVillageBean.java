/*
 * Pairs a project with a village, holding their names and ids, a config string and an online
 * marker, all as plain text set and read back unchanged.
 */
package com.lorvivia.zjh.bridge.javaBean;

public class JavaProjectAndVillageBean {

    private String config;
    /**
     * Text rather than boolean, so a status check has to compare strings; null means the value was
     * never set.
     */
    private String isOnline;
    private String projectId;
    private String projectName;
    private String villageName;
    /**
     * The underscored name also shapes its accessors, getVillage_id and setVillage_id, so renaming
     * the field means renaming both.
     */
    private String village_id;

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }
}
