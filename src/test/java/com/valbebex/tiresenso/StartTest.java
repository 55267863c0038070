/*
 * Checks what a launch shows on a fresh device. The splash, after its delay, leads through
 * MainActivity to registration, and a device with no IMEI stays on MainActivity with a toast.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Tapping the icon: the splash, then MainActivity's gate sends an unregistered device to registration. */
    @Test
    public void splashLeadsAnUnregisteredDeviceToRegistration() {
        App.device(false, "356938035643809");
        startup splash = App.start(startup.class, null);
        // Nothing is started until the splash's delay has run, so the 3000 ms idle is what moves
        // it on.
        assertNull(App.next(splash));
        App.idle(3000);
        assertTrue(splash.isFinishing());
        Activity main = App.next(splash);
        assertTrue(main instanceof MainActivity);
        Activity register = App.next(main);
        assertTrue(register instanceof RegisterDetails);
        // The register screen shows the device's IMEI.
        assertEquals("356938035643809", App.text(register, R.id.textView7));
    }

    @Test
    public void aDeviceWithoutImeiStaysWithATelling() {
        App.device(false, null);
        MainActivity main = App.start(MainActivity.class, null);
        // With a null IMEI the toast text ends in the word null, and no screen follows.
        assertEquals("No IMEI null", ShadowToast.getTextOfLatestToast());
        assertNull(App.next(main));
    }
}
