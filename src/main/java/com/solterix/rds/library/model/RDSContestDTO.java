/*
 * Holds one contest entry parsed by Gson; with no annotations, the JSON keys must equal the field
 * names exactly.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class RDSContestDTO implements Serializable {

    private String titolo;
    private String url;
    /**
     * These are primitive booleans, so an absent key reads as false for webview, attivo and dev
     * alike.
     */
    private boolean webview;
    private boolean attivo;
    private boolean dev;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isWebview() {
        return webview;
    }

    public void setWebview(boolean webview) {
        this.webview = webview;
    }

    public boolean isAttivo() {
        return attivo;
    }

    public void setAttivo(boolean attivo) {
        this.attivo = attivo;
    }

    public boolean isDev() {
        return dev;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

}
