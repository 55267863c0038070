/*
 * Lists tyre inspection transactions for the date on a DatePicker, reading a local SQLite
 * database, and opens a detail screen for one of them. onCreate creates the master and
 * tyrereadings tables if absent, then queryprocess fills a table and a spinner for the picked
 * date. The show button clears every row but the header and queries again. The next button splits
 * the chosen spinner entry into vehicle and transaction, looks up that master row for the date,
 * and passes its values to Tyredetails. getCurrentDate supplies the yyyy-MM-dd text that both
 * queries compare against todaydate.
 */
package com.valbebex.tiresenso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class ShowData extends Activity {

	SQLiteDatabase db;
	Spinner spinner;
	Button showdata;
	TableLayout table;
	TableRow tr;
	DatePicker picker;
	private int sYear;
	private int sMonth;

	private int sDay;
	private String sDate;
	ArrayList<String> msg = new ArrayList<String>();
	/**
	 * lastdate receives queryprocess's result: the todaydate of the last row listed, or datevas's
	 * earlier value when no rows match.
	 */
	String datevas = "", lastdate = "", veh = "", trans = "", dateas = "", vehtype = "";
	String nooftyres;
	String transid;

	/**
	 * Stores the dialog's date unpadded, with the 0-based month plus one; month index 0 and day 7
	 * give "<year>-1-7", unlike the zero-padded getCurrentDate.
	 */
	private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				sYear = year;
				sMonth = monthOfYear;
				sDay = dayOfMonth;
				sDate = String.valueOf(sYear) + "-" + String.valueOf(sMonth + 1) + "-" + String.valueOf(sDay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_data);

		spinner = (Spinner) findViewById(R.id.spinner1);
		ImageButton imgnext = (ImageButton) findViewById(R.id.posCF);
		picker = (DatePicker) findViewById(R.id.datePicker1);
		showdata = (Button) findViewById(R.id.btnTyreIn);

		table = (TableLayout) findViewById(R.id.table2);

		// These fields start at today's date; the queries read the DatePicker itself, not these
		// fields.
		final Calendar c = Calendar.getInstance();
		sYear = c.get(Calendar.YEAR);
		sMonth = c.get(Calendar.MONTH);
		sDay = c.get(Calendar.DAY_OF_MONTH);

		// The database is private to the app; CREATE TABLE IF NOT EXISTS keeps existing rows, and
		// both statements must run before queryprocess queries these tables.
		db = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS master "
						+ "( Id integer primary key autoincrement,TransactionID varchar(50) ,"
						+ "VehicleNo varchar(50),VehicleType varchar(50) , "
						+ "Location varchar(30) ,Odometer varchar(30), Nooftyres varchar(10), "
						+ "sparetyre varchar(10) ,todaydate varchar(20) , todaytime varchar(20),Sync varchar(20));");

		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings"
						+ "(Sr_No integer primary key autoincrement,Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),"
						+ "StockYard varchar(30) ,tireno varchar(30),thd1 double "
						+ ",thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500),Corrective_ActionsId varchar(150),Corrective_Actions varchar(500),Sync varchar(10),SyncID varchar(50));");

		try 
		{
			// First fill, using whatever date the picker holds when the screen opens.
			lastdate = queryprocess();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		showdata.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				try {

					// Keep the header row, drop the previous results
					int childCount = table.getChildCount();
					if (childCount > 1)
						table.removeViews(1, childCount - 1);
						lastdate = queryprocess();
					} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		});

		imgnext.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				String Text = (String) spinner.getSelectedItem();
				String dateval = getCurrentDate().toString();

				// An empty list holds "No Records" and an unset adapter gives null; neither has a
				// dash, so both stop here.
				if (Text == null || !Text.contains("-")) {
					Toast.makeText(getApplicationContext(),"No Item to Show", Toast.LENGTH_LONG).show();
					return;
				}

				// The lookahead matches only the final dash, so "AB-12-7" splits into vehicle
				// "AB-12" and transaction "7".
				String[] parts = Text.split("-(?=[^-]*$)"); // split at the last
													// dash: the vehicle number may
													// hold dashes
				String vehi = parts[0];
				String trid = parts[1];

				try {
					// Values are bound as parameters; column indexes 1 and 3 are TransactionID and
					// VehicleType in master's declared order, and with several matches the last
					// row's values win.
					String sql = "select * from master where vehicleNo=?"
							+ " and todaydate=? and TransactionID=?"
							+ " order by todaydate";

					Cursor resultSet1 = db.rawQuery(sql, new String[] { vehi, dateval, trid });
					if (resultSet1 != null) 
					{
						// No matching master row: open nothing rather than pass stale values.
						if (!resultSet1.moveToFirst()) {
							Toast.makeText(getApplicationContext(),"No Item to Show", Toast.LENGTH_LONG).show();
							return;
						}
						do 
						{
							trans = resultSet1.getString(1).toString();
						    vehtype = resultSet1.getString(3).toString();
							
						} 
						while (resultSet1.moveToNext());
					}

				} catch (Exception e) {
					System.out.println(e);
				}

				try 
				{
					// vehi is empty when the entry starts with its only dash, as in "-5", and then
					// a message shows instead of the detail screen.
					if(!(vehi.equals("") || vehi.equals(null) || vehi.length()==0))
					{
					Intent intent123 = new Intent(getApplicationContext(),Tyredetails.class);
					Bundle par = new Bundle();
					par.putString("itemText", vehi);
					par.putString("itemdate", dateval);
					par.putString("transid", trans);
					par.putString("vehicletype", vehtype);
					intent123.putExtras(par);
					startActivity(intent123);
					}
					else
					{
						Toast.makeText(getApplicationContext(),"No Item to Show", Toast.LENGTH_LONG).show();
					}

				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}

			}

		});
	}
	
	/**
	 * Empties the spinner list and adapter, adds one five-cell table row and one
	 * "vehicle-transaction" spinner entry per transaction for the picker date, then returns the
	 * last row's date.
	 */
	public String queryprocess() {
		msg.clear();
		spinner.setAdapter(null);
		String dateval = getCurrentDate().toString();

		// Joins readings to master on TransactionID for readings taken on the date; grouping by
		// TransactionID gives one line per transaction, counting distinct tyres read beside the
		// expected Nooftyres.
		String sql = "select distinct master.TransactionID,master.VehicleType,"
				+ "master.VehicleNo,master.todaydate,Nooftyres,count(distinct tireno),master.Sync from tyrereadings,master where "
				+ "tyrereadings.TransactionID =master.TransactionID and "
				+ "tyrereadings.todaydate =?"
				+ " group by master.TransactionID";

		Cursor resultSet = db.rawQuery(sql, new String[] { dateval });
		if (resultSet != null) 
		{
			// Hands the cursor's lifecycle to the activity, which deactivates and closes it with
			// the activity.
			startManagingCursor(resultSet);
			resultSet.moveToFirst();
			table = (TableLayout) findViewById(R.id.table2);
			table.setStretchAllColumns(true);
			table.bringToFront();
			// The do-while runs only when rows exist, starting from the row moveToFirst chose; its
			// while clause follows the block.
			if (resultSet.getCount() > 0) do {
				tr = new TableRow(getBaseContext());
				TextView t1 = new TextView(getBaseContext());
				TextView t2 = new TextView(getBaseContext());
				TextView t3 = new TextView(getBaseContext());
				TextView t4 = new TextView(getBaseContext());
				TextView t5 = new TextView(getBaseContext());

				t1.setBackgroundResource(R.drawable.border);
				t1.setText(resultSet
						.getString(resultSet.getColumnIndex("VehicleNo")));

				msg.add(resultSet
						.getString(resultSet.getColumnIndex("VehicleNo"))
						+ "-"
						+ resultSet
								.getString(resultSet
										.getColumnIndex("TransactionID")));

				t2.setBackgroundResource(R.drawable.border);
				t2.setText(resultSet.getString(resultSet
						.getColumnIndex("todaydate")));
				datevas = resultSet.getString(resultSet
						.getColumnIndex("todaydate"));

				t3.setBackgroundResource(R.drawable.border);
				t3.setText(resultSet.getString(resultSet
						.getColumnIndex("Nooftyres")));
				nooftyres=resultSet.getString(resultSet
						.getColumnIndex("Nooftyres"));

				t4.setBackgroundResource(R.drawable.border);
				// The select gives the count no alias, so it is looked up by its literal
				// expression text.
				t4.setText(resultSet.getString(resultSet
						.getColumnIndex("count(distinct tireno)")));
				
				transid=resultSet.getString(resultSet
						.getColumnIndex("TransactionID"));

				t5.setBackgroundResource(R.drawable.border);
				t5.setText(resultSet.getString(resultSet
						.getColumnIndex("Sync")));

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

			// The placeholder keeps the spinner non-empty; the next button rejects it because it
			// has no dash.
			if (msg.isEmpty()) 
			{
				msg.add("No Records");
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, msg);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

		}
		return datevas;

	}

	/**
	 * Builds yyyy-MM-dd from the picker: the 0-based month gets one added, and months and days 1
	 * to 9 get a leading zero, so month index 2 and day 5 give "-03-05"; this must match stored
	 * todaydate text exactly because the queries compare strings.
	 */
	public String getCurrentDate() {
		StringBuilder builder = new StringBuilder();

		builder.append((picker.getYear()) + "-");

		String mon = String.valueOf(picker.getMonth() + 1);
		if (mon.equals("1") || mon.equals("2") || mon.equals("3")
				|| mon.equals("4") || mon.equals("5") || mon.equals("6")
				|| mon.equals("7") || mon.equals("8") || mon.equals("9")) {
			builder.append("0");
		}

		builder.append((picker.getMonth() + 1) + "-");

		String dt = String.valueOf(picker.getDayOfMonth());

		if (dt.equals("1") || dt.equals("2") || dt.equals("3") || dt.equals("4")
				|| dt.equals("5") || dt.equals("6") || dt.equals("7")
				|| dt.equals("8") || dt.equals("9")) {
			builder.append("0");
		}

		builder.append((picker.getDayOfMonth()));

		return builder.toString();

	}

	public void removespinnerdata() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.show_data, menu);
		return true;
	}

}
