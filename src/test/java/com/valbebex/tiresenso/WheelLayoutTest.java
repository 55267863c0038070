/*
 * Robolectric tests of the wheel-layout screens, run against an in-memory app set up before each
 * test with AsyncTask work run inline, a device registered and the masters synced. The first test
 * builds the 22-wheel trailer screen from the intent VehicleData started and keeps its controller,
 * so that read() can pause and resume it around a saved reading. The second test reaches every
 * layout from ViewVehicleTypes, once for each device kind. positions() collects the screen's
 * ImageButtons through find(), taps each one and checks the intent it started.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The wheel-layout screens: one tyre position button per wheel and two spares (SP1, SP2), Verify. */
@RunWith(RobolectricTestRunner.class)
public class WheelLayoutTest {

    @Before
    public void setUp() throws Exception {
        // An executor that calls run() at once makes each AsyncTask finish on the test thread, so
        // its results are in place before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App.device(false, TyreReadingTest.IMEI);
        App.syncMasters();
    }

    /** On the 22-wheel trailer: read positions get their star, SP2 opens only after SP1 is read, Verify opens VerifyTyres. */
    @Test
    public void readPositionsAreStarredSp2FollowsSp1AndVerifyOpensVerifyTyres() throws Exception {
        Activity vd = VehicleDataTest.specify("V22T01");
        // The layout is built from the very intent VehicleData started, so it gets the same
        // extras, such as the vehicle number checked below.
        Intent intent = shadowOf(vd).getNextStartedActivity();
        // setup() takes the screen to resumed; the controller is kept so that read() can pause and
        // resume this same instance.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity layout = screen.get();
        assertTrue(layout instanceof Wheel22Trailor);
        assertEquals("V22T01", App.text(layout, R.id.txtvehno22w));

        // No position has been read yet, so SP2 is refused: a toast and no started activity.
        App.click(layout, R.id.posSP2);
        assertEquals("Please Select SP1 Tyre First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(layout).getNextStartedActivity());

        read(screen, R.id.posCR5O, "T2201");
        assertEquals("*", App.text(layout, R.id.starCR5O));
        // A position with no reading keeps an empty star, so the star belongs to each position on
        // its own.
        assertEquals("", App.text(layout, R.id.starDR5O));
        read(screen, R.id.posSP1, "T2299");
        assertEquals("*", App.text(layout, R.id.starSP1));
        App.click(layout, R.id.posSP2);
        assertEquals("SP2", App.next(layout).getIntent().getStringExtra("typos"));

        App.click(layout, R.id.btnveri);
        Activity verify = App.next(layout);
        assertTrue(verify instanceof VerifyTyres);
        assertEquals("V22T01", verify.getIntent().getStringExtra("vehicleno"));
        // The transaction id passed on must be the first TransactionID in the master table.
        assertEquals(VehicleDataTest.rows("select TransactionID from master").get(0), verify.getIntent().getStringExtra("transid"));
    }

    /**
     * Each screen, from ViewVehicleTypes (and the 10-wheel trailer from VehicleData), shows the vehicle and has a
     * position per wheel and two spares; each opens the device's reading screen for it, SP2 not before SP1.
     */
    @Test
    public void eachLayoutOpensTheReadingScreenOfTheDeviceForEachPosition() {
        int[] buttons = {R.id.btn6W, R.id.btn10W, R.id.btn12W2F, R.id.btn12W3R, R.id.btn14W, R.id.btn18W, R.id.btn22W};
        List<Class<?>> screens = List.of(Wheel6Vehicle.class, Wheel10Vehicle.class, Wheel12With2FrontAxle.class,
                Wheel12Axle3Rear.class, Wheel14Trailer.class, Wheel18Trailor.class, Wheel22Trailor.class);
        int[] wheels = {6, 10, 12, 12, 14, 18, 22};
        // Each device kind is tried; a C4 device must open C4TyreReading, any other TyreReading.
        for (boolean c4 : new boolean[] {false, true}) {
            App.device(c4, TyreReadingTest.IMEI);
            HomePage home = App.start(HomePage.class, null);
            App.click(home, R.id.btnvtyp);
            Activity types = App.next(home);
            for (int i = 0; i < buttons.length; i++) {
                App.click(types, buttons[i]);
                Activity layout = App.next(types);
                assertEquals(screens.get(i), layout.getClass());
                positions(layout, "MH01AA1234", wheels[i], c4 ? C4TyreReading.class : TyreReading.class);
            }
            // The 10-wheel trailer is reached through VehicleData with vehicle V10T01, not from
            // the type buttons.
            Activity layout = App.next(VehicleDataTest.specify("V10T01"));
            assertTrue(layout instanceof Wheel10Trailer);
            positions(layout, "V10T01", 10, c4 ? C4TyreReading.class : TyreReading.class);
        }
    }

    /** Opens the position's reading screen, saves a reading of the tyre and comes back to the wheel-layout screen. */
    private static void read(ActivityController<? extends Activity> screen, int position, String tyreNo) {
        Activity reading = TyreReadingTest.open(screen.get(), position);
        // The layout is paused before the reading is saved and resumed once the reading screen
        // finishes, which copies what Android does when a started screen closes; the stars are
        // checked after this resume.
        screen.pause();
        TyreReadingTest.save(reading, tyreNo);
        assertTrue(reading.isFinishing());
        screen.resume();
    }

    /** Checks the screen's vehicle and its positions, each tapped: the reading screen it starts for it, none for SP2. */
    private static void positions(Activity layout, String vehicle, int wheels, Class<?> reading) {
        assertTrue(App.screen(layout).contains(vehicle));
        List<ImageButton> positions = new ArrayList<>();
        find(layout.getWindow().getDecorView(), positions);
        // Each wheel has one button plus two spares, so the 22-wheel trailer has 24 buttons.
        assertEquals(wheels + 2, positions.size());
        for (ImageButton p : positions) {
            p.performClick();
            App.idle(10);
            // getNextStartedActivity() takes the intent off the queue, so each tap is checked only
            // against what that tap started.
            Intent started = shadowOf(layout).getNextStartedActivity();
            // The content description carries the position code, for example "SP1", which must
            // come back as the "typos" extra.
            String code = p.getContentDescription().toString();
            if (code.equals("SP2")) {
                // Nothing has been read in this test, so SP1 has no reading and SP2 must start
                // nothing.
                assertNull(started);
            } else {
                assertEquals(reading.getName(), started.getComponent().getClassName());
                assertEquals(code, started.getStringExtra("typos"));
                assertEquals(vehicle, started.getStringExtra("vehino"));
            }
        }
    }

    /**
     * Depth-first walk of the view tree that adds every ImageButton it meets and goes into every
     * ViewGroup; an ImageButton is not a ViewGroup, so the walk stops at it.
     */
    private static void find(View v, List<ImageButton> found) {
        if (v instanceof ImageButton) {
            found.add((ImageButton) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
