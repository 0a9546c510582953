package com.solterix.rds.dimensionesuonoroma.common.ui;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the secondary pages: the menu bar at the bottom, and the tracking of the page (by its
 * title, at every start) and of the previews and podcasts played on it.
 */
public class DSRPageActivity extends DSRActivity {

    protected DSRMenuBarView onAirBarView;
    protected String pageTitle;

    @Override
    protected void lookupUI() {
        super.lookupUI();

        // A subclass may set the bar before this runs; otherwise it is looked up by
        // R.id.menuBarView.
        if (onAirBarView == null) {
            onAirBarView = (DSRMenuBarView) findViewById(R.id.menuBarView);
        }
        // This activity must implement DCRMenuBarListener.
        onAirBarView.setListener(this);
    }

    @Override
    protected void startUp() {
        super.startUp();

        // Subclasses set pageTitle before startUp; a null title leaves the page untracked. Tracked
        // on every start, not only the first.
        if (pageTitle != null) {
            getTrackerManager().trackPage(pageTitle);
        }
    }

    protected void trackPlaylist(PlaylistItemDTO item, String action) {
        trackItem("playlist", item.getObjId(), item.getTitle(), action);
    }

    protected void trackPodcast(PodcastItemDTO item, String action) {
        trackItem("podcast", item.getObjId(), item.getPost_title(), action);
    }

    private void trackItem(String category, String id, String title, String action) {
        // Attribute keys are id, title and action; any of them may hold null.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("id", id);
        attributes.put("title", title);
        attributes.put("action", action);
        getTrackerManager().trackEvent(category, attributes);
    }
}
