package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.DeviceInfo;

/**
 * Shared tyre position screen, behaving as Wheel6Vehicle does for its layout. A subclass gives
 * its layout, its vehicle-number view and its positions as parallel arrays: position code,
 * ImageButton id and star TextView id. The launching intent must carry transid, vehno, vehtyp
 * and tdate; a missing vehno makes onCreate throw.
 */
public abstract class WheelLayout extends Activity {
    private final int layout, vehnoView;
    private final String[] codes;
    private final int[] buttons, stars;
    private SQLiteDatabase db;
    String transctionid, vehicletype, vehicleno, entrydate;
    DeviceInfo di;

    protected WheelLayout(int layout, int vehnoView, String[] codes, int[] buttons, int[] stars) {
        this.layout = layout;
        this.vehnoView = vehnoView;
        this.codes = codes;
        this.buttons = buttons;
        this.stars = stars;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,"
                + "Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),"
                + "rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,"
                + "thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,"
                + "todaytime varchar(20),Sync varchar(10),SyncID varchar(50));");
        Bundle extras = getIntent().getExtras();
        transctionid = extras.getString("transid");
        vehicleno = extras.getString("vehno");
        vehicletype = extras.getString("vehtyp");
        entrydate = extras.getString("tdate");

        ((TextView) findViewById(vehnoView)).setText(vehicleno.toString());
        showstar();
        di = new DeviceInfo(getApplicationContext());

        for (int i = 0; i < codes.length; i++) {
            final String code = codes[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // SP2 may only be read once SP1 has a reading (getdata returns 2)
                    if (!code.equals("SP2") || getdata() == 2) {
                        tyreno(code);
                    }
                }
            });
        }
        findViewById(R.id.btnveri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // VerifyTyres reads "vehicleno", the reading screens read "vehino".
                    Intent in_vr = new Intent(getApplicationContext(), VerifyTyres.class);
                    Bundle ver = new Bundle();
                    ver.putString("transid", transctionid);
                    ver.putString("vehicleno", vehicleno);
                    ver.putString("vehtyp", vehicletype);
                    ver.putString("tdate", entrydate);
                    in_vr.putExtras(ver);
                    startActivity(in_vr);
                } catch (Exception e) {
                    System.out.println(e);
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                home();
            }
        });
    }

    /** Opens HomePage, finishing the activities above an existing instance. */
    private void home() {
        try {
            Intent intent = new Intent(getApplicationContext(), HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the reading screen for one position; C4000 handhelds use their own. */
    public void tyreno(String tyreno) {
        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
        String model = di.getDeviceName();
        Intent vehtyr;
        if (model.equalsIgnoreCase("ChainWay C4000") || model.equalsIgnoreCase("HANDHELD C4000")) {
            vehtyr = new Intent(getApplicationContext(), C4TyreReading.class);
        } else {
            vehtyr = new Intent(getApplicationContext(), TyreReading.class);
        }
        Bundle par = new Bundle();
        par.putString("transid", transctionid);
        par.putString("vehino", vehicleno);
        par.putString("vehityp", vehicletype);
        par.putString("typos", tyreno);
        par.putString("edate", entrydate);
        vehtyr.putExtras(par);
        startActivity(vehtyr);
    }

    /**
     * Returns 2 when an SP1 row exists for this vehicle, transaction and entry date, 1 when none
     * exists (after a toast), 0 when the query throws.
     */
    public int getdata() {
        int ss = 0;
        try {
            Cursor c = db.rawQuery("select * from tyrereadings where vehicleNo = ? "
                    + "And TransactionID=? And position='SP1' And todaydate = ?  Limit 1 ",
                    new String[] { vehicleno.toString(), String.valueOf(transctionid),
                            String.valueOf(entrydate) });
            if (c.getCount() == 0) {
                Toast.makeText(getApplicationContext(), "Please Select SP1 Tyre First",
                        Toast.LENGTH_LONG).show();
                ss = 1;
            } else {
                while (c.moveToNext()) {
                    ss = 2;
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return ss;
    }

    /** Stars every position read in this transaction (any date); stars are never cleared. */
    public void showstar() {
        try {
            Cursor c = db.rawQuery(
                    "select distinct position from tyrereadings where vehicleNo = ? and TransactionID = ?",
                    new String[] { vehicleno.toString(), String.valueOf(transctionid) });
            while (c.moveToNext()) {
                putstar(c.getString(0).toString());
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /** Maps a position code to its star view. Unknown codes are ignored. */
    public void putstar(String pos) {
        for (int i = 0; i < codes.length; i++) {
            if (pos.equals(codes[i])) {
                ((TextView) findViewById(stars[i])).setText("*");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showstar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 keeps a held back key from launching HomePage more than once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            home();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wheel_layout, menu);
        return true;
    }
}
