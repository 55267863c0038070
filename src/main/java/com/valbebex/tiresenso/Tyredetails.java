/*
 * Shows the stored tyre readings for one vehicle and transaction, then sends the user on to a
 * reading screen. onCreate opens the private SQLite database "tiremgmt", creates the tyrereadings
 * table if it is absent, and reads the vehicle number, date and transaction id from the intent. It
 * then calls processdata, which adds one table row per matching reading and stores the vehicle
 * type in typeveh. The button handler reads the SyncID of one reading: "M" opens MultipleTyres
 * with the RFID numbers and a tyre count, and "S" opens the screen for the vehicle layout. The
 * handler relies on typeveh, so processdata must run first.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Tyredetails extends Activity {
	SQLiteDatabase db;
	Intent intent123;
	/**
	 * itemText holds the vehicle number and is matched against VehicleNo. typeveh is set only by
	 * processdata, and syncid only by the button handler.
	 */
	String itemdate,itemText,transid,syncid,typeveh;
	String rfno,vehicletype;
	/**
	 * The tyre count sent to MultipleTyres, derived from the vehicle type label.
	 */
	int tyreno;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyredetails);
		final TextView txtveh=(TextView)  findViewById(R.id.txtVehicle);
		db=openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		// IF NOT EXISTS makes this safe to run on every launch, so the queries below always have a
		// table to read.
		String tyrerd="CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),Sync varchar(10),SyncID varchar(50));";
		db.execSQL(tyrerd);
		Bundle extras=getIntent().getExtras();
		itemText = extras.getString("itemText");
		itemdate = extras.getString("itemdate");
		transid = extras.getString("transid"); 
		vehicletype=extras.getString("vehicletype");	
		txtveh.setText(itemText.toString());
		// An exception in processdata is only logged, so the button is still wired even when the
		// table could not be filled.
		try{
		processdata(itemText,itemdate,transid);
		}catch(Exception e){
			e.printStackTrace();
		}
		Button btnupdate=(Button)findViewById(R.id.btnTyreIn);
		btnupdate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				try{
					
					// With limit 1, the do-while reads at most one row, so syncid takes the SyncID
					// of the first matching reading.
					String sql="select syncID from tyrereadings where VehicleNo" +
							" =? and TransactionID=? limit 1";
					Cursor resultSet = db.rawQuery(sql,new String[]{itemText.toString(),transid.toString()});
					if (resultSet!=null) {
						resultSet.moveToFirst();
		    			
		    			do {
		    				 syncid = resultSet.getString(0);
		    				}while (resultSet.moveToNext());			
		    			resultSet.close();
					}
					// "M" leads to the multiple-tyre screen and "S" to a layout-specific screen;
					// any other value starts nothing.
					if(syncid.equals("M"))
				    {
						Intent intent123 = new Intent(Tyredetails.this,MultipleTyres.class);
						ArrayList<String>array=new ArrayList<String>();
						// Collects the rfidno of every reading for this vehicle and transaction,
						// in cursor order, and passes the list to MultipleTyres under "key".
						String sqlq="select rfidno from tyrereadings where VehicleNo" +
								" =? and TransactionID =?";
						Cursor resultSetq = db.rawQuery(sqlq,new String[]{itemText.toString(),transid.toString()});	    		
						if (resultSetq!=null) {
							resultSetq.moveToFirst();			    			
			    			do {
			    				 rfno = resultSetq.getString(0);			    				 
			    				 array.add(rfno);
			    				} while (resultSetq.moveToNext());						
			    			resultSetq.close();
						}
						
						// Maps the label to a tyre count, ignoring case. For example, "12 Wheel
						// Vehicle-3 Rear Axle" gives 12 and "18 Wheel Vehicle-Trailor" gives 18.
						// If no label matches, tyreno keeps its previous value.
						if(typeveh.equalsIgnoreCase("6 Wheel Vehicle")){
							tyreno=6;
						}else if(typeveh.equalsIgnoreCase("10 Wheel Vehicle")){
							tyreno=10;
						}else if(typeveh.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle")){
							tyreno=12;
						}else if(typeveh.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle")){
							tyreno=12;
						}else if(typeveh.equalsIgnoreCase("14 Wheel Vehicle-Trailor")){
							tyreno=14;
						}else if(typeveh.equalsIgnoreCase("18 Wheel Vehicle-Trailor")){
							tyreno=18;
						}else if(typeveh.equalsIgnoreCase("22 Wheel Vehicle-Trailor")){
							tyreno=22;
						}
						// Besides the keys the "S" branch also sends, this bundle carries the RFID
						// list, the count under "tyrcnt" and the mode under "typ".
						Bundle par = new Bundle();						
						par.putStringArrayList("key", array);
						par.putString("transid",transid);
						par.putString("vehno",itemText);
						par.putString("vehtyp", typeveh);						
						par.putString("tdate", itemdate);
						par.putInt("tyrcnt", tyreno);
						par.putString("typ", syncid);				
						intent123.putExtras(par);
						startActivity(intent123);
						
				    } else if(syncid.equals("S")){
				    	
				    	
				    	// Each label is tested by its own if. Because the labels differ, at most
				    	// one matches. This assigns the field intent123, not the local variable
				    	// declared in the "M" branch.
				    	if(typeveh.equalsIgnoreCase("6 Wheel Vehicle")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							intent123 = new Intent(getApplicationContext(), Wheel6Vehicle.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		
			    		if(typeveh.equalsIgnoreCase("10 Wheel Vehicle")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							intent123 = new Intent(getApplicationContext(), Wheel10Vehicle.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		
			    		if(typeveh.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							
							intent123 = new Intent(getApplicationContext(), Wheel12With2FrontAxle.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		
			    		if(typeveh.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							intent123 = new Intent(getApplicationContext(), Wheel12Axle3Rear.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		if(typeveh.equalsIgnoreCase("14 Wheel Vehicle-Trailor")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							intent123 = new Intent(getApplicationContext(), Wheel14Trailer.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		
			    		if(typeveh.equalsIgnoreCase("18 Wheel Vehicle-Trailor")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							intent123 = new Intent(getApplicationContext(), Wheel18Trailor.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
			    		if(typeveh.equalsIgnoreCase("22 Wheel Vehicle-Trailor")){
			    			
			    			try{
							Toast.makeText(getApplicationContext(), "Processing !!!", Toast.LENGTH_LONG).show();
							intent123 = new Intent(getApplicationContext(), Wheel22Trailor.class);
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}
				    	// The "S" branch sends only the transaction, vehicle number, type and
				    	// date, with no RFID list or count.
				    	Bundle par = new Bundle();
				    	par.putString("transid", transid);
				    	par.putString("vehno", itemText);
				    	par.putString("vehtyp", typeveh);
				    	par.putString("tdate", itemdate);
				    	
				    	intent123.putExtras(par);
				    			    	
				    	startActivity(intent123);
				    }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
				    
		});
	}
	/**
	 * Fills table2 with the readings whose vehicle number, date and transaction match the
	 * arguments.
	 */
	public void processdata(String vehicleno,String dateval,String tranid) {
		  
		  // The column aliases let getColumnIndex look columns up by their display names.
		  // VehicleType is fetched to set typeveh but is not shown.
		  String sql="select tireno as 'Tire No',position as 'Position',thdf as 'Thread Depth',VehicleType,remark  as 'Remark' from tyrereadings where vehicleno=? and todaydate =? and TransactionID=?";
		  
		  Cursor resultSet = db.rawQuery(sql,new String[]{String.valueOf(vehicleno),String.valueOf(dateval),String.valueOf(tranid)});
		      	
		  if (resultSet!=null) {
		  // The activity manages this cursor's lifecycle, which is why it is not closed here.
		  startManagingCursor(resultSet);
			    		resultSet.moveToFirst();
			    		
			    		TableLayout table = (TableLayout) findViewById(R.id.table2);
			    		table.setStretchAllColumns(true);
			    		table.bringToFront();
			    		
						// Each row gets four bordered, centred cells: tyre number, position, thdf
						// and remark.
						do {
							
							TableRow tr = new TableRow(getBaseContext());
				    		TextView t1 = new TextView(getBaseContext());
				    		TextView t2 = new TextView(getBaseContext());
				    		TextView t3 = new TextView(getBaseContext());
				    		TextView t4 = new TextView(getBaseContext());
				    		
				    		
							t1.setBackgroundResource(R.drawable.border); 
						    t1.setText(resultSet.getString(resultSet.getColumnIndex("Tire No")));
						    
						    t2.setBackgroundResource(R.drawable.border); 
						    t2.setText(resultSet.getString(resultSet.getColumnIndex("Position")));
						    
						    t3.setBackgroundResource(R.drawable.border); 
						    t3.setText(resultSet.getString(resultSet.getColumnIndex("Thread Depth")));
						    
						    t4.setBackgroundResource(R.drawable.border); 
						    t4.setText(resultSet.getString(resultSet.getColumnIndex("Remark")));
						    // Overwritten on every row, so typeveh ends with the vehicle type of
						    // the last row read.
						    typeveh=(resultSet.getString(resultSet.getColumnIndex("VehicleType")));
						    
						    
						    t1.setGravity(Gravity.CENTER);
						    t2.setGravity(Gravity.CENTER);
						    t3.setGravity(Gravity.CENTER);
						    t4.setGravity(Gravity.CENTER);
						    
						    tr.addView(t1);
						    tr.addView(t2);
						    tr.addView(t3);
						    tr.addView(t4);
						    
						    table.addView(tr);
						   }while (resultSet.moveToNext());
			    		
			    	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tyredetails, menu);
		return true;
	}
	
	
}
