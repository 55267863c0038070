/*
 * Collects a vehicle's registration number across four fields, plus location, odometer reading and
 * a wheel layout chosen from a spinner, and starts a tyre-entry screen for that vehicle. Text
 * watchers and Enter-key listeners move focus forward so the number can be typed straight through.
 * Both buttons run the same steps: check the four registration fields, build a zero-padded
 * registration and a transaction id, insert one row into the local SQLite table master, then start
 * the next activity with those values in a Bundle. One button opens the multiple-tyre screen with
 * a tyre count; the other opens a screen chosen by the wheel layout. The spinner's listener sets
 * the tyre count that the insert stores.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VehicleDetails extends Activity implements AdapterView.OnItemSelectedListener {
	 Button btnMultiple,btntyrespc;
	public Context context;
	/**
	 * Spinner labels, shown in this order. Both click handlers compare the selected label against
	 * these exact strings.
	 */
	private static final String[] vehstype = {"4 Wheel Vehicle",
		        "6 Wheel Vehicle",
		        "10 Wheel Vehicle",
		        "12 Wheel Vehicle-2 Front Axle",
		        "12 Wheel Vehicle-3 Rear Axle",
		        "14 Wheel Vehicle-Trailor",        
		        "18 Wheel Vehicle-Trailor",
		        "22 Wheel Vehicle-Trailor"};
	String stxt2,stxt3,stxt44;
	int stxt4;
	String vehicleno;
	String tyrecnt;
	String insval;
	String transid;
	int tyreno;
	Intent intent123;
	private Spinner spinner;
	String valuetext;
	InputStream is=null;
	InputStream is123 = null;
	String result="";
	/**
	 * Set to 1 once insertdata has run its insert.
	 */
	int ins = 0;
	/**
	 * Sent to MultipleTyres under the key "typ" and never changed in this class.
	 */
	String typ="F";
	private SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_details);
		spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		          android.R.layout.simple_spinner_item, vehstype);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner.setAdapter(adapter);
		    spinner.setOnItemSelectedListener(this);
		final EditText txtv1=(EditText) findViewById(R.id.edtvMH);
		final EditText txtv2=(EditText) findViewById(R.id.edtv01);
		final EditText txtv3=(EditText) findViewById(R.id.edtvABC);
		final EditText txtv4=(EditText) findViewById(R.id.edtv1234);
		final EditText txtv5=(EditText) findViewById(R.id.edtloc);
		final EditText txtv6=(EditText) findViewById(R.id.edtodo);
		btnMultiple = (Button) findViewById(R.id.btnTyreIn);
		 btntyrespc = (Button) findViewById(R.id.button2);
		 insval=getIntent().getExtras().getString("inshome");
		 // The same "tiremgmt" database that VehicleList opens, so both screens read and write one
		 // file.
		 db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
		    // IF NOT EXISTS lets this run on every onCreate without error. Every column except Id
		    // is text, so the tyre count and odometer are stored as strings.
		    db.execSQL("CREATE TABLE IF NOT EXISTS master ( Id integer primary key autoincrement,TransactionID varchar(50) ,VehicleNo varchar(50),VehicleType varchar(50) , Location varchar(30) ,Odometer varchar(30), Nooftyres varchar(10), sparetyre varchar(10) ,todaydate varchar(20) , todaytime varchar(20),Sync varchar(20));");
		    
		txtv1.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the "enter" key move to the next field
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.getAction() == KeyEvent.ACTION_UP)) {
                	txtv1.clearFocus();
                	txtv2.requestFocus();
                }
                // Returning false leaves the key event to the EditText's default handling; the
                // listener only moves focus.
                return false;
				
			}
		});
		txtv1.addTextChangedListener(new TextWatcher() {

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
				// Exactly two characters moves focus on; txtv2 (2), txtv3 (3) and txtv4 (4) use
				// the same rule. Because this fires on every edit, deleting back to that length
				// from a longer entry also moves focus.
				if(s.length()==2)
				{
                	txtv1.clearFocus();
                	txtv2.requestFocus();
				}
				
				
			}
		});
		
		txtv2.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the "enter" key move to the next field
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.getAction() == KeyEvent.ACTION_UP)) {
                	
                	txtv2.clearFocus();
                	txtv3.requestFocus();
                }
                return false;
				
			}
		});
		txtv2.addTextChangedListener(new TextWatcher() {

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
				if(s.length()==2)
				{
                	txtv2.clearFocus();
                	txtv3.requestFocus();
                	
				}
				
			}
		});
		txtv2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==true)
				{
	// Any time txtv2 gains focus its text is wiped, including when the watcher on txtv1 moves
	// focus here. Going back to fix this field means typing it again.
	txtv2.setText("");
				}
				
				
			}
		});
		txtv3.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the "enter" key move to the next field
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.getAction() == KeyEvent.ACTION_UP)) {
            		txtv3.clearFocus();
                	txtv4.requestFocus();
                }
                return false;
				
			}
		});
		txtv3.addTextChangedListener(new TextWatcher() {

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
				if(s.length()==3)
				{
                	txtv3.clearFocus();
                	txtv4.requestFocus();
				}
				
			}
		});
		txtv3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		txtv4.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the "enter" key move to the next field
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.getAction() == KeyEvent.ACTION_UP)) {
                	txtv4.clearFocus();
                	txtv5.requestFocus();
                }
                return false;
				
			}
		});
		txtv4.addTextChangedListener(new TextWatcher() {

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
				if(s.length()==4)
				{
                	txtv4.clearFocus();
                	txtv5.requestFocus();
				}
				
				
			}
		});
		txtv4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==true)
				{
	// As with txtv2, gaining focus empties the last registration field.
	txtv4.setText("");
				}
				
				
			}
		});
		txtv5.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the "enter" key move to the next field
                if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                    (event.getAction() == KeyEvent.ACTION_UP)) {
                	txtv5.clearFocus();
                	txtv6.requestFocus();
                }
                return false;
				
			}
		});
		btnMultiple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the four registration fields must be non-empty; location and odometer may
				// be blank and are stored as empty strings.
				if((txtv1.getText().length()!=0)&&(txtv2.getText().length()!=0)&&(txtv3.getText().length()!=0)&&(txtv4.getText().length()!=0))				
				{
					
		Toast.makeText(getApplicationContext(),"Please wait processing Data!..",Toast.LENGTH_LONG).show();
		
		if(txtv2.getText().length()==1)
		{
			// Pads a single character to two, e.g. "1" becomes "01".
			stxt2="0"+txtv2.getText().toString();
		}
		else
		{
			stxt2=txtv2.getText().toString();
		}
		
		if(txtv3.getText().length()==1)
		{
			stxt3="00"+txtv3.getText().toString();
		}
		stxt3=txtv3.getText().toString();
		
		// parseInt throws NumberFormatException if the text isn't a valid integer. A leading minus
		// sign is accepted.
		stxt4=Integer.parseInt(txtv4.getText().toString());
		// Zero-pads to at least four digits: 23 becomes "0023". Values of five or more digits pass
		// through unchanged.
		stxt44=String.format("%04d", stxt4);
		// Example: "MH", "1", "ABC", "23" give "MH01ABC0023".
		vehicleno=txtv1.getText().toString()+stxt2.toString()+stxt3.toString()+stxt44.toString();
		// tyrecnt is set only in onItemSelected, from the spinner label.
		String nooftyre=tyrecnt;
		String location=txtv5.getText().toString();
		String odometer=txtv6.getText().toString();
		valuetext = spinner.getSelectedItem().toString();
		
		// The 4-wheel layout only shows a toast: no row is inserted and no screen is started.
		if(valuetext.equals("4 Wheel Vehicle"))
		{
			Toast.makeText(getApplicationContext(),"4 Wheel Vehicle... Coming Soon...",Toast.LENGTH_LONG).show();
			}
		else
		{
			TelephonyManager  telephonyManager =((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE )); 
   		 	// getDeviceId needs the READ_PHONE_STATE permission; the id becomes the start of the
   		 	// transaction id.
   		 	String IMEI_No= telephonyManager.getDeviceId();
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			// Date and time fields are appended without zero padding after the year, and MONTH is
			// 0-based, hence the +1. So month 1, day 12 and month 11, day 2 both add "112". For
			// month 3, day 5, 09:07:03 the year is followed by "35973".
			String uniquetransid = IMEI_No+in.get(Calendar.YEAR)+(in.get(Calendar.MONTH)+1)+in.get(Calendar.DAY_OF_MONTH)+in.get(Calendar.HOUR_OF_DAY)+in.get(Calendar.MINUTE)+in.get(Calendar.SECOND);
   			transid=uniquetransid;
   			Date dt=new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );
			// yyyy-MM-dd, formatted in the device's default time zone, not the zone set on the
			// Calendar above.
			String dateval=sdf.format(dt);
   			// The row is inserted before navigation. If execSQL throws, no screen is started.
   			insertdata(transid,vehicleno,valuetext,location,odometer,nooftyre);
   			
   			// These labels must match the entries in vehstype exactly. If none matches, tyreno keeps
   			// its previous value.
   			if(valuetext.equals("6 Wheel Vehicle"))
			{
				tyreno=6;
				
			}
			else if(valuetext.equals("14 Wheel Vehicle-Trailor"))
			{
				tyreno=14;
			}
			else if(valuetext.equals("12 Wheel Vehicle-2 Front Axle"))
			{
				tyreno=12;
			}
			else if(valuetext.equals("12 Wheel Vehicle-3 Rear Axle"))
			{
				tyreno=12;
			}
			else if(valuetext.equals("18 Wheel Vehicle-Trailor"))
			{
				tyreno=18;
			}
			else if(valuetext.equals("10 Wheel Vehicle"))
			{
				tyreno=10;
			}
			else if(valuetext.equals("22 Wheel Vehicle-Trailor"))
			{
				tyreno=22;
			}
			// Keys read by MultipleTyres: transid, vehno, vehtyp, tdate, tyrcnt as an int, and
			// typ.
			Bundle par=new Bundle();
			par.putString("transid", transid);
			par.putString("vehno", vehicleno);
			par.putString("vehtyp", valuetext);
			par.putString("tdate", dateval);
			par.putInt("tyrcnt", tyreno);
			par.putString("typ",typ);
			intent123=new Intent(getApplicationContext(),MultipleTyres.class);
			intent123.putExtras(par);
			// insval is cleared before the next screen starts.
			insval="";
			startActivity(intent123);
		}
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Please insert all details",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		btntyrespc.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View arg0) {
				if((txtv1.getText().length()!=0)&&(txtv2.getText().length()!=0)&&(txtv3.getText().length()!=0)&&(txtv4.getText().length()!=0))				
				{
					
		// From here to the insert this handler repeats the multiple-tyre handler step for step;
		// only the choice of target screen and the bundle contents differ.
		Toast.makeText(getApplicationContext(),"Please wait processing Data!..",Toast.LENGTH_LONG).show();
		
		if(txtv2.getText().length()==1)
		{
			stxt2="0"+txtv2.getText().toString();
		}
		else
		{
			stxt2=txtv2.getText().toString();
		}
		
		if(txtv3.getText().length()==1)
		{
			stxt3="00"+txtv3.getText().toString();
		}
		stxt3=txtv3.getText().toString();
		
		stxt4=Integer.parseInt(txtv4.getText().toString());
		stxt44=String.format("%04d", stxt4);
		vehicleno=txtv1.getText().toString()+stxt2.toString()+stxt3.toString()+stxt44.toString();
		String nooftyre=tyrecnt;
		String location=txtv5.getText().toString();
		String odometer=txtv6.getText().toString();
		valuetext = spinner.getSelectedItem().toString();
		
		if(valuetext.equals("4 Wheel Vehicle"))
		{
			Toast.makeText(getApplicationContext(),"4 Wheel Vehicle... Coming Soon...",Toast.LENGTH_LONG).show();
			}
		else
		{
			TelephonyManager  telephonyManager =((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE )); 
   		 	String IMEI_No= telephonyManager.getDeviceId();
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			String uniquetransid = IMEI_No+in.get(Calendar.YEAR)+(in.get(Calendar.MONTH)+1)+in.get(Calendar.DAY_OF_MONTH)+in.get(Calendar.HOUR_OF_DAY)+in.get(Calendar.MINUTE)+in.get(Calendar.SECOND);
   			transid=uniquetransid;
   			Date dt=new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );
			String dateval=sdf.format(dt);
   			insertdata(transid,vehicleno,valuetext,location,odometer,nooftyre);
   			
   			// Each label other than the 4-wheel one, which is handled above, selects its own
   			// layout-specific activity.
   			if(valuetext.equals("6 Wheel Vehicle"))
			{
				
				intent123=new Intent(getApplicationContext(),Wheel6Vehicle.class);
			}
			else if(valuetext.equals("10 Wheel Vehicle"))
			{
			
				intent123=new Intent(getApplicationContext(),Wheel10Vehicle.class);
			}
			else if(valuetext.equals("12 Wheel Vehicle-2 Front Axle"))
			{
				
				intent123=new Intent(getApplicationContext(),Wheel12With2FrontAxle.class);
			}
			else if(valuetext.equals("12 Wheel Vehicle-3 Rear Axle"))
			{
				
				intent123=new Intent(getApplicationContext(),Wheel12Axle3Rear.class);
			}
			else if(valuetext.equals("14 Wheel Vehicle-Trailor"))
			{
				
				intent123=new Intent(getApplicationContext(),Wheel14Trailer.class);
			}
			else if(valuetext.equals("18 Wheel Vehicle-Trailor"))
			{
				
				intent123=new Intent(getApplicationContext(),Wheel18Trailor.class);
			}
			else if(valuetext.equals("22 Wheel Vehicle-Trailor"))
			{
				
				intent123=new Intent(getApplicationContext(),Wheel22Trailor.class);
			}
			
			// Unlike the multiple-tyre bundle, this one carries no tyrcnt or typ.
			Bundle par=new Bundle();
			par.putString("transid", transid);
			par.putString("vehno", vehicleno);
			par.putString("vehtyp", valuetext);
			par.putString("tdate", dateval);
			intent123.putExtras(par);
			insval="";
			startActivity(intent123);
		}
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Please insert all details",Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
	/**
	 * Writes one master row. TransactionID, VehicleNo, VehicleType, Location, Odometer and
	 * Nooftyres are bound to the eight ? placeholders along with today's date and time. sparetyre
	 * is fixed at '2' and Sync at 'No'. Binding through the argument array means quotes in user
	 * text don't break the SQL. execSQL throws SQLException on failure, so ins and the toast are
	 * set only after a successful insert.
	 */
	public void insertdata(String transid,String vehicleno,String valuetext,String location,String odometer,String nooftyre)
	{
		Calendar in = Calendar.getInstance();
		in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		Date dt=new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd" );
		String dateval=sdf.format(dt);
		// HH:mm:ss is a 24-hour clock, taken from the same Date as the date so both match one
		// instant.
		SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss" );
		String timeval=stf.format(dt);
		
		String sqlqury="INSERT INTO master (TransactionID,VehicleNo,VehicleType,Location,Odometer,Nooftyres,sparetyre,todaydate,todaytime,Sync)"+"VALUES(?,?,?,?,?,?,'2',?,?,'No')";
	    db.execSQL(sqlqury, new Object[]{transid,vehicleno,valuetext,location,odometer,nooftyre,dateval,timeval});	
	    ins=1;
	    Toast.makeText(getApplicationContext(), "Vehicle Created !..", Toast.LENGTH_LONG).show();
	}
	/**
	 * The spinner calls this for its initial selection as well as user changes, so tyrecnt gets
	 * "4" before any button is pressed. valuetext stores the label, but both click handlers read
	 * the spinner again anyway. The count is a String because it goes into the text column
	 * Nooftyres.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Case numbers are indexes into vehstype, so reordering that array means changing these cases
		// as well.
		switch(position)
		{
		case 0:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="4";
			break;
		case 1:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="6";
			break;
		case 2:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="10";
			break;
		case 3:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="12";
			break;
		case 4:
			// Both 12-wheel layouts store the same count "12"; only the label tells them apart.
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="12";
			break;
		case 5:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="14";
			break;
		case 6:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="18";
			break;
		case 7:
			valuetext = spinner.getSelectedItem().toString();
			tyrecnt="22";
			break;
			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vehicle_details, menu);
		return true;
	}

}
