/*
 * Entry screen that routes the device either to registration or to the main tyre screen. It
 * creates the coderegval table if needed and reads the device id. It then looks that id up to
 * decide whether RegisterDetails or Tyre is started. Two buttons let the user quit the process or
 * go straight to Tyre.
 */
package com.valbebex.tiresenso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class MainActivity extends Activity {
	String IMEI_No="";
	private SQLiteDatabase appDb;
	public Context context;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll lifts StrictMode checks, so disk and network work on the main thread is not
		// flagged.
		android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
        .permitAll().build();

		android.os.StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Button btnyes=(Button)findViewById(R.id.btnYes);
	    btnyes.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View arg0){
			 // Ends the whole process rather than just finishing this activity.
			 android.os.Process.killProcess(android.os.Process.myPid());
			 System.exit(1);
		 	}
		  	});
	    Button btnno=(Button)findViewById(R.id.btnNo);
	    btnno.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View arg0){
			 Intent home = new Intent(MainActivity.this,Tyre.class);
			startActivity(home);
		 	}
		 });
	    appDb = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
	    String sql1="CREATE TABLE IF NOT EXISTS coderegval ( Id integer primary key autoincrement,IMEINo varchar(50),Verified varchar(50)); ";
		appDb.execSQL(sql1);
		// Telephony Service instance
	    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    IMEI_No = telephonyManager.getDeviceId();
	  
		// With no device id nothing is routed and only a toast appears; its text ends in "null"
		// from string concatenation.
		if(IMEI_No == null) {
			Toast.makeText(getApplicationContext(), "No IMEI " + IMEI_No, Toast.LENGTH_LONG).show();
			} else{
			Cursor c = appDb.rawQuery("SELECT * FROM coderegval WHERE IMEINo = ? limit 1", new String[]{IMEI_No});
			// No stored row for this device id means it is not registered yet, so RegisterDetails
			// is opened with the id under "name".
			if(c.getCount()==0)
				{
				Intent intent1 = new Intent(getApplicationContext(),RegisterDetails.class);
				Bundle b = new Bundle();
				b.putString("name", IMEI_No);
				intent1.putExtras(b);
				startActivity(intent1);
				}
			else
				{
				Intent intent = new Intent(this, Tyre.class);
				startActivity(intent);			
				}
     		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
