/*
 * Reports whether the device's cellular data network is connected at the moment of the call,
 * reading the state fresh from ConnectivityManager each time.
 */
package com.valbebex.tiresenso.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckMobileInternet {

    private Context _context;

    public CheckMobileInternet(Context context) {
        this._context = context;
    }

    public boolean checkMobileInternetConn() {

        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService can return null, and the network info is null on devices without that
        // network type; both cases fall through to false.
        if (connectivityManager != null) {

            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Returns true only if the mobile network is connected, otherwise false
            if (mobile != null) {
                if (mobile.isConnected()) {
                    return true;
                }
            }

        }
        return false;

    }
}
