/*
 * Checks the home page's post button. It makes one stock transaction through the stock screen,
 * posts it, and compares the back office's received master and tyre lists and the local Sync flags
 * before and after. A second press must post nothing.
 */
package com.valbebex.tiresenso;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backoffice.BackOffice;

@RunWith(RobolectricTestRunner.class)
public class HomePagePostTest {

    /** "Post data" sends the unsynced master and tyre rows to the back office and flags them; a second press finds nothing. */
    @Test
    public void postDataSendsUnsyncedRowsOnce() throws Exception {
        App.device(false, "356938035643809");
        App.syncMasters();
        HomePage home = App.start(HomePage.class, null);
        App.click(home, R.id.btnStock);
        Activity stock = App.next(home);
        App.tags("ST2024000000001");
        App.click(stock, R.id.btnRead);
        App.type(stock, R.id.autoloc, "Mumbai Yard");
        App.click(stock, R.id.btnSave);

        // The list sizes are taken before posting, so the new entries can be read at those indexes
        // whatever earlier tests added.
        int masters = BackOffice.masters.size(), tyres = BackOffice.tyres.size();
        App.click(home, R.id.btnpstd);
        assertEquals("Sync Completed..", ShadowToast.getTextOfLatestToast());
        assertEquals(masters + 1, BackOffice.masters.size());
        assertEquals("Mumbai Yard", BackOffice.masters.get(masters).getString("Location"));
        assertEquals(tyres + 1, BackOffice.tyres.size());
        assertEquals("ST2024000000001", BackOffice.tyres.get(tyres).getString("TyreNo"));
        SQLiteDatabase db = home.openOrCreateDatabase("tiremgmt", 0, null);
        // After the post no master or tyrereadings row may keep Sync='No'; these flags are what
        // make the second press find nothing.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "master", "Sync='No'"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tyrereadings", "Sync='No'"));

        App.click(home, R.id.btnpstd);
        assertEquals("Nothing to Sync", ShadowToast.getTextOfLatestToast());
        // The master list size is unchanged, so nothing was posted twice.
        assertEquals(masters + 1, BackOffice.masters.size());
    }
}
