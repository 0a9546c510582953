package com.solterix.rds.library.media.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Lookups for the media service and its manager; resource ids are 0 when no resource has that
 * name.
 */
public class RDSMediaServiceUtil {

    public static int getStringResIdByName(String name, Context context) {
        // A name lookup in the app's own package. A wrong name gives 0, not an exception.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableResIdByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * From API 26 the system lists only the caller's own services, which is all this needs.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no limit can cut off a match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matched by exact class name, so a running subclass of serviceClass does not count.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
