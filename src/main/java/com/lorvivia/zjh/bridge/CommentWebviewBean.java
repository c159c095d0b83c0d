/*
 * Wraps one body that holds a nickname. getBody returns null when body was never filled, so check
 * it first.
 */
package com.lorvivia.zjh.bridge;

public class CommentWebviewBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
