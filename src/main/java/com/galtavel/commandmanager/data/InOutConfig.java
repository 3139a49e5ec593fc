package com.galtavel.commandmanager.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Input and output data of a command. Subclasses add their own fields. The class name travels
 * with the JSON, so CommandConverters reads a stored value back as the subclass that wrote it.
 * Outputs of prerequisite commands are merged into the input under their class names.
 */
public class InOutConfig {
    /**
     * Stored as "" and compared by identity: no data.
     */
    public static final InOutConfig EMPTY = new InOutConfig();

    private String inputAndOutPutClass;

    private final Map<String, InOutConfig> merged = new HashMap<>();

    public String getInputAndOutPutClass() {
        return inputAndOutPutClass;
    }

    public void setInputAndOutPutClass(String inputAndOutPutClass) {
        this.inputAndOutPutClass = inputAndOutPutClass;
    }

    public void put(String key, InOutConfig value) {
        merged.put(key, value);
    }

    /**
     * The output merged under key, which is the class name of that output; null if none.
     */
    public InOutConfig get(String key) {
        return merged.get(key);
    }
}
