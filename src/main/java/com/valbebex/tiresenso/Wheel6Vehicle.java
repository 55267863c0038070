/*
 * Shows the eight tyre positions of a six-wheel vehicle for one transaction and marks with a star
 * each position that already has a row in the local tyrereadings table. The transaction id,
 * vehicle number, vehicle type and entry date come from the starting Intent and are passed on to
 * later screens. Tapping a position opens a tyre reading screen chosen by device model, but SP2
 * opens only after SP1 has a reading for the same date. Stars are refreshed in onCreate and again
 * in onResume, so readings saved on the reading screen show up on return. Verify opens
 * VerifyTyres, and back or the back key returns to HomePage.
 */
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.DeviceInfo;
import com.rscja.deviceapi.RFIDWithUHF;

public class Wheel6Vehicle extends Activity {
    public Context context;

    /**
     * Opened in onCreate and shared by getdata and showstar.
     */
    private SQLiteDatabase db;

    public RFIDWithUHF mReader;
    /**
     * txt1 and txt3 to txt9 hold the star markers for the eight positions; txt10 shows the vehicle
     * number.
     */
    TextView txt1, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10;
    String transctionid, vehicletype, vehicleno, entrydate;
    Intent vehtyr;
    /**
     * Holds the position code of the most recently tapped tyre button.
     */
    String tcf2 = "";
    DeviceInfo di;
    String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel6_vehicle);
        // The table is created when missing, so the queries in getdata and showstar work on a
        // fresh install.
        db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,"
                + "Type varchar(50) ,"
                + "VehicleType varchar(50) ,"
                + "TransactionID varchar(30) ,"
                + "VehicleNo varchar(50),"
                + "rfidno varchar(30),"
                + "StockYard varchar(30) ,"
                + "tireno varchar(30),"
                + "thd1 double ,"
                + "thd2 double ,"
                + "thd3 double ,"
                + "thdf double,"
                + "air double,"
                + "remark varchar(100),"
                + "position varchar(30),"
                + "todaydate varchar(20) ,"
                + "todaytime varchar(20),"
                + "Sync varchar(10),"
                + "SyncID varchar(50));");
        // Precondition: the starting Intent must carry extras. vehno must be non-null, because
        // toString() is called on it below and in both queries.
        Bundle extras = getIntent().getExtras();
        transctionid = extras.getString("transid");
        vehicleno = extras.getString("vehno");
        vehicletype = extras.getString("vehtyp");
        entrydate = extras.getString("tdate");

         ImageButton
                psCF = (ImageButton) findViewById(R.id.posCF),
                 psDF = (ImageButton) findViewById(R.id.posDF),
                 psCR1O = (ImageButton) findViewById(R.id.posCR1O),
                 psCR1I = (ImageButton) findViewById(R.id.posCR1I),
                 psDR1I = (ImageButton) findViewById(R.id.posDR1I),
                 psDR1O = (ImageButton) findViewById(R.id.posDR1O),
                 psSP1 = (ImageButton) findViewById(R.id.posSP1),
                 psSP2 = (ImageButton) findViewById(R.id.posSP2);
         Button imback = (Button) findViewById(R.id.btnback);
         Button verify = (Button) findViewById(R.id.btnveri);
         txt1 = (TextView) findViewById(R.id.txtVehicle);
         txt3 = (TextView) findViewById(R.id.textView3);
         txt4 = (TextView) findViewById(R.id.textView4);
         txt5 = (TextView) findViewById(R.id.textView5);
         txt6 = (TextView) findViewById(R.id.textView6);
         txt7 = (TextView) findViewById(R.id.textView7);
         txt8 = (TextView) findViewById(R.id.textView8);
         txt9 = (TextView) findViewById(R.id.textView9);
         txt10 = (TextView) findViewById(R.id.txtvehno6w);

         txt10.setText(vehicleno.toString());
        // Must run after the TextViews are looked up, because putstar writes into them.
        showstar();
        // di is used by tyreno to pick the reading screen for this device.
        di = new DeviceInfo(getApplicationContext());
         psCF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each button passes a position code, and putstar matches the same codes.
                String tcf1 = "CF";
                tcf2 = tcf1;

                tyreno(tcf1);

            }
        });
         psDF.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tcf1 = "DF";
                tcf2 = tcf1;
                tyreno(tcf1);

            }
        });
         psCR1O.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tcf1 = "CR1O";
                tcf2 = tcf1;
                tyreno(tcf1);

            }
        });
         psCR1I.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tcf1 = "CR1I";
                tcf2 = tcf1;
                tyreno(tcf1);

            }
        });
         psDR1I.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tcf1 = "DR1I";
                tcf2 = tcf1;
                tyreno(tcf1);

            }
        });
         psDR1O.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tcf1 = "DR1O";
                tcf2 = tcf1;
                tyreno(tcf1);

            }
        });
         psSP1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tcf1 = "SP1";
                tcf2 = tcf1;
                tyreno(tcf1);

            }
        });
         psSP2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // SP2 may only be read once SP1 has a reading
                int chek = getdata();
                String tcf1 = "SP2";
                tcf2 = tcf1;
                if (chek == 2) {
                    tyreno(tcf1);
                }

            }
        });
         verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                        // The vehicle number is sent under the key "vehicleno" here, whereas
                        // tyreno uses "vehino"; each target screen reads its own keys.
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
        imback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            HomePage.class);

                    // With CLEAR_TOP, if HomePage is already in the back stack, the activities
                    // above it, this one included, are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Starts a reading screen for one tyre position, carrying the transaction details with it.
     */
    public void tyreno(String tyreno) {
        Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();

        model = di.getDeviceName();

        // C4000 handhelds use their own reading screen
        if (model.equalsIgnoreCase("ChainWay C4000")|| model.equalsIgnoreCase("HANDHELD C4000")) {
            vehtyr = new Intent(getApplicationContext(), C4TyreReading.class);
        }else{
            vehtyr = new Intent(getApplicationContext(), TyreReading.class);
        }

        // The reading screen receives the keys transid, vehino, vehityp, typos and edate.
        Bundle par = new Bundle();
        par.putString("transid", transctionid);
        par.putString("vehino", vehicleno);
        par.putString("vehityp", vehicletype);
        par.putString("typos", tyreno);
        par.putString("edate", entrydate);
        vehtyr.putExtras(par);
        startActivity(vehtyr);
    }

    public int getdata() {
        int ss = 0;
        try {
            Cursor c;
            // SQLite column names are case-insensitive, so vehicleNo matches the VehicleNo column.
            // Limit 1 caps the result at one row.
            c = db.rawQuery("select * from tyrereadings where vehicleNo = ? "
                    + "And TransactionID=? And position='SP1' And todaydate = ?  Limit 1 " ,
                    new String[] { vehicleno.toString(), String.valueOf(transctionid),
                            String.valueOf(entrydate) });
            if (c.getCount() == 0) {
                Toast.makeText(getApplicationContext(),
                        "Please Select SP1 Tyre First", Toast.LENGTH_LONG)
                        .show();
                ss = 1;
            } else {
                // Because of Limit 1 this loop runs at most once, and it sets ss to 2.
                while (c.moveToNext()) {
                    ss = 2;
                }
            }
            c.close();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return ss;
    }

    public void showstar() {
        try {
            // Unlike getdata, this query is not filtered by date. For example, rows with positions
            // CF, CF and SP1 yield CF and SP1, which stars txt1 and txt8.
            Cursor c = db
                    .rawQuery(
                            "select distinct position from tyrereadings where vehicleNo = ? and TransactionID = ?",
                            new String[] { vehicleno.toString(), String.valueOf(transctionid) });

            // Stars are only ever set here, never cleared, while the activity lives.
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    putstar(c.getString(0).toString());
                }
            }
            c.close();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }

    }

    /**
     * Codes other than the eight listed are ignored.
     */
    public void putstar(String pos) {
        if (pos.equals("CF")) {
            txt1.setText("*");
        } else if (pos.equals("DF")) {
            txt3.setText("*");
        } else if (pos.equals("CR1O")) {
            txt4.setText("*");
        } else if (pos.equals("CR1I")) {
            txt5.setText("*");
        } else if (pos.equals("DR1I")) {
            txt6.setText("*");
        } else if (pos.equals("DR1O")) {
            txt7.setText("*");
        } else if (pos.equals("SP1")) {
            txt8.setText("*");
        } else if (pos.equals("SP2")) {
            txt9.setText("*");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and each time the activity returns from a reading screen; setting
        // "*" again on an already-starred view changes nothing.
        showstar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Checking the repeat count means only the first event of a held back key opens HomePage.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            {
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            HomePage.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The key still goes to the default handling, which performs the normal back action.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chhosetyre, menu);
        return true;
    }

    /**
     * Fetches the UHF reader instance into mReader; on failure, the exception message is shown as
     * a toast.
     */
    public void initiatereader() {

        try {
            mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
