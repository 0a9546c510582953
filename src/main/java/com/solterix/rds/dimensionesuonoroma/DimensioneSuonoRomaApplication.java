/*
 * Application class that loads two typefaces at startup, initialises the tracker and acts as the
 * media player manager's listener. Player callbacks become broadcasts tagged with a message name,
 * so screens can follow playback without holding a player reference. The newest metadata is also
 * kept for later reads. Static font helpers map six font styles onto the two loaded typefaces and
 * apply them to text views. Settings, the radio manager and web view launching come from this
 * app's own singletons.
 */
package com.solterix.rds.dimensionesuonoroma;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRRadioManager;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRSettings;
import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRTrackerManager;
import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.io.Serializable;

public class DimensioneSuonoRomaApplication extends RDSApplication implements RDSMediaPlayerManager.RDSMediaPlayerManagerListener {

    private RDSRadioMetadata lastMetadata;
    private static Typeface fontProximaNovaRegular;
    private static Typeface fontProximaNovaBold;

    /**
     * Fonts are loaded here, before any activity exists, so static font lookups from screens see
     * non-null typefaces. The tracker is initialised after the base setup.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        loadFont();

        DSRTrackerManager trackerManager = DSRTrackerManager.getInstance(this);
        trackerManager.initTracker();
    }

    /**
     * Assigns the static typeface fields; until this runs, getTextFont returns null for every
     * style.
     */
    public void loadFont()
    {
        fontProximaNovaRegular = Typeface.createFromAsset(getAssets(),
                "Proxima_Nova_Regular.otf");
        fontProximaNovaBold = Typeface.createFromAsset(getAssets(),
                "Proxima_Nova_Bold.otf");

    }

    /**
     * Looks up the typeface for the style and sets it, together with the size, on a Button,
     * TextView or EditText. setTextSize(float) reads the size in scaled pixels. Any other object,
     * or a null typeface, leaves the view unchanged.
     */
    public static void setTextFont(FontStyle type, float size, Object obj)
    {
        Typeface tf = getTextFont(type);

        if(tf!=null)
            if(obj instanceof Button)
            {
                ((Button)obj).setTypeface(tf);
                ((Button)obj).setTextSize(size);
            }

            else if(obj instanceof TextView)
            {
                ((TextView)obj).setTypeface(tf);
                ((TextView)obj).setTextSize(size);
            }

            else if(obj instanceof EditText)
            {
                ((EditText)obj).setTypeface(tf);
                ((EditText)obj).setTextSize(size);
            }
    }

    /**
     * Light, regular and medium all map to the regular face; semibold, bold and black map to the
     * bold face. A null style throws a NullPointerException at the switch.
     */
    public static Typeface getTextFont(FontStyle type)
    {
        switch(type)
        {
            case FONT_LIGHT:
                return fontProximaNovaRegular;
            case FONT_REGULAR:
                return fontProximaNovaRegular;
            case FONT_MEDIUM:
                return fontProximaNovaRegular;
            case FONT_SEMIBOLD:
                return fontProximaNovaBold;
            case FONT_BOLD:
                return fontProximaNovaBold;
            case FONT_BLACK:
                return fontProximaNovaBold;
        }
        return null;
    }

    @Override
    public RDSSettingsManager getSettings()
    {
        return DSRSettings.getInstance(this);
    }

    @Override
    public void openWebViewActivity(Context c, String urlToOpen)
    {
        // The layout id and the URL travel as extras for the web view activity. With a null URL
        // nothing is started and only a debug line is logged.
        Intent i = new Intent(c, WebViewActivity.class);
        if(urlToOpen!=null) {
            i.putExtra("resLayoutId", R.layout.activity_web_view);
            i.putExtra("urlToOpen", urlToOpen);
            c.startActivity(i);
        } else
            Log.d("Apertura activity", "url da aprire nulla");
    }

    @Override
    public void openLogInActivity(Context c)
    {
    }

    @Override
    public void openProfileActivity(Context c)
    {
    }

    /**
     * Passes this application as the listener; on an existing manager this re-registers it, so the
     * broadcasts below keep flowing.
     */
    public DSRRadioManager getRadioManager()
    {
        return DSRRadioManager.getInstance(this, this);
    }

    private void sendRadioManagerMessage(String message, Serializable data)
    {
        sendRadioManagerMessage(message, data, null);
    }

    /**
     * Sends an ACTION_MAIN broadcast with the extras message and data. data2 is added only when
     * non-null, so one-value events carry no data2 key. Primitive arguments are boxed, e.g. an
     * error code 3 arrives as Integer 3.
     */
    private void sendRadioManagerMessage(String message, Serializable data, Serializable data2)
    {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.putExtra("message", message);
        i.putExtra("data", data);
        if(data2!=null)
            i.putExtra("data2", data2);
        sendBroadcast(i);
    }

    @Override
    public void onRDSMediaPlayerManagerMetadata(RDSRadioMetadata radioMetadata, RDSMediaPlayerItemDTO item) {
        Log.d(TAG, "onRDSMediaPlayerManagerMetadata");
        // Stored before broadcasting, so a receiver reacting to the broadcast can already read it
        // through getLastMetadata.
        lastMetadata = radioMetadata;
        parseRadioMetadata(radioMetadata);
        sendRadioManagerMessage("onRDSMediaPlayerServiceMetadata", radioMetadata);
    }

    private void parseRadioMetadata(RDSRadioMetadata md)
    {
    }

    @Override
    public void onRDSMediaPlayerManagerStateChanged(RDSMediaService.MusicPlayerState musicPlayerState, RDSMediaPlayerItemDTO item) {
        Log.d(TAG, "onRDSMediaPlayerManagerStateChanged");
        sendRadioManagerMessage("onRDSMediaPlayerServiceStateChanged", musicPlayerState);
    }

    @Override
    public void onRDSMediaPlayerManagerError(int eventType, RDSMediaPlayerItemDTO item) {
        Log.d(TAG, "onRDSMediaPlayerManagerError");
        sendRadioManagerMessage("onRDSMediaPlayerServiceError", eventType);
    }

    @Override
    public void onRDSMediaPlayerManagerDestroyed() {
        Log.d(TAG, "onRDSMediaPlayerManagerDestroyed");
    }

    @Override
    public void onRDSMediaPlayerManagerAudioPositionChanged(float pos, float max, RDSMediaPlayerItemDTO item) {
        // Position and max both travel boxed as Float, in data and data2.
        sendRadioManagerMessage("onRDSMediaPlayerManagerAudioPositionChanged", pos, max);
    }

    @Override
    public void onRDSMediaPlayerManagerPlayTimeNotification(int playTimeInMillis, RDSMediaPlayerItemDTO item) {
        sendRadioManagerMessage("onRDSMediaPlayerManagerPlayTimeNotification", playTimeInMillis);
    }

    public RDSRadioMetadata getLastMetadata() {
        return lastMetadata;
    }

    //enum setFont
    public enum FontStyle {
        FONT_LIGHT,
        FONT_REGULAR,
        FONT_MEDIUM,
        FONT_SEMIBOLD,
        FONT_BOLD,
        FONT_BLACK
    }
}
