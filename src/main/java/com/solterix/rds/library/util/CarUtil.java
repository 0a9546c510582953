/*
 * Reports whether the current UI mode type is car mode by asking the system UiModeManager, and
 * logs which case was found.
 */
package com.solterix.rds.library.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class CarUtil {
    private static final String TAG = "CarUtil";
    /**
     * Any other mode type, such as normal or television, returns false.
     */
    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            Log.d(TAG,"Running in Car mode");
            return true;
        } else {
            Log.d(TAG,"Running in a non-Car mode");
            return false;
        }
    }

}
