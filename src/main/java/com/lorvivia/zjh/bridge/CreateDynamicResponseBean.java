/*
 * Holds one message_id as a boxed Long, null until set; the field is public too.
 */
package com.lorvivia.zjh.bridge;

public class CreateDynamicResponseBean {

    public Long message_id;

    public Long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }
}
