package com.obronix.common.newimcomponent.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * An image message's content: the image URL (or local file URI before upload) and its size.
 */
public class NWImageContent extends BaseMessageContent {
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
