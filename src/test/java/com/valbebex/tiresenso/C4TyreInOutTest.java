/*
 * Drives the tyre in/out screen on a simulated C4000 handheld through Robolectric. App sets the
 * device and IMEI, syncs master data from the back office and places tags in the reader's field;
 * each test then taps buttons and checks fields and the latest toast. The first test follows the
 * menu path through reading, saving, listing and posting. The second covers a failed read, the
 * save checks and Clear. ready runs after the screen starts and again after a failed read, so the
 * reader is set up before the next tap.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tyre in/out on a C4000 handheld: built-in reader, save, details, post to sync-server.example. */
@RunWith(RobolectricTestRunner.class)
public class C4TyreInOutTest {

    /** From the main menu: read only the tyre taken out, save, see the row unsynced, post it, see it synced. */
    @Test
    public void readOutOnlySaveListAndPost() throws Exception {
        // true selects the C4000 model, which is why the menu is expected to open C4TyreInOut
        // below.
        App.device(true, "356938035643809");
        App.syncMasters();
        Tyre menu = App.start(Tyre.class, null);
        App.click(menu, R.id.btnTyreInOut);
        Activity io = App.next(menu);
        assertTrue(io instanceof C4TyreInOut);
        ready();
        fill(io);
        App.tags("C4OUT0000000003");
        App.click(io, R.id.btnTyreOut);
        assertEquals("C4OUT0000000003", App.text(io, R.id.edtTyreOut));
        // A successful read fills the field and disables it, so the tag's number cannot be edited
        // by hand.
        assertFalse(io.findViewById(R.id.edtTyreOut).isEnabled());

        assertEquals("Data Saved!..", save(io));
        // Saving empties the tyre field, so the next entry starts blank.
        assertEquals("", App.text(io, R.id.edtTyreOut));
        App.click(io, R.id.btntioShow);
        String row = App.rows(App.next(io), R.id.TyreIOD).get(0);
        assertTrue(row, row.contains("MH12AB0602") && row.contains("TyreOut: C4OUT0000000003") && row.contains("Sync: No"));

        App.click(io, R.id.btntioPost);
        assertEquals("Sync completed", ShadowToast.getTextOfLatestToast());
        // Looks up the JSON that the server received, by its OutTyreNo; the tyre never read in
        // goes out as an empty string.
        JSONObject posted = TyreInOutTest.posted("OutTyreNo", "C4OUT0000000003");
        assertEquals("", posted.getString("InTyreNo"));
        assertEquals("Mumbai Yard", posted.getString("Location"));
        App.click(io, R.id.btntioShow);
        assertTrue(App.rows(App.next(io), R.id.TyreIOD).get(0).contains("Sync: Yes"));
    }

    /** No tag in the field: the reader is opened afresh and reads on the next tap. Save rules; a short tyre number reads without its padding; Clear. */
    @Test
    public void missedReadSaveRulesAndClear() throws Exception {
        App.device(true, "356938035643809");
        App.syncMasters();
        Activity io = App.start(C4TyreInOut.class, null);
        ready();
        // With no tag in the field the read fails and the screen reopens the reader, so ready must
        // wait again before the next tap.
        App.tags();
        App.click(io, R.id.btnTyreIn);
        assertEquals("Reader Not Open", ShadowToast.getTextOfLatestToast());
        ready();
        App.tags("C4IN00000000004");
        App.click(io, R.id.btnTyreIn);
        assertEquals("C4IN00000000004", App.text(io, R.id.edtTyreIn));

        fill(io);
        App.type(io, R.id.actvloc, "");
        assertEquals("Please Location", save(io));
        App.type(io, R.id.actvloc, "Mumbai Yard");
        // The same number in both tyre fields trips the same-tyre check once the location is
        // filled.
        App.type(io, R.id.edtTyreOut, "C4IN00000000004");
        assertEquals("Tyre In & Tyre Out are same", save(io));
        App.type(io, R.id.edtTyreOut, "");
        // A remark absent from the synced masters fails the master check even though the vehicle
        // and location match.
        App.type(io, R.id.actvrmk, "Flat");
        assertEquals("Please select the Vehicle/Remark/Location from masters", save(io));
        // MR7788 has six characters, so App.tags pads it with nine dashes to fifteen, and the
        // field shows it without them.
        App.tags("MR7788");
        App.click(io, R.id.btnTyreOut);
        assertEquals("MR7788", App.text(io, R.id.edtTyreOut));

        App.click(io, R.id.btntioClear);
        assertEquals("", App.text(io, R.id.edtTyreIn) + App.text(io, R.id.actvveh) + App.text(io, R.id.edtOdo));
        assertTrue(io.findViewById(R.id.edtTyreIn).isEnabled());
        // After Clear neither tyre field holds a number, so save asks for one.
        assertEquals("Please Enter either Tyre In No or Tyre Out No", save(io));
    }

    /** Waits for the reader's init task and its spinner. */
    private static void ready() {
        // until polls for up to 3 s; the assert then fails the test if the spinner is still
        // showing.
        App.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * These values match the first master entries that App.syncMasters chose, so save passes the
     * master check unless a test overrides one.
     */
    private static void fill(Activity io) {
        App.type(io, R.id.actvveh, "MH12AB0602");
        App.type(io, R.id.edtOdo, "54000");
        App.type(io, R.id.actvloc, "Mumbai Yard");
        App.type(io, R.id.actvrmk, "Puncture");
    }

    private static String save(Activity io) {
        App.click(io, R.id.btntioSave);
        return ShadowToast.getTextOfLatestToast();
    }
}
