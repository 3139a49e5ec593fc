package com.obronix.common.baselibcomponent.http;

/**
 * A failure as the backend or an SDK reports it: a code (-1 for local failures) and a message.
 */
public class NvwaError {
    public final int errorCode;
    public final String errorMessage;

    public NvwaError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
