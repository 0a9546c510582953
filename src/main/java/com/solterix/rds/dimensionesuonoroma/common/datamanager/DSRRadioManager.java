/*
 * Singleton media player manager bound to this app's media service. destroy clears the singleton,
 * so the next getInstance builds a fresh one.
 */
package com.solterix.rds.dimensionesuonoroma.common.datamanager;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.dimensionesuonoroma.common.media.DSRMediaService;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;

public class DSRRadioManager extends RDSMediaPlayerManager {

    private static final String TAG = "DSRRadioManager";

    private static DSRRadioManager _appInstance;

    /**
     * When an instance exists, only its listener is replaced and the context is ignored, with a
     * warning logged.
     */
    public static DSRRadioManager getInstance(Context c, RDSMediaPlayerManagerListener listener)
    {
        if(_appInstance == null) {
            _appInstance = new DSRRadioManager(c, DSRMediaService.class, DSRMediaService.BROADCAST_INTENT, listener);
        } else {
            Log.w(TAG, "_appInstance is not null");
            _appInstance.setListener(listener);
        }
        return _appInstance;
    }

    private DSRRadioManager(Context c, Class serviceClass,
                            String broadcastIntentId,
                            RDSMediaPlayerManagerListener listener) {
        super(c, serviceClass, broadcastIntentId, listener);

    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after the base teardown, so later getInstance calls do not return the destroyed
        // manager.
        _appInstance = null;
    }
}
