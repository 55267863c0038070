/*
 * Loads vehicles from the vehicle table of the shared "tiremgmt" database and lists them in a
 * ListView through GenericAdapter with the vehicle_row layout. onCreate opens the database and
 * fills the list once, and onDestroy closes it. If no rows come back, no adapter is attached and
 * the list stays empty.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.Vehicle;

import java.util.ArrayList;

public class VehicleList extends Activity {
	private SQLiteDatabase dbveh;
	ListView vehlv;
    private GenericAdapter<Vehicle> VehicleAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_list);
		dbveh = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		getvehdata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the open in onCreate; the handle is kept for the activity's lifetime.
		dbveh.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_vehicle_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	public void getvehdata() {
		// Seven columns are selected, but only indexes 0 to 3 (VehicleId, VehicleCode,
		// VehicleTypeid, VehicleType) are copied into each Vehicle.
		String sql3 = "select VehicleId,VehicleCode,VehicleTypeid,VehicleType,RegistrationNo,Driver,DriverCode from vehicle";

		Vehicle veh;
		ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();

		Cursor resultSet = dbveh.rawQuery(sql3, null);
		// Checking the count first keeps the do-while from reading the first row of an empty
		// cursor, where moveToFirst would return false.
		if (resultSet.getCount() != 0) {
			resultSet.moveToFirst();
			do {
				
				veh = new Vehicle();
				veh.setvehid(resultSet.getInt(0));
				veh.setvehcode(resultSet.getString(1));
				veh.setvehTypeid(resultSet.getString(2));
				veh.setvehType(resultSet.getString(3));
				vehicleList.add(veh);
			} while (resultSet.moveToNext());
		}
		resultSet.close();

		// The adapter and ListView are set up only when there is at least one row.
		if (!vehicleList.isEmpty()) {
			VehicleAdapter = new GenericAdapter<Vehicle>(this,
					R.layout.vehicle_row, vehicleList);
			vehlv = (ListView) findViewById(R.id.VehList);
			// Stops child views in a row from taking focus, so the row itself gets selection and
			// clicks.
			vehlv.setItemsCanFocus(false);
			vehlv.setAdapter(VehicleAdapter);

		}
	}
}
