package com.solterix.rds.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Waiting for the app's background work under Robolectric's paused main looper, delivering the
 * services the app starts, and a fresh start of the app's singletons between tests.
 */
public final class TestSupport {

    /**
     * Robolectric gives each test a new Application, and the instances kept in the map belong to
     * this one only.
     */
    private static Application servicesApplication;
    private static final Map<String, Service> services = new HashMap<String, Service>();
    /**
     * Shared by all services and never reset; each start gets the next number.
     */
    private static int startId;

    private TestSupport() {
    }

    /**
     * Gives the app the signing certificate every installed app has on a phone (Robolectric's
     * package has none); screens read it at start.
     */
    public static void installSigned() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
    }

    /**
     * Robolectric only records the services the app starts: as the phone would, each recorded
     * start is delivered to the one running instance of its service, created at its first start.
     */
    public static void deliverStartedServices() {
        Application application = RuntimeEnvironment.getApplication();
        // A new test's Application: the previous test's instances are dropped, not delivered to.
        if (application != servicesApplication) {
            servicesApplication = application;
            services.clear();
        }
        ShadowApplication shadowApplication = shadowOf(application);
        Intent intent;
        // Drains every recorded start, including those that services make while handling earlier
        // ones in this loop.
        while ((intent = shadowApplication.getNextStartedService()) != null) {
            String className = intent.getComponent().getClassName();
            Service service = services.get(className);
            if (service == null) {
                try {
                    // Created once per class and kept, so later starts reach the same instance, as
                    // Android keeps one instance of a service.
                    service = Robolectric.buildService(Class.forName(className).asSubclass(Service.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(className, service);
            }
            // Flags 0: a plain start, not a redelivery or a retry.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * The running instance of a service the app started, or null.
     */
    public static Service runningService(Class<? extends Service> serviceClass) {
        // Returns null once the Application has changed, even if the map still holds old
        // instances.
        return servicesApplication == RuntimeEnvironment.getApplication() ? services.get(serviceClass.getName()) : null;
    }

    /**
     * Lets real time pass for the network and player threads while the fake clock follows it, the
     * main looper runs what is due and started services get their intents, until done or the
     * timeout.
     */
    public static void runUntil(BooleanSupplier done, long timeoutMs) {
        long start = System.currentTimeMillis();
        long last = start;
        // The condition is checked before any wait, so one that is already true returns at once
        // without running the looper.
        while (!done.getAsBoolean()) {
            // The timeout is measured in real time, not in looper time.
            if (System.currentTimeMillis() - start > timeoutMs)
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            // The paused looper's clock moves on by the real time slept, so delayed main-thread
            // posts run when their time comes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            // Services started by the main-thread work just run get their intents in the same
            // step.
            deliverStartedServices();
            last = now;
        }
    }

    /**
     * The app's singletons, the libraries' (media router, local broadcasts) and the framework's
     * cache of settings files: each keeps what the first Application of the JVM gave it.
     */
    private static final String[][] APP_SINGLETONS = {
            {"com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager", "_appDataManager"},
            {"com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRSettings", "_instance"},
            {"com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRRadioManager", "_appInstance"},
            {"com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRTrackerManager", "_instance"},
            {"com.solterix.rds.dimensionesuonoroma.common.media.DSRMediaBrowser", "_instance"},
            {"com.solterix.rds.library.radio.manager.RDSLikesManager", "_instance"},
            {"com.solterix.rds.library.radio.manager.RDSNetworkChannelManager", "_instance"},
            {"com.solterix.rds.library.facebookapi.FacebookApi", "_instance"},
            {"com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager", "_instance"},
            {"caldalin.android.sdk.data.db.TrackingDatabase", "_instance"},
            {"androidx.mediarouter.media.MediaRouter", "sGlobal"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            {"android.app.ContextImpl", "sSharedPrefsCache"},
    };

    /**
     * A fresh start of the app for a test (@Before): the singletons are cleared, the Application
     * starts again without them, and the app is installed signed.
     */
    public static void startApp() {
        for (String[] singleton : APP_SINGLETONS) {
            try {
                // A class that cannot be found fails the test rather than being skipped.
                clearStatic(Class.forName(singleton[0]), singleton[1]);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Services are dropped here without onDestroy; only stopApp destroys them.
        services.clear();
        servicesApplication = RuntimeEnvironment.getApplication();
        // onCreate runs again on this test's Application after the singletons are cleared, so it
        // builds them for this Application.
        servicesApplication.onCreate();
        // Made now for this Application: an earlier test's request, answered late, would otherwise
        // make the settings from its own Application, with that test's values.
        DSRSettings.getInstance(servicesApplication);
        installSigned();
    }

    /**
     * The end of a test (@After), once its screens are closed: the services still running are
     * destroyed, so their players stop.
     */
    public static void stopApp() {
        // Delivered first, so every service the app asked for is created and then reaches
        // onDestroy.
        deliverStartedServices();
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        // Runs what the onDestroy calls posted to the main looper, without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app run for the given time, as runUntil does.
     */
    public static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The timeout is one second longer than the run, so it never trips before the end.
        runUntil(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /**
     * Clears the named static fields, so the next getInstance builds the object anew.
     */
    public static void clearStatic(Class<?> owner, String... fieldNames) {
        try {
            for (String name : fieldNames) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                // Setting a static final field throws even after setAccessible, so the named
                // fields must not be final.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
