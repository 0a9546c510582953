/*
 * Builds and refreshes the browsable media tree that the media service exposes, made of two fixed
 * top-level tabs: a live on-air entry and a podcast catalogue. updateData creates the two tabs
 * once, then on every call rebuilds their children from the current song and podcast list held by
 * DSRDataManager, passing each new node to addItem. The title and subtitle stored by updateTitle
 * are reported through getCurrentTitle and getCurrentSubtitle, with fallbacks when none was set.
 * getItemByTitle sends many free-text queries to the live item, and formatItemDate turns podcast
 * dates into relative labels for today, yesterday or an older day.
 */
package com.solterix.rds.dimensionesuonoroma.common.media;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DSRMediaBrowser extends RDSMediaBrowser {

    private static final DateFormat COMPLETE_DATE_FORMAT = new SimpleDateFormat("d MMMM");
    private static final DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("d MMMM (HH:mm)");
    /**
     * Starts with a space and wraps the time in parentheses so it can be dropped straight into a
     * day label, e.g. 14:05 becomes " (14:05)".
     */
    private static final DateFormat HOUR_DATE_FORMAT = new SimpleDateFormat(" (HH:mm)");

    private static final String DEFAULT_MEDIA_IMAGE = "android_wear_screen";

    private static final String DEFAULT_ONAIR_IMAGE = "dsr_androidauto_onair";
    private static final String DEFAULT_PODCASTS_IMAGE = "dsr_androidauto_podcasts";
    private static final String DEFAULT_PODCAST_IMAGE = "dsr_androidauto_podcast";

    /**
     * One shared browser per process, created on the first getInstance call; the context from that
     * first call is the one the instance keeps.
     */
    private static DSRMediaBrowser _instance;

    public static DSRMediaBrowser getInstance(Context context) {

        if (_instance == null) {

            _instance = new DSRMediaBrowser(context);
        }
        return _instance;
    }

    private String title;
    private String subtitle;

    /**
     * Private, so instances only come from getInstance.
     */
    private DSRMediaBrowser(Context context) {
        super(context);

        Log.d("RDSMediaBrowser", "create");
    }

    @Override
    public void updateData(final int attempts, boolean executeOnThread) {
        // The base update runs before the lock is taken; the lock then makes any two rebuilds of
        // this tree run one after the other.
        super.updateData(attempts, executeOnThread);

        synchronized (this) {
            defaultMediaImage = DEFAULT_MEDIA_IMAGE;

            try {
                // currentItems is null only before the first build, so the two tabs are made once
                // and reused. Later calls only refresh their children, which updateOnAir and
                // updatePodcast find through the ids "onair_tab" and "podcast_tab".
                if (currentItems == null) {

                    currentItems = new ArrayList<RDSMediaBrowserItemDTO>();

                    RDSMediaBrowserItemDTO onair = new RDSMediaBrowserItemDTO();
                    onair.setItemId("onair_tab");
                    onair.setTitle("ONAIR");
                    onair.setArtworkImageName(DEFAULT_ONAIR_IMAGE);

                    RDSMediaBrowserItemDTO podcast = new RDSMediaBrowserItemDTO();
                    podcast.setItemId("podcast_tab");
                    podcast.setTitle("Podcast");
                    podcast.setArtworkImageName(DEFAULT_PODCASTS_IMAGE);

                    currentItems.add(onair);
                    currentItems.add(podcast);

                    addItem(onair);
                    addItem(podcast);
                }

                updateOnAir();

                updatePodcast();

            } catch (Exception e) {
                // A failure in either update is only logged. The tabs keep whatever children were
                // added before the exception, and the lock is released as the block exits.
                Log.e("RDSMediaBrowser", e.getMessage());
            }
        }
    }

    /**
     * Replaces the on-air tab's children with exactly one playable item, id "onair_item", which
     * getItemByTitle returns for live-stream requests. Both branches use the same stream URL and
     * content type 2; only the labels and artwork differ.
     */
    private void updateOnAir() {
        RDSMediaBrowserItemDTO onair = getItemById("onair_tab");

        if (onair != null) {
            // Clearing first keeps a single child per refresh instead of adding one more on every
            // update.
            onair.clear();

            DSRDataManager dataManager = DSRDataManager.getInstance(context);

            MusicLogDTO song = dataManager.getCurrentMusicLog();

            RDSMediaBrowserPlayableItemDTO item = new RDSMediaBrowserPlayableItemDTO();

            if (song != null) {

                item.setItemId("onair_item");
                item.setTitle(song.getMusic_log_title());
                item.setSubtitle(song.getMusic_log_artist());
                item.setArtworkImageName(song.getMusic_log_cover_200x200());
                item.setItemUrl(dataManager.getStreamUrl());
                item.setContentType(2);
            } else {
                item.setItemId("onair_item");
                item.setTitle(context.getResources().getString(R.string.mediasession_title));
                item.setSubtitle(context.getResources().getString(R.string.mediasession_sub_title));
                item.setArtworkImageName(DEFAULT_ONAIR_IMAGE);
                item.setItemUrl(dataManager.getStreamUrl());
                item.setContentType(2);
            }

            onair.getChildren().add(item);

            addItem(item);
        }
    }

    /**
     * Rebuilds the podcast tab as one category node for each non-null group, each holding one
     * playable item for each non-null podcast entry, and passes every node to addItem.
     */
    private void updatePodcast() {
        RDSMediaBrowserItemDTO podcast = getItemById("podcast_tab");

        if (podcast != null) {
            DSRDataManager dataManager = DSRDataManager.getInstance(context);

            List<PodcastCategoryDTO> podcastGroups = dataManager.getCurrentPodcastList();

            // The old tree is cleared only once a non-empty list has arrived, so a null or empty
            // list leaves the previous categories in place.
            if (podcastGroups != null && podcastGroups.size() > 0) {
                podcast.clear();

                for (int i = 0; i < podcastGroups.size(); i++) {

                    PodcastCategoryDTO group = podcastGroups.get(i);

                    if (group != null) {

                        RDSMediaBrowserItemDTO item = new RDSMediaBrowserItemDTO();
                        item.setItemId("category_item_" + group.getCategory());
                        item.setTitle(group.getTitle());
                        item.setSubtitle("podcast");
                        item.setArtworkImageName(DEFAULT_PODCASTS_IMAGE);
                        item.setChildren(new ArrayList<RDSMediaBrowserItemDTO>());

                        if (group.getData() != null && group.getData().size() > 0) {

                            item.setChildren(new ArrayList<RDSMediaBrowserItemDTO>());

                            for (int j = 0; j < group.getData().size(); j ++) {

                                // The cast assumes every element of the group's data is a
                                // PodcastItemDTO; any other element type throws a
                                // ClassCastException.
                                PodcastItemDTO podcastItem = (PodcastItemDTO) group.getData().get(j);

                                if (podcastItem != null) {

                                    Date date;

                                    // The parse pattern follows which fields are present: date and
                                    // time use "dd-MM-yyyy HH:mm", time alone uses "HH:mm", and
                                    // date alone uses "dd-MM-yyyy".
                                    if (podcastItem.getOra_podcast() != null) {

                                        if (podcastItem.getData_podcast() != null) {

                                            date = DateUtil.stringToDate(podcastItem.getData_podcast() + " " + podcastItem.getOra_podcast(), "dd-MM-yyyy HH:mm");
                                        } else {

                                            date = DateUtil.stringToDate(podcastItem.getOra_podcast(), "HH:mm");
                                        }
                                    } else {

                                        date = DateUtil.stringToDate(podcastItem.getData_podcast(), "dd-MM-yyyy");
                                    }

                                    String title = "";

                                    // When a date parses, the title becomes a relative label with
                                    // the time. Otherwise it is the raw date and time text joined
                                    // by a space.
                                    if (date != null) {
                                        title = formatItemDate(date, true, context);
                                    } else {
                                        title = podcastItem.getData_podcast() + " " + podcastItem.getOra_podcast();
                                    }

                                    RDSMediaBrowserPlayableItemDTO playableItem = new RDSMediaBrowserPlayableItemDTO();
                                    playableItem.setItemId("podcast_item_" + podcastItem.getPost_id());
                                    playableItem.setTitle(title);
                                    playableItem.setSubtitle(group.getTitle());
                                    playableItem.setArtworkImageName(DEFAULT_PODCAST_IMAGE);
                                    // The whole podcast entry is attached to the playable item.
                                    // Episodes use content type 3, while the live item uses 2.
                                    playableItem.setSingleAudio(podcastItem);
                                    playableItem.setItemUrl(podcastItem.getObjUrl());
                                    playableItem.setContentType(3);

                                    item.getChildren().add(playableItem);

                                    addItem(playableItem);
                                }
                            }
                        }

                        podcast.getChildren().add(item);

                        addItem(item);
                    }
                }
            }
        }
    }

    @Override
    public String getCurrentTitle() {

        // Until updateTitle supplies a title, the app's default media session title is reported.
        if (title == null) {

            return context.getResources().getString(R.string.mediasession_title);
        }

        return title;
    }

    @Override
    public String getCurrentSubtitle() {

        if (subtitle == null) {

            // A missing subtitle is reported as an empty string, never null.
            return "";
        }

        return subtitle;
    }

    @Override
    public RDSMediaBrowserItemDTO getItemByTitle(String itemTitle) {
        // Lower-cases the query. If it is empty or contains any listed keyword, the live item is
        // returned; "play something" matches on "play". Any other query goes to the base lookup in
        // lower-case form. A null title returns null.
        Log.d("RDSMediaBrowser", getClass().getSimpleName() + " getItemByTitle " + itemTitle);

        if (itemTitle != null) {

            String tmpTitle = itemTitle.toLowerCase();

            if (tmpTitle.equalsIgnoreCase("") ||
                tmpTitle.indexOf("play") > -1 ||
                tmpTitle.indexOf("on air") > -1 ||
                tmpTitle.indexOf("onair") > -1 ||
                tmpTitle.indexOf("on-air") > -1 ||
                tmpTitle.indexOf("diretta") > -1 ||
                tmpTitle.indexOf("soft") > -1 ||
                tmpTitle.indexOf("dsr") > -1 ||
                tmpTitle.indexOf("dimensione") > -1 ||
                tmpTitle.indexOf("dimensione suono") > -1 ||
                tmpTitle.indexOf("dimensione suono soft") > -1) {
                return getItemById("onair_item");
            }

            return super.getItemByTitle(tmpTitle);
        }

        return null;
    }

    /**
     * Stores the values that getCurrentTitle and getCurrentSubtitle report. playerState is an
     * inherited field.
     */
    public void updateTitle(String title, String subtitle, int playerState) {

        this.title = title;
        this.subtitle = subtitle;
        this.playerState = playerState;
    }

    /**
     * Picks one of three label resources by comparing the date with now: same day gives the today
     * label, one day back gives the yesterday label, and anything else gives the generic label.
     * Its "{value}" placeholder is filled with " (HH:mm)" for today and yesterday, or with "d MMMM
     * (HH:mm)" for older days. Without showTime it is filled with "" or "d MMMM". Example:
     * yesterday at 09:15 with showTime gives the yesterday label with " (09:15)". A null date
     * returns "".
     */
    public static String formatItemDate(Date date, boolean showTime, Context context) {

        String result = "";

        if (date != null) {

            if (DateUtil.isSameDay(new Date(), date)) {  // today

                result = context.getString(R.string.podcast_itemTitle_today_lbl);

                result = result.replace("{value}", (showTime ? HOUR_DATE_FORMAT.format(date) : ""));
            } else
            if (DateUtil.isSameDay(DateUtil.addDays(new Date(), -1), date)) {  // yesterday

                result = context.getString(R.string.podcast_itemTitle_yesterday_lbl);

                result = result.replace("{value}", (showTime ? HOUR_DATE_FORMAT.format(date) : ""));
            } else {

                result = context.getString(R.string.podcast_itemTitle_lbl);

                result = result.replace("{value}", (showTime ? FULL_DATE_FORMAT.format(date) : COMPLETE_DATE_FORMAT.format(date)));
            }
        }

        return result;
    }
}
