package com.obronix.common.user.api;

/**
 * The session check answer: data.valid is false when the session belongs to another user.
 */
public class SessionCheckRespondModel {
    public Data data;

    public static class Data {
        public boolean valid;
    }
}
