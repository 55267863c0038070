/*
 * Checks the multi-tyre read screens for both readers. The device flag passed to App.device
 * decides whether VehicleData opens MultipleTyres or C4MultipleTyres. The two screens use
 * different view ids for the same controls, which is why the helpers take ids as parameters or
 * test instanceof. setUp makes AsyncTasks run inline and syncs the masters before each test, so
 * vehicles and the Pune Depot location exist. The static helpers multi, read, tick, shown,
 * reopened and tap are also used by InspectionReportTest.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MultipleTyresTest {
    /**
     * The IMEI is shared with InspectionReportTest so that both register the same device.
     */
    static final String IMEI = "356938035643809";

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without synced masters VehicleDataTest.choose would find no vehicle to open.
        App.syncMasters();
    }

    /** Bluetooth reader: read, delete the ticked tag, save, then verify the transaction. */
    @Test
    public void readDeleteSaveVerifyWithBluetoothReader() throws Exception {
        App.device(false, IMEI);
        Activity m = multi("V06W01");
        assertTrue(m instanceof MultipleTyres);
        assertEquals("6", App.text(m, R.id.tyre_cnt));
        App.tags("T6001", "T6002", "X7001");
        read(m, R.id.tag_cnt, 3);
        // V06W01 shows a tyre count of 6, and three tags are read, so the balance is 6 - 3 = 3.
        assertEquals("3", App.text(m, R.id.tag_bal));
        tick(m, R.id.lstTyres, 2);
        App.click(m, R.id.btndel);
        assertEquals(2, shown(m, R.id.lstTyres));
        // After row 2 is ticked and deleted, two rows remain and the balance rises to 6 - 2 = 4.
        assertEquals("4", App.text(m, R.id.tag_bal));
        saveAndVerify(m, "V06W01", "[T6001 M, T6002 M]");
    }

    @Test
    public void readDeleteSaveVerifyWithC4Reader() throws Exception {
        App.device(true, IMEI);
        Activity m = multi("V10W01");
        assertTrue(m instanceof C4MultipleTyres);
        assertEquals("10", App.text(m, R.id.tyre_count));
        App.tags("T1001", "X7001", "T1002");
        read(m, R.id.tag_count, 3);
        App.click(m, R.id.btnClear);
        assertEquals(0, shown(m, R.id.listTyres));
        // Clear empties the list and restores the full balance of 10; the same three tags are then
        // read again.
        assertEquals("10", App.text(m, R.id.tag_balance));
        read(m, R.id.tag_count, 3);
        tick(m, R.id.listTyres, 1);
        App.click(m, R.id.btnDel);
        assertEquals(2, shown(m, R.id.listTyres));
        // After row 1 is deleted, two tags remain, so the balance is 10 - 2 = 8.
        assertEquals("8", App.text(m, R.id.tag_balance));
        saveAndVerify(m, "V10W01", "[T1001 M, T1002 M]");
    }

    /** Reads stop at the tyre count, the stepney box adds two spares, Save refuses too many, Clear empties the list. */
    @Test
    public void tyreCountBoundsReadsAndSave() throws Exception {
        App.device(false, IMEI);
        Activity m = multi("V06W01");
        App.tags("T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8");
        // Eight tags are offered, but the read stops at the tyre count of 6, which leaves a
        // balance of 0.
        read(m, R.id.tag_cnt, 6);
        assertEquals("0", App.text(m, R.id.tag_bal));
        App.click(m, R.id.stepbox);
        assertEquals("2", App.text(m, R.id.step_cnt));
        // With the stepney box ticked the limit becomes 6 + 2, so the two remaining tags are read
        // too.
        read(m, R.id.tag_cnt, 8);
        App.click(m, R.id.stepbox);
        // Unticking drops the two spares: 6 - 8 = -2. That is the over-limit state Save must
        // refuse.
        assertEquals("-2", App.text(m, R.id.tag_bal));
        App.click(m, R.id.btnSave);
        assertEquals("No. of Tags exceed the tyre no limit", ShadowToast.getTextOfLatestToast());
        // The refused save writes no tyrereadings row.
        assertEquals("[]", VehicleDataTest.rows("select tireno from tyrereadings").toString());
        App.click(m, R.id.btnClear);
        assertEquals(0, shown(m, R.id.lstTyres));
        // Clear brings the balance back to the tyre count.
        assertEquals("6", App.text(m, R.id.tag_bal));
    }

    /** 10 Wheel Trailor, Bluetooth reader: the stepney box adds its two spares; the record reopens from VerifyTyres with them. */
    @Test
    public void tenWheelTrailerSparesWithBluetoothReader() throws Exception {
        App.device(false, IMEI);
        trailerSpares(R.id.tag_cnt, R.id.tyre_cnt, R.id.step_cnt, R.id.btnver);
    }

    @Test
    public void tenWheelTrailerSparesWithC4Reader() throws Exception {
        App.device(true, IMEI);
        trailerSpares(R.id.tag_count, R.id.tyre_count, R.id.step_count, R.id.btnVer);
    }

    /** Eleven tags read with the stepney box ticked, saved, then the record opened again through VerifyTyres and TireRecords. */
    private static void trailerSpares(int countId, int tyresId, int stepId, int verifyId) {
        Activity m = multi("V10T01");
        App.click(m, R.id.stepbox);
        App.tags("T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9", "T10", "T11");
        read(m, countId, 11);
        App.click(m, R.id.btnSave);
        // Save starts HomePage. Clearing the started intents first makes App.next return the
        // screen started by the verify button.
        shadowOf(m).clearNextStartedActivities();
        App.click(m, verifyId);
        Activity again = reopened(App.next(m));
        assertEquals(m.getClass(), again.getClass());
        // The reopened record shows a tyre count of 12, 2 spares and 11 tags read.
        assertEquals("12 2 11", App.text(again, tyresId) + " " + App.text(again, stepId) + " " + App.text(again, countId));
    }

    /** The C4000's read screens (multi-tyre, stock, one position): each beep is released once played, and leaving the screen mid-read ends its read loop. */
    @Test
    public void c4ScreensReleaseTheirBeepsAndEndTheirReadLoopWithTheScreen() throws Exception {
        App.device(true, IMEI);
        Activity vd = VehicleDataTest.choose("V10W01");
        App.click(vd, R.id.multi);
        // Each read screen is driven through its ActivityController, so readThenLeave can run its
        // pause, stop and destroy lifecycle.
        readThenLeave(App.nextController(vd));
        HomePage home = App.start(HomePage.class, null);
        App.click(home, R.id.btnStock);
        readThenLeave(App.nextController(home));
        Activity layout = App.next(VehicleDataTest.specify("V06W01"));
        App.click(layout, R.id.posCF);
        readThenLeave(App.nextController(layout));
    }

    private static void readThenLeave(ActivityController<? extends Activity> screen) throws InterruptedException {
        // Every media source reports a 100 ms duration, so a beep finishes within the idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> beeps = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
        App.tags("AB12345678");
        // Threads alive before Read is pressed are recorded, so the read loop can be found as a
        // new thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        App.click(screen.get(), R.id.btnRead);
        App.until(() -> !beeps.isEmpty());
        // The 200 ms idle is longer than the 100 ms beep, so playback can complete and the player
        // be released.
        App.idle(200);
        assertEquals(ShadowMediaPlayer.State.END, beeps.get(0).getState());
        Thread loop = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getEnclosingClass() == screen.get().getClass()).findFirst().get();
        screen.pause().stop().destroy();
        // The screen is given up to 1000 ms after destroy to end its loop; the assertion message
        // names the screen if it did not.
        loop.join(1000);
        assertFalse(screen.get().getClass().getSimpleName(), loop.isAlive());
    }

    private static void saveAndVerify(Activity m, String vehicle, String saved) {
        App.click(m, R.id.btnSave);
        // Save starts HomePage exactly once; the second poll must find nothing more.
        assertEquals(HomePage.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(m).getNextStartedActivity());
        // Rows are ordered by tireno and joined with their SyncID, so the string can be compared
        // as a whole.
        assertEquals(saved, VehicleDataTest.rows("select tireno || ' ' || SyncID from tyrereadings where VehicleNo = ? order by tireno", vehicle).toString());
        // Clearing the pending HomePage intent makes App.next return VerifyTyres.
        shadowOf(m).clearNextStartedActivities();
        App.click(m, m instanceof MultipleTyres ? R.id.btnver : R.id.btnVer);
        Activity v = App.next(m);
        assertTrue(v instanceof VerifyTyres);
        assertEquals("2", App.text(v, R.id.tag_read));
        boolean bt = m instanceof MultipleTyres;
        tick(m, bt ? R.id.lstTyres : R.id.listTyres, 0);
        App.click(m, bt ? R.id.btndel : R.id.btnDel);
        // Ticking and deleting on the read screen after the save also removes the saved reading,
        // which leaves one row for the vehicle.
        assertEquals(1, VehicleDataTest.rows("select tireno from tyrereadings where VehicleNo = ?", vehicle).size());
    }

    /** Opens the multi-tyre screen from VehicleData for a vehicle of the masters at Pune Depot. */
    static Activity multi(String vehicle) {
        Activity vd = VehicleDataTest.choose(vehicle);
        App.click(vd, R.id.multi);
        return App.next(vd);
    }

    /** Presses Read, waits until the list holds n tags, then presses Stop. */
    static void read(Activity a, int countId, int n) {
        App.click(a, R.id.btnRead);
        App.until(() -> App.text(a, countId).equals(String.valueOf(n)));
        // Bluetooth and C4 screens give the stop button different ids, so the id is chosen by
        // which one the screen has.
        App.click(a, a.findViewById(R.id.btnStop) != null ? R.id.btnStop : R.id.btnStp);
        // The count is checked again after Stop, to show that no further tag arrived after the
        // wait ended.
        assertEquals(String.valueOf(n), App.text(a, countId));
    }

    /** Ticks row i: its checkbox on the Bluetooth screens, the row itself on the C4 screens. */
    static void tick(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        // Building row i from the adapter, with no view to reuse, gives a view whose checkbox or
        // click reaches the adapter's own handlers.
        android.view.View row = list.getAdapter().getView(i, null, list);
        if (row.findViewById(R.id.checkbox) != null) {
            row.findViewById(R.id.checkbox).performClick();
        } else {
            list.performItemClick(row, i, i);
        }
    }

    /** How many rows the list shows: its count as last told by its adapter. */
    static int shown(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getCount();
    }

    /** From VerifyTyres, the read count's list, then its first record: the screen that edits it. */
    static Activity reopened(Activity verify) {
        App.click(verify, R.id.tag_read);
        Activity records = App.next(verify);
        tap(records, R.id.TyreRecordList, 0);
        return App.next(records);
    }

    /** Taps row i of a list. */
    static void tap(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        // The row view comes fresh from the adapter because performItemClick needs a view, and the
        // list may not have laid out row i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}
