package com.quavatro.ingkee.network.http.request;

/**
 * An upload sent with PUT.
 */
public class PutRequest extends BaseRequest {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
