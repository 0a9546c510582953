/*
 * Carries what a player needs to start a stream and show its notification: stream URL, title,
 * subtitle, icon resource, background colour, an activity class name and a content type. One
 * constructor reads these from an Intent's extras and getIntent writes them back under the same
 * seven keys. This lets an item be passed to another component and rebuilt there.
 */
package com.solterix.rds.library.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class RDSPlayerItemDTO implements Serializable {


    private String streamUrl;
    private String title;
    private String subtitle;
    private int resourceIconId;
    private int backgroundIconColorId;

    /**
     * Stored as a class name string so it can travel as an Intent extra.
     */
    private String activityClassName;

    private int contentType;

    public RDSPlayerItemDTO() {
    }

    /**
     * A null Intent leaves every field at its default (null or 0), and any exception while reading
     * is swallowed, keeping the fields already set. Missing int extras fall back as follows:
     * defResId to android.R.drawable.ic_media_play, bckgIconColor to Color.RED, and contentType to
     * 0.
     */
    public RDSPlayerItemDTO(Intent intent){
        if(intent != null)
            try {
                streamUrl = intent.getStringExtra("url");
                title = intent.getStringExtra("notificationTitleText");
                subtitle = intent.getStringExtra("notificationSubtitleText");
                resourceIconId = intent.getIntExtra("defResId", android.R.drawable.ic_media_play) ;
                backgroundIconColorId = intent.getIntExtra("bckgIconColor", android.graphics.Color.RED) ;
                activityClassName = intent.getStringExtra("activityClassName");
                contentType = intent.getIntExtra("contentType", 0);
            } catch(Exception e){}
    }

    /**
     * Each key here matches one read by the Intent constructor, so new
     * RDSPlayerItemDTO(item.getIntent(ctx, cls, action)) restores all seven fields; a new field
     * must be added in both places. cls picks the target component and action becomes the Intent's
     * action.
     */
    public Intent getIntent(Context context, Class<?> cls, String action){
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        intent.putExtra("url", streamUrl);
        intent.putExtra("contentType", contentType);
        intent.putExtra("activityClassName", activityClassName);
        intent.putExtra("notificationTitleText", title);
        intent.putExtra("notificationSubtitleText", subtitle);
        intent.putExtra("defResId", resourceIconId);
        intent.putExtra("bckgIconColor", backgroundIconColorId);
        return intent;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getResourceIconId() {
        return resourceIconId;
    }

    public void setResourceIconId(int resourceIconId) {
        this.resourceIconId = resourceIconId;
    }

    public int getBackgroundIconColorId() {
        return backgroundIconColorId;
    }

    public void setBackgroundIconColorId(int backgroundIconColorId) {
        this.backgroundIconColorId = backgroundIconColorId;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }
}
