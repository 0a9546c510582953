/*
 * Callback that receives a Context whenever the network state is reported as changed.
 */
package com.solterix.rds.library.systemcallback;

import android.content.Context;

public interface OnNetworkStateChangeListener {
    void onChange(Context context);
}
