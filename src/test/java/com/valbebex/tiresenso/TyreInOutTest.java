/*
 * Checks TyreInOut, reached from the Tyre menu, on a device with the Bluetooth reader. The first
 * test reads both tyres from tags, saves, checks the unsynced row in the details list, syncs, and
 * checks what the back office received and the row's new flag. The second test goes through the
 * reader's timeout, the save checks in the order they are made, a short tag and Clear. The helpers
 * save, open, fill and posted hold the repeated steps; posted is also used by other tests.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOffice;

/** Tyre in/out on any device but the C4000: Bluetooth reader, save, details, sync to proxy.fleetsync.example. */
@RunWith(RobolectricTestRunner.class)
public class TyreInOutTest {

    /** From the main menu: read both tyres, save, see the row unsynced, sync it, see it synced. */
    @Test
    public void readSaveListAndSync() throws Exception {
        App.device(false, "356938035643809");
        App.syncMasters();
        Activity io = open();
        assertTrue(io instanceof TyreInOut);
        fill(io, "MH12AB4401", "Good");
        App.tags("TIN000000000001");
        App.click(io, R.id.btnTyreIn);
        // A tag read fills the tyre-in field and locks it against typing until a save or clear.
        assertEquals("TIN000000000001", App.text(io, R.id.edtInRead));
        assertFalse(io.findViewById(R.id.edtInRead).isEnabled());
        App.tags("TOUT00000000002");
        App.click(io, R.id.btnTyreOut);
        assertEquals("TOUT00000000002", App.text(io, R.id.edtTyreOut));

        assertEquals("Data Saved!..", save(io));
        // A successful save empties the tyre-in field and unlocks it again.
        assertEquals("", App.text(io, R.id.edtInRead));
        assertTrue(io.findViewById(R.id.edtInRead).isEnabled());

        App.click(io, R.id.btnshowdetails);
        String row = App.rows(App.next(io), R.id.TyreIOD).get(0);
        assertTrue(row, row.contains("MH12AB4401") && row.contains("TyreIn: TIN000000000001") && row.contains("Sync: No"));

        // The sync posts the row to the back office, whose received list posted then searches.
        App.click(io, R.id.btnsyncdata);
        assertEquals("Sync completed", ShadowToast.getTextOfLatestToast());
        JSONObject posted = posted("InTyreNo", "TIN000000000001");
        assertEquals("TOUT00000000002", posted.getString("OutTyreNo"));
        assertEquals("Good", posted.getString("Remark"));
        assertEquals("Pune Depot", posted.getString("Location"));
        App.click(io, R.id.btnshowdetails);
        assertTrue(App.rows(App.next(io), R.id.TyreIOD).get(0).contains("Sync: Yes"));
    }

    /** No tag: a timeout. Save needs a location, a tyre number, two different numbers, vehicle and remark from the masters. A short tyre number reads without its padding. Clear. */
    @Test
    public void saveRulesReaderTimeoutAndClear() throws Exception {
        App.device(false, "356938035643809");
        App.syncMasters();
        Activity io = open();
        // With no tags set, the read waits; the 6000 ms idle outlasts the reader's timeout.
        App.tags();
        App.click(io, R.id.btnTyreIn);
        App.idle(6000);
        assertEquals("Reader TimeOut", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.text(io, R.id.edtInRead));

        fill(io, "MH12AB4401", "Good");
        App.type(io, R.id.edtLocation, "");
        // The checks fire one at a time: location first, then a tyre number, then that the two
        // numbers differ, then the vehicle, then that vehicle, remark and location come from the
        // masters.
        assertEquals("Please Location", save(io));
        App.type(io, R.id.edtLocation, "Pune Depot");
        assertEquals("Please Enter either Tyre In No or Tyre Out No", save(io));
        App.type(io, R.id.edtInRead, "TIN000000000001");
        App.type(io, R.id.edtTyreOut, "TIN000000000001");
        assertEquals("Tyre In & Tyre Out are same", save(io));
        App.type(io, R.id.edtTyreOut, "");
        App.type(io, R.id.edtserchvehilce, "");
        assertEquals("Please Enter Valid Vehicle Number!!..", save(io));
        App.type(io, R.id.edtserchvehilce, "MH99ZZ9999");
        // A vehicle that is not in the masters fails the same check as a remark that is not in the
        // masters.
        assertEquals("Please select the Vehicle/Remark/Location from masters", save(io));
        App.type(io, R.id.edtserchvehilce, "MH12AB4401");
        App.type(io, R.id.edtRemark, "Flat");
        assertEquals("Please select the Vehicle/Remark/Location from masters", save(io));

        App.tags("MR7788");
        App.click(io, R.id.btnTyreIn);
        // A six-character tag is shown exactly as read, without padding.
        assertEquals("MR7788", App.text(io, R.id.edtInRead));
        App.click(io, R.id.btncleardata);
        // Concatenating the three fields checks that all of them are empty in one assert.
        assertEquals("", App.text(io, R.id.edtInRead) + App.text(io, R.id.edtserchvehilce) + App.text(io, R.id.edtOdometer));
        assertTrue(io.findViewById(R.id.edtInRead).isEnabled());
        App.click(io, R.id.btnshowdetails);
        // No save succeeded in this test, so the details list is empty.
        assertTrue(App.rows(App.next(io), R.id.TyreIOD).isEmpty());
    }

    private static String save(Activity io) {
        App.click(io, R.id.btnInOutsave);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity open() {
        Tyre menu = App.start(Tyre.class, null);
        App.click(menu, R.id.btnTyreInOut);
        return App.next(menu);
    }

    private static void fill(Activity io, String vehicle, String remark) {
        App.type(io, R.id.edtserchvehilce, vehicle);
        App.type(io, R.id.edtOdometer, "12000");
        App.type(io, R.id.edtLocation, "Pune Depot");
        App.type(io, R.id.edtRemark, remark);
    }

    /** The last tyre in/out row the back office got whose field holds the value. */
    static JSONObject posted(String field, String value) {
        JSONObject found = null;
        // The list's lock is held during iteration, so writers that also lock it cannot interleave
        // with the loop.
        synchronized (BackOffice.tyreInOut) {
            for (JSONObject r : BackOffice.tyreInOut) {
                // Later matches overwrite earlier ones, so the last matching row wins; if nothing
                // matches, the result is null.
                if (r.optString(field).equals(value)) found = r;
            }
        }
        return found;
    }
}
