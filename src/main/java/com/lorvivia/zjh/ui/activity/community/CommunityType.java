/*
 * Enumerates community post categories, each paired with a fixed integer code, starting from zero
 * for ALL.
 */
package com.lorvivia.zjh.ui.activity.community;

public enum CommunityType {
    ALL(0),//全部
    TOPICS(1),  //话题
    SECONDHAND(2),  //二手货
    MUTUAL_SUPPORT(3),  //互帮互助
    ACTIVITY(4);  //活动
    private int value;
    CommunityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
