/*
 * Loads every row of the WearTear table from the local "tiremgmt" database into WearTear objects.
 * It shows them in a ListView through a GenericAdapter that uses the weartear_row layout.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import com.valbebex.tiresenso.adapter.GenericAdapter;

import java.util.ArrayList;

public class WearTearList extends Activity {
	ListView weartearlv;
	private SQLiteDatabase dbweartear;
	private GenericAdapter<WearTear> weartearAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wear_tear_list);
		
		// This is the same database name the vehicle screens open. MODE_PRIVATE keeps the file
		// private to this app.
		dbweartear=openOrCreateDatabase("tiremgmt",MODE_PRIVATE,null);
		getWearTearData();
		
	}
	public void getWearTearData()
	{
		try{
			// Column order matters, because the loop below reads by index: 0 to 3 fill the ID,
			// type, action ID and action.
			String sql1 = "select Wear_Tear_TypeId,Wear_Tear_Type,Corrective_ActionsId,Corrective_Actions from WearTear";
			ArrayList<WearTear> weartearList = new ArrayList<WearTear>();
			Cursor resultSet = dbweartear.rawQuery(sql1,null);  
			 if (resultSet != null) {
		           
				 resultSet.moveToFirst();  
		            do {  
		               WearTear wear= new WearTear();
		               wear.setWearTearid(resultSet.getString(0));
		               wear.setWaerTearType(resultSet.getString(1));
		               wear.setActionId(resultSet.getString(2));
		               wear.setAction(resultSet.getString(3));
		               weartearList.add(wear);
		            } while (resultSet.moveToNext());  
		        }  
			 
			// With no rows the adapter is never attached, so the list stays blank. Any exception,
			// such as a missing WearTear table, is only printed.
			if (!weartearList.isEmpty()) {
				weartearAdapter = new GenericAdapter<WearTear>(WearTearList.this, R.layout.weartear_row,weartearList);
				weartearlv=(ListView)findViewById(R.id.wearTearList);
				weartearlv.setItemsCanFocus(false);
				weartearlv.setAdapter(weartearAdapter);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
