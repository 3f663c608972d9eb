package com.tencent.connect.common;

/**
 * Stand-in for the QQ open platform constants (com.tencent.connect.common.Constants): the request
 * codes of the login and share activity results.
 */
public final class Constants {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;

    private Constants() {
    }
}
