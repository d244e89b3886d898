/*
 * Reports whether the device currently has a usable network, through the single static check
 * isConnected.
 */
package com.zenvovex.server3.bjdinstaller.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class that checks for internet connectivity.
 */

public class InternetConnection {

    public static boolean isConnected(Context con) {
        boolean netx;
        //  Check whether an active network is available and connected
        ConnectivityManager connect = (ConnectivityManager) con .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connect.getActiveNetworkInfo();
        // All three tests must pass: null means there is no active network, and a network can be
        // available yet not connected, so either case returns false.
        if (ni != null && ni.isAvailable() && ni.isConnected()) {
            netx = true;
        } else {
            netx = false;
        }
        return netx;
    }


}
