/*
 * Shows the tyre in/out transactions stored in the local tiremgmt database for one day, chosen in
 * a date field. The field starts at today's date. Tapping it opens a date picker, and the picked
 * date is written back as yyyy-MM-dd text. Every change to that text reruns the query and rebuilds
 * the list. The year, month and day fields are shared between the picker listener and the dialog
 * factory.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.TyreIO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TyreIODetails extends Activity {
	private SQLiteDatabase dbtio;
	ListView tiolv;
	EditText sdat;
	private Calendar cal;
	/**
	 * day, month and year hold the date the picker opens on: today at start, then the last picked
	 * date; month is zero-based, as Calendar returns it.
	 */
	private int day;
	private int month;
	private int year;
	private GenericAdapter<TyreIO> tyrioAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_iodetails);
		// Opened once here and used by every later query in gettiodetails.
		dbtio = this.openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		sdat = (EditText) findViewById(R.id.sbydate);
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		Calendar in = Calendar.getInstance();
		in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateval = sdf.format(dt);
		sdat.setText(dateval);
		sdat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID);
			}
		});

		// Any change to the text, whether typed or set by the picker, reloads the list for the new
		// value.
		sdat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				gettiodetails();
			}
		});
		// The watcher is attached after the initial setText, so this explicit call is what loads
		// today's records on start.
		gettiodetails();
	}

	static final int DATE_PICKER_ID = 1;

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// Called when a date is picked in the dialog.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			// Keep the field zero-based for the picker; the text needs 1-12.
			month = selectedMonth;
			// Adding 101 and dropping the first digit gives a two-digit, one-based month: 0
			// becomes 101, giving 01, and 11 becomes 112, giving 12.
			String mnth = Integer.toString(month + 101).substring(1);
			day = selectedDay;
			try {
				// The day is not padded here; parsing and reformatting with the same pattern turns
				// a day of 5 into 05, so the text matches the yyyy-MM-dd form.
				String dt = year + "-" + mnth + "-" + day;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date cdt = sdf.parse(dt);
				String d = sdf.format(cdt);
				sdat.setText(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_tyre_iodetails, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void gettiodetails() {
		try {
			Cursor resultSet;
			String sdt = sdat.getText().toString();
			// Matches todaydate exactly against the field's text, so rows appear only when stored
			// dates use the same yyyy-MM-dd form; grouping by TransactionID yields one row per
			// transaction.
			String sql1 = "select TransactionID,todaydate,Vehicle_No,In_Tyre,OutTyre,Sync from TyreInOut where todaydate=?"
					+ " group by TransactionID order by todaydate desc";
			TyreIO tiod;
			ArrayList<TyreIO> tyreIODList = new ArrayList<>();
			resultSet = dbtio.rawQuery(sql1, new String[] { sdt });
			if (resultSet != null && resultSet.moveToFirst()) {
				do {
					tiod = new TyreIO();
					String todaydate = resultSet.getString(1);
					tiod.settrnid(resultSet.getString(0));
					tiod.setdt(resultSet.getString(1));
					tiod.setveh(resultSet.getString(2));
					tiod.settyrei(resultSet.getString(3));
					tiod.settyreo(resultSet.getString(4));
					tiod.setsync(resultSet.getString(5));

					tyreIODList.add(tiod);
				} while (resultSet.moveToNext());
			} else {
				Toast.makeText(getApplicationContext(), "No Records Found",
						Toast.LENGTH_LONG).show();
				// Empties the list shown for an earlier date; the adapter is null when nothing has
				// been loaded yet, hence the check.
				if (tyrioAdapter != null) {
					tyrioAdapter.clear();
				}
			}
			resultSet.close();
			if (!tyreIODList.isEmpty()) {
				// A fresh adapter is built on each load that finds rows, and it replaces the
				// previous one on the list.
				tyrioAdapter = new GenericAdapter<TyreIO>(this,
						R.layout.tyreio_row, tyreIODList);
				tiolv = (ListView) findViewById(R.id.TyreIOD);
				tiolv.setItemsCanFocus(false);
				tiolv.setAdapter(tyrioAdapter);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dp = null;
		switch (id) {
		case DATE_PICKER_ID:
			// Seeds the picker with the stored fields, so it opens on today or on the last chosen
			// date; any other id falls through and returns null.
			dp = new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return dp;
	}

}
