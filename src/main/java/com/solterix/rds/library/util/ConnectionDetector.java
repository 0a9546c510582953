/*
 * Static helpers that classify the device's network state through ConnectivityManager: whether an
 * active network exists on a usable transport, whether it is Wi-Fi, and whether it is absent or
 * too slow. isConnectingToInternetByWifi and isConnectionSlowOrAbsent share a ConnectivityManager
 * that getCM caches from the first context passed. isConnectingToInternet instead looks one up on
 * each call.
 */
package com.solterix.rds.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ConnectionDetector {

    private static final String TAG = "ConnectionDetector";
    private static boolean isConnected = false;
    /**
     * Cached on first use and reused for all later contexts.
     */
    private static ConnectivityManager connectivity;

    private ConnectionDetector() {

    }

    private static ConnectivityManager getCM(Context context) {
        if (connectivity == null) {
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivity;
    }

    /**
     * From API 23, returns true only when the active network has a Wi-Fi, cellular, Bluetooth or
     * Ethernet transport; a network with none of these gives false. It does not check that the
     * network actually reaches the internet. Earlier versions use NetworkInfo.isConnected instead.
     * Any exception is logged and gives false.
     */
    public static boolean isConnectingToInternet(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Nuova modalità di controllo connessione
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Network network = cm.getActiveNetwork();
                if(network == null){
                    return false;
                }
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if(capabilities != null){
                    if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ){
                        return true;
                    }
                }

                return false;
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null || !ni.isConnected()) {
                    return false;
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());

        }
        return false;
    }

    /**
     * True only when the active network's legacy type is TYPE_WIFI; no manager or no active
     * network gives false.
     */
    public static boolean isConnectingToInternetByWifi(Context context) {
        ConnectivityManager cm = getCM(context);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return false;
    }

    /**
     * Returns true when there is no manager, no active network, a blocked, connecting,
     * disconnected, failed or poor-link state, or a slow mobile subtype. Wi-Fi and other
     * non-mobile types in a usable state give false whatever their speed.
     */
    public static boolean isConnectionSlowOrAbsent(Context context) {
        ConnectivityManager connectivity = getCM(context);
        // connectivity non inizializzato
        if (connectivity == null) {
            return true;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // non esiste nessuna connessione attiva
        if (info == null) {
            return true;
        }
        // controlla i possibili stati di connessione
        NetworkInfo.DetailedState detailedState = info.getDetailedState();
        Log.d(TAG, "Connection state = " + detailedState);
        if (detailedState == NetworkInfo.DetailedState.BLOCKED ||
            detailedState == NetworkInfo.DetailedState.CONNECTING ||
            detailedState == NetworkInfo.DetailedState.DISCONNECTED ||
            detailedState == NetworkInfo.DetailedState.FAILED ||
            detailedState == NetworkInfo.DetailedState.VERIFYING_POOR_LINK) {

            return true;
        }

        int netType = info.getType();
        Log.d(TAG, "Connection type = " + netType);
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            Log.d(TAG, "Connection type is mobile ");

            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_GPRS) {
                Log.d(TAG, "Connection sub type is GPRS ");
                return true;
            } else if (subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                Log.d(TAG, "Connection sub type is EDGE ");
                return true;
            } else if (subType <= TelephonyManager.NETWORK_TYPE_HSUPA) {
                return true;
            }
        }
        return false;
    }
}
