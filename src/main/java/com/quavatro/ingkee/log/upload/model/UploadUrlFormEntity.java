package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields an upload target asks for, by name.
 */
public class UploadUrlFormEntity {
    public Map<String, String> map = new LinkedHashMap<>();
}
