/*
 * Wraps a list of TopicColumnBean rows, which is null when not set.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class TopicListBean {
    private List<TopicColumnBean> rows;

    public List<TopicColumnBean> getRows() {
        return rows;
    }
}
