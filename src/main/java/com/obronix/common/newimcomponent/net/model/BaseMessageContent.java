package com.obronix.common.newimcomponent.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * The content of a message: the text, or the URL of an image. Message types with more data
 * extend it.
 */
public class BaseMessageContent {
    @SerializedName("content")
    public String content;
}
