package com.valbebex.tiresenso;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backoffice.BackOffice;

/**
 * The start command (README): with the back office up, taps the app's icon on a device with an
 * IMEI, lets the splash finish and prints the screen that then shows, with its visible text.
 * -Dimei=... sets the IMEI, -Dc4=true makes the device a C4000 handheld.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void tapTheIcon() throws Exception {
        BackOffice.start();
        App.device(Boolean.getBoolean("c4"), System.getProperty("imei", "356938035643809"));
        Activity screen = App.start(startup.class, null);
        App.idle(3000);
        for (Activity next = App.next(screen); next != null; next = App.next(screen)) {
            screen = next;
        }
        System.out.println(App.screen(screen));
    }
}
