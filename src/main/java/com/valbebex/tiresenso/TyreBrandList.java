/*
 * Lists every tyre brand stored in the tyrebr table of the local tiremgmt database. onCreate opens
 * the database and calls getBrData. getBrData maps each row's brand id, manufacturer id, name and
 * code into a TyreBrand and binds the beans to the BrList view through the tyre_br_row layout.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.TyreBrand;

import java.util.ArrayList;

public class TyreBrandList extends Activity {
	private SQLiteDatabase dbtyrebr;
	private GenericAdapter<TyreBrand> tyreAdapter;
    ListView brlv;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_brand_list);
		dbtyrebr = openOrCreateDatabase("tiremgmt",
				Context.MODE_PRIVATE, null);
        getBrData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tyre_brand_list, menu);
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
            // The settings item is consumed without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void getBrData(){
        try {
            // Columns are read by position, so their order here must match the getInt and
            // getString indexes below.
            String sql2 = "select Tybrid,Tymfid,TybrName,TybrCode from tyrebr";
            ArrayList<TyreBrand> tyrebrList = new ArrayList<TyreBrand>();
            Cursor resultSet = dbtyrebr.rawQuery(sql2, null);
            // moveToFirst returns false on an empty table, so no beans are made and the list is
            // left without an adapter.
            if (resultSet != null && resultSet.moveToFirst()) {
                do {
                    TyreBrand br = new TyreBrand();
                    br.setTyrebrid(resultSet.getInt(0));
                    br.setTyremfid(resultSet.getInt(1));
                    br.setTyrebrname(resultSet.getString(2));
                    br.setTyrebrcode(resultSet.getString(3));
                    tyrebrList.add(br);
                } while (resultSet.moveToNext());
            }
            resultSet.close();
            // The adapter is attached only when at least one brand was read.
            if (!tyrebrList.isEmpty()) {
                tyreAdapter = new GenericAdapter<TyreBrand>(this,
                        R.layout.tyre_br_row, tyrebrList);
                brlv = (ListView) findViewById(R.id.BrList);
                brlv.setItemsCanFocus(false);
                brlv.setAdapter(tyreAdapter);
            }

        } catch (Exception ex) { ex.printStackTrace();
        }
    }
}
