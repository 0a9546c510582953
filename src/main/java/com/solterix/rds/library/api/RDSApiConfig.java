/*
 * Holds the library's API settings as plain mutable properties: version strings, app name, base
 * paths, radio and page, basic-auth credentials, per-endpoint URLs and boolean feature switches.
 * Every field has a matching getter and setter, and each getter returns exactly what its setter
 * stored. No method validates, combines or derives a value, so strings stay null and flags stay
 * false until a setter runs. No member is synchronized, so an instance filled on one thread and
 * read on another relies on the caller for visibility.
 */
package com.solterix.rds.library.api;

/**
 * The RDSApiConfig configuration class.
 */

public class RDSApiConfig {
    /**
     * Version strings are kept as opaque text; no method parses or compares them.
     */
    private String appVersion;
    private String apiVersion;

    /**
     * Identity and routing strings, each null until its setter is called; basePath and page are
     * stored independently, with no joining done here.
     */
    private String appName;
    private String basePath;
    private String radio;
    private String page;

    /**
     * Basic-auth credentials are stored and returned exactly as set; the class never encodes them
     * or checks that both are present.
     */
    private String basicAuthUsername;
    private String basicAuthPassword;

    /**
     * Read through isTuttipazziEnabled; like every boolean field here it starts false.
     */
    private boolean tuttipazziEnabled;

    /**
     * Only a stored switch: no method here chooses between basePath and basePathV2 from it.
     */
    private boolean useV2;

    /**
     * Second base path, kept alongside basePath rather than replacing it, so both can be set at
     * once.
     */
    private String basePathV2;

    /**
     * Endpoint URL strings held apart from both base paths; no method prefixes or checks them.
     */
    private String apiSendMessageUrl;
    private String apiGetMessagesUrl;
    private String apiGetPodcastUrl;

    private String apiGetBraniTrasmessiUrl;
    private String apiGetPalinsestoUrl;

    private boolean ilmegliodirdsEnabled;

    /**
     * Per-feature switches, each with its own getter and setter and no link to the others;
     * enabling one sets no related URL or flag.
     */
    private boolean ilpeggiodirdsEnabled;
    private boolean braniTrasmessiEnabled;
    private boolean playlistEnabled;
    private boolean palinsestoEnabled;
    private boolean podcastEnabled;
    private boolean favouritesEnabled;
    private  boolean messagesEnabled;
    private boolean configEnabled;
    private boolean loginEnabled;
    private boolean poiEnabled;
    private boolean onairEnabled;

    public String getBasePathV2() {
        return basePathV2;
    }

    /**
     * Overwrites without checks; passing null puts getBasePathV2 back to its initial result.
     */
    public void setBasePathV2(String basePathV2) {
        this.basePathV2 = basePathV2;
    }

    public boolean isPlaylistEnabled() {
        return playlistEnabled;
    }

    public void setPlaylistEnabled(boolean playlistEnabled) {
        this.playlistEnabled = playlistEnabled;
    }

    public boolean isPalinsestoEnabled() {
        return palinsestoEnabled;
    }

    public void setPalinsestoEnabled(boolean palinsestoEnabled) {
        this.palinsestoEnabled = palinsestoEnabled;
    }

    public boolean isPodcastEnabled() {
        return podcastEnabled;
    }

    public void setPodcastEnabled(boolean podcastEnabled) {
        this.podcastEnabled = podcastEnabled;
    }

    public boolean isFavouritesEnabled() {
        return favouritesEnabled;
    }

    public void setFavouritesEnabled(boolean favouritesEnabled) {
        this.favouritesEnabled = favouritesEnabled;
    }

    public boolean isMessagesEnabled() {
        return messagesEnabled;
    }

    public void setMessagesEnabled(boolean messagesEnabled) {
        this.messagesEnabled = messagesEnabled;
    }

    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public void setConfigEnabled(boolean configEnabled) {
        this.configEnabled = configEnabled;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    /**
     * Returns the raw value given to setApiSendMessageUrl, or null if none was set.
     */
    public String getApiSendMessageUrl() {
        return apiSendMessageUrl;
    }

    public void setApiSendMessageUrl(String apiSendMessageUrl) {
        this.apiSendMessageUrl = apiSendMessageUrl;
    }

    public String getApiGetMessagesUrl() {
        return apiGetMessagesUrl;
    }

    public void setApiGetMessagesUrl(String apiGetMessagesUrl) {
        this.apiGetMessagesUrl = apiGetMessagesUrl;
    }

    public String getApiGetPodcastUrl() {
        return apiGetPodcastUrl;
    }

    public void setApiGetPodcastUrl(String apiGetPodcastUrl) {
        this.apiGetPodcastUrl = apiGetPodcastUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasicAuthUsername() {
        return basicAuthUsername;
    }

    public void setBasicAuthUsername(String basicAuthUsername) {
        this.basicAuthUsername = basicAuthUsername;
    }

    public String getBasicAuthPassword() {
        return basicAuthPassword;
    }

    /**
     * Stores the reference as passed; a later call replaces it.
     */
    public void setBasicAuthPassword(String basicAuthPassword) {
        this.basicAuthPassword = basicAuthPassword;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isTuttipazziEnabled() {
        return tuttipazziEnabled;
    }

    public void setTuttipazziEnabled(boolean tuttipazziEnabled) {
        this.tuttipazziEnabled = tuttipazziEnabled;
    }

    public boolean isUseV2() {
        return useV2;
    }

    /**
     * Setting this changes no other field; basePath and basePathV2 keep their values.
     */
    public void setUseV2(boolean useV2) {
        this.useV2 = useV2;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public boolean isIlmegliodirdsEnabled() {
        return ilmegliodirdsEnabled;
    }

    public void setIlmegliodirdsEnabled(boolean ilmegliodirdsEnabled) {
        this.ilmegliodirdsEnabled = ilmegliodirdsEnabled;
    }

    public boolean isOnairEnabled() {
        return onairEnabled;
    }

    public void setOnairEnabled(boolean onairEnabled) {
        this.onairEnabled = onairEnabled;
    }

    public boolean isBraniTrasmessiEnabled() {
        return braniTrasmessiEnabled;
    }

    public void setBraniTrasmessiEnabled(boolean braniTrasmessiEnabled) {
        this.braniTrasmessiEnabled = braniTrasmessiEnabled;
    }

    public String getApiGetBraniTrasmessiUrl() {
        return apiGetBraniTrasmessiUrl;
    }

    public void setApiGetBraniTrasmessiUrl(String apiGetBraniTrasmessiUrl) {
        this.apiGetBraniTrasmessiUrl = apiGetBraniTrasmessiUrl;
    }

    public String getApiGetPalinsestoUrl() {
        return apiGetPalinsestoUrl;
    }

    public void setApiGetPalinsestoUrl(String apiGetPalinsestoUrl) {
        this.apiGetPalinsestoUrl = apiGetPalinsestoUrl;
    }

    public boolean isPoiEnabled() {
        return poiEnabled;
    }

    public void setPoiEnabled(boolean poiEnabled) {
        this.poiEnabled = poiEnabled;
    }

    public boolean isIlpeggiodirdsEnabled() {
        return ilpeggiodirdsEnabled;
    }

    /**
     * Like each setter here, a plain assignment with no listener notification or persistence.
     */
    public void setIlpeggiodirdsEnabled(boolean ilpeggiodirdsEnabled) {
        this.ilpeggiodirdsEnabled = ilpeggiodirdsEnabled;
    }
}
