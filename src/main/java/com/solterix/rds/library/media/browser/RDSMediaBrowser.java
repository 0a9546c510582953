/*
 * Holds a tree of browsable and playable items and converts it to MediaBrowserCompat items on
 * request. Items are registered by ID in a static map shared by every instance, so lookups by ID
 * or by fuzzy title see items added through any instance. currentItems is the root list returned
 * for a null parent ID; other parent IDs are resolved through the map and their children
 * converted.
 */
package com.solterix.rds.library.media.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class RDSMediaBrowser {
    protected static final String TAG = "RDSMediaBrowser";

    /**
     * Static, so it outlives instances, and nothing here clears it. Adding an item with an
     * existing ID replaces the earlier item.
     */
    private static HashMap<String, RDSMediaBrowserItemDTO> _items;
    protected List<RDSMediaBrowserItemDTO> currentItems;

    protected Context context;
    protected int playerState;
    protected Bitmap currentArtBitmap;
    protected String currentArtImagePath;
    protected String defaultMediaImage;
    protected boolean isMainPlayer;

    public RDSMediaBrowser(Context context) {
        this.context = context;
    }

    /**
     * Clears the root list and resets state to paused and not main player. The static item map is
     * left as it is.
     */
    public void initialize() {
        this.currentItems = null;
        this.playerState = PlaybackStateCompat.STATE_PAUSED;
        updateData(PlaybackStateCompat.STATE_PAUSED, false);
    }

    public int getPlayerState() {
        return playerState;
    }

    public void updateData(int playerState, boolean isMainPlayer) {
        this.playerState = playerState;
        this.isMainPlayer = isMainPlayer;
    }


    /**
     * Keyed by getItemId. A null ID is stored under HashMap's null key, but getItemById never
     * returns that item because it rejects a null ID.
     */
    protected void addItem(RDSMediaBrowserItemDTO item) {
        if (_items == null) {
            _items = new HashMap<>();
        }
        _items.put(item.getItemId(), item);
    }


    public RDSMediaBrowserItemDTO getItemById(String itemId) {
        if (_items != null && itemId != null && _items.containsKey(itemId)) {
            return _items.get(itemId);
        }
        return null;
    }


    /**
     * Returns the first playable item whose title or subtitle is within edit distance 3 of the
     * query, after both are lowercased and have spaces removed. For the query "Radio One"
     * (radioone), an item titled "Radio 1" (radio1) is at distance 3 and matches. Iteration
     * follows HashMap order, so when several items are close enough, the one returned is not the
     * closest but whichever comes first.
     */
    public RDSMediaBrowserItemDTO getItemByTitle(String title) {
        if (_items != null && title != null) {
            Iterator<RDSMediaBrowserItemDTO> iterator = _items.values().iterator();
            String titleParam = title.toLowerCase().replaceAll(" ", "");

            while (iterator.hasNext()) {
                RDSMediaBrowserItemDTO currentItem = iterator.next();
                if (currentItem instanceof RDSMediaBrowserPlayableItemDTO) {
                    try {
                        // A missing title or subtitle becomes "-", which can still match a short
                        // query: "ab" is at distance 2 from "-".
                        String currTitle = currentItem.getTitle() != null ? currentItem.getTitle().toLowerCase() : "-";
                        currTitle = currTitle.replaceAll(" ", "");

                        String currSubtitle = currentItem.getSubtitle() != null ? currentItem.getSubtitle().toLowerCase() : "-";
                        currSubtitle = currSubtitle.replaceAll(" ", "");

                        LevenshteinDistance lev = LevenshteinDistance.getDefaultInstance();
                        Integer distanceTitle = lev.apply(currTitle, titleParam);
                        Integer distanceSubtitle = lev.apply(currSubtitle, titleParam);

                        if (distanceTitle < 4) {
                            return currentItem;
                        } else if (distanceSubtitle < 4) {
                            return currentItem;
                        }

                    } catch (Exception e) {
                        Log.e(TAG, this.getClass().getSimpleName() + " getItemByTitle " + e.getMessage());
                    }
                }
            }
        }

        return null;
    }


    /**
     * Leaves parent with an empty child list: creates one if absent, otherwise empties the whole
     * subtree recursively. Removed children stay in the static item map.
     */
    protected void resetChildren(RDSMediaBrowserItemDTO parent) {

        if (parent != null) {
            if (parent.getChildren() == null) {
                parent.setChildren(new ArrayList<RDSMediaBrowserItemDTO>());
            } else {

                parent.removeChildren();

            }
        }
    }

    /**
     * RDSMediaBrowserPlayableItemDTO instances are flagged playable and all others browsable. The
     * media ID is the item ID, so a browsed ID can later be resolved through the map by
     * getContentByParentItem.
     */
    private MediaBrowserCompat.MediaItem createMediaItem(RDSMediaBrowserItemDTO item) {
        MediaDescriptionCompat description =
                new MediaDescriptionCompat.Builder()
                        .setMediaId(item.getItemId())
                        .setTitle(item.getTitle())
                        .setSubtitle(item.getSubtitle())
                        .setIconUri(getMediaUri(item)).build();


        int flags;
        if (item instanceof RDSMediaBrowserPlayableItemDTO) {

            flags = MediaBrowserCompat.MediaItem.FLAG_PLAYABLE;

        } else {
            flags = MediaBrowserCompat.MediaItem.FLAG_BROWSABLE;
        }

        MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(description, flags);
        return mediaItem;
    }


    /**
     * Returns an empty list for null or empty input. If converting any item throws, it returns
     * null and drops the items already converted.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItemsFromAutoItems(List<RDSMediaBrowserItemDTO> autoItems) {

        try {

            List<MediaBrowserCompat.MediaItem> results = new ArrayList<>();
            if (autoItems != null && autoItems.size() > 0) {

                for (int i = 0; i < autoItems.size(); i++) {
                    RDSMediaBrowserItemDTO item = autoItems.get(i);
                    MediaBrowserCompat.MediaItem mediaItem = createMediaItem(item);
                    results.add(mediaItem);
                }
            }

            return results;
        } catch (Exception e) {
            Log.e(TAG, "mediaItemsFromAutoItems " + e.getMessage());

            return null;
        }

    }


    /**
     * A parent ID not found in the map gives null, while a found item whose children are null
     * gives an empty list.
     */
    public List<MediaBrowserCompat.MediaItem> getContentByParentItem(String parentMediaId) {
        if (parentMediaId == null) {
            return mediaItemsFromAutoItems(currentItems);
        } else {
            RDSMediaBrowserItemDTO parent = getItemById(parentMediaId);
            if (parent != null) {
                return mediaItemsFromAutoItems(parent.getChildren());
            }
        }

        return null;

    }


    private Uri getMediaUri(RDSMediaBrowserItemDTO item) {

        String resUri;
        if (item.getArtworkImageName() != null) {
            if (item.getArtworkImageName().indexOf("http") != -1) {
                return Uri.parse(item.getArtworkImageName());
            } else {
                resUri = "android.resource://" +
                        context.getPackageName() + "/drawable/" + item.getArtworkImageName();
            }
        } else {
            resUri = "android.resource://" +
                    context.getPackageName() + "/drawable/" + defaultMediaImage;
        }
        return Uri.parse(resUri);
    }

    /**
     * Builds a playable placeholder that uses the title as both title and subtitle, title + "_C"
     * as media ID, and the fixed rdsapp_androidauto_onair drawable as icon.
     */
    private MediaBrowserCompat.MediaItem createFakeMediaItem(String title) {

        String resUri = "android.resource://" +
                context.getPackageName() + "/drawable/rdsapp_androidauto_onair";

        MediaDescriptionCompat description =
                new MediaDescriptionCompat.Builder()
                        .setMediaId(title + "_C")
                        .setTitle(title)
                        .setSubtitle(title)
                        .setIconUri(Uri.parse(resUri))
                        .build();
        MediaBrowserCompat.MediaItem mediaItem
                = new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
        return mediaItem;
    }

    public Bitmap getCurrentArtBitmap() {
        return currentArtBitmap;
    }

    /**
     * These base versions return empty strings, and currentArtBitmap is only read here, never
     * assigned.
     */
    public String getCurrentSubtitle() {
        return "";
    }

    public String getCurrentTitle() {
        return "";
    }

    /**
     * Delivers a single item, which may carry its children.
     */
    public interface RDSMediaBrowserListener {
        void onRDSMediaBrowserContent(RDSMediaBrowserItemDTO content);
    }
}
