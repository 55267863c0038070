/*
 * Shows the inspections saved on one chosen day and opens the details of any one that is tapped.
 * onCreate opens the local "tiremgmt" database, puts today's date in the date field and loads the
 * list. Tapping the field opens a date picker through showDialog and onCreateDialog. The picked
 * date is written back into the field, and its text watcher calls getrpt again, so each date
 * change reloads the list. The year, month and day fields are shared between the picker callback
 * and onCreateDialog.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.Report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class InspectionReport extends Activity {
	private SQLiteDatabase dbrpt;
	private  GenericAdapter<Report> reportAdapter;
	ListView rptlv;
	private int year;
    private int month;
    private int day;
    static final int DATE_PICKER_ID = 1;
	private Calendar cal;
	EditText findat;
	String loca;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_report);
		dbrpt = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		rptlv = (ListView) findViewById(R.id.ReportList);
		findat=(EditText)findViewById(R.id.schdate);
		   cal = Calendar.getInstance();
	        day = cal.get(Calendar.DAY_OF_MONTH);
	        month = cal.get(Calendar.MONTH);
	        year = cal.get(Calendar.YEAR);
	        Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			Date dt=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String dateval = sdf.format(dt);
			// The text is set before the watcher is attached, so this does not trigger a load; the
			// explicit getrpt call at the end of onCreate does the first load.
			findat.setText(dateval);
	        findat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is handed to onCreateDialog, which builds the picker.
					showDialog(DATE_PICKER_ID);
				}
			});
	        findat.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					 // Fires on every edit of the field, including the setText from the picker, so
					 // the list always matches the text shown.
					 getrpt();
				}
			});
		getrpt();
	}

	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			// The picker gives a zero-based month, so one is added. For example, 2 becomes 3, and
			// 3 + 100 = 103 with its first digit dropped gives "03".
			month = selectedMonth+1;
			String mnth=Integer.toString(month+100).substring(1);
			day = selectedDay;

			// set selected date into textview
		 
			 try {
					String dt=year+"-"+mnth+"-"+day;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
					// The day is not padded, so a string ending "-03-5" is parsed and then
					// formatted back as "-03-05" to match the yyyy-MM-dd values stored in
					// todaydate.
					Date cdt = sdf.parse(dt);
					String d= sdf.format(cdt);
					// Setting the text runs the watcher, which reloads the list for the new date.
					findat.setText(d);
					} catch (Exception e) { e.printStackTrace(); }
			
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inspection_report, menu);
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
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	public void getrpt()
	{
		try
		{
		   String fdt=findat.getText().toString();
			final ArrayList<Report> reportList=new ArrayList<Report>();
			final ArrayList<String> locations=new ArrayList<String>();
			// Returns one row per TransactionID on the given date, newest todaytime first. Column
			// 5 counts the distinct tire numbers read for that transaction, next to the expected
			// Nooftyres.
			final String sqlrpt="select distinct m.TransactionID,m.VehicleType,m.VehicleNo,m.todaydate,Nooftyres," +
					"count(distinct tireno),m.Sync,m.location from master m join tyrereadings t on t.TransactionID = m.TransactionID" +
					" where m.todaydate=? group by m.TransactionID order by m.todaytime desc";
			Cursor resultSet = dbrpt.rawQuery(sqlrpt,new String[]{fdt});
			if(resultSet.getCount()==0)
	 	    {
				 Toast.makeText(getApplicationContext(),"No Records Found",Toast.LENGTH_LONG).show();
				 // With no rows, the list left over from the previous date is emptied.
				 reportAdapter.clear();
			}
			 else {
				 resultSet.moveToFirst();
			
					do {
						Report  rpt = new Report ();
						rpt.settransid(resultSet.getString(0));
						rpt.setvehtyp(resultSet.getString(1));
						rpt.setvehno(resultSet.getString(2));
						rpt.settdate(resultSet.getString(3));
						rpt.setnostyr(resultSet.getInt(4));
						rpt.setcnt(resultSet.getInt(5));
						rpt.setsyncr(resultSet.getString(6));
						// Location is not stored on the Report, so it goes into a separate list in
						// the same order; a row's position indexes both lists.
						loca=(resultSet.getString(7));
						locations.add(loca);
						reportList.add(rpt);
				 	} while (resultSet.moveToNext());
			 }
			if(!reportList.isEmpty())
				{
				// create the adapter
				 reportAdapter = new GenericAdapter<Report>(InspectionReport.this, R.layout.report_row, reportList);
				 rptlv.setItemsCanFocus(false);
				 rptlv.setAdapter(reportAdapter);
				 rptlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					 public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							// Opens the tire readings of the tapped transaction in "Read" mode,
							// passing its ids, vehicle, date and location.
							Intent i=new Intent(getApplicationContext(),TireRecords.class);
							Report ret=reportList.get(position);
							Bundle b=new Bundle();
							b.putString("tran",ret.gettransid());
							b.putString("veh",ret.getvehno());
							b.putString("vehtyp",ret.getvehtyp());
							b.putString("tdate",ret.gettdate());
							b.putString("locat",locations.get(position));
							b.putString("rcdtyp", "Read");
							i.putExtras(b);
							startActivity(i);
							 }
		               }); 
				}
			} 
		catch(Exception e)
    		{
			e.printStackTrace();
    	}
	}
	@Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_PICKER_ID:

        // open datepicker dialog. 
        // set date picker for current date 
        // add pickerListener listner to date picker
        return new DatePickerDialog(this, datePickerListener, year, month,day);
        }
        return null;
    }
}
