/*
 * Pairs a notice string with an integer id in public fields that the getters and setters also
 * reach. pa_id reads 0 when unset.
 */
package com.lorvivia.zjh.bridge;

public class ParticipateDrawBean {

    public String notice;
    public int pa_id;

    public String getNotice() {
        return notice;
    }

    public int getPa_id() {
        return pa_id;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPa_id(int pa_id) {
        this.pa_id = pa_id;
    }
}
