/*
 * Describes one menu entry as an int id, a label and three int resource ids for color, line color
 * and image; it only stores values.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class MenuItemDTO implements Serializable {
    private int itemId;
    private String label;
    private int colorResId;
    private int lineColorResId;
    private int imageResId;

    /**
     * Leaves every int at 0 and label null until setters run.
     */
    public MenuItemDTO () {}

    /**
     * Reuses colorResId for lineColorResId, so new MenuItemDTO(1, "Home", c, img) has both color
     * fields equal to c. Use the five-argument form for a distinct line color.
     */
    public MenuItemDTO(int itemId, String label, int colorResId, int imageResId) {
        this.itemId = itemId;
        this.label = label;
        this.colorResId = colorResId;
        this.lineColorResId = colorResId;
        this.imageResId = imageResId;
    }

    public MenuItemDTO(int itemId, String label, int colorResId, int lineColorResId, int imageResId) {
        this.itemId = itemId;
        this.label = label;
        this.colorResId = colorResId;
        this.lineColorResId = lineColorResId;
        this.imageResId = imageResId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getLineColorResId() {
        return lineColorResId;
    }

    public void setLineColorResId(int lineColorResId) {
        this.lineColorResId = lineColorResId;
    }
}
