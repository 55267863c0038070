/*
 * Reports whether the device's Wi-Fi network is connected at the moment of the call; a connected
 * mobile network alone still yields false.
 */
package com.valbebex.tiresenso.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckWifi {

    private Context _context;

    public CheckWifi(Context context) {
        this._context = context;
    }

    public boolean checkWifiInternetConn() {

        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing service or a device without Wi-Fi ends at the false return below.
        if (connectivityManager != null) {

            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Returns true only if the wifi network is connected, otherwise false
            if (wifi != null) {
                if (wifi.isConnected()) {
                    return true;
                }
            }

        }
        return false;

    }
}
