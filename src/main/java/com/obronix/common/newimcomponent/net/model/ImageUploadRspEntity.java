package com.obronix.common.newimcomponent.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where an uploaded chat image can be read.
 */
public class ImageUploadRspEntity {
    @SerializedName("url")
    public String url;
}
