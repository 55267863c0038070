/*
 * Saves one tyre in/out row through TyreInOut, then reads it back through both day lists.
 * TyreIODetails is reached from the in/out screen, and its date is set through a DatePickerDialog.
 * Details_Tyre_In_Out is started by intent, and its date comes from an inline DatePicker plus a
 * button. Both are checked with a day that has no rows and with today.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The day lists of saved tyre in/out rows: TyreIODetails (from the in/out screens) and Details_Tyre_In_Out (by intent). */
@RunWith(RobolectricTestRunner.class)
public class TyreIODetailsTest {

    /** Another date shows no rows; picking today again shows the saved row. */
    @Test
    public void theListFollowsThePickedDate() throws Exception {
        Activity io = saveRow();
        App.click(io, R.id.btnshowdetails);
        Activity details = App.next(io);
        App.click(details, R.id.sbydate);
        // Months are zero-based here, so month 0 is displayed as 01 in the date text checked next.
        pick(2020, 0, 5);
        assertEquals("2020-01-05", App.text(details, R.id.sbydate));
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());
        assertTrue(App.rows(details, R.id.TyreIOD).isEmpty());
        Calendar today = Calendar.getInstance();
        App.click(details, R.id.sbydate);
        // Picking today's date again brings back the single row saved by saveRow.
        pick(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, App.rows(details, R.id.TyreIOD).size());
    }

    /** Opened by intent, it lists the picked date's rows under the table's header. */
    @Test
    public void detailsTyreInOutListsThePickedDate() throws Exception {
        saveRow();
        Details_Tyre_In_Out d = App.start(Details_Tyre_In_Out.class, null);
        DatePicker picker = d.findViewById(R.id.datePicker1);
        TableLayout table = d.findViewById(R.id.table2);
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        App.click(d, R.id.btnTyreIn);
        // Child 0 of the table is the header, so two children mean exactly one data row.
        assertEquals(2, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(1);
        assertEquals("MH12AB4401", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("TIN000000000009", ((TextView) row.getChildAt(2)).getText().toString());
        // Column 1 holds the vehicle, column 2 the tyre-in number and column 4 the sync flag,
        // which is still No because nothing was synced.
        assertEquals("No", ((TextView) row.getChildAt(4)).getText().toString());
        picker.updateDate(2020, 0, 5);
        App.click(d, R.id.btnTyreIn);
        // With the other day picked, only the header remains.
        assertEquals(1, table.getChildCount());
    }

    /** One row saved through TyreInOut, tyre numbers typed. */
    private static Activity saveRow() throws Exception {
        App.device(false, "356938035643809");
        App.syncMasters();
        // The tyre number is typed rather than read, so no tags need to be set up.
        Activity io = App.start(TyreInOut.class, null);
        App.type(io, R.id.edtserchvehilce, "MH12AB4401");
        App.type(io, R.id.edtLocation, "Pune Depot");
        App.type(io, R.id.edtRemark, "Ok");
        App.type(io, R.id.edtInRead, "TIN000000000009");
        App.click(io, R.id.btnInOutsave);
        assertEquals("Data Saved!..", ShadowToast.getTextOfLatestToast());
        return io;
    }

    private static void pick(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's callback may post work to the main looper; idling runs it, so the list and
        // the toast are updated before the asserts.
        App.idle(0);
    }
}
