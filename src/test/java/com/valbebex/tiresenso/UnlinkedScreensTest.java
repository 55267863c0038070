/*
 * Starts screens with no in-app caller straight by intent and checks what they show, store and
 * open next. ShowData lists the day's transactions in a spinner; its open button leads to
 * Tyredetails, whose button opens the screen that edits that transaction. VehicleDetails and
 * VehicleDataOld take a registration and a vehicle type, write master rows and open the multi-tyre
 * or wheel-layout screen for the chosen type. setUp fixes a Bluetooth-reader device and syncs the
 * masters, and the helpers showToday and multiTyres are shared by several tests.
 */
package com.valbebex.tiresenso;

import static com.valbebex.tiresenso.VehicleDataTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The screens no in-app caller starts, started by intent with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A non-C4 device, so the multi-tyre screen opened is MultipleTyres.
        App.device(false, MultipleTyresTest.IMEI);
        App.syncMasters();
    }

    /** ShowData lists today's transactions; a chosen one opens Tyredetails, whose button opens the screen that edits it. */
    @Test
    public void showDataOpensTyredetailsAndItsEditScreen() throws Exception {
        // First transaction: two tags read and saved for V06W01.
        Activity m = MultipleTyresTest.multi("V06W01");
        App.tags("T6001", "T6002");
        MultipleTyresTest.read(m, R.id.tag_cnt, 2);
        App.click(m, R.id.btnSave);
        // Second transaction: a single reading on a 22-wheel trailer.
        InspectionReportTest.wheelReading("V22T01", "T2201");

        ShowData show = App.start(ShowData.class, null);
        showToday(show);
        String table = App.screen(show);
        assertTrue(table, table.contains("V06W01") && table.contains("V22T01"));
        Spinner spinner = show.findViewById(R.id.spinner1);
        // One spinner entry per transaction of the day.
        assertEquals(2, spinner.getCount());
        String edits = "";
        // The spinner order is not assumed; each details screen's vehicle decides which tag to
        // expect, and the edit screens are gathered into a string checked after the loop.
        for (int i = 0; i < 2; i++) {
            spinner.setSelection(i);
            App.click(show, R.id.posCF);
            Activity details = App.next(show);
            String vehicle = App.text(details, R.id.txtVehicle);
            assertTrue(App.screen(details).contains(vehicle.equals("V06W01") ? "T6002" : "T2201"));
            App.click(details, R.id.btnTyreIn);
            Activity edit = App.next(details);
            edits += " " + vehicle + ":" + edit.getClass().getSimpleName();
            if (edit instanceof MultipleTyres) {
                // Two tags read against six tyres for a 6-wheel vehicle.
                assertEquals("2 6", App.text(edit, R.id.tag_cnt) + " " + App.text(edit, R.id.tyre_cnt));
                App.click(edit, R.id.btnSave);
                // Saving again from the edit screen leaves the vehicle's two rows rather than
                // adding more.
                assertEquals(2, rows("select tireno from tyrereadings where VehicleNo = 'V06W01'").size());
            } else {
                assertTrue(App.screen(edit).contains("V22T01"));
            }
        }
        assertTrue(edits, edits.contains(" V06W01:MultipleTyres") && edits.contains(" V22T01:Wheel22Trailor"));
    }

    /** ShowData opened first on a fresh install offers "No Records"; a registration typed with dashes is then listed and opens. */
    @Test
    public void showDataOnAFreshInstallThenADashedRegistration() {
        ShowData show = App.start(ShowData.class, null);
        Spinner spinner = show.findViewById(R.id.spinner1);
        // With no transaction yet, the spinner holds the "No Records" placeholder.
        assertEquals("No Records", spinner.getSelectedItem());
        // The registration is typed with dashes in each part.
        Activity m = multiTyres(App.start(VehicleDetails.class, App.extras("inshome", "1")), "MH-", "12-", "AB-", "34");
        App.tags("T6001");
        MultipleTyresTest.read(m, R.id.tag_cnt, 1);
        App.click(m, R.id.btnSave);
        // Clears the screens started by the save, so the next one looked at is the one ShowData
        // opens.
        shadowOf(m).clearNextStartedActivities();
        showToday(show);
        App.click(show, R.id.posCF);
        Activity details = App.next(show);
        // The dashes are kept and the last part 34 is padded to four digits: MH-12-AB-0034.
        assertEquals("MH-12-AB-0034", App.text(details, R.id.txtVehicle));
        assertTrue(App.screen(details).contains("T6001"));
    }

    /** Sets ShowData's picker to today and presses Show. */
    private static void showToday(ShowData show) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        ((android.widget.DatePicker) show.findViewById(R.id.datePicker1)).updateDate(today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        // btnTyreIn is ShowData's Show button.
        App.click(show, R.id.btnTyreIn);
    }

    /** Types the registration's four parts into VehicleDetails, picks the 6-wheel type and presses Multiple Tyres. */
    private static Activity multiTyres(VehicleDetails d, String... parts) {
        // The four registration parts in screen order.
        int[] ids = {R.id.edtvMH, R.id.edtv01, R.id.edtvABC, R.id.edtv1234};
        for (int i = 0; i < ids.length; i++) {
            App.type(d, ids[i], parts[i]);
        }
        ((Spinner) d.findViewById(R.id.spinner1)).setSelection(1);
        // Lets the type spinner's selection take effect before the button is pressed.
        App.idle(0);
        App.click(d, R.id.btnTyreIn);
        return App.next(d);
    }

    /** VehicleDetails: a typed registration and a type from its list make a vehicle record and open the tyre screens. */
    @Test
    public void vehicleDetailsCreatesTheVehicleAndOpensItsScreens() {
        VehicleDetails d = App.start(VehicleDetails.class, App.extras("inshome", "1"));
        // An empty form is refused.
        App.click(d, R.id.btnTyreIn);
        assertEquals("Please insert all details", ShadowToast.getTextOfLatestToast());
        // The location is typed only in this test; the dashed one leaves it empty.
        App.type(d, R.id.edtloc, "Pune Depot");
        Activity m = multiTyres(d, "MH", "12", "AB", "34");
        assertTrue(m instanceof MultipleTyres);
        // Spinner index 1 is the 6-wheel type, so six tyres are expected.
        assertEquals("6", App.text(m, R.id.tyre_cnt));
        ((Spinner) d.findViewById(R.id.spinner1)).setSelection(7);
        App.idle(0);
        // Index 7 with button2 opens the 22-wheel trailer layout for the undashed MH12AB0034.
        App.click(d, R.id.button2);
        assertTrue(App.screen(App.next(d)).contains("Wheel22Trailor\n  TextView: MH12AB0034"));
        // Each button press wrote its own master row, with the type chosen at the time.
        assertEquals("[MH12AB0034 6 Wheel Vehicle 6 Pune Depot, MH12AB0034 22 Wheel Vehicle-Trailor 22 Pune Depot]",
                rows("select VehicleNo || ' ' || VehicleType || ' ' || Nooftyres || ' ' || Location from master order by Id").toString());
        ((Spinner) d.findViewById(R.id.spinner1)).setSelection(0);
        App.idle(0);
        // Index 0 is the 4-wheel type, which is refused and opens no screen.
        App.click(d, R.id.btnTyreIn);
        assertEquals("4 Wheel Vehicle... Coming Soon...", ShadowToast.getTextOfLatestToast());
        assertNull(App.next(d));
    }

    /** VehicleDataOld: vehicle and location from the masters, a type from its list; the tyres fitted are fetched. */
    @Test
    public void vehicleDataOldCreatesTheVehicleFetchesItsTyresAndOpensItsScreens() {
        VehicleDataOld old = App.start(VehicleDataOld.class, null);
        App.type(old, R.id.acvehno, "V10W01");
        App.type(old, R.id.acloc, "Mumbai Yard");
        String counts = "";
        // Type indices 2, 3 and 6 give wheel counts 10, 10 and 14 on the multi-tyre screen.
        for (int type : new int[]{2, 3, 6}) {
            ((Spinner) old.findViewById(R.id.spvehtyp)).setSelection(type);
            App.idle(0);
            App.click(old, R.id.multi);
            counts += " " + App.text(App.next(old), R.id.tyre_cnt);
        }
        assertEquals(" 10 10 14", counts);
        assertEquals("All Tyres Records Fetched", ShadowToast.getTextOfLatestToast());
        // The newest master row belongs to the last press; three tyres were fetched for its
        // transaction.
        String transid = rows("select TransactionID from master order by Id desc").get(0);
        assertEquals(3, rows("select TyreNo from tyredetails where TransactionID = ?", transid).size());
        ((Spinner) old.findViewById(R.id.spvehtyp)).setSelection(8);
        App.idle(0);
        App.click(old, R.id.specif);
        assertTrue(App.next(old) instanceof Wheel22Trailor);
        // An unknown vehicle is refused with the vehicle/location toast.
        App.type(old, R.id.acvehno, "V99X99");
        App.click(old, R.id.multi);
        assertEquals("Please select the Vehicle/Location from search list", ShadowToast.getTextOfLatestToast());
    }
}
