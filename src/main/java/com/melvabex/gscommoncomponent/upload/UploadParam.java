/*
 * A mutable upload request holding the local file path plus extra fields.
 */
package com.melvabex.gscommoncomponent.upload;

public class UploadParam {
    /**
     * The upload pipeline may replace this path with the compressed copy.
     */
    public String path = "";

    public UploadParam(String path) {
        this.path = path;
    }

    public String uploadUrl = "";

    public boolean flag = false;
}
