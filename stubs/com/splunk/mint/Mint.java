// Stand-in for the Splunk MINT crash-report service: a no-op, no reports are sent.
package com.splunk.mint;

import android.content.Context;

public class Mint {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
