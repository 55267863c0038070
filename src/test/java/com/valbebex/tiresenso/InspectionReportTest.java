/*
 * Checks the report opened from btnTyreIn. It saves four transactions of different kinds: two
 * stock entries at different locations, one multi-tyre read and one wheel-layout reading. It then
 * follows every report row through its readings list to the screen that edits it. Each screen is
 * reduced to a short string, and the sorted list of those strings is compared in one assert, so
 * the order of the report rows does not matter.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspectionReportTest {

    /** Today's transactions; each row leads, through its readings, back to the screen that edits it, with its own location. */
    @Test
    public void rowsLeadBackToTheScreenThatEditsThem() throws Exception {
        // AsyncTasks run inline on the calling thread, so each list is filled by the time a click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App.device(false, MultipleTyresTest.IMEI);
        App.syncMasters();
        HomePage home = App.start(HomePage.class, null);
        stock(home, "S5001", "Mumbai Yard");
        stock(home, "S5002", "Nashik Workshop");
        Activity m = MultipleTyresTest.multi("V06W01");
        App.tags("T6001");
        MultipleTyresTest.read(m, R.id.tag_cnt, 1);
        App.click(m, R.id.btnSave);
        wheelReading("V10T01", "T1001");

        App.click(home, R.id.btnTyreIn);
        Activity report = App.next(home);
        List<String> opened = new ArrayList<>();
        // For each report row the test taps the row, then the first record of the readings list,
        // and lands on the edit screen.
        for (int i = 0; i < MultipleTyresTest.shown(report, R.id.ReportList); i++) {
            MultipleTyresTest.tap(report, R.id.ReportList, i);
            Activity records = App.next(report);
            MultipleTyresTest.tap(records, R.id.TyreRecordList, 0);
            Activity edit = App.next(records);
            String seen = edit.getClass().getSimpleName();
            if (edit instanceof WheelLayout) {
                // The wheel-layout screen is judged only by whether its visible text names the
                // vehicle.
                seen += " " + App.screen(edit).contains("V10T01");
            } else {
                // The regex removes each run of characters other than brackets and commas that
                // ends in a dash, keeping the word after the dash. For example, "[x-T6001]"
                // becomes "[ T6001]".
                seen += App.rows(edit, R.id.lstTyres).toString().replaceAll("[^\\]\\[,]*-(\\w+)\\s*", " $1");
            }
            if (edit instanceof TyreStock) {
                seen += " " + App.text(edit, R.id.autoloc);
            }
            opened.add(seen);
        }
        // Sorting makes the comparison independent of the report's row order.
        Collections.sort(opened);
        assertEquals("[MultipleTyres[ T6001], TyreStock[ S5001] Mumbai Yard, TyreStock[ S5002] Nashik Workshop, Wheel10Trailer true]",
                opened.toString());

        // A date with no transactions empties the list and raises the no-records toast.
        App.type(report, R.id.schdate, "2001-01-01");
        assertEquals(0, MultipleTyresTest.shown(report, R.id.ReportList));
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
    }

    /** The vehicle's wheel-layout screen from VehicleData, after a reading of the tyre saved on its CF position. */
    static Activity wheelReading(String vehicle, String tyre) {
        // specify returns the VehicleData screen, and the next screen it starts is the layout; the
        // CF position is opened and the tyre saved there.
        Activity layout = App.next(VehicleDataTest.specify(vehicle));
        TyreReadingTest.save(TyreReadingTest.open(layout, R.id.posCF), tyre);
        return layout;
    }

    /**
     * Each call makes one stock transaction, with one tag read at its own location.
     */
    private static void stock(HomePage home, String tag, String location) {
        App.click(home, R.id.btnStock);
        Activity s = App.next(home);
        App.tags(tag);
        MultipleTyresTest.read(s, R.id.tag_cnt, 1);
        App.type(s, R.id.autoloc, location);
        App.click(s, R.id.btnSave);
    }
}
