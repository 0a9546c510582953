/*
 * Holds one schedule entry as parsed from the answer, plus display fields filled in later. Only
 * conduttoriId, nomecompleto, dalle and alle have setters, so the other fields stay as they were
 * parsed.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * A programme of the schedule. giorno is "yyyy-MM-dd", oraInizio and oraFine are hours ("14",
 * "24"); nomecompleto, dalle and alle are filled by the app.
 */
public class PalinsestoDTO implements Serializable {
    private String giorno;
    /**
     * The hours are kept as strings, so comparing them as text puts "9" after "14"; parse them to
     * numbers before ordering.
     */
    private String oraInizio;
    private String oraFine;
    private String conduzioneNome;
    /**
     * A primitive int, so it stays 0 when the answer lacks it.
     */
    private int conduttoriId;
    private String imageSmall;
    private String nick;
    private String nomecompleto;
    /**
     * These are display fields: they stay null after parsing unless the answer happens to carry
     * the same names.
     */
    private String dalle;
    private String alle;

    public String getGiorno() {
        return giorno;
    }

    public String getOraInizio() {
        return oraInizio;
    }

    public String getOraFine() {
        return oraFine;
    }

    public String getConduzioneNome() {
        return conduzioneNome;
    }

    public int getConduttoriId() {
        return conduttoriId;
    }

    public void setConduttoriId(int conduttoriId) {
        this.conduttoriId = conduttoriId;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getNick() {
        return nick;
    }

    public String getNomecompleto() {
        return nomecompleto;
    }

    public void setNomecompleto(String nomecompleto) {
        this.nomecompleto = nomecompleto;
    }

    public String getDalle() {
        return dalle;
    }

    public void setDalle(String dalle) {
        this.dalle = dalle;
    }

    public String getAlle() {
        return alle;
    }

    public void setAlle(String alle) {
        this.alle = alle;
    }
}
