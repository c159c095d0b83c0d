// Stand-in for the Easemob chat SDK's error codes that end a chat connection.
package com.easemob;

public class EMError {

    /** The same account logged in on another device. */
    public static final int CONNECTION_CONFLICT = -1014;
    /** The account was removed on the server. */
    public static final int USER_REMOVED = -1023;
    /** The connection to the chat server was lost. */
    public static final int CONNECTION_CLOSED = -1003;
}
