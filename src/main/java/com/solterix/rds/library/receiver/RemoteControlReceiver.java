package com.solterix.rds.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Media button receiver for the remote control component; the media session handles the keys,
 * so this only logs them.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the key event extra is absent, the concatenation logs "null" rather than throwing.
        Log.d("RemoteControlReceiver", "onReceive " + intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
    }

    /** Class name for new ComponentName(context, ...) */
    public String ComponentName() {
        return RemoteControlReceiver.class.getName();
    }
}
