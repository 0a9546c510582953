/*
 * Relays every broadcast it receives to one per-instance listener as onChange with the broadcast's
 * context, without reading the intent; with no listener set, the broadcast is only logged.
 */
package com.solterix.rds.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solterix.rds.library.systemcallback.OnNetworkStateChangeListener;

public class NetworkStateReceiver extends BroadcastReceiver {

    private OnNetworkStateChangeListener listener;



    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("NetworkReceiver", "Received notification about network status");
        if(listener!=null)
            listener.onChange(context);
    }

    public OnNetworkStateChangeListener getListener() {
        return listener;
    }

    public void setListener(OnNetworkStateChangeListener listener) {
        this.listener = listener;
    }
}
