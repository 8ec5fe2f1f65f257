/*
 * Stand-in for the Hyphenate IM SDK (see com.hyphenate.chat.IMHub): the error codes the app compares and the
 * ones the stand-in reports.
 */
package com.hyphenate;

public class EMError {
    /** A request the hub cannot serve (unknown chat room, bad room id). */
    public static final int GENERAL_ERROR = 1;
    /** Empty account name at login; empty or invalid callee of a call. */
    public static final int INVALID_USER_NAME = 101;
    /** Empty password at login. */
    public static final int INVALID_PASSWORD = 102;
    /** login while an account is still logged in (log out first). */
    public static final int USER_ALREADY_LOGIN = 200;
    /** A request that needs a logged-in account. */
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
