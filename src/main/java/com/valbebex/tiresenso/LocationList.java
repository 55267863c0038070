package com.valbebex.tiresenso;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.Location;

import java.util.ArrayList;

public class LocationList extends Activity {
	private SQLiteDatabase dblocation;
	private  GenericAdapter<Location> locationAdapter;
	ListView loclv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_list);
		dblocation = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		 getLocationData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_location_list, menu);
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
	public void getLocationData()
	{
		try{
		String sql1 = "select Id,Location,Address from location";
		final ArrayList<Location> locationList=new ArrayList<Location>();
		Cursor resultSet = dblocation.rawQuery(sql1,null);
		if(resultSet != null)
			{
  			  resultSet.moveToFirst();
  			  do {
  				Location loc = new Location();
	  			  loc.setlocid(resultSet.getInt(0));
		          loc.setlocname(resultSet.getString(1));
		          loc.setaddr(resultSet.getString(2));
		          locationList.add(loc);
  				 } 
  			  while (resultSet.moveToNext());
			}
			if(!locationList.isEmpty())
				{
				// create the adapter
				locationAdapter =new GenericAdapter<Location>(LocationList.this, R.layout.location_row, locationList);
				// set the adapter
				loclv = (ListView) findViewById(R.id.LocList);
				loclv.setItemsCanFocus(false);
				loclv.setAdapter(locationAdapter);
	             } 
			} 
		catch(Exception e)
    		{
			e.printStackTrace();
    	}
	}
}
