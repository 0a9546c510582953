/*
 * Checks the push message path of RDSFirebaseMessagingService through a subclass that stores each
 * message. When the data has an alarmId key, the subclass also passes the data to
 * processForRemoteAlarm with the argument radio. The test first checks which service the manifest
 * routes the messaging event to, then marks the device as not interactive. A plain message should
 * take no wake lock, while an alarm message should leave a held wake lock whose tag starts with
 * that argument.
 */
package com.solterix.rds.library.radio.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Push messages reach the service's hook; a remote alarm wakes the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RDSFirebaseMessagingServiceTest {

    /**
     * An app's push service, as the hook's comment asks: it routes remote alarms.
     */
    public static class AlarmPushService extends RDSFirebaseMessagingService {
        /**
         * Last message the hook received; null until one arrives.
         */
        RemoteMessage received;

        @Override
        protected void processMessageReceived(RemoteMessage message) {
            received = message;
            if (message.getData().containsKey("alarmId"))
                processForRemoteAlarm(message.getData(), "radio");
        }
    }

    @Test
    public void aMessageReachesTheHookAndARemoteAlarmTakesTheWakeLock() {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the event intent within the app's own package shows which service the merged
        // manifest declares for it.
        assertEquals(RDSFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Marks the device as not interactive, the case in which the alarm is expected to take a
        // wake lock.
        shadowOf(powerManager).setIsInteractive(false);
        // Only create() is run; the test calls onMessageReceived directly instead of delivering an
        // intent.
        AlarmPushService service = Robolectric.buildService(AlarmPushService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("radio@push").addData("news", "Nuovo podcast").build());
        assertEquals("Nuovo podcast", service.received.getData().get("news"));
        // This message has no alarmId, so no wake lock should have been created yet.
        assertNull(ShadowPowerManager.getLatestWakeLock());

        service.onMessageReceived(new RemoteMessage.Builder("radio@push").addData("alarmId", "1").addData("alarmDate", "2026-12-12 07:00").build());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The tag joins the prefix passed to processForRemoteAlarm with the suffix
        // alarmcpulocktag.
        assertEquals("radio:alarmcpulocktag", shadowOf(wakeLock).getTag());
    }
}
