/*
 * Application subclass that makes sure a process-wide MemoryCache exists and, only below API 21,
 * tries to update the security provider through Google Play services and build a TLSv1.2 SSL
 * context. The cache accessor creates the cache lazily, so callers get a cache even before
 * onCreate runs or after it has been set to null. The class also creates one analytics tracker on
 * demand and reads the app version name.
 */
package com.solterix.rds.library.radio;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.MemoryCache;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.security.ProviderInstaller;

import javax.net.ssl.SSLContext;

public class RDSApplication extends Application {
    protected Tracker mTracker;

    protected static String TAG = "RDSApplication";

    private String FacebookUserId;
    private final static String settingsName = "RDSSettingsName";

    /**
     * Static, so a single cache is shared by the whole process; both onCreate and getMemoryCache
     * create it if it is missing.
     */
    private static MemoryCache memoryCache = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }

        patchSSL();
    }

    /**
     * Never returns null: after setMemoryCache(null), the next call builds a fresh cache.
     */
    public static MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        return memoryCache;
    }

    public static void setMemoryCache(MemoryCache memoryCache) {
        RDSApplication.memoryCache = memoryCache;
    }

    public String getFacebookUserId() {
        return FacebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.FacebookUserId = facebookUserId;
    }

    public RDSSettingsManager getSettings() {
        return null;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker. The id is used only on
     * that first call; later calls return the same tracker whatever id they pass.
     */
    synchronized public Tracker getDefaultTracker(int googleAnalyticsTrackerId) {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(googleAnalyticsTrackerId);
        }

        return mTracker;
    }

    public void openProfileActivity(Context ctx) {
    }

    public void openInfoActivity(Context ctx) {
    }

    public void openOnAirActivity(Context ctx) {
    }

    public void openLogInActivity(Context ctx) {
    }

    public void openWebViewActivity(Context ctx, String url_str) {
    }

    /**
     * Returns this package's versionName, or "" if the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersion(Context ctx) {
        String ret = "";

        final PackageManager manager = ctx.getPackageManager();

        PackageInfo info;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            ret = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Any exception from the provider install or the SSL setup is printed and swallowed, so
     * application startup continues.
     */
    protected void patchSSL() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                //Update the security provider through Google Play services
                ProviderInstaller.installIfNeeded(getApplicationContext());
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLSv1.2");
                // Passing nulls selects the default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
