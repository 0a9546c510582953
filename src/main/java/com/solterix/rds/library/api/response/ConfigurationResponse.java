/*
 * Holds the app configuration returned by the service, filled by Gson from JSON whose keys mostly
 * differ from the field names, so @SerializedName gives the key on the wire. The values are stream
 * URL strings, on/off flags, preroll settings, a contest object and a URL list. It extends
 * RDSApiResponse, so any shared response fields come from there. Getters and setters only read and
 * write the fields, with no checks and no copies.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSContestDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigurationResponse extends RDSApiResponse {
    /**
     * The key contains hyphens, which Java names cannot hold, hence the annotation; renaming the
     * field is harmless, but changing the annotation string stops the value from being read.
     */
    @SerializedName("stream-url-video-dietro-le-quinte")
    private String streamUrlVideoDietroLeQuinte;
    /**
     * The key holding lb is stored in a field with the Low suffix; stream-url-video-lb and
     * streamUrlVideoLow below follow the same pairing.
     */
    @SerializedName("stream-url-video-lb-dietro-le-quinte")
    private String streamUrlVideoDietroLeQuinteLow;
    /**
     * Primitive boolean: an absent key leaves false, so a missing flag and an explicit false
     * cannot be told apart; the same holds for videoOn and the other boolean fields.
     */
    @SerializedName("show-dietro-le-quinte")
    private boolean showDietroLeQuinte;
    @SerializedName("show-dietro-le-quinte-rdsnext")
    private boolean showDietroLeQuinteRDSNext;
    @SerializedName("stream-url-torino")
    private String streamTorino;
    @SerializedName("videoOn")
    private boolean videoOn;
    @SerializedName("stream-url-video")
    private String streamUrlVideo;
    @SerializedName("stream-url-video-lb")
    private String streamUrlVideoLow;
    @SerializedName("stream-url-audio")
    private String streamUrlAudio;
    @SerializedName("stream-url-audio-dietro-le-quinte")
    private String streamUrlAudioDietroLeQuinte;
    /**
     * The underscore names carry through to the accessors, for example getStream_replay and
     * setStream_replay.
     */
    @SerializedName("stream-replay")
    private String stream_replay;
    @SerializedName("stream-replay-hd")
    private String stream_replay_hd;
    @SerializedName("stream-url")
    private String stream_url;
    @SerializedName("stream-url-hd")
    private String stream_url_hd;
    @SerializedName("stream-logo")
    private String streamLogo;
    /**
     * No annotation, so Gson reads it from the JSON key concorso exactly as spelled.
     */
    private RDSContestDTO concorso;

    @SerializedName("preroll_url")
    private String prerollUrl;
    /**
     * Boxed Integer rather than int: an absent key leaves null, so callers must check for null
     * before unboxing or comparing it as a number.
     */
    @SerializedName("preroll_how_often_diretta")
    private Integer prerollDirettaOften;
    @SerializedName("preroll_how_often_podcast")
    private Integer prerollPodcastOften;

    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("sendaudio_userdata_enabled")
    private boolean sendAudioUserDataEnabled;

    /**
     * No annotation: the key on the wire is streamingUrls; the list is null when absent.
     */
    private List<String> streamingUrls;

    /**
     * Returns the field itself, so changes made through this list change the stored list too.
     */
    public List<String> getStreamingUrls() {
        return streamingUrls;
    }

    public void setStreamingUrls(List<String> streamingUrls) {
        this.streamingUrls = streamingUrls;
    }

    public String getStream_replay() {
        return stream_replay;
    }

    public void setStream_replay(String stream_replay) {
        this.stream_replay = stream_replay;
    }

    public String getStream_replay_hd() {
        return stream_replay_hd;
    }

    public void setStream_replay_hd(String stream_replay_hd) {
        this.stream_replay_hd = stream_replay_hd;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getStream_url_hd() {
        return stream_url_hd;
    }

    public void setStream_url_hd(String stream_url_hd) {
        this.stream_url_hd = stream_url_hd;
    }

    public String getStreamUrlAudio() {
        return streamUrlAudio;
    }

    public void setStreamUrlAudio(String streamUrlAudio) {
        this.streamUrlAudio = streamUrlAudio;
    }

    public String getStreamUrlVideo() {
        return streamUrlVideo;
    }

    public void setStreamUrlVideo(String streamUrlVideo) {
        this.streamUrlVideo = streamUrlVideo;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public String getStreamUrlVideoLow() {
        return streamUrlVideoLow;
    }

    public void setStreamUrlVideoLow(String streamUrlVideoLow) {
        this.streamUrlVideoLow = streamUrlVideoLow;
    }

    public boolean isShowDietroLeQuinte() {
        return showDietroLeQuinte;
    }

    public void setShowDietroLeQuinte(boolean showDietroLeQuinte) {
        this.showDietroLeQuinte = showDietroLeQuinte;
    }

    public String getStreamUrlAudioDietroLeQuinte() {
        return streamUrlAudioDietroLeQuinte;
    }

    public void setStreamUrlAudioDietroLeQuinte(String streamUrlAudioDietroLeQuinte) {
        this.streamUrlAudioDietroLeQuinte = streamUrlAudioDietroLeQuinte;
    }

    public RDSContestDTO getConcorso() {
        return concorso;
    }

    public void setConcorso(RDSContestDTO concorso) {
        this.concorso = concorso;
    }


    public String getStreamLogo() {
        return streamLogo;
    }

    public void setStreamLogo(String streamLogo) {
        this.streamLogo = streamLogo;
    }
    public String getStreamTorino() {
        return streamTorino;
    }

    public void setStreamTorino(String streamTorino) {
        this.streamTorino = streamTorino;
    }

    public String getPrerollUrl() {
        return prerollUrl;
    }

    public void setPrerollUrl(String prerollUrl) {
        this.prerollUrl = prerollUrl;
    }

    /**
     * May return null when the key was missing, unlike the boolean getters, which fall back to
     * false.
     */
    public Integer getPrerollDirettaOften() {
        return prerollDirettaOften;
    }

    public void setPrerollDirettaOften(Integer prerollDirettaOften) {
        this.prerollDirettaOften = prerollDirettaOften;
    }

    public Integer getPrerollPodcastOften() {
        return prerollPodcastOften;
    }

    public void setPrerollPodcastOften(Integer prerollPodcastOften) {
        this.prerollPodcastOften = prerollPodcastOften;
    }

    public boolean isShowDietroLeQuinteRDSNext() {
        return showDietroLeQuinteRDSNext;
    }

    public void setShowDietroLeQuinteRDSNext(boolean showDietroLeQuinteRDSNext) {
        this.showDietroLeQuinteRDSNext = showDietroLeQuinteRDSNext;
    }

    public String getStreamUrlVideoDietroLeQuinte() {
        return streamUrlVideoDietroLeQuinte;
    }

    public void setStreamUrlVideoDietroLeQuinte(String streamUrlVideoDietroLeQuinte) {
        this.streamUrlVideoDietroLeQuinte = streamUrlVideoDietroLeQuinte;
    }

    public String getStreamUrlVideoDietroLeQuinteLow() {
        return streamUrlVideoDietroLeQuinteLow;
    }

    public void setStreamUrlVideoDietroLeQuinteLow(String streamUrlVideoDietroLeQuinteLow) {
        this.streamUrlVideoDietroLeQuinteLow = streamUrlVideoDietroLeQuinteLow;
    }

    public boolean isSendAudioUserDataEnabled() {
        return sendAudioUserDataEnabled;
    }

    public void setSendAudioUserDataEnabled(boolean sendAudioUserDataEnabled) {
        this.sendAudioUserDataEnabled = sendAudioUserDataEnabled;
    }
}
