/*
 * Holds a list of cid and cname string pairs, plus a separate int num that nothing here ties to
 * the list size.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class HouseCustListBean {
    private List<HouseCustBean> list;
    private int num;

    public List<HouseCustBean> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    public static class HouseCustBean {
        private String cid;
        private String cname;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }
    }
}
