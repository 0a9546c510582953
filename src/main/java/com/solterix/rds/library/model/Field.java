package com.solterix.rds.library.model;

/**
 * A named value: a request parameter or a cookie.
 */
public class Field {
    private String name;
    /**
     * May be null; a null guid or category, for instance, is passed on as is.
     */
    private String value;

    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
