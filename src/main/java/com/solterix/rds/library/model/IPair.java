/*
 * Contract for a settable pair of an int id and a string value.
 */
package com.solterix.rds.library.model;

public interface IPair {
    int getId();
    String getValue();

    void setId(int id);
    void setValue(String value);
}
