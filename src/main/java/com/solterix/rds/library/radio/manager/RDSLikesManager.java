/*
 * Tracks the current user's likes for songs, programs, conduttore entries, comments and podcasts,
 * plus song dislikes and program reactions, and syncs them with a web service through the data
 * manager's API. Every kind except program reactions keeps two maps: a pending map of RDSLikeDTO
 * deltas waiting to be sent, keyed by object id, and a liked map that answers the is…Liked
 * queries. The add and remove methods write to both maps. A Handler tick started by
 * startLikeUpdater copies the pending maps into RDSLikeGroupDTO requests every
 * LIKE_UPDATER_INTERVAL and, on success, drops only the entries that were sent. getUserLikes loads
 * the server's state into the liked maps and then empties the pending maps so nothing loaded is
 * sent back.
 */
package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.util.Log;

import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiLikesCallback;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.model.RDSLikeDTO;
import com.solterix.rds.library.model.RDSLikeGroupDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RDSLikesManager {
    private static final String TAG = "RDSNextLikesManager";

    /**
     * Delay in milliseconds before the first tick and between the end of one tick and the next.
     */
    private static final int LIKE_UPDATER_INTERVAL = 2000; // millis

    public interface RDSLikesManagerListener {
        void onLMLikesUpdate(RDSApiResponse response);
        void onLMLikesRefresh(RDSApiLikesResponse response);
    }

    /**
     * Both are created by startLikeUpdater and set back to null by stopLikeUpdater; the runnable
     * reposts itself through the handler at the end of each tick.
     */
    private Handler likeUpdaterHandler;
    private Runnable likeUpdaterRunnable;

    /**
     * Reset to false by getInstance, startLikeUpdater and clearAll.
     */
    private boolean taskIsRunning;

    /**
     * Pending song likes to send, keyed by song id, each carrying +1 for a like or -1 for a
     * removal; created lazily by getSongLikes. Its companion songsLiked holds the ids currently
     * liked and is created in getInstance.
     */
    private HashMap<String, RDSLikeDTO> songLikes;
    private Map<String, Boolean> songsLiked;

    private HashMap<String, RDSLikeDTO> songDislikes;
    private Map<String, Boolean> songsDisliked;

    private HashMap<String, RDSLikeDTO> programLikes;
    private Map<String, Boolean> programsLiked;

    private HashMap<String, RDSLikeDTO> conduttoreLike;
    private Map<String, Boolean> conduttoresLiked;

    private HashMap<String, RDSLikeDTO> commentoLike;
    private Map<String, Boolean> messagesLiked;

    private HashMap<String, RDSLikeDTO> podcastLikes;
    private Map<String, Boolean> podcastsLiked;

    /**
     * Pending program reactions have no liked map; each add raises the entry's count by one until
     * a successful send clears it.
     */
    private HashMap<String, RDSLikeDTO> programReaction;

    private static RDSLikesManager _instance;
    private RDSLikesManagerListener listener;

    /**
     * Source of login state, user id and API client; every sync call checks it and the login state
     * first and does nothing when either check fails.
     */
    private RDSDataManager dataManager;

    private RDSLikesManager() {
    }

    /**
     * Creates the instance on the first call only, storing that call's dataManager and building
     * the liked maps. Later calls return the same instance and ignore their argument, so a
     * different data manager passed later is not picked up.
     */
    public static RDSLikesManager getInstance(RDSDataManager dataManager) {
        if (_instance == null) {
            _instance = new RDSLikesManager();
            _instance.dataManager = dataManager;
            _instance.taskIsRunning = false;
            _instance.messagesLiked = new HashMap<String, Boolean>();
            _instance.songsLiked = new HashMap<String, Boolean>();
            _instance.songsDisliked = new HashMap<String, Boolean>();
            _instance.programsLiked = new HashMap<String, Boolean>();
            _instance.conduttoresLiked = new HashMap<String, Boolean>();
            _instance.podcastsLiked = new HashMap<String, Boolean>();
        }

        return _instance;
    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static RDSLikesManager getCurrentInstance() {
        return _instance;
    }

    /**
     * Holds one listener at a time; a new call replaces the old one, and passing null stops all
     * callbacks.
     */
    public void setListener(RDSLikesManagerListener listener) {
        this.listener = listener;
    }

    private HashMap<String, RDSLikeDTO> getSongLikes() {
        if (this.songLikes == null) {
            this.songLikes = new HashMap<String, RDSLikeDTO>();
        }

        return this.songLikes;
    }

    /**
     * The delta replaces any stored value rather than adding to it, so a like followed by a
     * removal before the next tick leaves one entry: add("a") stores a:+1, remove("a") sets a:-1,
     * and only the -1 is sent. For an existing entry the put re-stores the same object.
     */
    private void editSongLike(String songSrv, int likes) {
        RDSLikeDTO songLike = getSongLikes().get(songSrv);
        if (songLike == null) {
            songLike = new RDSLikeDTO(songSrv, likes);
        }
        else {
            songLike.setLikes(likes);
        }
        getSongLikes().put(songSrv, songLike);
    }

    /**
     * Queues a +1 for sending and marks the song as liked for isSongLiked and countSongsLiked.
     */
    public void addSongLike(String songSrv) {
        editSongLike(songSrv, 1);
        if (this.songsLiked != null) {
            this.songsLiked.put(songSrv, true);
        }
    }

    /**
     * Returns false for a null id, an unknown id or an id mapped to false; only an entry stored as
     * true counts.
     */
    public boolean isSongLiked(String songSrv) {
        boolean isLiked = false;

        if ((songSrv != null) && (this.songsLiked != null)) {
            Boolean likeObj = this.songsLiked.get(songSrv);
            if ((likeObj != null) && (likeObj.booleanValue())) {
                isLiked = true;
            }
        }

        return isLiked;
    }

    /**
     * A null id is ignored; otherwise queues -1 and removes the id from the liked set, which
     * lowers countSongsLiked.
     */
    public void removeSongLike(String songSrv) {
        if (songSrv != null) {
            editSongLike(songSrv, -1);
            // update list
            if (this.songsLiked != null) {
                this.songsLiked.remove(songSrv);
            }
        }
    }

    /**
     * Counts from the local set, which includes songs loaded by getUserLikes and songs liked
     * locally but not yet sent.
     */
    public int countSongsLiked() {
        return (this.songsLiked != null)? this.songsLiked.size() : 0;
    }

    private HashMap<String, RDSLikeDTO> getSongDislikes() {
        if (this.songDislikes == null) {
            this.songDislikes = new HashMap<String, RDSLikeDTO>();
        }

        return this.songDislikes;
    }

    /**
     * Uses the same overwrite rule as editSongLike, applied to the separate dislike queue that
     * updateDislikes sends.
     */
    private void editSongDislike(String songSrv, int likes) {
        RDSLikeDTO songLike = getSongDislikes().get(songSrv);
        if (songLike == null) {
            songLike = new RDSLikeDTO(songSrv, likes);
        }
        else {
            songLike.setLikes(likes);
        }
        getSongDislikes().put(songSrv, songLike);
    }

    public void addSongDislike(String songSrv) {
        editSongDislike(songSrv, 1);
        if (this.songsDisliked != null) {
            this.songsDisliked.put(songSrv, true);
        }
    }

    public boolean isSongDisliked(String songSrv) {
        boolean isDisliked = false;

        if ((songSrv != null) && (this.songsDisliked != null)) {
            Boolean likeObj = this.songsDisliked.get(songSrv);
            if ((likeObj != null) && (likeObj.booleanValue())) {
                isDisliked = true;
            }
        }

        return isDisliked;
    }

    /**
     * A null id is ignored; otherwise queues -1 and clears the id from songsDisliked so
     * isSongDisliked turns false.
     */
    public void removeSongDislike(String songSrv) {
        if (songSrv != null) {
            editSongDislike(songSrv, -1);
            // update list
            if (this.songsDisliked != null) {
                this.songsDisliked.remove(songSrv);
            }
        }
    }

    private HashMap<String, RDSLikeDTO> getProgramLikes() {
        if (this.programLikes == null) {
            this.programLikes = new HashMap<String, RDSLikeDTO>();
        }

        return this.programLikes;
    }

    /**
     * Uses the same overwrite rule as editSongLike, for the program queue.
     */
    private void editProgramLike(String programSrv, int likes) {
        RDSLikeDTO programLike = getProgramLikes().get(programSrv);
        if (programLike == null) {
            programLike = new RDSLikeDTO(programSrv, likes);
        }
        else {
            programLike.setLikes(likes);
        }
        getProgramLikes().put(programSrv, programLike);
    }

    public void addProgramLike(String programSrv) {
        editProgramLike(programSrv, 1);
        if (this.programsLiked != null) {
            this.programsLiked.put(programSrv, true);
        }
    }

    public boolean isProgramLiked(String programSrv) {
        boolean isLiked = false;

        if ((programSrv != null) && (this.programsLiked != null)) {
            Boolean likeObj = this.programsLiked.get(programSrv);
            if ((likeObj != null) && (likeObj.booleanValue())) {
                isLiked = true;
            }
        }

        return isLiked;
    }

    public void removeProgramLike(String programSrv) {
        if (programSrv != null) {
            editProgramLike(programSrv, -1);
            // update list
            if (this.programsLiked != null) {
                this.programsLiked.remove(programSrv);
            }
        }
    }

    private HashMap<String, RDSLikeDTO> getConduttoreLikes() {
        if (this.conduttoreLike == null) {
            this.conduttoreLike = new HashMap<String, RDSLikeDTO>();
        }

        return this.conduttoreLike;
    }

    private void editConduttoreLike(String conduttoreSrv, int likes) {
        RDSLikeDTO conduttoreLike = getConduttoreLikes().get(conduttoreSrv);
        if (conduttoreLike == null) {
            conduttoreLike = new RDSLikeDTO(conduttoreSrv, likes);
        }
        else {
            conduttoreLike.setLikes(likes);
        }
        getConduttoreLikes().put(conduttoreSrv, conduttoreLike);
    }

    public void addConduttoreLike(String conduttoreSrv) {
        editConduttoreLike(conduttoreSrv, 1);
        if (this.conduttoresLiked != null) {
            this.conduttoresLiked.put(conduttoreSrv, true);
        }
    }

    public boolean isConduttoreLiked(String conduttoreSrv) {
        boolean isLiked = false;

        if ((conduttoreSrv != null) && (this.conduttoresLiked != null)) {
            Boolean likeObj = this.conduttoresLiked.get(conduttoreSrv);
            if ((likeObj != null) && (likeObj.booleanValue())) {
                isLiked = true;
            }
        }

        return isLiked;
    }

    public void removeConduttoreLike(String conduttoreSrv) {
        if (conduttoreSrv != null) {
            editConduttoreLike(conduttoreSrv, -1);
            // update list
            if (this.conduttoresLiked != null) {
                this.conduttoresLiked.remove(conduttoreSrv);
            }
        }
    }

    private HashMap<String, RDSLikeDTO> getCommentoLikes() {
        if (this.commentoLike == null) {
            this.commentoLike = new HashMap<String, RDSLikeDTO>();
        }

        return this.commentoLike;
    }

    /**
     * Unlike the song, program, conduttore and podcast edit methods, the count here grows. A new
     * entry comes from the one-argument constructor, and an existing entry's count goes up by one
     * on each call.
     */
    private void editCommentoLike(String commentoSrv, int likes) {
        RDSLikeDTO commentoLike = getCommentoLikes().get(commentoSrv);
        if (commentoLike == null) {
            commentoLike = new RDSLikeDTO(commentoSrv); // here can not handle -1
        }
        else {
            commentoLike.setLikes(commentoLike.getLikes() + 1);
        }
        getCommentoLikes().put(commentoSrv, commentoLike);
    }

    public void addCommentoLike(String commentoSrv) {
        editCommentoLike(commentoSrv, 1);
        if (this.messagesLiked != null) {
            this.messagesLiked.put(commentoSrv, true);
        }
    }

    /**
     * Reads messagesLiked, the set that addCommentoLike fills.
     */
    public boolean isMessageLiked(String commentoSrv) {
        boolean isLiked = false;

        if ((commentoSrv != null) && (this.messagesLiked != null)) {
            Boolean likeObj = this.messagesLiked.get(commentoSrv);
            if ((likeObj != null) && (likeObj.booleanValue())) {
                isLiked = true;
            }
        }

        return isLiked;
    }

    public void removeMessageLike(String commentoSrv) {
        if (commentoSrv != null) {
            editCommentoLike(commentoSrv, -1);
            // update list
            if (this.messagesLiked != null) {
                this.messagesLiked.remove(commentoSrv);
            }
        }
    }

    private HashMap<String, RDSLikeDTO> getPodcastLikes() {
        if (this.podcastLikes == null) {
            this.podcastLikes = new HashMap<String, RDSLikeDTO>();
        }

        return this.podcastLikes;
    }

    private void editPodcastLike(String podcastSrv, int likes) {
        RDSLikeDTO podcastLike = getPodcastLikes().get(podcastSrv);
        if (podcastLike == null) {
            podcastLike = new RDSLikeDTO(podcastSrv, likes);
        }
        else {
            podcastLike.setLikes(likes);
        }
        getPodcastLikes().put(podcastSrv, podcastLike);
    }

    public void addPodcastLike(String podcastSrv) {
        editPodcastLike(podcastSrv, 1);
        if (this.podcastsLiked != null) {
            this.podcastsLiked.put(podcastSrv, true);
        }
    }

    public boolean isPodcastLiked(String podcastSrv) {
        boolean isLiked = false;

        if ((podcastSrv != null) && (this.podcastsLiked != null)) {
            Boolean likeObj = this.podcastsLiked.get(podcastSrv);
            if ((likeObj != null) && (likeObj.booleanValue())) {
                isLiked = true;
            }
        }

        return isLiked;
    }

    /**
     * Counts from the local podcast set, including entries not yet sent.
     */
    public int countPodcastsLiked() {
        return (this.podcastsLiked != null)? this.podcastsLiked.size() : 0;
    }

    public void removePodcastLike(String podcastSrv) {
        if (podcastSrv != null) {
            editPodcastLike(podcastSrv, -1);
            // update list
            if (this.podcastsLiked != null) {
                this.podcastsLiked.remove(podcastSrv);
            }
        }
    }

    private HashMap<String, RDSLikeDTO> getProgramReactions() {
        if (this.programReaction == null) {
            this.programReaction = new HashMap<String, RDSLikeDTO>();
        }

        return this.programReaction;
    }

    /**
     * Uses the same growth rule as editCommentoLike: two calls before a tick leave one entry whose
     * count is one above the constructor's starting value.
     */
    private void editProgramReaction(String programReactionSrv, int likes) {
        RDSLikeDTO programReactionLike = getProgramReactions().get(programReactionSrv);
        if (programReactionLike == null) {
            programReactionLike = new RDSLikeDTO(programReactionSrv); // here can not handle -1
        }
        else {
            programReactionLike.setLikes(programReactionLike.getLikes() + 1);
        }
        getProgramReactions().put(programReactionSrv, programReactionLike);
    }

    /**
     * Only queues a send; nothing records the reaction for a later query.
     */
    public void addProgramReaction(String programReactionSrv) {
        editProgramReaction(programReactionSrv, 1);
    }

    /**
     * A null group does nothing. Each item with a non-null id goes through the matching add
     * method, which fills both the liked set and the pending queue. The clearAll call then empties
     * every pending queue, including reactions and anything queued locally but not yet sent, so
     * the liked sets reflect the server while nothing is sent back. Nothing is removed from the
     * sets here, so ids already liked locally stay liked.
     */
    public void initLikes(RDSLikeGroupDTO likeGroup) {
        if (likeGroup != null) {
            // songs liked
            if ((likeGroup.getSongLikes() != null) && (likeGroup.getSongLikes().size() > 0)) {
                for (int i = 0; i < likeGroup.getSongLikes().size(); i++) {
                    RDSLikeDTO item = likeGroup.getSongLikes().get(i);
                    if ((item != null) && (item.getObjId() != null)) {
                        addSongLike(item.getObjId());
                    }
                }
            }
            // comments liked
            if ((likeGroup.getCommentoLikes() != null) && (likeGroup.getCommentoLikes().size() > 0)) {
                for (int i = 0; i < likeGroup.getCommentoLikes().size(); i++) {
                    RDSLikeDTO item = likeGroup.getCommentoLikes().get(i);
                    if ((item != null) && (item.getObjId() != null)) {
                        addCommentoLike(item.getObjId());
                    }
                }
            }
            // conductors liked
            if ((likeGroup.getConduttoreLikes() != null) && (likeGroup.getConduttoreLikes().size() > 0)) {
                for (int i = 0; i < likeGroup.getConduttoreLikes().size(); i++) {
                    RDSLikeDTO item = likeGroup.getConduttoreLikes().get(i);
                    if ((item != null) && (item.getObjId() != null)) {
                        addConduttoreLike(item.getObjId());
                    }
                }
            }
            // program liked
            if ((likeGroup.getProgramLikes() != null) && (likeGroup.getProgramLikes().size() > 0)) {
                for (int i = 0; i < likeGroup.getProgramLikes().size(); i++) {
                    RDSLikeDTO item = likeGroup.getProgramLikes().get(i);
                    if ((item != null) && (item.getObjId() != null)) {
                        addProgramLike(item.getObjId());
                    }
                }
            }
            // podcasts liked
            if ((likeGroup.getPodcastLikes() != null) && (likeGroup.getPodcastLikes().size() > 0)) {
                for (int i = 0; i < likeGroup.getPodcastLikes().size(); i++) {
                    RDSLikeDTO item = likeGroup.getPodcastLikes().get(i);
                    if ((item != null) && (item.getObjId() != null)) {
                        addPodcastLike(item.getObjId());
                    }
                }
            }
            clearAll(); // no likes to send, already there
        }
    }

    /**
     * Reads the songs from the group's song likes list and marks them disliked.
     */
    public void initDislikes(RDSLikeGroupDTO dislikeGroup) {
        if (dislikeGroup != null) {
            // songs disliked
            if ((dislikeGroup.getSongLikes() != null) && (dislikeGroup.getSongLikes().size() > 0)) {
                for (int i = 0; i < dislikeGroup.getSongLikes().size(); i++) {
                    RDSLikeDTO item = dislikeGroup.getSongLikes().get(i);
                    if ((item != null) && (item.getObjId() != null)) {
                        addSongDislike(item.getObjId());
                    }
                }
            }
            clearDislikes(); // no dislikes to send, already there
        }
    }

    /**
     * Empties the pending like and reaction queues but not the liked sets or the dislike queue, so
     * isSongLiked and the counts are unaffected.
     */
    public void clearAll() {
        // songs
        getSongLikes().clear();
        // programs
        getProgramLikes().clear();
        // conductors
        getConduttoreLikes().clear();
        // comments
        getCommentoLikes().clear();
        // podcasts
        getPodcastLikes().clear();
        // reactions
        getProgramReactions().clear();
        // flag
        this.taskIsRunning = false;
    }

    /**
     * Empties only the pending dislike queue; songsDisliked keeps its entries.
     */
    public void clearDislikes() {
        getSongDislikes().clear();
    }

    /**
     * Builds one request holding a snapshot of the pending like queues and the reaction queue; an
     * empty queue gives an empty list, not null.
     */
    private RDSLikeGroupDTO getLikeGroup() {
        RDSLikeGroupDTO likeGroup = new RDSLikeGroupDTO();
        likeGroup.setSongLikes(copyOf(getSongLikes()));
        likeGroup.setProgramLikes(copyOf(getProgramLikes()));
        likeGroup.setConduttoreLikes(copyOf(getConduttoreLikes()));
        likeGroup.setCommentoLikes(copyOf(getCommentoLikes()));
        likeGroup.setPodcastLikes(copyOf(getPodcastLikes()));
        likeGroup.setProgramReaction(copyOf(getProgramReactions()));
        return likeGroup;
    }

    /**
     * The dislikes travel in the group's song-likes list, the same slot that updateDislikes reads
     * back on success.
     */
    private RDSLikeGroupDTO getDislikeGroup() {
        RDSLikeGroupDTO likeGroup = new RDSLikeGroupDTO();
        likeGroup.setSongLikes(copyOf(getSongDislikes()));
        return likeGroup;
    }

    /**
     * Copies each entry into a new RDSLikeDTO so later setLikes calls on the pending objects do
     * not change the sent list that clearSent compares against. For example, a:+1 is sent and the
     * user removes the like before the reply: pending becomes a:-1, the copy still says +1, so the
     * entry survives and goes out on the next tick.
     */
    private ArrayList<RDSLikeDTO> copyOf(HashMap<String, RDSLikeDTO> pending) {
        ArrayList<RDSLikeDTO> copy = new ArrayList<RDSLikeDTO>();
        for (RDSLikeDTO like : pending.values()) {
            copy.add(new RDSLikeDTO(like.getObjId(), like.getLikes()));
        }
        return copy;
    }

    /**
     * Drops the pending entries that were sent and have not changed since, so an entry queued or
     * changed while the request was in flight is sent on a later tick.
     */
    private void clearSent(HashMap<String, RDSLikeDTO> pending, List<RDSLikeDTO> sent) {
        // Touches only ids present in the sent list; pending entries added after the snapshot have
        // no match and stay.
        for (RDSLikeDTO like : sent) {
            RDSLikeDTO pendingLike = pending.get(like.getObjId());
            if ((pendingLike != null) && (pendingLike.getLikes() == like.getLikes())) {
                pending.remove(like.getObjId());
            }
        }
    }

    /**
     * Does nothing when there is no data manager or no logged-in user, which leaves the queues for
     * a later tick. The request carries the user id read at this point.
     */
    private void updateLikes(RDSLikeGroupDTO likeGroup) {
        if ((this.dataManager != null) && (this.dataManager.userIsLogged())) {
            Log.d(TAG, "updateLikes");
            int userId = this.dataManager.getCurrentUserId();
            // calling web service to send likes
            this.dataManager.getApi().callPostSendLikes(userId, likeGroup, null,
                    new RDSApiCallback() {
                        // On success only the sent entries are cleared; entries queued after this
                        // request was built stay for the next tick.
                        @Override
                        public void onSuccess(RDSApiResponse apiResponse) {
                            // clear like group
                            clearSent(getSongLikes(), likeGroup.getSongLikes());
                            clearSent(getProgramLikes(), likeGroup.getProgramLikes());
                            clearSent(getConduttoreLikes(), likeGroup.getConduttoreLikes());
                            clearSent(getCommentoLikes(), likeGroup.getCommentoLikes());
                            clearSent(getPodcastLikes(), likeGroup.getPodcastLikes());
                            clearSent(getProgramReactions(), likeGroup.getProgramReaction());
                            // escalate to client
                            if (listener != null) {
                                listener.onLMLikesUpdate(apiResponse);
                            }
                        }

                        // On failure or an unauthorized reply nothing is cleared, so the same
                        // entries are rebuilt and sent on the next tick; the listener gets null
                        // instead of a response.
                        @Override
                        public void onFailure(String errorMessage) {
                            // escalate to client
                            if (listener != null) {
                                listener.onLMLikesUpdate(null);
                            }
                        }

                        @Override
                        public void onUnauthorized(String errorMessage) {
                            // escalate to client
                            if (listener != null) {
                                listener.onLMLikesUpdate(null);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Uses the same login guard and retry behaviour as updateLikes(RDSLikeGroupDTO), but on the
     * dislike queue and with the dislikes call. Its result also goes to onLMLikesUpdate, so the
     * listener cannot tell the two replies apart by callback.
     */
    private void updateDislikes(RDSLikeGroupDTO likeGroup) {
        if ((this.dataManager != null) && (this.dataManager.userIsLogged())) {
            Log.d(TAG, "updateDislikes");
            int userId = this.dataManager.getCurrentUserId();
            // calling web service to send dislikes
            this.dataManager.getApi().callPostSendDislikes(userId, likeGroup, null,
                    new RDSApiCallback() {
                        // On success only the sent dislikes are cleared; pending likes are left
                        // alone.
                        @Override
                        public void onSuccess(RDSApiResponse apiResponse) {
                            // clear dislike group
                            clearSent(getSongDislikes(), likeGroup.getSongLikes());
                            // escalate to client
                            if (listener != null) {
                                listener.onLMLikesUpdate(apiResponse);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            // escalate to client
                            if (listener != null) {
                                listener.onLMLikesUpdate(null);
                            }
                        }

                        @Override
                        public void onUnauthorized(String errorMessage) {
                            // escalate to client
                            if (listener != null) {
                                listener.onLMLikesUpdate(null);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Fetches the user's stored likes and dislikes; does nothing when there is no data manager or
     * no logged-in user.
     */
    public void getUserLikes() {
        if ((this.dataManager != null) && (this.dataManager.userIsLogged())) {
            int userId = this.dataManager.getCurrentUserId();
            Log.d(TAG, "getUserLikes");
            this.dataManager.getApi().callGetLikes(userId, null,
                new RDSApiLikesCallback() {
                    @Override
                    public void onSuccess(RDSApiLikesResponse apiResponse) {
                        // A null response or a negative status is ignored. Likes are loaded before
                        // dislikes, and both before onLMLikesRefresh, so the listener sees the
                        // updated sets.
                        if ((apiResponse != null) && (apiResponse.getStatus() >= 0)) {
                            initLikes(apiResponse.getLikes());
                            initDislikes(apiResponse.getDislikes());
                            if (listener != null) {
                                listener.onLMLikesRefresh(apiResponse);
                            }
                        }
                    }

                    // Failures and unauthorized replies are dropped without notifying the
                    // listener, and local state stays as it was.
                    @Override
                    public void onFailure(String errorMessage) {

                    }

                    @Override
                    public void onUnauthorized(String errorMessage) {

                    }
                }
            );
        }
    }

    /**
     * Calling this again while a runnable exists does nothing, so the loop never starts twice. The
     * Handler is built without a Looper argument, so ticks run on the thread that first calls
     * this, and that thread needs a Looper. The first tick runs after LIKE_UPDATER_INTERVAL, not
     * at once.
     */
    public void startLikeUpdater() {
        if (this.likeUpdaterHandler == null) {
            this.likeUpdaterHandler = new Handler();
        }

        if (this.likeUpdaterRunnable == null) {
            this.taskIsRunning = false;
            this.likeUpdaterRunnable = new Runnable() {
                @Override
                public void run() {
                    updateLikes();
                }
            };
            this.likeUpdaterHandler.postDelayed(this.likeUpdaterRunnable, LIKE_UPDATER_INTERVAL);
        }
    }

    /**
     * Removes the queued tick and nulls both fields so a later startLikeUpdater builds fresh ones.
     * Requests already sent still complete and still call the listener.
     */
    public void stopLikeUpdater() {
        if (this.likeUpdaterHandler != null) {
            if (this.likeUpdaterRunnable != null) {
                this.likeUpdaterHandler.removeCallbacks(this.likeUpdaterRunnable);
                this.likeUpdaterRunnable = null;
            }
            this.likeUpdaterHandler = null;
        }
    }

    /**
     * Sends likes and dislikes as two separate requests, each only when its queue has entries.
     * Entries stay queued until a request succeeds, so a tick that fires before the previous reply
     * arrives sends them again.
     */
    private void updateLikes() {
        if (this.dataManager != null) {
            // sends pending likes
            RDSLikeGroupDTO likeGroup = getLikeGroup();
            if (((likeGroup.getSongLikes() != null) && (likeGroup.getSongLikes().size() > 0)) ||
                    ((likeGroup.getProgramLikes() != null) && (likeGroup.getProgramLikes().size() > 0)) ||
                    ((likeGroup.getConduttoreLikes() != null) && (likeGroup.getConduttoreLikes().size() > 0)) ||
                    ((likeGroup.getCommentoLikes() != null) && (likeGroup.getCommentoLikes().size() > 0)) ||
                    ((likeGroup.getPodcastLikes() != null) && (likeGroup.getPodcastLikes().size() > 0)) ||
                    ((likeGroup.getProgramReaction() != null) && (likeGroup.getProgramReaction().size() > 0))) {
                updateLikes(likeGroup);
            }
            // now dislikes
            RDSLikeGroupDTO dislikeGroup = getDislikeGroup();
            if ((dislikeGroup.getSongLikes() != null) && (dislikeGroup.getSongLikes().size() > 0)) {
                updateDislikes(dislikeGroup);
            }
        }
        // Rescheduling here keeps the loop going; if the handler field is null, the exception is
        // caught and logged and no further tick is posted.
        try {
            this.likeUpdaterHandler.postDelayed(this.likeUpdaterRunnable, LIKE_UPDATER_INTERVAL);
        }
        catch (Exception ex) {
            Log.e(TAG, "updateLikes launch updater " + ex.getMessage());
        }
    }

}
