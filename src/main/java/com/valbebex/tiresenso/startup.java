/*
 * Splash screen that starts a Mint crash-reporting session and, after three seconds, opens
 * MainActivity. It then finishes itself so the back key does not return to the splash.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.splunk.mint.Mint;

public class startup extends Activity {

    CountDownTimer splash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.startup);

        Mint.initAndStartSession(this, "MINT_API_KEY_PLACEHOLDER");

        // splash screen shown for three seconds
        splash = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Intent i;
                i = new Intent(startup.this, MainActivity.class);
                startActivity(i);
                // Finishing removes the splash screen from the back stack.
                finish();

            }
        }.start();

    }

    // a splash left before its end (back) opens no main screen
    @Override
    protected void onDestroy() {
        splash.cancel();
        super.onDestroy();
    }

}
