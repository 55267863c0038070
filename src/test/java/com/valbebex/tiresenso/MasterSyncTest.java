/*
 * Checks the four master syncs behind MasterSync's buttons. The buttons are the children, in
 * order, of the content view's first child. App.choose picks an entry of a button: entries 1 and 2
 * open view lists, and entry 0 runs the sync itself. The second test makes the back office fail
 * every sync and then counts the tables directly.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MasterSyncTest {

    /** Each of the four syncs fills its table, and its view list shows the rows of the data file. */
    @Test
    public void theFourSyncsFillTheirViewLists() throws Exception {
        MasterSync sync = App.syncMasters();
        // The buttons are indexed 0 to 3 in layout order; each later call relies on that order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) sync.findViewById(android.R.id.content)).getChildAt(0);

        App.choose(buttons.getChildAt(0), 1);
        Activity mf = App.next(sync);
        assertEquals(3, App.rows(mf, R.id.MfList).size());
        assertTrue(App.rows(mf, R.id.MfList).get(1).contains("Apollo"));
        // On the first button, entry 1 opens the MfList and entry 2 opens the BrList.
        App.choose(buttons.getChildAt(0), 2);
        assertEquals(5, App.rows(App.next(sync), R.id.BrList).size());

        App.choose(buttons.getChildAt(1), 1);
        java.util.List<String> vehicles = App.rows(App.next(sync), R.id.VehList);
        assertEquals(9, vehicles.size());
        // Row 1 of the vehicle list carries both the code and the type name from the data file.
        assertTrue(vehicles.get(1).contains("V06W01") && vehicles.get(1).contains("6 Wheel Vehicle"));

        App.choose(buttons.getChildAt(2), 1);
        assertTrue(App.rows(App.next(sync), R.id.LocList).get(0).contains("Pune Depot"));

        App.choose(buttons.getChildAt(3), 1);
        assertEquals(6, App.rows(App.next(sync), R.id.wearTearList).size());
    }

    /** A sync the back office answers with an error keeps the rows the last sync stored. */
    @Test
    public void aFailedSyncKeepsTheStoredRows() throws Exception {
        MasterSync sync = App.syncMasters();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) sync.findViewById(android.R.id.content)).getChildAt(0);
        // The property points the back office at a stub data file only while the four syncs run.
        // The finally block clears it even if a sync throws, so later tests see the normal data.
        System.setProperty("backoffice.data", "stubs/none.json");
        try {
            for (int i = 0; i < 4; i++) {
                App.choose(buttons.getChildAt(i), 0);
            }
        } finally {
            System.clearProperty("backoffice.data");
        }
        // The latest toast is the HTTP status line the failed sync reports.
        assertEquals("HTTP/1.1 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        // The counts for tyremf, tyrebr, vehicle, location and WearTear stay as App.syncMasters
        // stored them: 3, 5, 9, 3 and 6.
        assertEquals(List.of("3|5|9|3|6"), VehicleDataTest.rows("select (select count(*) from tyremf), (select count(*) from tyrebr),"
                + " (select count(*) from vehicle), (select count(*) from location), (select count(*) from WearTear)"));
    }
}
