/*
 * Firebase messaging service: onMessageReceived logs the message and delegates to
 * processMessageReceived, which is empty here. processForRemoteAlarm reads alarmId and alarmDate
 * from a data map, turning missing keys into null. It passes them with a lock tag to
 * startAppForAlarm, which acquires a lock through RDSAlarmUtil.
 */
package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.solterix.rds.library.util.RDSAlarmUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class RDSFirebaseMessagingService extends FirebaseMessagingService {
    protected final String TAG = "RDSFirebaseMessService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived");

        processMessageReceived(message);
    }

    protected void processForRemoteAlarm(Map data, String lockTag) {
        Log.d(TAG, "process for remote alarm");

        if (data != null && data.keySet() != null) {
            // Values are cast to String, so a non-string value under either key throws
            // ClassCastException.
            String alarmId = (data.get("alarmId") != null) ? (String) data.get("alarmId") : null;
            String alarmDate = (data.get("alarmDate") != null) ? (String) data.get("alarmDate") : null;

            startAppForAlarm(alarmId, alarmDate, lockTag);
        }
    }

    protected void startAppForAlarm(String alarmId, String alarmDate, String lockTag) {
        RDSAlarmUtil.acquireLock(this, lockTag);
    }

    //TO override in custom implementation
    protected void processMessageReceived(RemoteMessage message) {
    }

}
