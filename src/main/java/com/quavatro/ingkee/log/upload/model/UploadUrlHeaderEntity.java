package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers an upload target asks for, by name.
 */
public class UploadUrlHeaderEntity {
    public Map<String, String> map = new LinkedHashMap<>();
}
