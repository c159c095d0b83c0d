/*
 * Takes a bid and a channel in its constructor and exposes neither of them through a getter.
 */
package com.lorvivia.zjh.bridge;

public class PaymentRequest {
    private String bid;
    private String channel;

    public PaymentRequest(String bid, String channel) {
        this.bid = bid;
        this.channel = channel;
    }
}
