/*
 * Holds the client-side code -1000 for errors of unknown cause.
 */
package com.obronix.common.newimcomponent.net;

public class ErrorCodes {
    /**
     * 未知异常
     */
    public static final int UNKNOWN_ERROR = -1000;
}
