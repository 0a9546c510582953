/*
 * Drives the data manager the app builds through DSRDataManager.getInstance, job by job, against
 * the server RadioServerLauncher runs, and checks what reaches its listener. Before each test the
 * static singletons of the data manager, the settings and the likes manager are cleared, so
 * getInstance builds fresh objects from the Robolectric application. Each data call answers
 * asynchronously; the Recorder keeps every listener callback, and runUntil polls a condition until
 * it holds or its time limit passes. Some tests clear the singleton partway through to show that
 * the podcast list and the login outlive the in-memory instance.
 */
package com.solterix.rds.dimensionesuonoroma.common.datamanager;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.callback.RDSApiPalinsestoCallback;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSNetworkChannelManager;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.stubs.RadioServerLauncher;
import com.solterix.rds.testing.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The data jobs through DSRDataManager as the app creates it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DSRDataManagerTest {

    /**
     * The URL the server's configuration is expected to hand out; the stream assertions compare
     * against it.
     */
    private static final String STREAM_URL = "https://www.radio-host.example/live/dsr.m3u8";
    /**
     * Channel endpoint for current-song requests; the polling test derives an unanswered URL from
     * it by swapping its last path segment.
     */
    private static final String CHANNEL_URL = "https://api.radio-network.example/v1/network/get_channel";

    private Context context;
    private DSRDataManager dataManager;
    /**
     * JUnit makes a new test object per test, so each test starts with an empty Recorder.
     */
    private Recorder recorder = new Recorder();

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every test needs the server to answer.
        RadioServerLauncher.ensureRunning();
    }

    @Before
    public void setUp() {
        // These statics must be cleared before getInstance runs, otherwise a stream URL, login or
        // likes state cached by an earlier test would carry over.
        TestSupport.clearStatic(DSRDataManager.class, "_appDataManager");
        TestSupport.clearStatic(DSRSettings.class, "_instance");
        TestSupport.clearStatic(RDSLikesManager.class, "_instance");
        context = RuntimeEnvironment.getApplication();
        dataManager = DSRDataManager.getInstance(context);
        // The listener is set before any update call so that no answer is missed.
        dataManager.setListener(recorder);
    }

    @Test
    public void configurationStoresTheStreamUrlsAndTellsOnlyAChange() {
        // Seeding a different stored URL makes the first update a change, so exactly one
        // onDMStreamUrlChanged is expected.
        DSRSettings.getInstance(context).setStreamingUrlSetting("https://old.example/live.m3u8");

        dataManager.updateStreamUrl();
        runUntil(() -> recorder.streamUrlChanges.size() == 1, 10000);
        assertEquals(STREAM_URL, recorder.streamUrlChanges.get(0));
        assertEquals(STREAM_URL, dataManager.getStreamUrl());

        // The second update fetches the same URL, so no new change may be told. The wait below
        // makes sure its answer has been handled, so the count of 1 is not checked too early.
        dataManager.updateStreamUrl();
        awaitEarlierAnswers();
        assertEquals(1, recorder.streamUrlChanges.size());

        // Writes the quality flag straight into the settings preferences with commit(), which is
        // synchronous. getStreamUrl then returns the HD variant, showing that it reads the flag on
        // each call.
        context.getSharedPreferences("RDSSettingsManager", Context.MODE_PRIVATE).edit().putBoolean("streamingQuality", true).commit();
        assertEquals("https://www.radio-host.example/live/dsr_hd.m3u8", dataManager.getStreamUrl());
    }

    @Test
    public void scheduleGivesTodaysProgrammes() {
        dataManager.updatePalinsesto();
        runUntil(() -> recorder.palinsesto != null, 10000);

        // Today in Rome time as yyyy-MM-dd, which every programme's getGiorno must equal.
        String today = today();
        assertFalse(recorder.palinsesto.isEmpty());
        for (PalinsestoDTO programme : recorder.palinsesto) {
            assertEquals(today, programme.getGiorno());
            assertNotNull(programme.getOraInizio());
        }
    }

    @Test
    public void songsPlayedAndTheMusicLogOfAGuid() {
        dataManager.updateCurrentPlayList();
        runUntil(() -> recorder.playlist != null, 10000);
        assertFalse(recorder.playlist.getList().isEmpty());

        // Takes the guid of the song now on air so that the music-log lookup uses a guid the
        // server knows.
        String guid = currentSong().getCurrentSong().getGuid();
        dataManager.updateMusicLogByGuid(guid);
        runUntil(() -> recorder.musicLog != null, 10000);
        assertNotNull(recorder.musicLog.getMusic_log_title());
        // The data manager also keeps the last music log it handed to the listener.
        assertEquals(recorder.musicLog, dataManager.getCurrentMusicLog());
    }

    @Test
    public void podcastCategoriesAreKeptAndTheirEpisodesAndFilesLoad() throws Exception {
        dataManager.getPodcastItems();
        runUntil(() -> recorder.categories != null, 10000);
        PodcastCategoryDTO category = recorder.categories.get(0);
        assertEquals("interviste", category.getCategory());

        // A new instance returns the categories without fetching them, so the list is kept outside
        // the instance. The dataManager field still holds the old instance, whose listener is
        // still the recorder.
        TestSupport.clearStatic(DSRDataManager.class, "_appDataManager");
        assertEquals("interviste", DSRDataManager.getInstance(context).getCurrentPodcastList().get(0).getCategory());

        dataManager.updatePodcastByCategory(category);
        runUntil(() -> recorder.episodes != null, 10000);
        PodcastItemDTO episode = recorder.episodes.get(0);
        assertEquals(category, recorder.episodesCategory);

        // The episode is downloaded into the cache dir; the size check of more than 100000 bytes
        // shows real content arrived, not an empty file.
        File file = new File(context.getCacheDir(), "episode.mp3");
        dataManager.downloadFile(episode.getPodcast(), file);
        runUntil(() -> recorder.downloaded != null, 20000);
        assertTrue(recorder.downloaded);
        assertTrue(file.length() > 100000);
    }

    @Test
    public void messagesAreListedPolledAndSent() throws Exception {
        // Before any login a message is reported as not delivered.
        dataManager.sendMessage("non loggato");
        runUntil(() -> recorder.deliveries.size() == 1, 10000);
        assertFalse(recorder.deliveries.get(0));

        login("mario", "radio123");
        // The nanoTime suffix makes the text unique per run, so the list check finds this message
        // and not one sent earlier.
        String text = "Ciao studio " + System.nanoTime();
        dataManager.sendMessage(text);
        runUntil(() -> recorder.deliveries.size() == 2, 10000);
        assertTrue(recorder.deliveries.get(1));

        File recording = new File(context.getFilesDir(), "audio.m4a");
        // 4096 zero bytes stand for the recording; only its path reaches the DTO, through
        // setObjUrl.
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[4096]);
        }
        SingleAudioDTO audio = new SingleAudioDTO();
        audio.setObjUrl(recording.getAbsolutePath());
        dataManager.sendAudioMessage(audio);
        runUntil(() -> recorder.deliveries.size() == 3, 10000);
        assertTrue(recorder.deliveries.get(2));

        dataManager.updateMessages();
        runUntil(() -> recorder.messageLists.size() == 1, 10000);
        List<MessageDTO> messages = recorder.messageLists.get(0);
        // The list comes newest first: the audio sent last is at index 0 and the text message at
        // index 1.
        assertEquals("audio", messages.get(0).getMessageType());
        assertEquals(text, messages.get(1).getMessage());

        // With checking enabled, a poll must deliver a second list within 15 s. It is switched off
        // again so the polling stops at the end of the test.
        dataManager.enableCheckMessages(true);
        runUntil(() -> recorder.messageLists.size() == 2, 15000);
        dataManager.enableCheckMessages(false);
    }

    @Test
    public void loginKeepsTheUserAndAutoLoginRestoresIt() {
        // A wrong password gives a false callback, no logged user and a user id of 0.
        assertFalse(login("mario", "sbagliata"));
        assertFalse(dataManager.userIsLogged());
        assertEquals(0, dataManager.getCurrentUserId());

        assertTrue(login("mario", "radio123"));
        // 101 is the id the server gives this user.
        assertEquals(101, dataManager.getCurrentUserId());
        assertEquals(101, dataManager.getCurrentUser().getRds_user_id());

        // A fresh instance whose autoLogin becomes logged in shows that the login is stored beyond
        // the instance.
        TestSupport.clearStatic(DSRDataManager.class, "_appDataManager");
        RDSDataManager restarted = DSRDataManager.getInstance(context);
        restarted.autoLogin();
        runUntil(restarted::userIsLogged, 10000);

        // After logout, a fresh instance's autoLogin must not log in. The wait lets any request it
        // started answer before the check.
        restarted.logout();
        assertFalse(restarted.userIsLogged());
        TestSupport.clearStatic(DSRDataManager.class, "_appDataManager");
        DSRDataManager.getInstance(context).autoLogin();
        awaitEarlierAnswers();
        assertFalse(DSRDataManager.getInstance(context).userIsLogged());
    }

    @Test
    public void likesAreSentAndReadBackAndChannelsAnswer() {
        // Likes are sent for the logged user.
        login("giulia", "ascolto456");
        List<RDSApiResponse> updates = new ArrayList<RDSApiResponse>();
        List<RDSApiLikesResponse> refreshes = new ArrayList<RDSApiLikesResponse>();
        RDSLikesManager.RDSLikesManagerListener likesListener = new RDSLikesManager.RDSLikesManagerListener() {
            @Override
            public void onLMLikesUpdate(RDSApiResponse response) {
                updates.add(response);
            }

            @Override
            public void onLMLikesRefresh(RDSApiLikesResponse response) {
                refreshes.add(response);
            }
        };
        // The likes manager is obtained from the data manager; its updater sends the queued likes
        // and dislikes on each tick.
        RDSLikesManager likes = RDSLikesManager.getInstance(dataManager);
        likes.setListener(likesListener);
        likes.addSongLike("5001");
        likes.addSongDislike("5002");
        likes.startLikeUpdater();
        // The first tick sends them; a like and a dislike made while they are on their way go with
        // a later tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This pair is queued while the first pair is still being sent.
        likes.addSongLike("5006");
        likes.addSongDislike("5007");
        // Four update answers also cover the later pair; the updater is stopped before the checks
        // so it does not keep ticking.
        runUntil(() -> updates.size() == 4, 15000);
        likes.stopLikeUpdater();
        assertNotNull(updates.get(0));
        assertNotNull(updates.get(1));

        // A fresh likes manager reading from the server shows that all four choices were stored,
        // and that a liked song is not also disliked.
        TestSupport.clearStatic(RDSLikesManager.class, "_instance");
        RDSLikesManager reloaded = RDSLikesManager.getInstance(dataManager);
        reloaded.setListener(likesListener);
        reloaded.getUserLikes();
        runUntil(() -> refreshes.size() == 1, 10000);
        assertTrue(reloaded.isSongLiked("5001"));
        assertTrue(reloaded.isSongDisliked("5002"));
        assertFalse(reloaded.isSongDisliked("5001"));
        assertTrue(reloaded.isSongLiked("5006"));
        assertTrue(reloaded.isSongDisliked("5007"));

        List<RDSApiNetworkChannelsResponse> channels = new ArrayList<RDSApiNetworkChannelsResponse>();
        // The channel list is asked of the API directly, without the data manager.
        RDSApi.getInstance(null).callGetNetworkChannels(null, new RDSApiNetworkChannelsCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelsResponse response) {
                channels.add(response);
            }

            @Override
            public void onFailure(String errorString) {
            }

            @Override
            public void onUnauthorized(String errorString) {
            }
        });
        runUntil(() -> channels.size() == 1, 10000);
        assertEquals("DSR", channels.get(0).getItems().get(0).getAppID());

        // The current-song answer carries the previous, the current and the next song.
        RDSApiNetworkChannelCurrentResponse songs = currentSong();
        assertNotNull(songs.getPreviousSong().getTitle());
        assertEquals("song", songs.getCurrentSong().getCtype());
        assertNotNull(songs.getNextSong().getMusicLog());
    }

    @Test
    public void channelPollingGoesOnAfterAFailedRequest() {
        // Cleared so that getInstance builds a manager that uses the URL given here.
        TestSupport.clearStatic(RDSNetworkChannelManager.class, "_instance");
        // The no_channel URL makes the first polls fail.
        RDSNetworkChannelManager channel = RDSNetworkChannelManager.getInstance(CHANNEL_URL.replace("get_channel", "no_channel"));
        List<RDSApiNetworkChannelCurrentResponse> songs = new ArrayList<RDSApiNetworkChannelCurrentResponse>();
        channel.setListener(songs::add);
        channel.startUpdater();
        // idleFor moves the main looper's clock 10 s so the poll timers fire; runFor then gives
        // real time for the failing request to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestSupport.runFor(1000);

        // The poll after the failed one reads the channel.
        channel.setChannelUrl(CHANNEL_URL);
        // Another 10 s of looper time fires the next poll, which now uses the working URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        runUntil(() -> songs.size() == 1, 15000);
        channel.stopUpdater();
        assertEquals("song", songs.get(0).getCurrentSong().getCtype());
    }

    @Test
    public void failuresStillAnswerTheCallbacks() {
        // An unknown guid still calls onDMMusicLogData, with null, which musicLogAnswers counts.
        dataManager.updateMusicLogByGuid("no-such-guid");
        runUntil(() -> recorder.musicLogAnswers == 1, 10000);
        assertNull(recorder.musicLog);

        // A config whose base path is port 9 on localhost, where nothing is expected to answer, so
        // the call ends in onFailure.
        RDSApiConfig down = new RDSApiConfig();
        down.setBasePath("http://localhost:9");
        List<String> failures = new ArrayList<String>();
        RDSApi.getInstance(down).callGetPalinsesto(null, new RDSApiPalinsestoCallback() {
            @Override
            public void onSuccess(RDSApiPalinsestoResponse response) {
            }

            @Override
            public void onFailure(String errorString) {
                failures.add(errorString);
            }

            @Override
            public void onUnauthorized(String errorString) {
            }
        });
        runUntil(() -> failures.size() == 1, 10000);

        // The data manager's own request still answers after that failed call.
        dataManager.updatePalinsesto();
        runUntil(() -> recorder.palinsesto != null, 10000);
    }

    /**
     * The requests run one after the other: once a later one has answered, the earlier ones have.
     */
    private void awaitEarlierAnswers() {
        // Cleared first so that the wait sees a new answer and not one from before.
        recorder.palinsesto = null;
        dataManager.updatePalinsesto();
        runUntil(() -> recorder.palinsesto != null, 10000);
    }

    /**
     * Returns the first callback's outcome; onFailure and onUnauthorized both count as false.
     */
    private boolean login(String username, String password) {
        List<Boolean> result = new ArrayList<Boolean>();
        dataManager.login(username, password, new LoginCallback() {
            @Override
            public void onSuccess(LoginResponse response) {
                result.add(true);
            }

            @Override
            public void onFailure(String errorString) {
                result.add(false);
            }

            @Override
            public void onUnauthorized(String errorString) {
                result.add(false);
            }
        });
        runUntil(() -> !result.isEmpty(), 10000);
        return result.get(0);
    }

    /**
     * Fetches the channel's current-song answer once and waits for it; a failure leaves the list
     * empty until runUntil's limit passes.
     */
    private RDSApiNetworkChannelCurrentResponse currentSong() {
        List<RDSApiNetworkChannelCurrentResponse> answers = new ArrayList<RDSApiNetworkChannelCurrentResponse>();
        RDSApi.getInstance(null).callGetNetworkChannelCurrent(CHANNEL_URL, null, new RDSApiNetworkChannelCurrentCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailure(String errorString) {
            }

            @Override
            public void onUnauthorized(String errorString) {
            }
        });
        runUntil(() -> answers.size() == 1, 10000);
        return answers.get(0);
    }

    /**
     * The date is formatted in the Europe/Rome zone, so the result does not depend on the JVM's
     * default zone.
     */
    private static String today() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        return format.format(new Date());
    }

    /**
     * Records what the data manager tells the screen.
     */
    private static class Recorder implements RDSDataManager.RDSDataManagerListener {
        List<String> streamUrlChanges = new ArrayList<String>();
        PlaylistDTO playlist;
        List<PalinsestoDTO> palinsesto;
        MusicLogDTO musicLog;
        /**
         * Counted separately because musicLog stays null when the answer has no log.
         */
        int musicLogAnswers;
        List<PodcastCategoryDTO> categories;
        PodcastCategoryDTO episodesCategory;
        List<PodcastItemDTO> episodes;
        /**
         * Every message list and every delivery result is appended, so tests can wait for a given
         * count.
         */
        List<List<MessageDTO>> messageLists = new ArrayList<List<MessageDTO>>();
        List<Boolean> deliveries = new ArrayList<Boolean>();
        /**
         * Null until the download callback arrives, which is what the test waits on.
         */
        Boolean downloaded;

        @Override
        public void onDMStreamUrlChanged(String streamUrl) {
            streamUrlChanges.add(streamUrl);
        }

        @Override
        public void onDMCurrentPlaylist(PlaylistDTO playlist) {
            this.playlist = playlist;
        }

        @Override
        public void onDMPalinsesto(List<PalinsestoDTO> palinsesto) {
            this.palinsesto = palinsesto;
        }

        @Override
        public void onDMMusicLogData(MusicLogDTO musicLog) {
            this.musicLog = musicLog;
            musicLogAnswers++;
        }

        @Override
        public void onDMPodcastListItems(List<PodcastCategoryDTO> categories) {
            this.categories = categories;
        }

        @Override
        public void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items) {
            this.episodesCategory = category;
            this.episodes = items;
        }

        @Override
        public void onDMMessages(List<MessageDTO> messages) {
            messageLists.add(messages);
        }

        @Override
        public void onDMMessageWasDelivered(boolean delivered) {
            deliveries.add(delivered);
        }

        @Override
        public void onDMDownloadedFile(boolean success, File file) {
            downloaded = success;
        }
    }
}
