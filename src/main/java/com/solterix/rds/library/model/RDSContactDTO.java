/*
 * Holds one contact entry parsed by Gson from four contatto_* JSON keys, each mapped by annotation
 * to a camelCase field; an absent key leaves its field null.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSContactDTO implements Serializable {

    @SerializedName("contatto_text")
    private String contattoText;
    @SerializedName("contatto_value")
    private String contattoValue;
    /**
     * The JSON key is contatto_img while the field and accessors say Image, so search by the key
     * when matching JSON.
     */
    @SerializedName("contatto_img")
    private String contattoImage;
    @SerializedName("contatto_link")
    private String contattoLink;

    public String getContattoText() {
        return contattoText;
    }

    public void setContattoText(String contattoText) {
        this.contattoText = contattoText;
    }

    public String getContattoValue() {
        return contattoValue;
    }

    public void setContattoValue(String contattoValue) {
        this.contattoValue = contattoValue;
    }

    public String getContattoImage() {
        return contattoImage;
    }

    public void setContattoImage(String contattoImage) {
        this.contattoImage = contattoImage;
    }

    public String getContattoLink() {
        return contattoLink;
    }

    public void setContattoLink(String contattoLink) {
        this.contattoLink = contattoLink;
    }
}
