/*
 * Holds one conduzione record parsed by Gson. Each annotation maps a snake_case JSON key onto a
 * camelCase field, and the unannotated podcasts field is read from the key podcasts as a list of
 * RDSConduzionePodcastDTO. All access goes through plain getters and setters, with no checks or
 * derived values.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RDSConduzioneDTO implements Serializable {
    /**
     * A primitive int, so a missing or null key leaves it at 0 rather than null.
     */
    @SerializedName("conduzione_id")
    private int conduzioneId;
    @SerializedName("conduzione_inick")
    private String conduzioneInick;
    @SerializedName("conduzione_scheduled")
    private String conduzioneScheduled;
    @SerializedName("conduzione_conduttori_description")
    private String conduzioneConduttoriDescription;
    @SerializedName("conduzione_description")
    private String conduzioneDescription;
    @SerializedName("conduzione_immagine")
    private String conduzioneImmagine;
    @SerializedName("conduzione_prog")
    private String conduzioneProg;
    /**
     * The annotation names the same key as the field, so it adds nothing to the mapping today but
     * keeps the key fixed if the field is renamed.
     */
    @SerializedName("archive")
    private String archive;

    /**
     * Stays null, not empty, when the key is absent, so callers must check before iterating. The
     * getter and setter pass the list itself without copying, so changes through either are shared
     * with the holder.
     */
    private List<RDSConduzionePodcastDTO> podcasts;

    public int getConduzioneId() {
        return conduzioneId;
    }

    public void setConduzioneId(int conduzioneId) {
        this.conduzioneId = conduzioneId;
    }

    public String getConduzioneInick() {
        return conduzioneInick;
    }

    public void setConduzioneInick(String conduzioneInick) {
        this.conduzioneInick = conduzioneInick;
    }

    public String getConduzioneScheduled() {
        return conduzioneScheduled;
    }

    public void setConduzioneScheduled(String conduzioneScheduled) {
        this.conduzioneScheduled = conduzioneScheduled;
    }

    public String getConduzioneConduttoriDescription() {
        return conduzioneConduttoriDescription;
    }

    public void setConduzioneConduttoriDescription(String conduzioneConduttoriDescription) {
        this.conduzioneConduttoriDescription = conduzioneConduttoriDescription;
    }

    public String getConduzioneDescription() {
        return conduzioneDescription;
    }

    public void setConduzioneDescription(String conduzioneDescription) {
        this.conduzioneDescription = conduzioneDescription;
    }

    public String getConduzioneImmagine() {
        return conduzioneImmagine;
    }

    public void setConduzioneImmagine(String conduzioneImmagine) {
        this.conduzioneImmagine = conduzioneImmagine;
    }

    public String getConduzioneProg() {
        return conduzioneProg;
    }

    public void setConduzioneProg(String conduzioneProg) {
        this.conduzioneProg = conduzioneProg;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public List<RDSConduzionePodcastDTO> getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(List<RDSConduzionePodcastDTO> podcasts) {
        this.podcasts = podcasts;
    }
}
