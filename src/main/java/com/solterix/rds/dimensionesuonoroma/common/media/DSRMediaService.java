/*
 * Configures the library media service with this app's broadcast intent id, media root id,
 * notification channel, foreground service id, session tag, home activity and icon, and supplies
 * the shared DSRMediaBrowser as its browse tree.
 */
package com.solterix.rds.dimensionesuonoroma.common.media;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.home.DSRHomeActivity;
import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.service.RDSMediaService;

public class DSRMediaService extends RDSMediaService {

    final public static String BROADCAST_INTENT = "DSRMediaServiceIntent";
    final private static String NOTIFICATION_CHANNEL_ID = "DSRNotifiChannel";
    final private static String MEDIA_SESSION_TAG = "DSRMEDIASESSION";
    final private static String MY_MEDIA_ROOT_ID = "DSRROOT";
    final private static int FOREGROUND_SERVICE_ID = 1300089;

    @Override
    protected void init() {
        super.init();

        context = getApplicationContext();

        // These fields are all assigned after super.init() has run.
        mediaImageResId = R.drawable.dsr_icon_128;

        broadcastIntentId = BROADCAST_INTENT;
        mediaRootId = MY_MEDIA_ROOT_ID;

        homeClass = DSRHomeActivity.class;

        notificationChannelId = NOTIFICATION_CHANNEL_ID;
        foregroundServiceId = FOREGROUND_SERVICE_ID;

        mediaSessionTag = MEDIA_SESSION_TAG;

        serviceClass = DSRMediaService.class;
    }

    @Override
    protected RDSMediaBrowser getMediaBrowser() {

        // Returns the same lazily created browser on each call, built from the application context
        // rather than from the service.
        return DSRMediaBrowser.getInstance(getApplicationContext());
    }
}
