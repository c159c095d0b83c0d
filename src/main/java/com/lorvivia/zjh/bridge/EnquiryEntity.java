/*
 * Read-only holder for an enquiry: detail and summary text, a service session id and an int
 * inviteId that reads 0 when never filled.
 */
package com.lorvivia.zjh.bridge;

public class EnquiryEntity {
    private String detail;
    private int inviteId;
    private String serviceSessionId;
    private String summary;

    public String getDetail() {
        return detail;
    }

    public int getInviteId() {
        return inviteId;
    }

    public String getServiceSessionId() {
        return serviceSessionId;
    }

    public String getSummary() {
        return summary;
    }
}
