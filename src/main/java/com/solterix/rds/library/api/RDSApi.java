/*
 * Builds the request for each RDS API endpoint and sends it through GetTask, PostTask or
 * UploadFileTask. All callers share one instance, whose RDSApiConfig supplies the base paths, the
 * overriding urls, basic auth and the app identity. Each public call picks its url from apiUrl,
 * podcastUrl, a config url or a fixed one, adds its parameters, and wraps its typed callback with
 * handle. handle parses the body into the named response class and routes it to onSuccess,
 * onUnauthorized or onFailure. The config is read while each request is built, so a config set
 * through getInstance affects only requests built after it.
 */
package com.solterix.rds.library.api;

import android.widget.ProgressBar;

import com.solterix.rds.library.api.callback.ConfigurationCallback;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.callback.MessageCallback;
import com.solterix.rds.library.api.callback.MessagesCallback;
import com.solterix.rds.library.api.callback.MusicLogCallback;
import com.solterix.rds.library.api.callback.PlaylistCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.callback.PodcastListItemsCallback;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiLikesCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.callback.RDSApiPalinsestoCallback;
import com.solterix.rds.library.api.callback.SimpleCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.MessageResponse;
import com.solterix.rds.library.api.response.MessagesResponse;
import com.solterix.rds.library.api.response.MusicLogResponse;
import com.solterix.rds.library.api.response.PlaylistResponse;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.model.RDSLikeGroupDTO;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.UserAgentInfo;
import com.solterix.rds.library.restful.task.GetTask;
import com.solterix.rds.library.restful.task.PostTask;
import com.solterix.rds.library.restful.task.TaskCallback;
import com.solterix.rds.library.restful.task.UploadFileTask;
import com.solterix.rds.library.util.GsonUtil;

/**
 * The RDS API: every call runs in the background and answers its callback on the UI thread,
 * also when the request fails. Code 200 with a body that parses calls onSuccess; 401, 403 and 405
 * call onUnauthorized; anything else calls onFailure.
 */
public class RDSApi {

    /**
     * A fixed absolute url: unlike the other calls, the network channel list ignores the config's
     * base paths and version.
     */
    private static final String NETWORK_CHANNELS_URL = "https://api.radio-network.example/v1/network/channels";

    /**
     * Created lazily on the first getInstance call and then reused by every caller.
     */
    private static RDSApi _instance;

    /**
     * Every url, credential and app name below is read from this object when a request is built,
     * not when the instance is created.
     */
    private RDSApiConfig config = new RDSApiConfig();

    /**
     * A null config keeps the one given before (at first, an empty one: absolute urls only).
     */
    public static RDSApi getInstance(RDSApiConfig config) {
        if (_instance == null) {
            _instance = new RDSApi();
        }
        // A non-null config replaces the previous one outright, with no merging of fields. For
        // example, a second config without a podcast url makes podcastUrl fall back to
        // apiUrl("podcast") even if the first config had one.
        if (config != null) {
            _instance.config = config;
        }
        return _instance;
    }

    /**
     * Lets one handle method serve every response class: each call passes its own typed
     * callback::onSuccess here.
     */
    private interface Result<T> {
        void onSuccess(T response);
    }

    // CONFIGURATION, SCHEDULE, SONGS

    public void callGetConfiguration(ProgressBar progressBar, ConfigurationCallback callback) {
        get(apiUrl("config"), progressBar, handle(ConfigurationResponse.class, callback, callback::onSuccess), radioParams());
    }

    public void callGetPalinsesto(ProgressBar progressBar, RDSApiPalinsestoCallback callback) {
        // An explicit schedule url in the config wins over the computed one. For example, with no
        // such url and V2 off, the schedule is fetched from basePath + "/palinsesto".
        String url = config.getApiGetPalinsestoUrl() != null ? config.getApiGetPalinsestoUrl() : apiUrl("palinsesto");
        get(url, progressBar, handle(RDSApiPalinsestoResponse.class, callback, callback::onSuccess), radioParams());
    }

    /**
     * Sends only the radio, page and format parameters built by radioParams.
     */
    public void callGetPlaylist(ProgressBar progressBar, PlaylistCallback callback) {
        get(apiUrl("playlist"), progressBar, handle(PlaylistResponse.class, callback, callback::onSuccess), radioParams());
    }

    /**
     * The guid goes after the three radio parameters, so the order is radio, page, format, guid.
     */
    public void callGetMusicLog(String guid, ProgressBar progressBar, MusicLogCallback callback) {
        get(apiUrl("musiclog"), progressBar, handle(MusicLogResponse.class, callback, callback::onSuccess), radioParams(new Field("guid", guid)));
    }

    // PODCASTS

    public void callGetPodcastCategories(ProgressBar progressBar, PodcastListItemsCallback callback) {
        get(podcastUrl(), progressBar, handle(PodcastListItemsResponse.class, callback, callback::onSuccess), radioParams());
    }

    /**
     * Same url as the category list; only the extra category parameter sets the two requests
     * apart, and the answer is parsed as a PodcastListResponse instead.
     */
    public void callGetPodcastsByCategory(String category, ProgressBar progressBar, PodcastListCallback callback) {
        get(podcastUrl(), progressBar, handle(PodcastListResponse.class, callback, callback::onSuccess), radioParams(new Field("category", category)));
    }

    // MESSAGES

    public void callGetMessages(ProgressBar progressBar, MessagesCallback callback) {
        get(config.getApiGetMessagesUrl(), progressBar, handle(MessagesResponse.class, callback, callback::onSuccess));
    }

    public void callPostSendMessage(int userId, String authToken, String nickname, String message, ProgressBar progressBar, MessageCallback callback) {
        // Form-encoded post with no JSON body; message_type "text" marks it as a text message, and
        // messageFields fixes the field names and order.
        new PostTask(config.getApiSendMessageUrl(), null, PostTask.ContentType.FORM, progressBar,
                handle(MessageResponse.class, callback, callback::onSuccess),
                config.getBasicAuthUsername(), config.getBasicAuthPassword(), getUserAgentInfo())
                .execute(messageFields(userId, authToken, nickname, message, "text"));
    }

    /**
     * Uploads the recording at filePath as the "file" part of a multipart request.
     */
    public void callPostSendAudioMessage(int userId, String authToken, String nickname, String filePath, ProgressBar progressBar, MessageCallback callback) {
        // The message text is sent empty with message_type "audio"; the recording travels as the
        // multipart part named "file" with type audio/mp4.
        new UploadFileTask(new String[]{filePath}, config.getApiSendMessageUrl(), progressBar,
                handle(MessageResponse.class, callback, callback::onSuccess),
                config.getBasicAuthUsername(), config.getBasicAuthPassword(), "file", "audio/mp4")
                .execute(messageFields(userId, authToken, nickname, "", "audio"));
    }

    // USER

    public void callPostLogin(String username, String password, ProgressBar progressBar, LoginCallback callback) {
        // With a null body, post form-encodes the username and password; unlike the GET calls, no
        // radio parameters are added.
        post(apiUrl("login"), null, progressBar, handle(LoginResponse.class, callback, callback::onSuccess),
                new Field("username", username), new Field("password", password));
    }

    /**
     * Takes an int id and converts it through userField, whereas the favourites calls below take
     * the id already as a String.
     */
    public void callGetLikes(int userId, ProgressBar progressBar, RDSApiLikesCallback callback) {
        get(apiUrl("likes"), progressBar, handle(RDSApiLikesResponse.class, callback, callback::onSuccess), radioParams(userField(userId)));
    }

    public void callPostSendLikes(int userId, RDSLikeGroupDTO likes, ProgressBar progressBar, RDSApiCallback callback) {
        // The user id has to go in the query string because the body holds the JSON of the like
        // group, which makes post pick the JSON content type. For example, user 42 posts to base +
        // "/likes?user_id=42", the same path that the likes GET reads.
        post(apiUrl("likes") + "?user_id=" + userId, GsonUtil.ToJson(likes), progressBar, handle(RDSApiResponse.class, callback, callback::onSuccess));
    }

    public void callPostSendDislikes(int userId, RDSLikeGroupDTO dislikes, ProgressBar progressBar, RDSApiCallback callback) {
        // Same shape as the likes post, on the dislikes path.
        post(apiUrl("dislikes") + "?user_id=" + userId, GsonUtil.ToJson(dislikes), progressBar, handle(RDSApiResponse.class, callback, callback::onSuccess));
    }

    public void callGetFavouriteSongs(String userId, ProgressBar progressBar, FavouriteListCallback callback) {
        get(apiUrl("favourites/songs"), progressBar, handle(FavouritesListResponse.class, callback, callback::onSuccess), radioParams(new Field("user_id", userId)));
    }

    /**
     * Parsed into PodcastListResponse, the same type used for the podcasts of one category.
     */
    public void callGetFavouritePodcasts(String userId, ProgressBar progressBar, PodcastListCallback callback) {
        get(apiUrl("favourites/podcasts"), progressBar, handle(PodcastListResponse.class, callback, callback::onSuccess), radioParams(new Field("user_id", userId)));
    }

    // NETWORK CHANNELS

    public void callGetNetworkChannels(ProgressBar progressBar, RDSApiNetworkChannelsCallback callback) {
        get(NETWORK_CHANNELS_URL, progressBar, handle(RDSApiNetworkChannelsResponse.class, callback, callback::onSuccess));
    }

    /**
     * The caller's url is used as given, with no base path and no parameters added.
     */
    public void callGetNetworkChannelCurrent(String url, ProgressBar progressBar, RDSApiNetworkChannelCurrentCallback callback) {
        get(url, progressBar, handle(RDSApiNetworkChannelCurrentResponse.class, callback, callback::onSuccess));
    }

    // HELPERS

    /**
     * basePathV2/apiVersion/name with the V2 flag, else basePath/name.
     */
    private String apiUrl(String name) {
        // For example, with V2 on, basePathV2 "B2" and apiVersion "v3", the name "login" gives
        // "B2/v3/login"; with V2 off it gives basePath + "/login".
        String base = config.isUseV2() ? config.getBasePathV2() + "/" + config.getApiVersion() : config.getBasePath();
        return base + "/" + name;
    }

    private String podcastUrl() {
        // A podcast url in the config overrides the computed one for both the category list and
        // the per-category request.
        return config.getApiGetPodcastUrl() != null ? config.getApiGetPodcastUrl() : apiUrl("podcast");
    }

    private Field[] radioParams(Field... others) {
        // Three slots are reserved for radio, page and format=json, which always come first,
        // followed by the caller's fields.
        Field[] fields = new Field[others.length + 3];
        fields[0] = new Field("radio", config.getRadio());
        fields[1] = new Field("page", config.getPage());
        fields[2] = new Field("format", "json");
        // For example, one extra field gives an array of four with that field at index 3; with no
        // extras the varargs array is empty and nothing is copied.
        System.arraycopy(others, 0, fields, 3, others.length);
        return fields;
    }

    private Field userField(int userId) {
        return new Field("user_id", String.valueOf(userId));
    }

    private Field[] messageFields(int userId, String authToken, String nickname, String message, String messageType) {
        // These five parameter names are sent for both message kinds; an audio message still
        // carries a message field, left empty.
        return new Field[]{new Field("rds_user_id", String.valueOf(userId)), new Field("rds_auth_token", authToken),
                new Field("nickname", nickname), new Field("message", message), new Field("message_type", messageType)};
    }

    private UserAgentInfo getUserAgentInfo() {
        // Built again for each request from the current config's app name and version.
        return new UserAgentInfo(config.getAppName(), config.getAppVersion());
    }

    private void get(String url, ProgressBar progressBar, TaskCallback callback, Field... fields) {
        // The fields become the parameters of the GET request; basic auth and the user agent come
        // from the config as it is at this moment.
        new GetTask(url, progressBar, callback, config.getBasicAuthUsername(), config.getBasicAuthPassword(), getUserAgentInfo()).execute(fields);
    }

    /**
     * A JSON body when given, else the fields form-encoded.
     */
    private void post(String url, String body, ProgressBar progressBar, TaskCallback callback, Field... fields) {
        // For example, the like posts pass a JSON string and send no fields, so they go out as
        // JSON; login passes null, so its fields go out as a form.
        PostTask.ContentType contentType = body != null ? PostTask.ContentType.JSON : PostTask.ContentType.FORM;
        new PostTask(url, body, contentType, progressBar, callback, config.getBasicAuthUsername(), config.getBasicAuthPassword(), getUserAgentInfo()).execute(fields);
    }

    /**
     * Adapts a typed callback to the TaskCallback that the tasks expect; resultClass fixes the
     * type the body is parsed into.
     */
    private <T> TaskCallback handle(final Class<T> resultClass, final SimpleCallback callback, final Result<T> success) {
        return new TaskCallback() {
            @Override
            public void onTaskComplete(RestResult result) {
                // A null result means the task produced no HTTP answer; it is reported as a
                // failure instead of being dereferenced.
                if (result == null) {
                    callback.onFailure("RDS API ERROR: no result");
                } else if (result.getCode() == 200) {
                    T data = GsonUtil.fromJson(result.getResponse(), resultClass);
                    // A body that GsonUtil turns into null is reported as a format mismatch, never
                    // as a success.
                    if (data != null) {
                        success.onSuccess(data);
                    } else {
                        callback.onFailure("RDS API ERROR: JSON format mismatch");
                    }
                } else if (result.getCode() == 401 || result.getCode() == 403 || result.getCode() == 405) {
                    // The code and the raw body go to onUnauthorized, so callers can treat these
                    // three codes apart from other errors.
                    callback.onUnauthorized(result.getCode() + " " + result.getResponse());
                } else {
                    // Every other code, such as 404 or 500, is a failure whose message carries the
                    // code and the body.
                    callback.onFailure("RDS API ERROR: " + result.getCode() + " " + result.getResponse());
                }
            }
        };
    }
}
