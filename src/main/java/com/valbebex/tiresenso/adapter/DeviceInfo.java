package com.valbebex.tiresenso.adapter;

import android.content.Context;
import android.os.Build;

/**
 * Names the device as its manufacturer and model, e.g. "ChainWay C4000". The screens compare it
 * to pick the built-in reader (C4000) or the Bluetooth reader.
 */
public class DeviceInfo {

    /** The callers hand in their context; the name needs none. */
    public DeviceInfo(Context context) {
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
