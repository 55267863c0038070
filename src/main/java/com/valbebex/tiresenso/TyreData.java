/*
 * Shows the stored details of one tyre fitted to one vehicle within a transaction. onCreate takes
 * the transaction, vehicle and tyre number from the intent. gettinfo then queries tyredetails for
 * rows matching all three, maps each into a TyreInfo and binds them to TyreDataList through the
 * tyre_data_row layout.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.TyreInfo;

import java.util.ArrayList;

public class TyreData extends Activity{
	private SQLiteDatabase dbtinfo;
	private GenericAdapter<TyreInfo> TyreInfoAdapter;
    ListView tinfo;
    Intent tds;
    String trsid, fdate, sqltin, vehinum, reptyp, vehityp, tyreid;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_data);
		dbtinfo = openOrCreateDatabase("tiremgmt",
				Context.MODE_PRIVATE, null);

        // Keys read are tran, veh, vehtyp, tdate, rcdtyp and tyreid. Only tran, veh and tyreid
        // shape the query.
        Bundle extras = getIntent().getExtras();
        trsid = extras.getString("tran");
        vehinum = extras.getString("veh");
        vehityp = extras.getString("vehtyp");
        fdate = extras.getString("tdate");
        reptyp = extras.getString("rcdtyp");
        tyreid = extras.getString("tyreid");

        gettinfo();
    }

    public void gettinfo(){
        // Sixteen columns are read by position, so their order here must match the indexes used in
        // the loop below.
        sqltin = "select RefNo,BrandName,TyreNo,TyreLife,Stephany,OnKms,WP,ReceiptMonth,KmsRun,LifeMileage,PrevLifeMileage" +
                ",TotalMileage,Remark,LastTyreUnloadDate,VehicleID,VehicleNo from tyredetails where VehicleNo = ? and TransactionID=?" +
                " and TyreNo =? ";
        ArrayList<TyreInfo> tyreInfoList = new ArrayList<TyreInfo>();
        // Arguments are bound in placeholder order: vehicle number, transaction id, tyre number. A
        // null extra becomes the text null and matches no row.
        Cursor rs = dbtinfo.rawQuery(sqltin, new String[]{String.valueOf(vehinum), String.valueOf(trsid), String.valueOf(tyreid)});
        int cnt = rs.getCount();
        if (cnt > 0) {
            rs.moveToFirst();
            do {
                TyreInfo tyinf = new TyreInfo();
                tyinf.setRefno(rs.getString(0));
                tyinf.setBrandnm(rs.getString(1));
                tyinf.setTyrenum(rs.getString(2));
                // Tyre life, on-kilometres, receipt month, mileage figures and vehicle id are read
                // as ints; the remaining columns are read as text.
                tyinf.setTyrelife(rs.getInt(3));
                tyinf.setSpny(rs.getString(4));
                tyinf.setOnkm(rs.getInt(5));
                tyinf.setwP(rs.getString(6));
                tyinf.setRcptmnth(rs.getInt(7));
                tyinf.setKmrun(rs.getInt(8));
                tyinf.setLifemi(rs.getInt(9));
                tyinf.setPrvliMi(rs.getInt(10));
                tyinf.setTotmi(rs.getInt(11));
                tyinf.setRemk(rs.getString(12));
                tyinf.setUnldt(rs.getString(13));
                tyinf.setVehid(rs.getInt(14));
                tyinf.setVehnum(rs.getString(15));

                tyreInfoList.add(tyinf);
            } while (rs.moveToNext());
        }
        rs.close();
        // When nothing matches, the list view gets no adapter and the screen stays blank.
        if (!tyreInfoList.isEmpty()) {
            TyreInfoAdapter = new GenericAdapter<TyreInfo>(this,
                    R.layout.tyre_data_row, tyreInfoList);
            tinfo = (ListView) findViewById(R.id.TyreDataList);
            tinfo.setItemsCanFocus(false);
            tinfo.setAdapter(TyreInfoAdapter);
        }
    }
}
