/*
 * Groups a list of project records with a list of tab-menu records; both lists are kept by
 * reference and are null until set.
 */
package com.lorvivia.zjh.bridge.javaBean;

import java.util.List;

public class JavaTestMenuBean {
    private List<JavaProjectBean> projectInfo;
    private List<JavaMenuBean> tabMenu;

    public List<JavaProjectBean> getProjectInfo() {
        return projectInfo;
    }

    public List<JavaMenuBean> getTabMenu() {
        return tabMenu;
    }

    public void setProjectInfo(List<JavaProjectBean> projectInfo) {
        this.projectInfo = projectInfo;
    }

    public void setTabMenu(List<JavaMenuBean> tabMenu) {
        this.tabMenu = tabMenu;
    }
}
