/*
 * Lists in a table the tyre in/out records saved for the day chosen in a date picker. onCreate
 * makes sure the TyreInOut table exists in the tiremgmt database, then fills the table once for
 * the picker's initial date. Each press of the show button removes every row except the header and
 * runs queryprocess again. queryprocess takes a yyyy-MM-dd date from getCurrentDate, selects the
 * matching rows and adds one five-cell row per record, and the back button returns to TyreInOut.
 */
package com.valbebex.tiresenso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Details_Tyre_In_Out extends Activity
{
	DatePicker picker;
	Button showdata;
	SQLiteDatabase db;
	TableLayout table;
	TableRow tr;
	String  as="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details__tyre__in__out);
		picker = (DatePicker)findViewById(R.id.datePicker1);
		showdata=(Button)findViewById(R.id.btnTyreIn);
		table=(TableLayout)findViewById(R.id.table2);
		ImageButton imgback = (ImageButton)findViewById(R.id.posCF);
		
		db=this.openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
        // queryprocess reads todaydate, Vehicle_No, In_Tyre, OutTyre and Sync from this table by
        // name.
        db.execSQL("CREATE TABLE IF NOT EXISTS TyreInOut ( Id integer primary key autoincrement," 
				   			+ "TransactionID varchar(50) ,"
				   			+ "Vehicle_No varchar(50)," 
				   			+ "Odometer varchar(50),"
				   			+ "In_Tyre varchar(50)," 
				   			+ "OutTyre varchar(50),"
				   			+ "Out_Remark varchar(50) ," 
				   			+ "Location varchar(30),"
				   			+ "todaydate varchar(20),"
				   			+ "todaytime varchar(20),"
						  	+ "Sync varchar(20));");	
		// The first fill can throw, for example when no row has the picker's initial date. It is
		// caught so the screen still opens showing just the header.
		try
		{
		queryprocess();
		}
		catch(Exception c)
		{
			c.printStackTrace();
		}
		
		showdata.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("DefaultLocale")
			public void onClick(View v)
			{
				try
				{
						int childCount  = table.getChildCount(); 
			         // keep the header row, drop the previous results
			         if (childCount > 1) 
			         {
			        	 // Index 0 is the header row, so with 4 children removeViews(1, 3) leaves
			        	 // only the header before the new results are appended.
			        	 table.removeViews(1, childCount - 1);
			         }
			         queryprocess();

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
	    }
		});	
		imgback.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				Intent intent = new Intent(getApplicationContext(),TyreInOut.class);
			    // CLEAR_TOP returns to an existing TyreInOut in the back stack and drops the
			    // activities above it, this one included.
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			}
		});
	}
	public void queryprocess()
	{
		String dateval= getCurrentDate().toString();
		// The date is concatenated into the SQL as a quoted literal and must equal the stored
		// todaydate text exactly.
		String sql="select * from TyreInOut where todaydate ="+"'"+dateval+"'";
		Cursor resultSet = db.rawQuery(sql,null);
		// The loop is a do-while, so it reads a row before checking that one exists. On an empty
		// result moveToFirst leaves no current row, the first getString throws, and the caller's
		// catch ends the fill.
		if(resultSet != null)
		{
			// startManagingCursor ties the cursor to this activity's lifecycle, which is why it is
			// not closed here.
			startManagingCursor(resultSet); 
			resultSet.moveToFirst();
			
			table=(TableLayout)findViewById(R.id.table2);
			table.setStretchAllColumns(true);
			table.bringToFront();
			
			
			do
			{  
				// Each record becomes one row of five bordered, centred cells: date, vehicle
				// number, tyre in, tyre out and sync status.
				tr=new TableRow(getBaseContext()); 
				TextView t1=new TextView(getBaseContext());
				TextView t2=new TextView(getBaseContext());
				TextView t3=new TextView(getBaseContext());
				TextView t4=new TextView(getBaseContext());
				TextView t5=new TextView(getBaseContext());
				
				t1.setBackgroundResource(R.drawable.border);
				t1.setText(resultSet.getString(resultSet.getColumnIndex("todaydate")));
				t2.setBackgroundResource(R.drawable.border);
				t2.setText(resultSet.getString(resultSet.getColumnIndex("Vehicle_No")));
				t3.setBackgroundResource(R.drawable.border);
				t3.setText(resultSet.getString(resultSet.getColumnIndex("In_Tyre")));
				t4.setBackgroundResource(R.drawable.border);
				t4.setText(resultSet.getString(resultSet.getColumnIndex("OutTyre")));
				t5.setBackgroundResource(R.drawable.border);
				t5.setText(resultSet.getString(resultSet.getColumnIndex("Sync")));
				
				t1.setGravity(Gravity.CENTER);
				t2.setGravity(Gravity.CENTER);
				t3.setGravity(Gravity.CENTER);
				t4.setGravity(Gravity.CENTER);
				t5.setGravity(Gravity.CENTER);
				
				tr.addView(t1);
				tr.addView(t2);
				tr.addView(t3);
				tr.addView(t4);
				tr.addView(t5);
				
				
		        table.addView(tr); 
			  }
			 while (resultSet.moveToNext()); 
		}
		
	}
	
    // date selected in the picker as yyyy-MM-dd
    public String getCurrentDate()
	  {
		  // DatePicker months run from 0 to 11, so 1 is added. Single-digit months and days get a
		  // leading zero, so month index 2 with day 7 yields 03 and 07.
		  StringBuilder builder=new StringBuilder();
			builder.append((picker.getYear())+"-");
			String mon=String.valueOf(((picker.getMonth()) + 1));
		    // Only the exact strings 1 to 9 need padding; months 10 to 12 and days 10 to 31 pass
		    // unchanged.
		    if(mon.equals("1")|| mon.equals("2")|| mon.equals("3")|| mon.equals("4")|| mon.equals("5")|| mon.equals("6")|| mon.equals("7")|| mon.equals("8")|| mon.equals("9"))
		    	{
		    		builder.append("0");
		    	}
		    builder.append((picker.getMonth() + 1)+"-");
		    String dt=String.valueOf((picker.getDayOfMonth()));
		    if(dt.equals("1")|| dt.equals("2")|| dt.equals("3")|| dt.equals("4")|| dt.equals("5")|| dt.equals("6")|| dt.equals("7")|| dt.equals("8")|| dt.equals("9"))
	    	{
	    		builder.append("0");
	    	}
		    
		    builder.append((picker.getDayOfMonth()));
		    
		    return builder.toString();
	  }	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.details__tyre__in__out, menu);
		return true;
	}
}
