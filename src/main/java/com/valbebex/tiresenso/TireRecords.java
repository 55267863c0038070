/*
 * Shows the tyre readings stored for one vehicle and transaction, and opens a follow-up screen
 * when a row is tapped. onCreate reads the transaction, vehicle, date, report type and location
 * from the launching intent, and looks the location up in the master table when it is missing.
 * gettrcd then fills the list from the local tiremgmt database. A row tap calls select, which
 * picks the multiple-tyre, stock or per-layout screen from the transaction's sync flag, the device
 * name and the vehicle type, and forwards the transaction data to it. Every query uses the one
 * database handle opened in onCreate.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.DeviceInfo;
import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.TyreRecords;
import com.rscja.deviceapi.RFIDWithUHF;

import java.util.ArrayList;

public class TireRecords extends Activity {
    /**
     * sel holds the per-layout screen for flag S, and multi holds the multiple-tyre or stock
     * screen for flags M and Y. Each is reassigned on every tap that reaches its branch.
     */
    Intent sel, multi;
    /**
     * Transaction context copied from the intent extras in onCreate. syncid, model and rfno are
     * overwritten by each select call, and sqlrcd holds the query chosen by gettrcd.
     */
    String rfno, tranid, loca, vehicleno, vehicletype, syncid, model, rdate, rpttyp, sqlrcd;
    private SQLiteDatabase dbrcd;
    private GenericAdapter<TyreRecords> TyreRecordsAdapter;
    ListView rcdlv;
    DeviceInfo di;
    /**
     * Tyre count sent to the multiple-tyre screen. Because it is a field, it keeps the value from
     * an earlier tap when the vehicle type matches none of the listed names.
     */
    int tyreno = 0;
    public RFIDWithUHF mReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tire_records);

        // Opens the app-private tiremgmt database, creating it if absent. gettrcd and select both
        // reuse this same handle.
        dbrcd = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);

        // Keys read from the caller are tran, veh, vehtyp, tdate, rcdtyp and locat. gettrcd
        // chooses a query only when rcdtyp is Read or MisMatch, compared without case.
        Bundle extras = getIntent().getExtras();
        tranid = extras.getString("tran");
        vehicleno = extras.getString("veh");
        vehicletype = extras.getString("vehtyp");
        rdate = extras.getString("tdate");
        rpttyp = extras.getString("rcdtyp");
        loca = extras.getString("locat");
        // VerifyTyres passes no location: take the transaction's own from master
        if (loca == null) {
            Cursor m = dbrcd.rawQuery("select Location from master where TransactionID = ?", new String[]{tranid});
            // Takes the Location of the first master row for the transaction. If there is no row,
            // the literal NotAvailable is what later reaches the stock screen as locat.
            loca = m.moveToFirst() ? m.getString(0) : "NotAvailable";
        }

        initiatereader();
        // select uses the device name from DeviceInfo to choose between the C4000 screens and the
        // generic ones.
        di = new DeviceInfo(getApplicationContext());

        gettrcd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tire_records, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses a query by report type, turns each row into a TyreRecords bean and binds the list
     * through the tyre_records_row layout. Read lists every reading for the vehicle and
     * transaction. MisMatch lists only readings whose tyre number has no tyredetails row for the
     * same vehicle and transaction. For example, readings for tyres A, B and C with details only
     * for A and B list just C.
     */
    public void gettrcd() {
        // get data from database
        String[] rcdargs = null;
        if (rpttyp.equalsIgnoreCase("Read")) {
            sqlrcd = "select tireno,position,thdf,air,VehicleType,remark,Wear_Tear_Type,Corrective_Actions from tyrereadings where vehicleno=? and TransactionID=?";
            // String.valueOf turns a null extra into the text null, which then matches no row.
            rcdargs = new String[]{String.valueOf(vehicleno), String.valueOf(tranid)};
        } else if (rpttyp.equalsIgnoreCase("MisMatch")) {
            sqlrcd = "select tireno,position,thdf,air,VehicleType,remark,Wear_Tear_Type,Corrective_Actions from tyrereadings where VehicleNo = ? and TransactionID=? and tireNo not in (select Tyreno from tyredetails where VehicleNo = ? And TransactionID=?) ";
            // The vehicle and transaction are bound twice, once for the outer query and once for
            // the subquery, in placeholder order.
            rcdargs = new String[]{String.valueOf(vehicleno), String.valueOf(tranid), String.valueOf(vehicleno), String.valueOf(tranid)};
        }
        ArrayList<TyreRecords> tirerecordList = new ArrayList<TyreRecords>();
        Cursor resultSet = dbrcd.rawQuery(sqlrcd, rcdargs);
        int cout = resultSet.getCount();
        if (cout > 0) {
            resultSet.moveToFirst();
            do {
                TyreRecords rcd = new TyreRecords();
                rcd.settireno(resultSet.getString(0));
                rcd.setpos(resultSet.getString(1));
                rcd.settdf(resultSet.getString(2));
                // Column 3, the air pressure, is read as a double; the other columns are kept as
                // text.
                rcd.setairpr(resultSet.getDouble(3));
                rcd.setvehtype(resultSet.getString(4));
                rcd.setrmk(resultSet.getString(5));
                rcd.setWear(resultSet.getString(6));
                rcd.setaction(resultSet.getString(7));
                tirerecordList.add(rcd);
            }
            while (resultSet.moveToNext());
        }
        resultSet.close();
        // With no rows, the list view gets neither an adapter nor a click listener, so there is
        // nothing to tap.
        if (!tirerecordList.isEmpty()) {
            TyreRecordsAdapter = new GenericAdapter<TyreRecords>(this,
                    R.layout.tyre_records_row, tirerecordList);
            rcdlv = (ListView) findViewById(R.id.TyreRecordList);
            rcdlv.setItemsCanFocus(false);
            rcdlv.setAdapter(TyreRecordsAdapter);
            rcdlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The tapped position is ignored. select works on the whole vehicle and
                    // transaction, so every row leads to the same screen.
                    select();
                }
            });
        }
    }

    /**
     * Routes on the transaction's sync flag. M opens the multiple-tyre screen with the RFID list
     * and an expected tyre count. Y opens the stock screen with the RFID list, its size and the
     * location. S opens the layout screen for the vehicle type, and any other flag opens nothing.
     * Exceptions are only printed, so the user stays on this screen when something fails.
     */
    public void select() {
        // get data from database
        try {
            // limit 1 keeps only the first reading's syncID, so the loop below runs once and that
            // row's flag decides for the whole transaction.
            String sql = "select syncID from tyrereadings where VehicleNo =? and TransactionID=? limit 1";
            Cursor resultSet = dbrcd.rawQuery(sql, new String[]{vehicleno.toString(), tranid.toString()});
            if (resultSet != null) {
                resultSet.moveToFirst();
                do {
                    syncid = resultSet.getString(0);
                } while (resultSet.moveToNext());
                resultSet.close();
            }
            if (syncid.equals("M")) {
                model = di.getDeviceName();
                // Either C4000 name, compared without case, picks C4MultipleTyres; any other
                // device name picks MultipleTyres.
                if (model.equalsIgnoreCase("ChainWay C4000") || model.equalsIgnoreCase("HANDHELD C4000")) {
                    multi = new Intent(this, C4MultipleTyres.class);
                } else {
                    multi = new Intent(this, MultipleTyres.class);
                }
                ArrayList<String> array = new ArrayList<String>();
                // Collects the RFID number of every reading, in cursor order, to pass on under the
                // key extra.
                String sqlq = "select rfidno from tyrereadings where VehicleNo =? and TransactionID =?";
                Cursor resultSetq = dbrcd.rawQuery(sqlq, new String[]{vehicleno.toString(), tranid.toString()});
                if (resultSetq != null) {
                    resultSetq.moveToFirst();
                    do {
                        rfno = resultSetq.getString(0);
                        array.add(rfno);
                    } while (resultSetq.moveToNext());
                }
                // The number of readings drives the tyre count below; the cursor is closed only
                // after its count has been read.
                int sqlcnt = resultSetq.getCount();
                resultSetq.close();
                // more readings than the vehicle type's standard count add two tyres
                if (vehicletype.equalsIgnoreCase("6 Wheel Vehicle")) {
                    if (sqlcnt > 6) {
                        tyreno = 8;
                    } else {
                        tyreno = 6;
                    }
                } else if (vehicletype.equalsIgnoreCase("10 Wheel Vehicle") || vehicletype.equalsIgnoreCase("10 Wheel Trailor")) {
                    // For example, a 10 Wheel Trailor with 11 readings gets 12, while one with 10
                    // or fewer gets 10.
                    if (sqlcnt > 10) {
                        tyreno = 12;
                    } else {
                        tyreno = 10;
                    }
                } else if (vehicletype.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle")) {
                    if (sqlcnt > 12) {
                        tyreno = 14;
                    } else {
                        tyreno = 12;
                    }
                } else if (vehicletype.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle")) {
                    if (sqlcnt > 12) {
                        tyreno = 14;
                    } else {
                        tyreno = 12;
                    }
                } else if (vehicletype.equalsIgnoreCase("14 Wheel Vehicle-Trailor")) {
                    if (sqlcnt > 14) {
                        tyreno = 16;
                    } else {
                        tyreno = 14;
                    }
                } else if (vehicletype.equalsIgnoreCase("18 Wheel Vehicle-Trailor")) {
                    if (sqlcnt > 18) {
                        tyreno = 20;
                    } else {
                        tyreno = 18;
                    }
                } else if (vehicletype.equalsIgnoreCase("22 Wheel Vehicle-Trailor")) {
                    if (sqlcnt > 22) {
                        tyreno = 24;
                    } else {
                        tyreno = 22;
                    }
                }
                // Extras for the multiple-tyre screen: the RFID list under key, the count under
                // tyrcnt and the flag under typ. The transaction id goes out as transid, not the
                // tran key this screen received.
                Bundle par = new Bundle();
                par.putStringArrayList("key", array);
                par.putString("transid", tranid);
                par.putString("vehno", vehicleno);
                par.putString("vehtyp", vehicletype);
                par.putString("tdate", rdate);
                par.putInt("tyrcnt", tyreno);
                par.putString("typ", syncid);
                multi.putExtras(par);
                startActivity(multi);
            }
            // Stock vehicle
            else if (syncid.equals("Y")) {
                model = di.getDeviceName();
                // Only the ChainWay C4000 name, ignoring case, selects C4TyreStock here. HANDHELD
                // C4000 goes to TyreStock, unlike in the M branch.
                if (model.equalsIgnoreCase("ChainWay C4000")) {
                    multi = new Intent(this, C4TyreStock.class);
                } else {
                    multi = new Intent(this, TyreStock.class);
                }
                ArrayList<String> array = new ArrayList<String>();
                String sqlq = "select rfidno from tyrereadings where VehicleNo =? and TransactionID =?";
                Cursor resultSetq = dbrcd.rawQuery(sqlq, new String[]{vehicleno.toString(), tranid.toString()});
                if (resultSetq != null) {
                    resultSetq.moveToFirst();
                    do {
                        rfno = resultSetq.getString(0);
                        array.add(rfno);
                    } while (resultSetq.moveToNext());
                }
                int sqlcnt = resultSetq.getCount();
                resultSetq.close();
                Bundle par = new Bundle();
                par.putStringArrayList("key", array);
                par.putString("transid", tranid);
                par.putString("vehno", vehicleno);
                par.putString("vehtyp", vehicletype);
                par.putString("tdate", rdate);
                // Here tyrcnt is the number of readings itself, not a layout size, and the
                // location resolved in onCreate goes along as locat.
                par.putInt("tyrcnt", sqlcnt);
                par.putString("typ", syncid);
                par.putString("locat", loca);
                multi.putExtras(par);
                startActivity(multi);
            } else if (syncid.equals("S")) {
                // sel is set only when the vehicle type matches one of these eight names. Matching
                // ignores case.
                if (vehicletype.equalsIgnoreCase("6 Wheel Vehicle")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel6Vehicle.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("10 Wheel Vehicle")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel10Vehicle.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("10 Wheel Trailor")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel10Trailer.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel12With2FrontAxle.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel12Axle3Rear.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("14 Wheel Vehicle-Trailor")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel14Trailer.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("18 Wheel Vehicle-Trailor")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel18Trailor.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (vehicletype.equalsIgnoreCase("22 Wheel Vehicle-Trailor")) {
                    try {
                        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
                        sel = new Intent(getApplicationContext(), Wheel22Trailor.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The layout screens receive only the transaction, vehicle number, vehicle type
                // and date, with no RFID list or count.
                Bundle par = new Bundle();
                par.putString("transid", tranid);
                par.putString("vehno", vehicleno);
                par.putString("vehtyp", vehicletype);
                par.putString("tdate", rdate);
                sel.putExtras(par);
                startActivity(sel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the UHF reader instance. Any exception is shown as a short toast with its message, and
     * mReader is then left unassigned by this call.
     */
    public void initiatereader() {
        try {
            mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {
            Toast.makeText(TireRecords.this, ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
