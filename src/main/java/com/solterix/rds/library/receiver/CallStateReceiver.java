/*
 * Turns phone-state broadcasts into call start and end callbacks on one listener held in a static
 * field. Because the field is static, it is shared by every instance, including those the system
 * creates through the no-argument constructor. Ringing and off-hook both count as a call starting,
 * and idle counts as a call ending.
 */
package com.solterix.rds.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solterix.rds.library.systemcallback.OnCallStatusChangeListener;

public class CallStateReceiver extends BroadcastReceiver {

    private static OnCallStatusChangeListener listener;

    public CallStateReceiver() {

        Log.d("CallStateReceiver","oggetto creato");
    }

    public CallStateReceiver(OnCallStatusChangeListener listener) {
        Log.d("CallStateReceiver","oggetto ricreato");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null) {
            if(intent.getStringExtra(TelephonyManager.EXTRA_STATE)!=null)
                Log.d("CallStateReceiver", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Get phone number if any
                String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // Ringing and off-hook both lead to onCallStart, so a call that rings and is then
                // answered reports a start twice.
                if(listener!=null){
                    listener.onCallStart();
                }
            } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                    .equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if(listener!=null){
                    listener.onCallEnd();
                }
            } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                    .equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                if(listener!=null){
                    listener.onCallStart();
                }
            }
        }
    }

    public OnCallStatusChangeListener getListener() {
        return listener;
    }

    /**
     * Writes the static field, so a listener set through any instance is the one every instance
     * reports to, and passing null silences all of them.
     */
    public void setListener(OnCallStatusChangeListener listener) {
        CallStateReceiver.listener = listener;
    }
}
