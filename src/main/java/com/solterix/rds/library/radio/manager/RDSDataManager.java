/*
 * Wraps the shared RDSApi for the screens. Each update method starts one request and, apart from
 * updateStreamUrl, turns its three outcomes into one listener notification. Login, logout and the
 * message senders keep the current user in memory and its credentials in the subclass's settings
 * manager. The subclass supplies the API config, which getApi hands to RDSApi on every call, and
 * stores the configuration answer in parseConfiguration. Message polling runs on the main looper
 * through a runnable that re-posts itself, which enableCheckMessages starts and stops.
 */
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.ConfigurationCallback;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.callback.MessageCallback;
import com.solterix.rds.library.api.callback.MessagesCallback;
import com.solterix.rds.library.api.callback.MusicLogCallback;
import com.solterix.rds.library.api.callback.PlaylistCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.callback.PodcastListItemsCallback;
import com.solterix.rds.library.api.callback.RDSApiPalinsestoCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.MessageResponse;
import com.solterix.rds.library.api.response.MessagesResponse;
import com.solterix.rds.library.api.response.MusicLogResponse;
import com.solterix.rds.library.api.response.PlaylistResponse;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.model.RDSUserDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.task.DownloadFileTask;
import com.solterix.rds.library.restful.task.TaskCallback;

import java.io.File;
import java.util.List;

/**
 * The data of the screens: configuration, schedule, songs, podcasts, messages and the user.
 * Every asynchronous call answers the listener, with null when the request fails, so no screen
 * waits forever. The app subclass gives the API configuration and the settings.
 */
public abstract class RDSDataManager {

    /**
     * In milliseconds: 10000 means the messages are fetched every 10 s, the first time 10 s after
     * polling is enabled.
     */
    private static final int CHECK_MESSAGES_INTERVAL = 10000;

    /**
     * Holds the application context, so the manager keeps no activity alive.
     */
    protected Context ctx;
    /**
     * Null until setListener is called; every notify helper checks it, so answers that arrive with
     * no listener are dropped, not queued.
     */
    protected RDSDataManagerListener listener;
    /**
     * Replaced only when a category load returns a non-null list, so a failed reload keeps the
     * previous list.
     */
    protected List<PodcastCategoryDTO> currentPodcastList;

    private MusicLogDTO currentMusicLog;
    private RDSUserDTO currentUser;

    /**
     * Bound to the main looper, so polling runs on the UI thread whichever thread calls
     * enableCheckMessages.
     */
    private Handler checkMessagesHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetches the messages and then schedules itself again, so a single post keeps polling going
     * until removeCallbacks stops it.
     */
    private Runnable checkMessagesRunnable = new Runnable() {
        @Override
        public void run() {
            updateMessages();
            checkMessagesHandler.postDelayed(this, CHECK_MESSAGES_INTERVAL);
        }
    };

    public RDSDataManager(Context c) {
        this.ctx = c.getApplicationContext();
    }

    /**
     * Asked for again on every getApi call, so a changed config reaches the shared RDSApi before
     * the next request.
     */
    protected abstract RDSApiConfig getApiConfig();

    protected abstract RDSSettingsManager getSettingsManager();

    public abstract String getStreamUrl();

    /**
     * Stores what the configuration answer holds; called only when it arrives.
     */
    protected abstract void parseConfiguration(ConfigurationResponse configurationResponse);

    /**
     * The screen in front gets the answers.
     */
    public void setListener(RDSDataManagerListener listener) {
        this.listener = listener;
    }

    public RDSApi getApi() {
        // A non-null config replaces the one held by the shared RDSApi, so every other user of
        // RDSApi also gets this manager's config.
        return RDSApi.getInstance(getApiConfig());
    }

    // CONFIGURATION

    public void updateStreamUrl() {
        // Nothing reaches the listener here: only a successful answer has an effect, through
        // parseConfiguration, and both failure outcomes do nothing.
        getApi().callGetConfiguration(null, new ConfigurationCallback() {
            @Override
            public void onSuccess(ConfigurationResponse response) {
                parseConfiguration(response);
            }

            @Override
            public void onFailure(String errorString) {
            }

            @Override
            public void onUnauthorized(String errorString) {
            }
        });
    }

    // SCHEDULE AND SONGS

    public void updatePalinsesto() {
        getApi().callGetPalinsesto(null, new RDSApiPalinsestoCallback() {
            @Override
            public void onSuccess(RDSApiPalinsestoResponse response) {
                notifyPalinsesto(response.getData());
            }

            @Override
            public void onFailure(String errorString) {
                // Failure and unauthorized both deliver null, so the screen cannot tell which of
                // the two happened.
                notifyPalinsesto(null);
            }

            @Override
            public void onUnauthorized(String errorString) {
                notifyPalinsesto(null);
            }
        });
    }

    public void updateCurrentPlayList() {
        getApi().callGetPlaylist(null, new PlaylistCallback() {
            @Override
            public void onSuccess(PlaylistResponse response) {
                notifyCurrentPlaylist(response.getData());
            }

            @Override
            public void onFailure(String errorString) {
                notifyCurrentPlaylist(null);
            }

            @Override
            public void onUnauthorized(String errorString) {
                notifyCurrentPlaylist(null);
            }
        });
    }

    /**
     * The music log found becomes the current one.
     */
    public void updateMusicLogByGuid(String guid) {
        getApi().callGetMusicLog(guid, null, new MusicLogCallback() {
            @Override
            public void onSuccess(MusicLogResponse result) {
                // Only a non-null music log replaces the current one; a null answer still reaches
                // the listener but keeps the old current log.
                if (result.getData() != null) {
                    setCurrentMusicLog(result.getData());
                }
                notifyMusicLog(result.getData());
            }

            @Override
            public void onFailure(String errorString) {
                notifyMusicLog(null);
            }

            @Override
            public void onUnauthorized(String errorString) {
                notifyMusicLog(null);
            }
        });
    }

    public MusicLogDTO getCurrentMusicLog() {
        return currentMusicLog;
    }

    public void setCurrentMusicLog(MusicLogDTO currentMusicLog) {
        this.currentMusicLog = currentMusicLog;
    }

    // PODCASTS

    /**
     * Loads the podcast categories, which become the current list.
     */
    public void getPodcastItems() {
        getApi().callGetPodcastCategories(null, new PodcastListItemsCallback() {
            @Override
            public void onSuccess(PodcastListItemsResponse response) {
                // Only a non-null category list becomes the current list, while the listener gets
                // the answer either way, null included.
                if (response.getCategoria() != null) {
                    setCurrentPodcastList(response.getCategoria());
                }
                notifyPodcastListItems(response.getCategoria());
            }

            @Override
            public void onFailure(String errorString) {
                notifyPodcastListItems(null);
            }

            @Override
            public void onUnauthorized(String errorString) {
                notifyPodcastListItems(null);
            }
        });
    }

    public void updatePodcastByCategory(final PodcastCategoryDTO category) {
        // category must not be null because its slug is read before the request is sent. It is
        // passed back with the items so the screen knows which category they belong to.
        getApi().callGetPodcastsByCategory(category.getCategory(), null, new PodcastListCallback() {
            @Override
            public void onSuccess(PodcastListResponse response) {
                notifyPodcastByCategory(category, response.getData());
            }

            @Override
            public void onFailure(String errorString) {
                notifyPodcastByCategory(category, null);
            }

            @Override
            public void onUnauthorized(String errorString) {
                notifyPodcastByCategory(category, null);
            }
        });
    }

    public void setCurrentPodcastList(List<PodcastCategoryDTO> podcastList) {
        this.currentPodcastList = podcastList;
    }

    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        return currentPodcastList;
    }

    public void downloadFile(String url, final File file) {
        // No progress bar is shown. Success means code 200; a null result or any other code gives
        // false, and the same file is passed back in both cases.
        new DownloadFileTask(url, file, null, new TaskCallback() {
            @Override
            public void onTaskComplete(RestResult result) {
                if (listener != null) {
                    listener.onDMDownloadedFile(result != null && result.getCode() == 200, file);
                }
            }
        }).execute();
    }

    // MESSAGES

    public void updateMessages() {
        getApi().callGetMessages(null, new MessagesCallback() {
            @Override
            public void onSuccess(MessagesResponse response) {
                notifyMessages(response.getData());
            }

            @Override
            public void onFailure(String errorString) {
                notifyMessages(null);
            }

            @Override
            public void onUnauthorized(String errorString) {
                notifyMessages(null);
            }
        });
    }

    /**
     * While enabled, the messages are asked for again every 10 seconds.
     */
    public void enableCheckMessages(boolean enable) {
        // Removing first stops any pending poll, so repeated enables never start parallel chains.
        // For example, enable(true) twice leaves one chain, and enable(false) then stops it.
        checkMessagesHandler.removeCallbacks(checkMessagesRunnable);
        if (enable) {
            // The first poll runs after one interval, not at once; call updateMessages for an
            // immediate load.
            checkMessagesHandler.postDelayed(checkMessagesRunnable, CHECK_MESSAGES_INTERVAL);
        }
    }

    /**
     * Sent as the logged-in user; with no user nothing is sent and the delivery fails.
     */
    public void sendMessage(String text) {
        // With no user logged in, delivery fails at once and no request is made.
        if (!userIsLogged()) {
            notifyMessageWasDelivered(false);
            return;
        }
        // The id, token and nickname are read from currentUser at send time, so a later login or
        // logout does not change this request.
        getApi().callPostSendMessage(currentUser.getRds_user_id(), currentUser.getRds_auth_token(),
                currentUser.getRds_user_data_nickname(), text, null, deliveryCallback);
    }

    /**
     * Uploads the recording at the audio's url, as the logged-in user.
     */
    public void sendAudioMessage(SingleAudioDTO audio) {
        if (!userIsLogged()) {
            notifyMessageWasDelivered(false);
            return;
        }
        // The audio's object url is passed on as the path of the local file to upload.
        getApi().callPostSendAudioMessage(currentUser.getRds_user_id(), currentUser.getRds_auth_token(),
                currentUser.getRds_user_data_nickname(), audio.getObjUrl(), null, deliveryCallback);
    }

    /**
     * Shared by the text and audio sends; with two sends in flight, the listener gets two delivery
     * results in the order they arrive.
     */
    private MessageCallback deliveryCallback = new MessageCallback() {
        @Override
        public void onSuccess(MessageResponse response) {
            // A success answer without msg_id still counts as not delivered.
            notifyMessageWasDelivered(response.getMsg_id() != null);
        }

        @Override
        public void onFailure(String errorString) {
            notifyMessageWasDelivered(false);
        }

        @Override
        public void onUnauthorized(String errorString) {
            notifyMessageWasDelivered(false);
        }
    };

    // USER

    /**
     * On success the user is logged in and the credentials are kept for autoLogin; on failure the
     * user stays logged out. The callback may be null.
     */
    public void login(final String username, final String password, final LoginCallback callback) {
        getApi().callPostLogin(username, password, null, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse result) {
                // Assigned even when the data is null, so a success answer without a user leaves
                // userIsLogged false.
                currentUser = result.getData();
                if (currentUser != null) {
                    // Credentials are stored only when a user came back, so autoLogin only retries
                    // credentials that produced a user.
                    getSettingsManager().setCurrentUserUsername(username);
                    getSettingsManager().setCurrentUserPassword(password);
                    getSettingsManager().setAuthToken(currentUser.getRds_auth_token());
                }
                // The caller's callback runs after the state has been updated, so it can already
                // read getCurrentUser.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorString) {
                if (callback != null) {
                    // currentUser and the stored credentials are left as they were.
                    callback.onFailure(errorString);
                }
            }

            @Override
            public void onUnauthorized(String errorString) {
                if (callback != null) {
                    callback.onUnauthorized(errorString);
                }
            }
        });
    }

    /**
     * Logs in again with the kept credentials, if any.
     */
    public void autoLogin() {
        String username = getSettingsManager().getCurrentUserUsername();
        String password = getSettingsManager().getCurrentUserPassword();
        // Both values must be present; logout clears both, so after a logout this does nothing.
        if (username != null && password != null) {
            // No callback is passed: the outcome shows only in currentUser and the stored
            // settings.
            login(username, password, null);
        }
    }

    public void logout() {
        // Local only: no request is sent to the server.
        currentUser = null;
        getSettingsManager().setCurrentUserUsername(null);
        getSettingsManager().setCurrentUserPassword(null);
        getSettingsManager().setAuthToken(null);
    }

    public boolean userIsLogged() {
        return currentUser != null;
    }

    public RDSUserDTO getCurrentUser() {
        return currentUser;
    }

    /**
     * 0 when no user is logged in.
     */
    public int getCurrentUserId() {
        return currentUser != null ? currentUser.getRds_user_id() : 0;
    }

    // LISTENER

    private void notifyPalinsesto(List<PalinsestoDTO> palinsesto) {
        // Like the other notify helpers, this forwards null as it is, so the listener must handle
        // null for failed requests.
        if (listener != null)
            listener.onDMPalinsesto(palinsesto);
    }

    private void notifyCurrentPlaylist(PlaylistDTO playlist) {
        if (listener != null)
            listener.onDMCurrentPlaylist(playlist);
    }

    private void notifyMusicLog(MusicLogDTO musicLog) {
        if (listener != null)
            listener.onDMMusicLogData(musicLog);
    }

    private void notifyPodcastListItems(List<PodcastCategoryDTO> categories) {
        if (listener != null)
            listener.onDMPodcastListItems(categories);
    }

    private void notifyPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items) {
        if (listener != null)
            listener.onDMPodcastByCategory(category, items);
    }

    private void notifyMessages(List<MessageDTO> messages) {
        if (listener != null)
            listener.onDMMessages(messages);
    }

    private void notifyMessageWasDelivered(boolean delivered) {
        if (listener != null)
            listener.onDMMessageWasDelivered(delivered);
    }

    /**
     * Results arrive through these methods; null stands for a failed or unauthorized request, or
     * for an answer without data.
     */
    public interface RDSDataManagerListener {
        void onDMStreamUrlChanged(String streamUrl);
        void onDMCurrentPlaylist(PlaylistDTO playlist);
        void onDMPalinsesto(List<PalinsestoDTO> palinsesto);
        void onDMMusicLogData(MusicLogDTO musicLog);
        void onDMPodcastListItems(List<PodcastCategoryDTO> categories);
        void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items);
        void onDMMessages(List<MessageDTO> messages);
        void onDMMessageWasDelivered(boolean delivered);
        void onDMDownloadedFile(boolean success, File file);
    }
}
