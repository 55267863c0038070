package com.valbebex.tiresenso;

import static com.valbebex.tiresenso.VehicleDataTest.rows;
import static com.valbebex.tiresenso.MultipleTyresTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TyreStockTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App.syncMasters();
    }

    /** Bluetooth reader: Clear and Delete leave the list showing what is left; Save needs a location from the masters, each time. */
    @Test
    public void stockRecordWithBluetoothReader() throws Exception {
        App.device(false, MultipleTyresTest.IMEI);
        Activity s = stock(TyreStock.class, R.id.tag_cnt, R.id.lstTyres, R.id.btndel);
        App.click(s, R.id.btnSave);
        assertEquals("Please select the Location from search list", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", rows("select tireno from tyrereadings").toString());
        saved(s, "Mumbai Yard");
        deleted(s, R.id.lstTyres, R.id.btndel);
    }

    /** C4 reader: the same, then the saved records reached through VerifyTyres open the stock screen again to edit. */
    @Test
    public void stockRecordWithC4ReaderEditedThroughVerify() throws Exception {
        App.device(true, MultipleTyresTest.IMEI);
        Activity s = stock(C4TyreStock.class, R.id.counttag, R.id.StockTyre, R.id.btnDel);
        saved(s, "Nashik Workshop");
        App.click(s, R.id.btnVer);
        Activity v = App.next(s);
        assertEquals("2", App.text(v, R.id.tag_read));
        Activity edit = MultipleTyresTest.reopened(v);
        assertTrue(edit instanceof C4TyreStock);
        assertEquals("Nashik Workshop", App.text(edit, R.id.autoloc));
        assertEquals("2", App.text(edit, R.id.counttag));
        assertEquals(2, shown(edit, R.id.StockTyre));
        deleted(s, R.id.StockTyre, R.id.btnDel);
    }

    /** HomePage's stock button, three tags read, Clear, read again, the first ticked and deleted. */
    private static Activity stock(Class<?> screen, int countId, int listId, int deleteId) {
        HomePage home = App.start(HomePage.class, null);
        App.click(home, R.id.btnStock);
        Activity s = App.next(home);
        assertEquals(screen, s.getClass());
        App.tags("S5001", "S5002", "S5003");
        MultipleTyresTest.read(s, countId, 3);
        App.click(s, R.id.btnClear);
        assertEquals(0, shown(s, listId));
        assertEquals("0", App.text(s, countId));
        MultipleTyresTest.read(s, countId, 3);
        MultipleTyresTest.tick(s, listId, 0);
        App.click(s, deleteId);
        assertEquals(2, shown(s, listId));
        assertEquals("2", App.text(s, countId));
        return s;
    }

    private static void saved(Activity s, String location) {
        App.type(s, R.id.autoloc, location);
        App.click(s, R.id.btnSave);
        assertEquals("[S5002 Y, S5003 Y]", rows("select tireno || ' ' || SyncID from tyrereadings where VehicleNo = 'NA' order by tireno").toString());
        assertEquals("[" + location + "]", rows("select Location from master where VehicleType = 'Stock'").toString());
        assertEquals(HomePage.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(s).getNextStartedActivity()); // once, not once per tag
        // A known location once matched does not let a later unknown one through.
        ShadowToast.reset();
        App.type(s, R.id.autoloc, "Dharwad Shed");
        App.click(s, R.id.btnSave);
        assertEquals("Please select the Location from search list", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    /** A saved tag, ticked and deleted on the screen opened from HomePage, leaves the table too. */
    private static void deleted(Activity s, int listId, int deleteId) {
        MultipleTyresTest.tick(s, listId, 0);
        App.click(s, deleteId);
        assertEquals("[S5003 Y]", rows("select tireno || ' ' || SyncID from tyrereadings where VehicleNo = 'NA'").toString());
    }
}
