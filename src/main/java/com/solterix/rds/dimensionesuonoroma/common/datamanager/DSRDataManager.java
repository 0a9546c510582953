/*
 * Process-wide data manager that configures the shared API client for this radio and keeps stream
 * and podcast state in the settings store. Configuration responses update the normal and HD stream
 * URLs, and the listener is told only when the URL in use changes. Podcast lists are cached in
 * memory and persisted through settings. Favourite songs and podcasts are fetched for the
 * logged-in user and delivered to a separate favourites listener, with null standing for any
 * failure.
 */
package com.solterix.rds.dimensionesuonoroma.common.datamanager;

import android.content.Context;

import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.util.List;

public class DSRDataManager extends RDSDataManager {
    /**
     * Single instance created by the first getInstance call; the context given then is the one
     * kept.
     */
    private static DSRDataManager _appDataManager;

    private static String API_GETMESSAGES_URL = "http://www.radio-host.example/playsociallocal/msgsDSR?format=json";
    private static String API_SENDMESSAGE_URL = "http://www.radio-host.example/sms/msgappdsr_SEND_MESSAGE_KEY_PLACEHOLDER_v2.php";
    private static String API_BASEPATH_URL = "http://www.radio-host.example/playsociallocal";
    private static String API_BASEPATH_V2_URL = "https://cdnapi.radio-host.example";

    private RDSApiConfig apiConfig;
    private DCRDataManagerListener dcrListener;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static DSRDataManager getInstance(Context c)
    {
        if(_appDataManager == null) {
            _appDataManager = new DSRDataManager(c);
        }
        return _appDataManager;
    }

    @Override
    protected RDSApiConfig getApiConfig()
    {
        // Built once and reused, so these values stay fixed for the process lifetime; the app
        // version is read from the stored context. The playlist, palinsesto, messages,
        // configuration and login flags are on, and the podcast, tuttipazzi and favourites flags
        // are off. Requests use the v2 base path.
        if(apiConfig == null) {
            apiConfig = new RDSApiConfig();
            apiConfig.setAppName("Dimensione Suono Roma");
            apiConfig.setAppVersion(RDSApplication.getAppVersion(ctx));
            apiConfig.setBasePath(API_BASEPATH_URL);
            apiConfig.setPage("appdsr");
            apiConfig.setRadio("dsr");
            apiConfig.setApiGetMessagesUrl(API_GETMESSAGES_URL);
            apiConfig.setApiSendMessageUrl(API_SENDMESSAGE_URL);
            apiConfig.setApiGetPodcastUrl(null);
            apiConfig.setPlaylistEnabled(true);
            apiConfig.setPalinsestoEnabled(true);
            apiConfig.setPodcastEnabled(false);
            apiConfig.setTuttipazziEnabled(false);
            apiConfig.setFavouritesEnabled(false);
            apiConfig.setMessagesEnabled(true);
            apiConfig.setConfigEnabled(true);
            apiConfig.setLoginEnabled(true);
            apiConfig.setBasePathV2(API_BASEPATH_V2_URL);
            apiConfig.setApiVersion("v2");
            apiConfig.setUseV2(true);
        }
        return apiConfig;
    }

    /**
     * Only one favourites listener is held; setting another replaces it, and null stops delivery.
     */
    public void setDcrListener(DCRDataManagerListener dcrListener) {
        this.dcrListener = dcrListener;
    }

    private DSRDataManager(Context c)
    {
        super(c);
    }

    private DSRSettings getSettings()
    {
        return DSRSettings.getInstance(ctx);
    }

    @Override
    protected RDSSettingsManager getSettingsManager() {
        return getSettings();
    }

    @Override
    public String getStreamUrl() {
        // The quality setting picks between the two stored URLs: true returns the HD URL, false
        // the normal one.
        if(getSettings().getStreamingQualitySetting())
            return getSettings().getHDStreamingUrlSetting();
        return getSettings().getStreamingUrlSetting();
    }

    @Override
    protected void parseConfiguration(ConfigurationResponse configurationResponse) {
        // A null response changes nothing and sends no notification.
        if (configurationResponse != null)
        {
            // Captured before any write, so the comparison below sees the URL that was in use
            // before this response.
            String oldStreamUrl = getStreamUrl();

            if (configurationResponse.getStream_url() != null)
            {
                getSettings().setStreamingUrlSetting(configurationResponse.getStream_url());

                // Without an HD URL the normal one is copied into the HD slot, so either quality
                // setting yields a URL from this response.
                if (configurationResponse.getStream_url_hd()!=null)
                    getSettings().setHDStreamingUrlSetting(configurationResponse.getStream_url_hd());
                else
                    getSettings().setHDStreamingUrlSetting(configurationResponse.getStream_url());
            }
            else if(configurationResponse.getStreamingUrls()!=null && configurationResponse.getStreamingUrls().size()>0)
            {
                // Used only when stream_url is absent: the first entry of the list fills both
                // slots. An empty or null list leaves both unchanged.
                getSettings().setHDStreamingUrlSetting(configurationResponse.getStreamingUrls().get(0));
                getSettings().setStreamingUrlSetting(configurationResponse.getStreamingUrls().get(0));
            }

            String newStreamUrl = getStreamUrl();
            if (newStreamUrl != null)
            {
                // The comparison ignores case, so an old a/Live and a new A/LIVE send nothing. A
                // first URL after a null one is always reported, and a null new URL never is.
                if (oldStreamUrl == null || !oldStreamUrl.equalsIgnoreCase(newStreamUrl))
                {
                    if (listener != null)
                        listener.onDMStreamUrlChanged(newStreamUrl);
                }
            }
        }
    }

    @Override
    public void setCurrentPodcastList(List<PodcastCategoryDTO> podcastList) {
        // Also persisted, so getCurrentPodcastList can restore it when the in-memory copy is null.
        super.setCurrentPodcastList(podcastList);
        getSettings().setPodcastListSetting(podcastList);
    }

    @Override
    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        // Fills the in-memory field from settings only when it is null; an empty list is kept as
        // is.
        if(currentPodcastList==null)
            currentPodcastList = getSettings().getPodcastListSetting();
        return currentPodcastList;
    }

    public void getFavouriteSongs() {
        try
        {
            // Nothing is requested and no callback fires when no user is logged in. Any exception
            // thrown while starting the call ends the method the same way.
            if (this.userIsLogged()) {
                getApi().callGetFavouriteSongs(String.valueOf(getCurrentUser().getRds_user_id()), null, new FavouriteListCallback() {
                    @Override
                    public void onSuccess(FavouritesListResponse response) {
                        // The listener gets the response data on success, and null for a null
                        // response, a failure or an unauthorized reply, so these cases look the
                        // same to it.
                        if (response != null) {
                            if (dcrListener != null) {
                                dcrListener.onDCRDMFavouriteSongs(response.getData());
                            }
                        } else {
                            if (dcrListener != null) {
                                dcrListener.onDCRDMFavouriteSongs(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (dcrListener != null) {
                            dcrListener.onDCRDMFavouriteSongs(null);
                        }
                    }

                    @Override
                    public void onUnauthorized(String message) {
                        if (dcrListener != null) {
                            dcrListener.onDCRDMFavouriteSongs(null);
                        }
                    }
                });
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Follows getFavouriteSongs with the podcast endpoint and onDCRDMFavouritePodcasts: list data
     * on success, null for the other outcomes, nothing when logged out.
     */
    public void getFavouritePodcasts() {
        try
        {
            if (this.userIsLogged()) {
                getApi().callGetFavouritePodcasts(String.valueOf(getCurrentUser().getRds_user_id()), null, new PodcastListCallback() {
                    @Override
                    public void onSuccess(PodcastListResponse response) {
                        if (response != null) {
                            if (dcrListener != null) {
                                dcrListener.onDCRDMFavouritePodcasts(response.getData());
                            }
                        } else {
                            if (dcrListener != null) {
                                dcrListener.onDCRDMFavouritePodcasts(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (dcrListener != null) {
                            dcrListener.onDCRDMFavouritePodcasts(null);
                        }
                    }

                    @Override
                    public void onUnauthorized(String message) {
                        if (dcrListener != null) {
                            dcrListener.onDCRDMFavouritePodcasts(null);
                        }
                    }
                });

            }
        } catch (Exception e)
        {

        }
    }

    public PodcastCategoryDTO getCategoryBySlug(String slug) {
        // Reads the field directly rather than through getCurrentPodcastList, so it returns null
        // until a list is set or loaded. Categories are matched without case, null entries are
        // skipped and the first match wins.
        if(slug!=null && currentPodcastList!=null){
            for(int i = 0; i < currentPodcastList.size(); i++){
                PodcastCategoryDTO pcdto = currentPodcastList.get(i);
                if(pcdto!=null && pcdto.getCategory()!=null){
                    if(pcdto.getCategory().equalsIgnoreCase(slug))
                        return pcdto;
                }
            }
        }
        return null;
    }

    /**
     * Delivers favourites results apart from the base listener; each method receives a list or
     * null.
     */
    public interface DCRDataManagerListener
    {
        void onDCRDMFavouriteSongs(List<FavouriteDTO> favouriteSongsList);
        void onDCRDMFavouritePodcasts(List<PodcastItemDTO> favouritePodcastsList);

    }
}
