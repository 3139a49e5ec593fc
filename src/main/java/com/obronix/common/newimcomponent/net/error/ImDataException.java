package com.obronix.common.newimcomponent.net.error;

/**
 * A server answer or pushed message that cannot be read as a message.
 */
public class ImDataException extends RuntimeException {
    public ImDataException(String message) {
        super(message);
    }
}
