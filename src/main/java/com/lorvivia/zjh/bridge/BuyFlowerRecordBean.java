/*
 * One flower purchase: its amount, count and creation time, in public fields.
 */
package com.lorvivia.zjh.bridge;

public class BuyFlowerRecordBean {
    public String amount;
    public long create_time;
    public String number;
}
