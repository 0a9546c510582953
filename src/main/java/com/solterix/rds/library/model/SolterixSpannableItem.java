/*
 * A plain holder with no behaviour: a search string plus a font file name, a size, a color
 * resource id and an Android Typeface. Nothing here links typeface to fileFontName, so either can
 * be set without the other, and the ints stay 0 until set.
 */
package com.solterix.rds.library.model;

import android.graphics.Typeface;

public class SolterixSpannableItem {
    private String stringToSearch;
    private String fileFontName;
    private int fontSize;
    private int colorResId;
    private Typeface typeface;

    public String getStringToSearch() {
        return stringToSearch;
    }

    public void setStringToSearch(String stringToSearch) {
        this.stringToSearch = stringToSearch;
    }

    public String getFileFontName() {
        return fileFontName;
    }

    public void setFileFontName(String fileFontName) {
        this.fileFontName = fileFontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
