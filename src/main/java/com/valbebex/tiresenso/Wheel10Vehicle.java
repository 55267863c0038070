/*
 * Shows a 10-wheel layout where each of twelve position buttons opens a tyre-reading screen for
 * that position, and stars the positions already read. onCreate takes the transaction ID, vehicle
 * number, type and date from the launching extras and ensures the tyrereadings table exists. It
 * then calls showstar(), which queries the recorded positions for this vehicle and transaction;
 * putstar() sets "*" on the matching TextView for each. onResume repeats this after returning from
 * a reading. tyreno() chooses the reader screen by device model. SP2 is gated by getdata().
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

public class Wheel10Vehicle extends Activity {
	private SQLiteDatabase db;
	/**
	 * Filled once in onCreate from the extras and reused by every query and every launched Intent.
	 */
	String transctionid,vehicleno,vehicletype,entrydate;
	Intent vehtyr;
	TextView txt2,txt3,txt4,txt7,txt8,txt9,txt10,txt11,txt12,txt13,txt14,txt15,txt16;
	public RFIDWithUHF mReader;
	public Context context;
	DeviceInfo di;
	String model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wheel10_vehicle);
		
		// The launching Intent must carry extras, or getExtras() returns null and the next line
		// throws. A missing "vehno" later fails at vehicleno.toString().
		Bundle extras = getIntent().getExtras();
		
		transctionid=extras.getString("transid");
		vehicleno=extras.getString("vehno");
		vehicletype=extras.getString("vehtyp");
		entrydate=extras.getString("tdate");
		
		db = openOrCreateDatabase("tiremgmt",MODE_PRIVATE, null);
	    // IF NOT EXISTS makes this a no-op on later opens. Readings for all positions share this
	    // one table and are looked up by VehicleNo, TransactionID, position and todaydate.
	    db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,"
    		+ "Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),"
    		+ "rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,"
    		+ "thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,"
    		+ "todaytime varchar(20),Sync varchar(10),SyncID varchar(50));"); 
		
		
		ImageButton psCF = (ImageButton) findViewById(R.id.posCF);
		ImageButton psDF = (ImageButton) findViewById(R.id.posDF);
		ImageButton psCR1O = (ImageButton) findViewById(R.id.posCR1O);
		ImageButton psCR1I = (ImageButton) findViewById(R.id.posCR1I);
		ImageButton psDR1I = (ImageButton) findViewById(R.id.posDR1I);
		ImageButton psDR1O = (ImageButton) findViewById(R.id.posDR1O);
		ImageButton psCR2O = (ImageButton) findViewById(R.id.posCR2O);
		ImageButton psCR2I = (ImageButton) findViewById(R.id.posCR2I);
		ImageButton psDR2I = (ImageButton) findViewById(R.id.posDR2I);
		ImageButton psDR2O = (ImageButton) findViewById(R.id.posDR2O);
		ImageButton psSP1 = (ImageButton) findViewById(R.id.posSP1);
		ImageButton psSP2 = (ImageButton) findViewById(R.id.posSP2);
		
		Button verify = (Button)findViewById(R.id.btnveri);
		Button imgback = (Button)findViewById(R.id.btnback);
		
		// txt3 to txt16, skipping 5 and 6, are the star slots. putstar() maps each position code
		// to one of them.
		txt2 = (TextView)findViewById(R.id.txtvehno10w);
		txt3 = (TextView)findViewById(R.id.textView3);
		txt4 = (TextView)findViewById(R.id.textView4);
		txt7 = (TextView)findViewById(R.id.textView7);
		txt8 = (TextView)findViewById(R.id.textView8);
		txt9 = (TextView)findViewById(R.id.textView9);
		txt10 = (TextView)findViewById(R.id.textView10);
		txt11 = (TextView)findViewById(R.id.textView11);
		txt12 = (TextView)findViewById(R.id.textView12);
		txt13 = (TextView)findViewById(R.id.textView13);
		txt14 = (TextView)findViewById(R.id.textView14);
		txt15 = (TextView)findViewById(R.id.textView15);
		txt16 = (TextView)findViewById(R.id.textView16);

		txt2.setText(vehicleno.toString());
		showstar();
		
		// Supplies the model name that tyreno() uses to pick the reader screen.
		di = new DeviceInfo(getApplicationContext());
		
			psCF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each position code must equal a string compared in putstar(), or the star
					// for that position is never shown.
					String tcf1 = "CF";
					tyreno(tcf1);
				}
		 });
			psDF.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "DF";
					tyreno(tcf1);
				}
		 });
			psCR1O.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "CR1O";
					tyreno(tcf1);
				}
		 });
			psCR1I.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "CR1I";
					tyreno(tcf1);
				}
		 });
			psDR1I.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "DR1I";
					tyreno(tcf1);
				}
		 });
			
			psDR1O.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "DR1O";
					tyreno(tcf1);
				}
		 });
			psCR2O.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "CR2O";
					tyreno(tcf1);
				}
		 });
			
			psCR2I.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "CR2I";
					tyreno(tcf1);
				}
		 });
			
			psDR2I.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "DR2I";
					tyreno(tcf1);
				}
		 });
			
			psDR2O.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "DR2O";
					tyreno(tcf1);
				}
		 });
			
			psSP1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tcf1 = "SP1";
					tyreno(tcf1);
				}
		 });
			
			// SP2 can only be read once SP1 has a reading for this date
			psSP2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// getdata() returns 2 only when an SP1 row exists for this vehicle on
					// entrydate. It returns 1, after a toast, when there is none, and 0 if the
					// query throws; in both of those cases nothing opens. This check uses the
					// date, while showstar() uses the transaction ID.
					int chek = getdata();
					String tcf1 = "SP2";
					if(chek==2)
						tyreno(tcf1);
				}
		 });
			
			
			imgback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent(getApplicationContext(),HomePage.class);
						// With CLEAR_TOP, if HomePage is already in the task, the activities above
						// it are finished, this one included, and that instance receives the
						// intent.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} catch (Exception ex) {
						System.out.println(ex);
						ex.printStackTrace();
					}
				}
			});
			
			verify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						// Sends the vehicle number under "vehicleno", unlike the "vehino" key sent
						// to the reading screens.
						Intent in_vr=new Intent(getApplicationContext(),VerifyTyres.class);
						Bundle ver=new Bundle();
						ver.putString("transid", transctionid);
						ver.putString("vehicleno", vehicleno);
						ver.putString("vehtyp", vehicletype);
						ver.putString("tdate", entrydate);
						in_vr.putExtras(ver);
						startActivity(in_vr);
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();
					}
				}
		});
		
	}
	/**
	 * Shows a long "Processing" toast. It then starts C4TyreReading when the device name matches
	 * either listed model name (ignoring case), and TyreReading otherwise. For example, tapping
	 * CR1O sends typos="CR1O" along with keys that differ from the ones this screen reads.
	 */
	public void tyreno(String tyreno)
	{
		Toast.makeText(getApplicationContext(),"Processing !!!", Toast.LENGTH_LONG).show();
		model = di.getDeviceName();
		if(model.equalsIgnoreCase("ChainWay C4000") || model.equalsIgnoreCase("HANDHELD C4000"))
			vehtyr=new Intent(getApplicationContext(),C4TyreReading.class);
		else
			vehtyr=new Intent(getApplicationContext(),TyreReading.class);
		Bundle par=new Bundle();

		par.putString("transid",transctionid);
		par.putString("vehino",vehicleno);
		par.putString("vehityp",vehicletype);
		par.putString("edate",entrydate);
		par.putString("typos",tyreno);
		vehtyr.putExtras(par);
		startActivity(vehtyr);
	}
	public int getdata()
	{
		
		int ss=0;
		try
		{
			Cursor c=db.rawQuery("select * from tyrereadings where vehicleNo = ? And position='SP1' And todaydate = ?  Limit 1 ",
					new String[] { vehicleno.toString(), String.valueOf(entrydate) });
			// With LIMIT 1 there is at most one row. If there is one, the count is 1, the loop
			// runs once and ss becomes 2; if there is none, ss is 1. The initial 0 survives only
			// when rawQuery throws.
			if ((c.getCount())==0)
			{
				Toast.makeText(getApplicationContext(),"Please Select SP1 Tyre First", Toast.LENGTH_LONG).show();
				ss=1;
			}
			else
			{
				while(c.moveToNext())
				{
					ss=2;
				}
			}
			c.close();
		}
		catch(Exception ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
		}
		return ss;
	}
	
	public void showstar()
	{
		try
	    {
			// Filters by transaction rather than date, so the stars cover positions read anywhere
			// in this transaction. DISTINCT gives one pass per position, even when a position was
			// read more than once.
			Cursor c=db.rawQuery("select distinct position from tyrereadings where vehicleNo = ? and TransactionID = ?",
					new String[] { vehicleno.toString(), String.valueOf(transctionid) });
			if ((c.getCount())!=0)
			{
				while(c.moveToNext())
				{
					putstar(c.getString(0).toString());
				}
			}
			c.close();
	    }
		catch(Exception ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Codes outside the twelve listed are ignored. Stars are only ever set, never cleared, so a
	 * position stays starred while this screen lives.
	 */
	public void putstar(String pos)
	{
		 
		 if(pos.equals("CF"))
		 {
			 txt3.setText("*");
		 }
		 else if(pos.equals("DF"))
		 {
			 txt4.setText("*");
		 }
		 else if(pos.equals("CR1O"))
		 {
			 txt7.setText("*");
		 }
		 else if(pos.equals("CR1I"))
		 {
			 txt8.setText("*");
		 }
		 else if(pos.equals("DR1I"))
		 {
			 txt9.setText("*");
		 }
		 else if(pos.equals("DR1O"))
		 {
			 txt10.setText("*");
		 }
		 else if(pos.equals("CR2O"))
		 {
			 txt11.setText("*");
		 }
		 else if(pos.equals("CR2I"))
		 {
			 txt12.setText("*");
		 }
		 else if(pos.equals("DR2I"))
		 {
			 txt13.setText("*");
		 }
		 else if(pos.equals("DR2O"))
		 {
			 txt14.setText("*");
		 }
		 else if(pos.equals("SP1"))
		 {
			 txt15.setText("*");
		 }
		 else if(pos.equals("SP2"))
		 {
			 txt16.setText("*");
		 }
	}
	
	@Override
	protected void onResume() {
	     
	    super.onResume();
	    // Also runs right after onCreate and after returning from a reading screen, so new rows
	    // get their star. Setting "*" again leaves the same text.
	    showstar();
	   
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first key-down, not to auto-repeat while the key
		// is held. After HomePage starts, the event still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			try {
				Intent intent = new Intent(getApplicationContext(), HomePage.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wheel10_vehicle, menu);
		return true;
	}
	/**
	 * Fetches the shared UHF reader instance. If that throws, the message appears as a short toast
	 * and mReader keeps its previous value.
	 */
	public void initiatereader()
	{
	  try
	  {
	   mReader = RFIDWithUHF.getInstance();
	  } 
	   catch ( Exception ex)
	   {
	    Toast.makeText(this, ex.getMessage(),Toast.LENGTH_SHORT).show();
	   }
	}
}
