package com.solterix.rds.library.model;

/**
 * A choice of a spinner: its key and the text shown.
 */
public class PairDTO {
    /**
     * key identifies the choice; stringValue is only the text shown for it.
     */
    private String key;
    private String stringValue;

    public PairDTO(String key, String stringValue) {
        this.key = key;
        this.stringValue = stringValue;
    }

    public String getKey() {
        return key;
    }

    public String getStringValue() {
        return stringValue;
    }
}
