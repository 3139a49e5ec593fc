package com.xiaomi.push;

/**
 * Stand-in for the Mi push SDK's exception (SDK not served).
 */
public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
