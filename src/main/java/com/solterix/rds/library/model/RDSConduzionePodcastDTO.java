/*
 * Holds one podcast entry of a conduzione as parsed by Gson, with every field mapped from a
 * snake_case JSON key by annotation. It extends SingleAudioDTO but declares no overrides, so
 * normalize and the obj* accessors behave exactly as inherited. Nothing here copies audioUrl or
 * videoUrl into those inherited properties.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RDSConduzionePodcastDTO extends SingleAudioDTO implements Serializable {

    /**
     * The three ids are primitive ints, so an absent or null key yields 0, which cannot be told
     * apart from a real id of 0.
     */
    @SerializedName("podcast_id")
    private int podcastId;
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("conduzione_id")
    private int conduzioneId;
    @SerializedName("conduzione_nome")
    private String conduzioneNome;
    @SerializedName("conduzione_immagine")
    private String conduzioneImmagine;
    @SerializedName("conduzione_titolo")
    private String conduzioneTitolo;
    /**
     * palinsestoData and palinsestoOra stay raw strings: Gson does no date parsing on them, so any
     * formatting is left to the code that reads them.
     */
    @SerializedName("palinsesto_data")
    private String palinsestoData;
    @SerializedName("palinsesto_ora")
    private String palinsestoOra;
    /**
     * The keys audio and video differ from the field names, so a field can be renamed freely, but
     * changing an annotation breaks parsing of existing JSON.
     */
    @SerializedName("audio")
    private String audioUrl;
    @SerializedName("video")
    private String videoUrl;
    /**
     * The share URLs are kept apart from the playable audio and video URLs.
     */
    @SerializedName("url_share_audio")
    private String shareAudioUrl;
    @SerializedName("url_share_video")
    private String shareVideoUrl;


    public int getPodcastId() {
        return podcastId;
    }

    public void setPodcastId(int podcastId) {
        this.podcastId = podcastId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getConduzioneId() {
        return conduzioneId;
    }

    public void setConduzioneId(int conduzioneId) {
        this.conduzioneId = conduzioneId;
    }

    public String getConduzioneNome() {
        return conduzioneNome;
    }

    public void setConduzioneNome(String conduzioneNome) {
        this.conduzioneNome = conduzioneNome;
    }

    public String getConduzioneImmagine() {
        return conduzioneImmagine;
    }

    public void setConduzioneImmagine(String conduzioneImmagine) {
        this.conduzioneImmagine = conduzioneImmagine;
    }

    public String getConduzioneTitolo() {
        return conduzioneTitolo;
    }

    public void setConduzioneTitolo(String conduzioneTitolo) {
        this.conduzioneTitolo = conduzioneTitolo;
    }

    public String getPalinsestoData() {
        return palinsestoData;
    }

    public void setPalinsestoData(String palinsestoData) {
        this.palinsestoData = palinsestoData;
    }

    public String getPalinsestoOra() {
        return palinsestoOra;
    }

    public void setPalinsestoOra(String palinsestoOra) {
        this.palinsestoOra = palinsestoOra;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getShareAudioUrl() {
        return shareAudioUrl;
    }

    public void setShareAudioUrl(String shareAudioUrl) {
        this.shareAudioUrl = shareAudioUrl;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public void setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
    }
}
