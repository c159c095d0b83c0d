/*
 * Holds one page of combined feed rows plus end, page_str and a single SenderInfoBean that sits
 * beside the rows, apart from the sender each row inherits. Fields start as null or 0 and change
 * only through the setters, and getRows returns the stored list itself.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

/**
 * 邻里圈组合动态列表
 */

public class CommunityTopicAndDynamicListBean {

    private int end;

    private String page_str;

    private SenderInfoBean sender;

    private List<CommunityTopicAndDynamicBean> rows;

    public int getEnd() {
        return end;
    }

    public String getPage_str() {
        return page_str;
    }

    public List<CommunityTopicAndDynamicBean> getRows() {
        return rows;
    }

    public SenderInfoBean getSender() {
        return sender;
    }


    public void setEnd(int end) {
        this.end = end;
    }

    public void setPage_str(String page_str) {
        this.page_str = page_str;
    }

    public void setRows(List<CommunityTopicAndDynamicBean> rows) {
        this.rows = rows;
    }

    public void setSender(SenderInfoBean sender) {
        this.sender = sender;
    }
}
