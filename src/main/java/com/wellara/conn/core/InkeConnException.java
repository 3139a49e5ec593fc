/*
 * Checked exception for long-connection errors, carrying only a message.
 */
package com.wellara.conn.core;

/**
 * 长连接内部的错误
 */
public class InkeConnException extends Exception {
    public InkeConnException(String message) {
        super(message);
    }
}
