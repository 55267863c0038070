/*
 * Checks VerifyTyres, which sets the tags read on a multi-tyre screen against the tyres stored for
 * the vehicle and shows five counts: read, records, match, mismatch and missing. Each count opens
 * a list screen, and a row of the records list opens TyreData. savedAndVerified reads the given
 * tags, saves and presses verify; the second test holds back the AsyncTask fetch to see the counts
 * before and after the back office answers.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOffice;

@RunWith(RobolectricTestRunner.class)
public class VerifyTyresTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App.device(false, MultipleTyresTest.IMEI);
    }

    /** The five counts against the tyres VehicleData fetched, and the list each one opens. */
    @Test
    public void countsOpenTheirLists() throws Exception {
        // After syncing, V06W01 has the four stored tyres T6001 to T6004.
        App.syncMasters();
        Activity v = savedAndVerified(MultipleTyresTest.multi("V06W01"), "T6001", "X7001", "T6002");
        // 3 read; 4 records; T6001 and T6002 match; X7001 mismatches; T6003 and T6004 are missing.
        assertEquals("3 4 2 1 2", counts(v));
        assertEquals(3, opened(v, R.id.tag_read, R.id.TyreRecordList).size());
        assertTrue(opened(v, R.id.tag_mism, R.id.TyreRecordList).get(0).contains("X7001"));
        assertEquals(2, opened(v, R.id.tag_match, R.id.TyreViewList).size());
        // The missing list may come in either order.
        assertTrue(opened(v, R.id.tag_miss, R.id.TyreViewList).toString().matches("(?s).*T6003.*T6004.*|.*T6004.*T6003.*"));
        App.click(v, R.id.tag_rcd);
        Activity server = App.next(v);
        assertEquals(4, App.rows(server, R.id.TyreViewList).size());
        // Keeps the first record row's tyre number to find it on the TyreData screen.
        String first = App.rows(server, R.id.TyreViewList).get(0).replaceAll("(?s).*?(T600\\d).*", "$1");
        MultipleTyresTest.tap(server, R.id.TyreViewList, 0);
        Activity data = App.next(server);
        assertTrue(data instanceof TyreData);
        String details = App.rows(data, R.id.TyreDataList).toString();
        assertTrue(details, details.contains(first) && details.contains("V06W01") && details.contains("Jet Xtra XLM"));
    }

    /** With no tyres stored for the transaction, VerifyTyres fetches them from the back office once it is up, then counts them. */
    @Test
    public void fetchesTheVehiclesTyresWhenNoneAreStored() throws Exception {
        BackOffice.start();
        java.util.List<Runnable> fetch = new java.util.ArrayList<>();
        // AsyncTask work is queued instead of run, so the fetch waits until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(fetch::add);
        Bundle extras = App.extras("transid", "35693803564380920240301101500", "vehno", "V10W01", "vehtyp", "10 Wheel Vehicle",
                "tdate", "2024-03-01", "typ", "F");
        // The wheel count goes in as an int extra.
        extras.putInt("tyrcnt", 10);
        Activity v = savedAndVerified(App.start(MultipleTyres.class, extras), "T1003");
        // Nothing is stored for the transaction yet, so records shows 0 until the fetch runs.
        assertEquals("0", App.text(v, R.id.tag_rcd));
        fetch.forEach(Runnable::run);
        App.idle(10);
        assertEquals("All Tyres Records Fetched", ShadowToast.getTextOfLatestToast());
        // The fetch brings three tyres; T1003 matches one, and the other two are missing.
        assertEquals("1 3 1 0 2", counts(v));
        assertEquals(3, opened(v, R.id.tag_rcd, R.id.TyreViewList).size());
        assertEquals(1, opened(v, R.id.tag_match, R.id.TyreViewList).size());
    }

    private static Activity savedAndVerified(Activity m, String... tags) {
        App.tags(tags);
        MultipleTyresTest.read(m, R.id.tag_cnt, tags.length);
        App.click(m, R.id.btnSave);
        // Clears the screens started by the save, so App.next gives the one opened by the verify
        // button.
        org.robolectric.Shadows.shadowOf(m).clearNextStartedActivities();
        App.click(m, R.id.btnver);
        return App.next(m);
    }

    /** Read, records, match, mismatch and missing, as the screen shows them. */
    private static String counts(Activity v) {
        return App.text(v, R.id.tag_read) + " " + App.text(v, R.id.tag_rcd) + " " + App.text(v, R.id.tag_match)
                + " " + App.text(v, R.id.tag_mism) + " " + App.text(v, R.id.tag_miss);
    }

    /** Taps a count and gives the rows of the list screen it opens. */
    private static java.util.List<String> opened(Activity v, int countId, int listId) {
        App.click(v, countId);
        return App.rows(App.next(v), listId);
    }
}
