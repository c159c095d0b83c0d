/*
 * Holds a rows list of CommunityTopicBean items, which is null when never filled.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class CommunityTopicListBean {
    private List<CommunityTopicBean> rows;

    public List<CommunityTopicBean> getRows() {
        return rows;
    }
}
