/*
 * Sink for keyed log lines; CommandEnqueuer passes a fixed key with each message.
 */
package com.galtavel.commandmanager.log;

/**
 * 日志输出
 */
public interface Logger {

    void log(String key, String value);
}
