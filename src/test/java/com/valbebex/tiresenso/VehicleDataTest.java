package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** VehicleData, opened from HomePage: a vehicle and a location from the synced masters, then its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDataTest {

    @Before
    public void setUp() throws Exception {
        // background work (AsyncTask) runs at once, its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App.device(false, "356938035643809");
        App.syncMasters();
    }

    /** Specification: the master row, the vehicle's tyres from the back office, then its wheel-layout screen. */
    @Test
    public void specificationCreatesTheVehicleFetchesItsTyresAndOpensItsLayout() {
        Activity vd = specify("V06W01");
        assertEquals("All Tyres Records Fetched", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("V06W01|6 Wheel Vehicle|Pune Depot|12000|6|2|No"),
                rows("select VehicleNo,VehicleType,Location,Odometer,Nooftyres,sparetyre,Sync from master"));
        assertTrue(rows("select TransactionID from master").get(0).startsWith("356938035643809"));
        assertEquals(List.of("T6001|CF|102", "T6002|DF|102", "T6003|CR1O|102", "T6004|DR1O|102"), rows("select TyreNo,WP,VehicleID"
                + " from tyredetails t join master m using(TransactionID) where t.VehicleNo='V06W01' order by TyreNo"));
        Activity layout = App.next(vd);
        assertTrue(layout instanceof Wheel6Vehicle);
        assertEquals("V06W01", App.text(layout, R.id.txtvehno6w));
    }

    /** Multiple tyres: MultipleTyres, or C4MultipleTyres on a C4000, told the number of wheels of the vehicle's type. */
    @Test
    public void multiTyreOpensTheMultiTyreScreenOfTheDeviceWithTheWheelCount() {
        for (boolean c4 : new boolean[] {false, true}) {
            App.device(c4, "356938035643809");
            Activity vd = choose("V10W01");
            App.click(vd, R.id.multi);
            Intent started = shadowOf(vd).getNextStartedActivity();
            assertEquals((c4 ? C4MultipleTyres.class : MultipleTyres.class).getName(), started.getComponent().getClassName());
            assertEquals(10, started.getIntExtra("tyrcnt", 0));
            assertEquals("V10W01", started.getStringExtra("vehno"));
            assertEquals("10 Wheel Vehicle", started.getStringExtra("vehtyp"));
        }
    }

    /** No vehicle, a vehicle not in the masters, a 4-wheel vehicle: no master row, no screen. */
    @Test
    public void aVehicleThatCannotBeInspectedIsRefused() {
        Activity vd = vehicleData();
        App.click(vd, R.id.specif);
        assertEquals("Please select Vehicle No.", ShadowToast.getTextOfLatestToast());
        App.type(vd, R.id.acvehno, "MH99ZZ9999");
        pick(vd, R.id.acloc, "Pune Depot");
        App.click(vd, R.id.specif);
        assertEquals("Please select the Vehicle/Location from search list", ShadowToast.getTextOfLatestToast());
        pick(vd, R.id.acvehno, "V04W01");
        App.click(vd, R.id.specif);
        assertEquals("4 Wheel Vehicle... Coming Soon...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vd).getNextStartedActivity());
        assertEquals(List.of(), rows("select * from master"));
    }

    /** Last inspection: the back office's last posted master row of the vehicle, after HomePage posted it; none for another. */
    @Test
    public void lastInspectionShowsTheLastPostedInspectionOfTheVehicle() {
        specify("V18T01");
        HomePage home = App.start(HomePage.class, null);
        App.click(home, R.id.btnpstd);
        String date = rows("select todaydate||'T'||todaytime from master").get(0);

        Activity vd = choose("V18T01");
        App.click(vd, R.id.btntyreinspdetail);
        Activity last = App.next(vd);
        assertEquals("V18T01", App.text(last, R.id.txtVehicle));
        assertEquals("12000", App.text(last, R.id.txtOdometer));
        assertEquals("Pune Depot", App.text(last, R.id.txtLocation));
        assertEquals(date, App.text(last, R.id.txtinspectionDate));

        vd = choose("V04W01");
        App.click(vd, R.id.btntyreinspdetail);
        last = App.next(vd);
        assertEquals("", App.text(last, R.id.txtOdometer));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not get any data"));

        ShadowPausedAsyncTask.overrideExecutor(request -> { }); // a back office that never answers
        App.click(vd, R.id.btntyreinspdetail);
        App.next(vd);
        App.idle(10000);
        assertEquals("Response timed out , please try again ....", ShadowToast.getTextOfLatestToast());
    }

    /** VehicleData as HomePage's vehicle button opens it. */
    static Activity vehicleData() {
        HomePage home = App.start(HomePage.class, null);
        App.click(home, R.id.btnVeh);
        Activity vd = App.next(home);
        assertTrue(vd instanceof VehicleData);
        return vd;
    }

    /** VehicleData with the vehicle and the location "Pune Depot" picked from their suggestions, odometer 12000. */
    static Activity choose(String vehicle) {
        Activity vd = vehicleData();
        pick(vd, R.id.acvehno, vehicle);
        pick(vd, R.id.acloc, "Pune Depot");
        vd.findViewById(R.id.edtodm).requestFocus();
        App.type(vd, R.id.edtodm, "12000");
        return vd;
    }

    /** VehicleData after the specification button for the vehicle; App.next gives the wheel-layout screen. */
    static Activity specify(String vehicle) {
        Activity vd = choose(vehicle);
        App.click(vd, R.id.specif);
        return vd;
    }

    /** Types the text into the field and taps the first suggestion, as a user does. */
    static void pick(Activity a, int id, String text) {
        AutoCompleteTextView field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
        App.until(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        App.idle(10);
        field.setListSelection(0);
        field.performCompletion();
        App.idle(10);
    }

    /** The rows of the app's database that the query gives, each as its columns joined by '|'. */
    static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = App.context().openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
