package com.quavatro.ingkee.network.http.request;

/**
 * An upload sent with POST.
 */
public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
