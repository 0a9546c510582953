/*
 * Gson-mapped weekly schedule holding seven lists of RDSPalinsestoTimeDTO slots, one per weekday
 * key from palinsesto-lunedi to palinsesto-domenica. Callers pick a day's list through its getter.
 * The class holds no date logic and does not link the lists to each other.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RDSSitePalinsestoSubtemplatesDTO implements Serializable {

    @SerializedName("palinsesto-lunedi")
    private List<RDSPalinsestoTimeDTO> palinsestoLunedi ;
    @SerializedName("palinsesto-martedi")
    private List<RDSPalinsestoTimeDTO>  palinsestoMartedi;
    @SerializedName("palinsesto-mercoledi")
    private List<RDSPalinsestoTimeDTO> palinsestoMercoledi;
    @SerializedName("palinsesto-giovedi")
    private List<RDSPalinsestoTimeDTO> palinsestoGiovedi;
    @SerializedName("palinsesto-venerdi")
    private List<RDSPalinsestoTimeDTO> palinsestoVenerdi;
    @SerializedName("palinsesto-sabato")
    private List<RDSPalinsestoTimeDTO> palinsestoSabato;
    /**
     * Each list keeps the order of its JSON array; nothing here sorts slots by start time or
     * removes duplicates.
     */
    @SerializedName("palinsesto-domenica")
    private List<RDSPalinsestoTimeDTO> palinsestoDomenica;

    /**
     * The empty constructor leaves all seven lists null until Gson or a setter fills them.
     */
    public RDSSitePalinsestoSubtemplatesDTO() {}

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * the other six getters behave the same way.
     */
    public List<RDSPalinsestoTimeDTO> getPalinsestoLunedi() {
        return palinsestoLunedi;
    }

    public void setPalinsestoLunedi(List<RDSPalinsestoTimeDTO> palinsestoLunedi) {
        this.palinsestoLunedi = palinsestoLunedi;
    }

    public List<RDSPalinsestoTimeDTO>  getPalinsestoMartedi() {
        return palinsestoMartedi;
    }

    public void setPalinsestoMartedi(List<RDSPalinsestoTimeDTO>  palinsestoMartedi) {
        this.palinsestoMartedi = palinsestoMartedi;
    }

    public List<RDSPalinsestoTimeDTO> getPalinsestoMercoledi() {
        return palinsestoMercoledi;
    }

    public void setPalinsestoMercoledi(List<RDSPalinsestoTimeDTO> palinsestoMercoledi) {
        this.palinsestoMercoledi = palinsestoMercoledi;
    }

    public List<RDSPalinsestoTimeDTO> getPalinsestoGiovedi() {
        return palinsestoGiovedi;
    }

    public void setPalinsestoGiovedi(List<RDSPalinsestoTimeDTO> palinsestoGiovedi) {
        this.palinsestoGiovedi = palinsestoGiovedi;
    }

    public List<RDSPalinsestoTimeDTO> getPalinsestoVenerdi() {
        return palinsestoVenerdi;
    }

    public void setPalinsestoVenerdi(List<RDSPalinsestoTimeDTO> palinsestoVenerdi) {
        this.palinsestoVenerdi = palinsestoVenerdi;
    }

    public List<RDSPalinsestoTimeDTO> getPalinsestoSabato() {
        return palinsestoSabato;
    }

    public void setPalinsestoSabato(List<RDSPalinsestoTimeDTO> palinsestoSabato) {
        this.palinsestoSabato = palinsestoSabato;
    }

    public List<RDSPalinsestoTimeDTO> getPalinsestoDomenica() {
        return palinsestoDomenica;
    }

    public void setPalinsestoDomenica(List<RDSPalinsestoTimeDTO> palinsestoDomenica) {
        this.palinsestoDomenica = palinsestoDomenica;
    }
}
