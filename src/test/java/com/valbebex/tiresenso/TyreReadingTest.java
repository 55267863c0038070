/*
 * Drives the tyre-reading screen of each reader kind through its own widgets and checks what lands
 * in the tyrereadings table. One scenario serves both reader kinds through a boolean: read a tag,
 * enter depths, air, remark and wear choices, save, reopen to update, then backdate the row and
 * reopen once more. The index constants pick each widget id out of one of two parallel id arrays.
 * A second test covers refusals: an empty tyre number, a tyre number repeated on the same vehicle,
 * and an edit after HomePage's posted button.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One tyre position's reading, opened from a wheel-layout screen: TyreReading, or C4TyreReading on a C4000. */
@RunWith(RobolectricTestRunner.class)
public class TyreReadingTest {
    /**
     * Device id given to App.device before every screen in these tests.
     */
    static final String IMEI = "356938035643809";
    // the fields of each screen: RFID, tyre no, three depths, final depth, air, remark, then the read button
    static final int RFID = 0, TYRE = 1, TH1 = 2, TH2 = 3, TH3 = 4, THF = 5, AIR = 6, REMARK = 7, READ = 8;
    /**
     * Ids in the order of the index constants; C4 must keep the same length and order, because
     * f[READ], f[TH1] and the rest index either array.
     */
    static final int[] BLUETOOTH = {R.id.edtVehno, R.id.edtRemark, R.id.edtLocation, R.id.editText4, R.id.editText5,
            R.id.editText6, R.id.editText7, R.id.editText8, R.id.btnChange};
    static final int[] C4 = {R.id.edtrfno, R.id.edttyno, R.id.edtth1, R.id.edtth2, R.id.edtth3, R.id.edtthf, R.id.edtair,
            R.id.edtrmk, R.id.btnRead};
    /**
     * The column order here is the order of the '|'-joined strings expected below, since rows
     * joins a row's columns in query order.
     */
    static final String SAVED = "select position,rfidno,tireno,thd1,thd2,thd3,thdf,air,remark,Wear_Tear_TypeId,Wear_Tear_Type,"
            + "Corrective_ActionsId,Corrective_Actions,Sync from tyrereadings";

    @Before
    public void setUp() throws Exception {
        // Background AsyncTask work runs on the calling thread, so reads and fetches finish inside
        // the click that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Masters are synced first, because specify picks the vehicle and location from
        // suggestions built from them.
        App.syncMasters();
    }

    @Test
    public void bluetoothReaderReadingIsSavedThenUpdated() {
        readSaveReopenAndUpdate(false);
    }

    @Test
    public void c4000ReadingIsSavedThenUpdated() {
        readSaveReopenAndUpdate(true);
    }

    /**
     * Read the tag, depths (final depth computed), air (a leading point taken), remark, wear/tear type and action;
     * save; reopen; update; a day later, reopen, tap depth 2 (which clears it) and save: it is saved as 0.
     */
    private static void readSaveReopenAndUpdate(boolean c4) {
        // The boolean decides whether TyreReading or C4TyreReading opens for a position.
        App.device(c4, IMEI);
        Activity layout = App.next(VehicleDataTest.specify("V06W01"));
        Activity r = open(layout, R.id.posCF);
        int[] f = c4 ? C4 : BLUETOOTH;
        App.tags("AB12345678");
        App.click(r, f[READ]);
        // The tag read completes after the click, so the test waits for the RFID field to fill.
        App.until(() -> !App.text(r, f[RFID]).isEmpty());
        // Both fields show the tag behind five dashes; the saved tireno and the reopened tyre
        // field drop them.
        assertEquals("-----AB12345678", App.text(r, f[RFID]));
        assertEquals("-----AB12345678", App.text(r, f[TYRE]));
        // After a tag read the tyre number can no longer be typed.
        assertFalse(r.findViewById(f[TYRE]).isEnabled());
        App.type(r, f[TH1], "30");
        assertEquals("depth above 25 refused", "", App.text(r, f[TH1]));
        App.type(r, f[TH1], "10");
        App.type(r, f[TH2], "12");
        App.type(r, f[TH3], "14");
        // The final depth is the mean of the three: (10 + 12 + 14) / 3 = 12.0.
        assertEquals("12.0", App.text(r, f[THF]));
        // A lone leading point is taken; the air column is still saved as 90.
        App.type(r, f[AIR], ".");
        App.type(r, f[AIR], "90");
        App.type(r, f[REMARK], "Fine");
        Spinner wear = r.findViewById(R.id.weartype);
        Spinner action = r.findViewById(R.id.spaction);
        assertEquals(4, wear.getCount());
        // Choosing wear type 1 fills the action spinner for that type, hence the idle before
        // reading its items; the row stores ids 2 and 4.
        wear.setSelection(1);
        App.idle(10);
        assertEquals(List.of("Check wheel alignment", "Rotate tyres"), List.of(action.getItemAtPosition(0), action.getItemAtPosition(1)));
        action.setSelection(1);
        App.idle(10);
        App.click(r, R.id.btnSave);
        assertEquals("Tyre Details Saved !..", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
        assertEquals(List.of("CF|-----AB12345678|AB12345678|10|12|14|12|90|Fine|2|Uneven wear|4|Rotate tyres|No"),
                VehicleDataTest.rows(SAVED));

        // Reopening the same position loads the saved row into the screen.
        Activity again = open(layout, R.id.posCF);
        assertEquals("AB12345678", App.text(again, f[TYRE]));
        assertEquals("Uneven wear", ((Spinner) again.findViewById(R.id.weartype)).getSelectedItem());
        assertEquals("Rotate tyres", ((Spinner) again.findViewById(R.id.spaction)).getSelectedItem());
        // With depth 1 now 13 the final depth is (13 + 12 + 14) / 3 = 13.0.
        App.type(again, f[TH1], "13");
        assertEquals("13.0", App.text(again, f[THF]));
        App.click(again, R.id.btnSave);
        // A second save at the same position updates the row rather than adding one.
        assertEquals("Data updated !..", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("CF|-----AB12345678|AB12345678|13|12|14|13|90|Fine|2|Uneven wear|4|Rotate tyres|No"),
                VehicleDataTest.rows(SAVED));

        // Backdating the row makes the next reopen happen on a later day than the reading.
        App.context().openOrCreateDatabase("tiremgmt", 0, null).execSQL("update tyrereadings set todaydate='2020-01-01'");
        Activity later = open(layout, R.id.posCF);
        // Focusing depth 2 clears it, so the save stores 0 and the final depth (13 + 0 + 14) / 3 =
        // 9.
        later.findViewById(f[TH2]).requestFocus();
        App.click(later, R.id.btnSave);
        assertEquals("Data updated !..", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("CF|-----AB12345678|AB12345678|13|0|14|9|90|Fine|2|Uneven wear|4|Rotate tyres|No"),
                VehicleDataTest.rows(SAVED));
    }

    /** No tyre number, a tyre number already read on the vehicle, a reading posted to the back office: not saved. */
    @Test
    public void readingsThatCannotBeSavedAreRefused() {
        // One vehicle per reader kind: index 1 runs on a C4000.
        String[] vehicles = {"V06W01", "V10W01"};
        Activity[] layouts = new Activity[2];
        for (int d = 0; d < 2; d++) {
            App.device(d == 1, IMEI);
            layouts[d] = App.next(VehicleDataTest.specify(vehicles[d]));
            Activity r = open(layouts[d], R.id.posCF);
            // An empty tyre number is refused with a toast.
            save(r, "");
            assertEquals("Please Enter Tyre Number", ShadowToast.getTextOfLatestToast());
            save(r, "TX100");
            assertTrue(r.isFinishing());
            // The same tyre number at another position of the same vehicle is refused, and the
            // screen stays open.
            r = open(layouts[d], R.id.posDF);
            save(r, "TX100");
            assertEquals("The Tyre Number is present for this vehicle", ShadowToast.getTextOfLatestToast());
            assertFalse(r.isFinishing());
        }
        // Two rows, one per vehicle, so the same TX100 on a second vehicle is allowed.
        assertEquals(2, VehicleDataTest.rows(SAVED).size());

        // After HomePage's posted button, saving the first vehicle's reading again is refused.
        App.click(App.start(HomePage.class, null), R.id.btnpstd);
        Activity r = open(layouts[0], R.id.posCF);
        App.click(r, R.id.btnSave);
        assertEquals("Cannot Update Data as it has been Synced", ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
    }

    /** Taps the position on the wheel-layout screen and returns the reading screen it opens. */
    static Activity open(Activity layout, int position) {
        App.click(layout, position);
        return App.next(layout);
    }

    /** Types the tyre number and three depths of 8 on the reading screen and taps Save. */
    static void save(Activity r, String tyreNo) {
        // The screen's class tells which id array applies.
        int[] f = r instanceof C4TyreReading ? C4 : BLUETOOTH;
        App.type(r, f[TYRE], tyreNo);
        // Walks indices TH1 to TH3, so all three depth fields get 8.
        for (int i = TH1; i <= TH3; i++) {
            App.type(r, f[i], "8");
        }
        App.click(r, R.id.btnSave);
    }
}
