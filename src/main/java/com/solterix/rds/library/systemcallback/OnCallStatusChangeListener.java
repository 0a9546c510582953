/*
 * Callbacks a listener implements to be told when a call starts and ends.
 */
package com.solterix.rds.library.systemcallback;

public interface OnCallStatusChangeListener {
    void onCallStart();
    void onCallEnd();
}
