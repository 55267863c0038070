/*
 * Lists the tyre manufacturer rows from the local tiremgmt database. The database is opened in
 * onCreate, read once by getMfData to fill the list, and closed in onDestroy.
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
import com.valbebex.tiresenso.data.TyreMf;

import java.util.ArrayList;

public class TyreMfList extends Activity {
	private SQLiteDatabase dbtyremf;
	ListView mflv;
	private GenericAdapter<TyreMf> tyreAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_mf_list);
		dbtyremf = this.openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		getMfData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database handle opened in onCreate.
		dbtyremf.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_tyre_mf_list, menu);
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

	public void getMfData() {
		try {
			Cursor resultSet;
			String sql1 = "select TymfId,TymfName,TymfCode from tyremf";
			TyreMf mf;
			ArrayList<TyreMf> tyreList = new ArrayList<>();
			// Reads all rows of tyremf with no filter or ordering; each row becomes a TyreMf with
			// an integer id, a name and a code, taken by column position.
			resultSet = dbtyremf.rawQuery(sql1, null);
			if (resultSet != null) {
				resultSet.moveToFirst();
				do {
					mf = new TyreMf();
					mf.setTyremfid(resultSet.getInt(0));
					mf.setTyremfname(resultSet.getString(1));
					mf.setTyremfcode(resultSet.getString(2));
					tyreList.add(mf);
				} while (resultSet.moveToNext());
			}
			resultSet.close();
			// The list view gets its adapter only when at least one row was read.
			if (!tyreList.isEmpty()) {
				tyreAdapter = new GenericAdapter<TyreMf>(this,
						R.layout.tyre_mf_row, tyreList);
				mflv = (ListView) findViewById(R.id.MfList);
				mflv.setItemsCanFocus(false);
				mflv.setAdapter(tyreAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
