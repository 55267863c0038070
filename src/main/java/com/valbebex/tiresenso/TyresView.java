/*
 * Lists tyre records from the tyredetails table for one vehicle and transaction, filtered by a
 * record type passed in the intent. gettstat picks the query. "Missing" keeps tyres that have no
 * reading in tyrereadings for the same vehicle and transaction, "Match" keeps those that have one,
 * and "Server" keeps all of them. Each row becomes a TyreStats shown through GenericAdapter.
 * Tapping an item opens TyreData with the same extras plus the tyre id. The database opened in
 * onCreate is closed in onDestroy.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.TyreStats;

import java.util.ArrayList;

public class TyresView extends Activity {
    String vehinum,tyrenum,trsid,vehityp,fdate,sqltin,reptyp;
    Cursor rs;
    private SQLiteDatabase dbtstat;
    ListView tstat;
    private GenericAdapter<TyreStats> TyreStatsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tyres_view);

        dbtstat=openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
        Bundle extras = getIntent().getExtras();
        // These keys ("tran", "veh", "vehtyp", "tdate", "rcdtyp") are the same ones passed on to
        // TyreData.
        trsid=extras.getString("tran");
        vehinum=extras.getString("veh");
        vehityp=extras.getString("vehtyp");
        fdate=extras.getString("tdate");
        reptyp=extras.getString("rcdtyp");
        gettstat();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbtstat.close();
    }
    public void gettstat()
    {
        String[] args=null;
        if(reptyp.equalsIgnoreCase("Missing"))
        {
            // The subquery is bound to the same vehicle and transaction, which is why the vehicle
            // number and transaction id each appear twice in args.
            sqltin="select TyreNo,OnKms,KmsRun,LastTyreUnloadDate from tyredetails where VehicleNo = ? and " +
                    "TransactionID=? and TyreNo not in (select tireno from tyrereadings where VehicleNo = ? and TransactionID=?) order by LastTyreUnloadDate desc";
            args=new String[]{String.valueOf(vehinum),String.valueOf(trsid),String.valueOf(vehinum),String.valueOf(trsid)};
        }
        else if(reptyp.equalsIgnoreCase("Match"))
        {
            sqltin="select TyreNo,OnKms,KmsRun,LastTyreUnloadDate from tyredetails where VehicleNo = ? and " +
                    "TransactionID=? and TyreNo in (select tireno from tyrereadings where VehicleNo = ? and TransactionID=?) order by LastTyreUnloadDate desc";
            args=new String[]{String.valueOf(vehinum),String.valueOf(trsid),String.valueOf(vehinum),String.valueOf(trsid)};

        }
        else if(reptyp.equalsIgnoreCase("Server"))
        {
            sqltin="select TyreNo,OnKms,KmsRun,LastTyreUnloadDate from tyredetails where VehicleNo = ? and " +
                    "TransactionID=? order by LastTyreUnloadDate desc";
            args=new String[]{String.valueOf(vehinum),String.valueOf(trsid)};
        }

        ArrayList<TyreStats>tyreStatList=new ArrayList<TyreStats>();
        // Columns are read by position: 0 is TyreNo, 1 is OnKms, 2 is KmsRun and 3 is
        // LastTyreUnloadDate.
        rs = dbtstat.rawQuery(sqltin, args);
        int cnt=rs.getCount();
        if(cnt > 0){
        rs.moveToFirst();
	        do {
	        	TyreStats tystat=new TyreStats();
	        	tystat.setTyreid(rs.getString(0));
	        	tystat.setKmsonveh(rs.getInt(1));
	        	tystat.setTotkms(rs.getInt(2));
	        	tystat.setOndate(rs.getString(3));
	            
	            tyreStatList.add(tystat);
	        }while(rs.moveToNext());
        }
        rs.close();
        // When no rows match, the list view is never given an adapter, so the screen stays empty.
        if(!tyreStatList.isEmpty()){
        	TyreStatsAdapter = new GenericAdapter<TyreStats>(this,R.layout.tyre_stats_row,tyreStatList);

            tstat=(ListView)findViewById(R.id.TyreViewList);
            tstat.setItemsCanFocus(false);

            tstat.setAdapter(TyreStatsAdapter);
            tstat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
					Intent tyreinfo = new Intent(TyresView.this, TyreData.class);
					// The position indexes tyreStatList directly, which works because the adapter
					// was built from this same list in the same order.
					TyreStats stats=tyreStatList.get(position);
					Bundle par = new Bundle();
					par.putString("tran",trsid);
					par.putString("veh", vehinum);
					par.putString("vehtyp",vehityp);
					par.putString("tdate",fdate);
					par.putString("rcdtyp",reptyp);
					par.putString("tyreid", stats.getTyreid());
					tyreinfo.putExtras(par);
		        	startActivity(tyreinfo);
                }
            });

        }
        
       
    }
   

    

}
