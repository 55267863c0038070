/*
 * Drives an export end to end against the in-process back office. It seeds the app's database,
 * opens the export screen through the home page's sync-options dialog, and checks the mail that
 * arrives at the back office's mail server. The told helper polls for a toast and then asserts it,
 * so each step waits for the export's background work. A second pass through the dialog's other
 * option checks the empty case.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import backoffice.BackOffice;

@RunWith(RobolectricTestRunner.class)
public class ExportExcelTest {

    /** Exporting mails the CSV of the chosen date range: the mail server holds it with the rows in the range attached. */
    @Test
    public void exportMailsTheRowsOfTheRange() throws Exception {
        BackOffice.start();
        App.device(false, "356938035643809");
        HomePage home = App.start(HomePage.class, null);
        App.click(home, R.id.btnStock);
        App.click(home, R.id.btnStock);
        // This row goes straight into the master table with an old todaydate, so the CSV check
        // below can show that rows outside the range are left out.
        home.openOrCreateDatabase("tiremgmt", 0, null).execSQL(
                "insert into master(TransactionID,VehicleNo,todaydate,Sync) values('OLD1','MH12AB0602','2020-01-01','No')");

        App.click(home, R.id.btnexport);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.syncOptions);
        // Item 0 of the dialog's list leads to a range that holds the rows made above; item 1,
        // used at the end, yields none.
        options.performItemClick(options.getChildAt(0), 0, 0);
        Activity export = App.next(home);
        App.click(export, R.id.btnExportExcel);
        // With no recipient typed yet, the first press ends in the failure toast.
        told("Export Failed");
        App.type(export, R.id.editReceipient, "fleet.manager@depot.example");
        // Messages already on the server are counted first, so the new mail sits at index received
        // however many earlier tests left there.
        int received = BackOffice.mail.getReceivedMessages().length;
        App.click(export, R.id.btnExportExcel);

        // Waits up to 20000 ms for the server's count to reach received + 1.
        assertTrue(BackOffice.mail.waitForIncomingEmail(20000, received + 1));
        MimeMessage mail = BackOffice.mail.getReceivedMessages()[received];
        assertEquals("fleet.manager@depot.example", mail.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        assertEquals("TireSenso.csv", parts.getBodyPart(1).getFileName());
        ByteArrayOutputStream csv = new ByteArrayOutputStream();
        parts.getBodyPart(1).getDataHandler().writeTo(csv);
        List<String> lines = Arrays.asList(csv.toString().trim().split("\r?\n"));
        // The trimmed CSV, split on CRLF or LF, is one header line plus two data rows, and the old
        // inserted row must be absent.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("Id,TransactionID,VehicleNo"));
        assertTrue(lines.get(1).contains(",NA,Stock,NA,") && !csv.toString().contains("OLD1"));
        told("Exported Successfully");

        App.click(home, R.id.btnexport);
        options = ShadowDialog.getLatestDialog().findViewById(R.id.syncOptions);
        options.performItemClick(options.getChildAt(1), 1, 1);
        App.click(App.next(home), R.id.btnExportExcel);
        told("No Records Found");
    }

    /** Waits for the toast the export ends with. */
    private static void told(String text) {
        // The assert repeats the check so that a mismatch fails showing both the expected and the
        // latest toast text.
        App.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
