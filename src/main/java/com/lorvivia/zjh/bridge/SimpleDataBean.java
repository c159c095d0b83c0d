/*
 * Two int ids, comment_id and point_id, each 0 when not set.
 */
package com.lorvivia.zjh.bridge;

public class SimpleDataBean {
    private int comment_id;
    private int point_id;

    public int getComment_id() {
        return comment_id;
    }

    public int getPoint_id() {
        return point_id;
    }
}
