/*
 * Wraps a list of flower purchase records in a public field.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class BuyFlowerRecordListBean {
    public List<BuyFlowerRecordBean> rows;
}
