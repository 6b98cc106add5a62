// Stands in for Hyphenate's EMError codes (com.hyphenate), which no registry serves.
package com.hyphenate;

public class EMError {
    public static final int NETWORK_ERROR = 2;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    /** Login of a name never registered; callers then register it. */
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_ILLEGAL_ARGUMENT = 205;
    /** Sending while not signed in. */
    public static final int USER_NOT_LOGIN = 201;
}
