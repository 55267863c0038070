/*
 * Walks the two registration screens against the back office, which refuses both. The register
 * form is checked field by field, in the order in which it rejects input. The code screen is
 * started directly with its extras. Each test ends by showing that no next screen was started and
 * that the coderegval table is still empty.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOffice;

/** Device registration is the app's licence check: the back office refuses it, and the screens say so. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void backOffice() throws Exception {
        // The back office must be up before each test, because the final submit of each test
        // reaches it.
        BackOffice.start();
        App.device(false, "356938035643809");
    }

    @Test
    public void registeringTheDeviceIsRefused() {
        // MainActivity sends the unregistered device straight on to the register screen, which
        // App.next returns.
        Activity register = App.next(App.start(MainActivity.class, null));
        App.type(register, R.id.edtOdometer, "Ravi");
        App.type(register, R.id.edtRemark, "98765");
        App.click(register, R.id.posCF);
        // posCF is the form's submit button; with fields still empty it stops at the completeness
        // check.
        assertEquals("Please fill all details!..", ShadowToast.getTextOfLatestToast());
        App.type(register, R.id.edtLocation, "ravi@fleet.in");
        App.type(register, R.id.editText4, "ACME01");
        App.click(register, R.id.posCF);
        // Five digits fail the mobile check that follows.
        assertEquals("Please insert valid mobile number ", ShadowToast.getTextOfLatestToast());

        App.type(register, R.id.edtRemark, "9876543210");
        App.type(register, R.id.edtLocation, "ravikumarfleetmanagerexamplein");
        long tapped = System.nanoTime();
        App.click(register, R.id.posCF);
        assertEquals("Please insert valid email_id like abc@xyz.com", ShadowToast.getTextOfLatestToast());
        // An address without @ must be rejected within 5,000,000,000 ns, that is 5 s; the message
        // reports the time in ms.
        assertTrue("the e-mail check took " + (System.nanoTime() - tapped) / 1000000 + " ms", System.nanoTime() - tapped < 5000000000L);
        App.type(register, R.id.edtLocation, "ravi@fleet.in");
        App.click(register, R.id.posCF);
        // Once all local checks pass, the client code goes to the back office, and the refusal
        // comes back as this toast.
        assertEquals("Invalid Client Code !!..", ShadowToast.getTextOfLatestToast());
        assertNull(App.next(register));
        SQLiteDatabase db = register.openOrCreateDatabase("tiremgmt", 0, null);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "coderegval"));
    }

    @Test
    public void aRegistrationCodeIsRefused() {
        // The code screen takes the device id and client code from its extras, under the keys
        // spelled as shown.
        Activity code = App.start(CodeRegistation.class, App.extras("QRCODE", "356938035643809", "CILENTCODE", "ACME01"));
        App.type(code, R.id.edtOdometer, "4711");
        App.click(code, R.id.posCF);
        assertEquals("InValid code", ShadowToast.getTextOfLatestToast());
        assertNull(App.next(code));
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(
                code.openOrCreateDatabase("tiremgmt", 0, null), "coderegval"));
    }
}
