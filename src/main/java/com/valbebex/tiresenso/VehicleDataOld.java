/*
 * Lets a user pick a vehicle number and a location from locally stored master lists, choose a
 * vehicle layout and enter an odometer reading, then records a new transaction and opens a
 * tyre-entry screen. Choosing a layout in the spinner sets the static vehtype and the wheel count
 * tcnt, and each button copies the text fields into static vehnum, location and odometer before
 * calling fwd. fwd checks both names against the local tables through checkifexists, writes a
 * master row with insertdata, and starts GetTyreData when a mobile or Wi-Fi connection is
 * reported. In the background, fetchtyredetails calls jo to get a service URL and token, calls
 * getJSONfromURL for the tyre array, and stores each record through static fields and
 * inserttyredetails. jo sets urlcode and getJSONfromURL sets statuscode; both are static and are
 * read later by fetchtyredetails and onPostExecute.
 */
package com.valbebex.tiresenso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.AutoCompleteAdapter;
import com.valbebex.tiresenso.HttpCalls.ServiceHandler;
import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;
import com.valbebex.tiresenso.adapter.DeviceInfo;
import com.loopj.android.http.Base64;
import com.rscja.deviceapi.RFIDWithUHF;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "unused", "deprecation" })
@SuppressLint("SimpleDateFormat")
public class VehicleDataOld extends Activity implements OnItemSelectedListener{
	
	// Key names of the server's tyre JSON records. gettyredetails reads fields through these
	// constants, while fetchtyredetails uses the same strings as literals, so a renamed key must
	// be changed in both places.
	public static final String TAG_ACCOUNT_ID = "AccountID";
	public static final String TAG_ACCOUNT_NAME = "AccountName";
	public static final String TAG_BRAND_NAME = "BrandName";
	public static final String TAG_CATEGORY_ID = "CategoryID";
	public static final String TAG_CATEGORY_NAME = "CategoryName";
	public static final String TAG_CLASS_ID = "ClassID";
	public static final String TAG_CLASS_NAME = "ClassName";
	public static final String TAG_KM_RUN = "KMRun";
	public static final String TAG_LAST_UNLOAD_DATE = "LastTLUnloadDate";
	public static final String TAG_LIFE_MILEAGE = "LifeMileage";
	public static final String TAG_OFFICE_NAME = "OfficeName";
	public static final String TAG_ON_KM = "OnKm";
	public static final String TAG_PREV_LIFE_MILEAGE = "PrevLifeMileage";
	public static final String TAG_RECEIPT_MONTH = "ReceiptMonth";
	public static final String TAG_REF_DATE = "RefDate";
	public static final String TAG_REF_NO = "RefNo";
	public static final String TAG_REMARKS = "Remarks";
	public static final String TAG_S = "S";
	public static final String TAG_TOTAL_MILEAGE = "TotalMileage";
	public static final String TAG_TYPE_ID = "TypeID";
	public static final String TAG_TYPE_NAME = "TypeName";
	public static final String TAG_TYRE_LIFE = "TyreLife";
	public static final String TAG_TYRE_NO = "TyreNo";
	public static final String TAG_WP = "WP";
	public static final String VEHICLE_ID = "VehicleID";
	
	// Filled in onCreate from vehicle.VehicleCode and used as the vehicle autocomplete source.
	ArrayList<String> vehno=new ArrayList<String>();
	// Filled in onCreate from location.Location and used as the location autocomplete source.
	ArrayList<String> locn = new ArrayList<String>();
	
	// The order matters. onItemSelected maps the index to a tyre count (index 3, "10 Wheel
	// Trailor", gives 10), and the tyre-specific button matches these exact strings to pick a
	// screen. Reordering or renaming an entry means updating both places.
	private static final String[] vehstype = {"4 Wheel Vehicle","6 Wheel Vehicle", "10 Wheel Vehicle", 
		  "10 Wheel Trailor", "12 Wheel Vehicle-2 Front Axle", "12 Wheel Vehicle-3 Rear Axle",
		  "14 Wheel Vehicle-Trailor", "18 Wheel Vehicle-Trailor", "22 Wheel Vehicle-Trailor"};	
	
	// Assigned only in gettyredetails, to the client verification address.
	private static String url = "";	
	// Sent both as the third part of the Authorization credentials and as a path segment in
	// gettyredetails.
	public static String appname="TYRESENSE";	
	
	Button btnmulti,btntyrsp;
	private Spinner sptyp;
	// Static so that the static inserttyredetails can reach it. It is opened in onCreate, so no
	// insert can run before onCreate.
	private static SQLiteDatabase db; 
	Cursor result;
	// type is passed to the next screen as the "typ" extra. fwd clears veh and loc, and
	// checkifexists fills them, so a non-empty value means a matching master row was found.
	String type="F",desc="",veh="",loc="";
	Intent iveh;
	// Static so the static insert method and the background task can read the current vehicle and
	// transaction. transid is the device ID followed by a 14-digit timestamp.
	static String vehtype,location,vehnum,odometer,transid;
	String model;
	JSONArray tyreDetails = null;
	// Set by onItemSelected. It is stored as Nooftyres in master and passed as the "tyrcnt" extra.
	int tcnt;
	// Loaded from SharedPreferences by readDataFromSP and used as request credentials.
	String verificationCode="",imeiNumber="",clientCode="";
	// The last HTTP status from getJSONfromURL. fetchtyredetails and GetTyreData.onPostExecute
	// both read it.
	public static int statuscode;
	CheckMobileInternet cmi;
	CheckWifi cwf;
	Boolean isMobileInternetExists = false,isWifiExists=false,Internet=false; 	
	// The last HTTP status from jo. fetchtyredetails requests tyres only when it is 200.
	public static int urlcode;
	DeviceInfo di;
	public RFIDWithUHF mReader;	
	// The number of records in the last fetched tyre array. onPostExecute compares it with the
	// rows stored for the transaction.
	private static int tyrcnt;
	String tyreData;
	// Holds the tyre record currently being handled. Each parse loop overwrites these fields and
	// then calls inserttyredetails, so they must be assigned before that call. The insert uses
	// only a subset of them.
	private static String officeName,refDate,refNo,brandName,tyreNo,s,wP,remarks,typeName,categoryName,className,accountName,lastTLUnloadDate;
	private static int tyreLife,onKm,receiptMonth,kMRun,lifeMileage,prevLifeMileage,totalMileage,typeID,categoryID,classID,accountID,vehicleid;
	
	// Builds the form, creates the four local tables if they are absent, loads both autocomplete
	// lists from the database, and wires the keyboard, focus and button handlers.
	@SuppressWarnings("static-access")
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_vehicle_data_old);
		// Loads the credentials first so they are in place before any fetch that a button can
		// start.
		readDataFromSP();
		final AutoCompleteTextView autofindveh = (AutoCompleteTextView)findViewById(R.id.acvehno);		
		final AutoCompleteTextView autofindloc = (AutoCompleteTextView)findViewById(R.id.acloc);
		sptyp = (Spinner) findViewById(R.id.spvehtyp);		
		ArrayAdapter<String> typadp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,vehstype);
		typadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sptyp.setAdapter(typadp);
		sptyp.setOnItemSelectedListener(this);		
		final EditText todm=(EditText)findViewById(R.id.edtodm);
		btnmulti=(Button)findViewById(R.id.multi);
		btntyrsp=(Button)findViewById(R.id.specif);		
	// CREATE TABLE IF NOT EXISTS keeps existing rows across launches, but it also means a changed
	// column list is never applied to a table that already exists.
	db= openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE,null);
		// insertdata always writes sparetyre as 2 and Sync as 'No'.
		db.execSQL("CREATE TABLE IF NOT EXISTS master(Id integer primary key autoincrement,TransactionID varchar(50),VehicleNo varchar(50),VehicleType varchar(50) , Location varchar(30) ,Odometer varchar(30), Nooftyres int, sparetyre int,todaydate varchar(20) , todaytime varchar(20),Sync varchar(20));");
		db.execSQL("CREATE TABLE IF NOT EXISTS location(Id integer primary key,Location varchar(150),Address varchar(500));");
		db.execSQL("CREATE TABLE IF NOT EXISTS vehicle(VehicleId integer primary key,VehicleCode varchar(50),RegistrationNo varchar(50),Driver varchar(50),DriverCode varchar(50));");		
		// TyreID is an integer primary key, so SQLite assigns it when the insert omits it. The
		// Stephany column receives the record's "S" field.
		db.execSQL("CREATE TABLE IF NOT EXISTS tyredetails(TyreID integer primary key,TransactionID varchar(50),VehicleNo varchar(50),RefNo varchar(50),BrandName varchar(50),TyreNo varchar(50),TyreLife integer,Stephany varchar(50),OnKms integer,WP varchar(50),ReceiptMonth integer,KmsRun integer,LifeMileage integer,PrevLifeMileage integer,TotalMileage integer,Remark varchar(50),LastTyreUnloadDate varchar(50),VehicleID integer);");	
		di = new DeviceInfo(getApplicationContext());			
		result = db.rawQuery( "SELECT * From vehicle;", null);
		// If the table is empty, the list stays empty and the adapter below is still attached. The
		// do-while loop is reached only when there is at least one row, so the first moveToFirst
		// has a row to read.
		if(result.getCount()==0){Toast.makeText(getApplicationContext(),"No Vehicle Records Found... Please Sync",Toast.LENGTH_LONG).show();
		}else{ 
			// Hands the cursor's lifecycle to the activity through the deprecated managed-cursor
			// API.
			startManagingCursor(result); 
			result.moveToFirst();
			do{vehno.add(result.getString(result.getColumnIndex("VehicleCode")));
			}while(result.moveToNext());	
			autofindveh.setEnabled(true);			
		}			
		AutoCompleteAdapter VehAdapter = new AutoCompleteAdapter(getBaseContext(), android.R.layout.select_dialog_item, android.R.id.text1, vehno);
		autofindveh.setAdapter(VehAdapter);
		// Suggestions appear after the first character typed.
		autofindveh.setThreshold(1);	
		VehAdapter.notifyDataSetChanged();		
		result = db.rawQuery( "SELECT * FROM location;", null);
		if(result.getCount()==0){Toast.makeText(getApplicationContext(),"No Location Records Found... Please Sync",Toast.LENGTH_LONG).show();
		}else{ 
			startManagingCursor(result); 
			result.moveToFirst();			
			do{locn.add(result.getString(result.getColumnIndex("Location"))); 
			}while(result.moveToNext());			
			autofindloc.setEnabled(true);
		}			
		AutoCompleteAdapter LocAdapter = new AutoCompleteAdapter(getBaseContext(), android.R.layout.select_dialog_item, android.R.id.text1, locn);
		autofindloc.setAdapter(LocAdapter);
		autofindloc.setThreshold(1);
		LocAdapter.notifyDataSetChanged();		
		// Enter moves focus from vehicle to location to odometer. The spinner's Enter moves to the
		// multiple-tyre button, and that button's Enter moves to the tyre-specific button.
		autofindveh.setOnKeyListener(new OnKeyListener(){public boolean onKey(View v, int keyCode, KeyEvent event) 
		{if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode==KeyEvent.KEYCODE_ENTER)){
			autofindveh.clearFocus();autofindloc.requestFocus();return true;}return false; }});
		// Gaining focus or clicking clears the field, so returning to a field discards what was
		// typed and forces a fresh pick.
		autofindveh.setOnFocusChangeListener( new OnFocusChangeListener(){public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus){autofindveh.setText("");}}});	
		autofindloc.setOnKeyListener(new OnKeyListener(){public boolean onKey(View v, int keyCode, KeyEvent event) 
		{if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode==KeyEvent.KEYCODE_ENTER)){autofindloc.clearFocus();todm.requestFocus();return true;}return false; }});	
		autofindloc.setOnFocusChangeListener( new  OnFocusChangeListener(){public void onFocusChange(View v,boolean hasFocus){
		if (hasFocus){autofindloc.setText("");}}});	
		todm.setOnFocusChangeListener( new OnFocusChangeListener(){public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus){todm.setText("");}}});	
		sptyp.setOnKeyListener(new OnKeyListener(){public boolean onKey(View v, int keyCode, KeyEvent event) 
		{if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode==KeyEvent.KEYCODE_ENTER)){sptyp.clearFocus();btnmulti.requestFocus();return true;}return false; }});	
		btnmulti.setOnKeyListener(new OnKeyListener(){public boolean onKey(View v, int keyCode, KeyEvent event) 
		{if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode==KeyEvent.KEYCODE_ENTER)){btnmulti.clearFocus();btntyrsp.requestFocus();return true;}return false; }});	
		autofindloc.setOnClickListener(new OnClickListener(){public void onClick(View v) {autofindloc.setText("");}});
		autofindveh.setOnClickListener(new OnClickListener(){public void onClick(View v){ autofindveh.setText("");}});	
		// Picks one of two multiple-tyre screens by comparing the device name with one specific
		// model name, then copies the form values and runs fwd. Any exception from fwd shows the
		// master-selection toast.
		btnmulti.setOnClickListener(new OnClickListener() {public void onClick(View arg0) {		
		model=di.getDeviceName();
		if(model.equalsIgnoreCase("ChainWay C4000"))
		{
			iveh = new Intent(getApplicationContext(),C4MultipleTyres.class);
		}
		else{
			iveh = new Intent(getApplicationContext(),MultipleTyres.class);
		}		
		vehnum=autofindveh.getText().toString();
		location=autofindloc.getText().toString();
		odometer=todm.getText().toString();	
			try{fwd();
			}catch(Exception e)
			{Toast.makeText(getApplicationContext(), "Please select the Vehicle/Location from masters",Toast.LENGTH_LONG).show();e.printStackTrace();
			}
		}});
		// Picks the screen that matches the stored vehtype text. "4 Wheel Vehicle" has no branch
		// here, and fwd rejects that type with a toast before it starts any screen.
		btntyrsp.setOnClickListener(new OnClickListener() {public void onClick(View arg0) {			
		
			if(vehtype.equals("6 Wheel Vehicle")){
				iveh = new Intent(getApplicationContext(),Wheel6Vehicle.class);
			}
			else if(vehtype.equals("10 Wheel Vehicle")){
				iveh = new Intent(getApplicationContext(),Wheel10Vehicle.class);
			}
			else if(vehtype.equals("10 Wheel Trailor")){
				iveh = new Intent(getApplicationContext(),Wheel10Trailer.class);
			}
			else if(vehtype.equals("12 Wheel Vehicle-2 Front Axle")){
				iveh = new Intent(getApplicationContext(),Wheel12With2FrontAxle.class);
			}
			else if(vehtype.equals("12 Wheel Vehicle-3 Rear Axle")){
				iveh = new Intent(getApplicationContext(),Wheel12Axle3Rear.class);
			}
			else if(vehtype.equals("14 Wheel Vehicle-Trailor")){
				iveh = new Intent(getApplicationContext(),Wheel14Trailer.class);
			}
			else if(vehtype.equals("18 Wheel Vehicle-Trailor")){
				iveh = new Intent(getApplicationContext(),Wheel18Trailor.class);
			}
			else if(vehtype.equals("22 Wheel Vehicle-Trailor")){
				iveh = new Intent(getApplicationContext(),Wheel22Trailor.class);
			}	
		
			// The form values are read after the target screen is chosen but before fwd validates
			// them.
			vehnum=autofindveh.getText().toString();
			location=autofindloc.getText().toString();
			odometer=todm.getText().toString();	
		
			try{fwd();
			}catch(Exception e)
			{Toast.makeText(getApplicationContext(), "Please select the Vehicle/Location from masters",Toast.LENGTH_LONG).show();e.printStackTrace();}

		}});
	}

	// Rejects an empty vehicle number, then checks both typed names against the master tables. It
	// rejects the 4-wheel type, builds the transaction ID, and writes the master row. If a
	// connection is reported, it starts the tyre download. The next screen is started right after
	// execute returns, so tyre rows may still be arriving when that screen opens.
	public void fwd()
	{	
		if(vehnum.equals(""))
		{	
			Toast.makeText(getApplicationContext(),"Please select Vehicle No.", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Please wait processing Data!..", Toast.LENGTH_LONG).show();
			veh=loc="";
			// sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so
			// it can be placed in the SQL as a literal.
			String sqlveh="select * from vehicle where VehicleCode ="+DatabaseUtils.sqlEscapeString(vehnum.toString());
			desc="Vehicle";
			checkifexists(sqlveh,desc);		
			String sqlloc="select * from location where Location ="+DatabaseUtils.sqlEscapeString(location.toString());
			desc="Location";
			checkifexists(sqlloc,desc);		
			// Read again from the spinner, so the stored type always reflects what is shown.
			vehtype=sptyp.getSelectedItem().toString();
			// Both names must match a row. For example, if the vehicle is found but the typed
			// location is absent from the location table, loc stays empty and the search-list
			// toast is shown.
			if(!((veh.length()==0) || (loc.length()==0)))
			{
				if(vehtype.equals("4 Wheel Vehicle"))
				{
					Toast.makeText(getApplicationContext(),"4 Wheel Vehicle... Coming Soon...", Toast.LENGTH_LONG).show();
				}
				else{					
					// The device ID followed by the yyyyMMddHHmmss time forms transid. That ID
					// links the master row, the tyredetails rows and the next screen's extras.
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String IMEI_No = telephonyManager.getDeviceId();					
					Calendar in = Calendar.getInstance();
					in.setTimeZone((TimeZone.getTimeZone("Asia/Kolkata")));
					Date dt =new Date(); 
					SimpleDateFormat dfr =new SimpleDateFormat("yyyy-MM-dd");
					String dval = dfr.format(dt);
					SimpleDateFormat dtfr =new SimpleDateFormat("yyyyMMddHHmmss");
					String DateTime = dtfr.format(dt);
					transid=IMEI_No+DateTime;
					insertdata(transid,vehnum,vehtype,location,odometer,tcnt);
					cmi = new CheckMobileInternet(getApplicationContext());
					cwf = new CheckWifi(getApplicationContext());
					try{
						// Either kind of connection is enough to start the download.
						isMobileInternetExists = cmi.checkMobileInternetConn();
						isWifiExists = cwf.checkWifiInternetConn();
						if(isMobileInternetExists){Internet=true;}
						else if(isWifiExists){Internet=true;}else{Internet=false;}
						if(Internet){
							new GetTyreData().execute();
						}else{Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
						}
					}catch(Exception e){Toast.makeText(getApplicationContext(), "Error in fetching Data!..", Toast.LENGTH_LONG).show();
						e.printStackTrace();}

					// These extra keys are what the next screen receives. tyrcnt comes from the
					// spinner's wheel count, not from the server.
					Bundle par = new Bundle();
					par.putString("transid",transid);
					par.putString("vehno", vehnum);
					par.putString("vehtyp", vehtype);
					par.putString("tdate", dval);
					par.putInt("tyrcnt", tcnt);
					par.putString("typ",type);
					iveh.putExtras(par);
					startActivity(iveh);
				}
			}else{Toast.makeText(getApplicationContext(),"Please select the Vehicle/Location from search list",Toast.LENGTH_LONG).show();}	
		}
	}

	// Adds a master row for the transaction with the current date (yyyy-MM-dd) and time
	// (HH:mm:ss). The values are bound to placeholders, so quotes in the vehicle or location text
	// do not break the statement.
	public void insertdata(String transid,String vehicleno,String vehicletype,String location,String odometer,int nooftyre)
	{
		Calendar in = Calendar.getInstance();
		in.setTimeZone((TimeZone.getTimeZone("Asia/Kolkata")));
		Date dt =new Date(); 
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
		String dateval = sdf.format(dt);
		SimpleDateFormat stf =new SimpleDateFormat("HH:mm:ss");
		String timeval = stf.format(dt);
		String sqlqury="INSERT INTO master (TransactionID,VehicleNo,VehicleType,Location,Odometer,Nooftyres,sparetyre,todaydate,todaytime,Sync)VALUES(?,?,?,?,?,?,'2',?,?,'No')";
		db.execSQL(sqlqury, new Object[]{transid,vehicleno,vehicletype,location,odometer,nooftyre,dateval,timeval}); 
		Toast.makeText(getApplicationContext(),"Vehicle Created !..",Toast.LENGTH_LONG).show();
	}

	// Maps the spinner index to the layout name and wheel count. Positions 0 to 8 give 4, 6, 10,
	// 10, 12, 12, 14, 18 and 22, so both 10-wheel layouts and both 12-wheel layouts share a count.
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		switch(position){
		
			case 0:
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=4;
				break;

			case 1:
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=6;
				break;

			case 2:				
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=10;
				break;
			case 3:				
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=10;
				break;
			
			case 4:				
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=12;
				break;
			case 5:				
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=12;
				break;
				
			case 6:
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=14;
				break;

			case 7:
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=18;
				break;

			case 8:
				vehtype=sptyp.getSelectedItem().toString();
				tcnt=22;
				break;
		
		}		
	}

	// Inserts the current tyre from the static fields unless a row with the same vehicle,
	// transaction and tyre number already exists. A duplicate TyreNo within one download is
	// therefore stored once.
	public static void inserttyredetails(){
		Cursor t= db.rawQuery("select * from tyredetails where VehicleNo = ? and TransactionID=? and TyreNo = ? ", new String[]{vehnum.toString(),transid,tyreNo});	
		if (t.getCount()==0){			
			String sqlqury="INSERT INTO tyredetails (TransactionID,VehicleNo,RefNo,BrandName,TyreNo,TyreLife,Stephany,OnKms,WP,ReceiptMonth,KmsRun,LifeMileage,PrevLifeMileage,TotalMileage,Remark,LastTyreUnloadDate,VehicleID)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sqlqury, new Object[]{transid,vehnum,refNo,brandName,tyreNo,tyreLife,s,onKm,wP,receiptMonth,kMRun,lifeMileage,prevLifeMileage,totalMileage,remarks,lastTLUnloadDate,vehicleid}); 
		}
		// Closed on every call, whether or not a row was inserted.
		t.close();
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	// Inflates the options menu from its resource.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{getMenuInflater().inflate(R.menu.menu_vehicle_data, menu);return true;}

	// The settings item is consumed without any action, and other items go to the default
	// handling.
	public boolean onOptionsItemSelected(MenuItem item) 
	{int id = item.getItemId();if (id == R.id.action_settings) {return true;}return super.onOptionsItemSelected(item);
	}	
	
	// Runs the given query and walks every row. des chooses whether the Location or VehicleCode
	// column is copied, and the last row wins. If there are no rows, veh or loc keeps the empty
	// value set by fwd. The cursor replaces the one held in result.
	public void checkifexists(String sql,String des) 
	{			
		result = db.rawQuery(sql, null);
		if(result !=null){startManagingCursor(result);
		while(result.moveToNext()){if(des.equalsIgnoreCase("Location")){loc=result.getString(result.getColumnIndex("Location"));
			}else if(des.equalsIgnoreCase("Vehicle")){veh=result.getString(result.getColumnIndex("VehicleCode"));}
		}}
	}	

	// Obtains the UHF reader and reports any failure as a short toast showing the exception
	// message.
	public void initiatereader()
	{   
		try {
			mReader = RFIDWithUHF.getInstance();
		} catch (Exception ex){
			Toast.makeText(this, ex.getMessage(),Toast.LENGTH_SHORT).show();
		}	
	}	
	
	// Runs on the worker thread of GetTyreData. It authorizes with imei:verificationCode:appname,
	// then requests the vehicle's tyres from the returned URL using imei:clientCode:token. Any
	// exception stops the loop, but rows inserted before it stay in the table.
	public void fetchtyredetails()
	{	
		// jo returns null unless the status is 200, so urlcode is checked before js is read.
		JSONObject js = jo("https://proxy.service.example/api/ProxyCalls/AuthrizeMe?action=valbebex", imeiNumber, verificationCode,appname);
		try {
			if(urlcode ==200)
			{
				String tUrl = js.getString("Url");
				String tToken = js.getString("Token");
				// URL-encodes the vehicle number as UTF-8. For example, "AB 12" becomes "AB+12" in
				// the query string.
				String veh = URLEncoder.encode(vehnum, "utf-8");
				tUrl=tUrl.toString().concat("GetTyreOnVehicle?vehicleNo="+veh);
				JSONArray tyredet = getJSONfromURL(tUrl,imeiNumber,clientCode,tToken);
				if(statuscode ==200){
					// Saved for onPostExecute, which compares it with the number of stored rows.
					tyrcnt=tyredet.length();
					if (tyredet != null){ 
						if(tyrcnt>0){
							for (int i = 0; i < tyrcnt; i++) {
								JSONObject c = tyredet.getJSONObject(i);
								refNo=c.getString("RefNo");
								brandName=c.getString("BrandName");
								tyreNo=c.getString("TyreNo");
								tyreLife=c.getInt("TyreLife");
								s=c.getString("S");
								onKm=c.getInt("OnKm");
								wP=c.getString("WP");
								receiptMonth=c.getInt("ReceiptMonth");
								kMRun=c.getInt("KMRun");
								lifeMileage=c.getInt("LifeMileage");
								prevLifeMileage=c.getInt("PrevLifeMileage");
								totalMileage=c.getInt("TotalMileage");
								remarks=c.getString("Remarks");
								lastTLUnloadDate=c.getString("LastTLUnloadDate");
								vehicleid=c.getInt("VehicleID");
								inserttyredetails();
							}
						}
					}	
				}	
			}
		}catch(Exception e){e.printStackTrace();}
	}	

	// Reads three values from the "aji" preferences. A missing key gives an empty string.
	public void readDataFromSP()
	{		 
		SharedPreferences sharedPref = getSharedPreferences("aji",Context.MODE_PRIVATE);
		verificationCode = (sharedPref.getString("VARCODE",""));
		imeiNumber = (sharedPref.getString("IMEI",""));
		clientCode = (sharedPref.getString("CLIENTCODE",""));			
	}
	
	// Verifies the client, then for each service entry builds a tyre URL from its URL and token
	// plus verificationCode and vehnum, and stores every returned record. A TyreResult of "Data
	// Not Found" skips storing. Its toasts must be shown from a thread that has a Looper, such as
	// the UI thread.
	public void gettyredetails()
	{
		
		  url = "http://203.0.113.10/servicespro/api/GetClientVerify.svc/GetClientVerify/"+imeiNumber+"/"+appname+"/"+clientCode;
		  ServiceHandler sh = new ServiceHandler();	      
		  String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
		  // Logs only the response length, not its content.
		  Log.d("Response: ", "> " + (jsonStr == null ? 0 : jsonStr.length()));
		  if(jsonStr.contains("<!DOCTYPE html>"))
	        {
	        	Toast.makeText(getApplicationContext(), "Error in verfying device",Toast.LENGTH_LONG).show();
	        }else if (jsonStr == null) {Toast.makeText(getApplicationContext(),"Can't verify Device",Toast.LENGTH_LONG).show();}
	        else if(jsonStr != null) 
	        {
	        	try{
	        		JSONObject obj = new JSONObject(jsonStr);
	        		String urlData = obj.getString("ClientVerifyResult");
	        		JSONArray url_master = new JSONArray(urlData);
	        		for(int j=0 ; j <url_master.length();j++){
	        			JSONObject d1  = url_master.getJSONObject(j);
	        			String tUrl = d1.getString("URL");
	        			String tToken = d1.getString("Token");
	        			// The path is built as base URL, "/GetTyre.svc/GetTyre/", the token, the
	        			// verification code and the vehicle number.
	        			tUrl = tUrl.toString().concat("/GetTyre.svc/GetTyre/"+tToken+"/"+verificationCode+"/"+vehnum);
	        			String tyreJsonStr = sh.makeServiceCall(tUrl, ServiceHandler.GET);
	        			if(tyreJsonStr.contains("<!DOCTYPE html>\r\n<html>\r\n")){
				        	Toast.makeText(getApplicationContext(), "Error in fetching Tyre Details",Toast.LENGTH_LONG).show();
	        			}
				        else if (tyreJsonStr == null) {Toast.makeText(getApplicationContext(),"Tyre Details Not Found",Toast.LENGTH_LONG).show();}
	        			else if (tyreJsonStr != null) {
	        				JSONObject ty = new JSONObject(tyreJsonStr);
	        				tyreData = ty.getString("TyreResult");
	        				// The server signals that there are no tyres with this literal text in
	        				// place of a JSON array.
	        				if(!tyreData.equalsIgnoreCase("Data Not Found")){
	        					tyreDetails = new JSONArray(tyreData);
	        					for (int i = 0; i < tyreDetails.length(); i++) {
	        						JSONObject c = tyreDetails.getJSONObject(i);
	        						officeName = c.getString(TAG_OFFICE_NAME);
	        						refDate= c.getString(TAG_REF_DATE);
	        						refNo = c.getString(TAG_REF_NO);
	        						brandName = c.getString(TAG_BRAND_NAME);
	        						tyreNo = c.getString(TAG_TYRE_NO);
	        						tyreLife = c.getInt(TAG_TYRE_LIFE);
	        						s = c.getString(TAG_S);
	        						onKm = c.getInt(TAG_ON_KM);
	        						wP = c.getString(TAG_WP);
	        						receiptMonth = c.getInt(TAG_RECEIPT_MONTH);
	        						kMRun = c.getInt(TAG_KM_RUN);
	        						lifeMileage = c.getInt(TAG_LIFE_MILEAGE);
	        						prevLifeMileage = c.getInt(TAG_PREV_LIFE_MILEAGE);
	        						totalMileage = c.getInt(TAG_TOTAL_MILEAGE);
	        						remarks = c.getString(TAG_REMARKS);
	        						typeID = c.getInt(TAG_TYPE_ID);
	        						typeName = c.getString(TAG_TYPE_NAME);
	        						categoryID = c.getInt(TAG_CATEGORY_ID);
	        						categoryName = c.getString(TAG_CATEGORY_NAME);
	        						classID = c.getInt(TAG_CLASS_ID);
	        						className = c.getString(TAG_CLASS_NAME);
	        						accountID = c.getInt(TAG_ACCOUNT_ID);
	        						accountName = c.getString(TAG_ACCOUNT_NAME);
	        						lastTLUnloadDate = c.getString(TAG_LAST_UNLOAD_DATE);
	        						inserttyredetails();
	        					}
	        				}	
	        			}
	        		}
	        	}
	        	catch (Exception e) {Toast.makeText(getApplicationContext(), "Tyre Data Not Found !!!", Toast.LENGTH_LONG).show(); e.printStackTrace();}
	   
	        }
	}
	
	// Authorizes the device; on HTTP 200 returns the service URL and token
	public static JSONObject jo(String url,String imei,String cncd,String appName)
	{
		// Stays null unless the status is 200 and the body parses as a JSON object.
		JSONObject obj = null;
		StringBuilder str = new StringBuilder(); 
		try {
        	HttpClient httpclient = new DefaultHttpClient();    	
        	HttpGet httpGet = new HttpGet(url);        	
        	httpGet.addHeader("Content-Type","application/json");         	
        	httpGet.setHeader("Accept", "application/json");        	
        	// The credential is "Device " followed by the Base64 of "imei:cncd:appName" with no
        	// line wrapping. For example, "a:b:c" gives "Device YTpiOmM=".
        	String credentials = "Device "+new String(Base64.encode((imei + ":"+cncd+":"+appName).getBytes(), Base64.NO_WRAP));			
        	httpGet.setHeader("Authorization", credentials);
        	HttpResponse response = httpclient.execute(httpGet);        	
        	HttpEntity entity =response.getEntity();
        	InputStream inputStream = entity.getContent();
        	BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        	StringBuilder sb = new StringBuilder();
        	String line = null;
        	// Lines are joined without separators, which is harmless for JSON.
        	while ((line = reader.readLine()) != null) {sb.append(line);}
        	String resultText = sb.toString();
        	resultText=resultText.trim();
        	inputStream.close();
        	Log.d("Result:", "Received " + resultText.length() + " chars");
    		// Read after the body has been consumed. If the request throws, urlcode keeps its
    		// previous value.
    		urlcode= response.getStatusLine().getStatusCode();
    		// A 200 body must hold "Url" and "Token", which fetchtyredetails reads.
    		if (urlcode == 200){obj = new JSONObject(resultText);}	
        } catch (Exception e) {obj = null;e.printStackTrace();}      
		return obj;
	}
	
	// Fetches a JSON array; on a non-200 status returns null
	public static JSONArray getJSONfromURL(String url,String imei,String clientCode,String appn)
	{
		JSONArray jArray =null;			
		// jArray stays null unless the status is 200 and the body is a top-level JSON array.
		StringBuilder str = new StringBuilder(); 
		try {
        	HttpClient httpclient = new DefaultHttpClient();    	
        	HttpGet httpGet = new HttpGet(url);        	
        	httpGet.addHeader("Content-Type","application/x-www-form-urlencoded");         	
        	httpGet.setHeader("Accept", "application/json");        	
        	// The same scheme as jo. fetchtyredetails passes the service token as the third part.
        	String credentials = "Device "+new String(Base64.encode((imei + ":"+clientCode+":"+appn).getBytes(), Base64.NO_WRAP));			
        	httpGet.setHeader("Authorization", credentials);        	
        	HttpResponse response = httpclient.execute(httpGet);        	
        	HttpEntity entity =response.getEntity();
        	InputStream inputStream = entity.getContent();
        	BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        	StringBuilder sb = new StringBuilder();
        	String line = null;
        	while ((line = reader.readLine()) != null) {sb.append(line);	}
        	String resultText = sb.toString();
        	resultText=resultText.trim();
        	inputStream.close();
        	// Logs the full response body.
        	Log.d("Result:", resultText);
			// Stored in the static statuscode for the caller and for onPostExecute.
			statuscode= response.getStatusLine().getStatusCode();
			if (statuscode == 200){	jArray = new JSONArray(resultText);}				
		} catch (Exception e) {jArray = null;e.printStackTrace();
        	} 		
		return jArray;
	}

	// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the network
	// fetch off it.
	private class GetTyreData extends AsyncTask<Void,Void,Void>{
		
		@Override
		protected void onPreExecute() {
			
			Toast.makeText(getBaseContext(), "Loading Tyre Details", Toast.LENGTH_SHORT).show();			
		}
		@Override
		protected Void doInBackground(Void... params) {
					
				fetchtyredetails();		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		
			// 500, 400 and 403 all show the same message, and any other non-200 status shows
			// nothing. Because statuscode comes from the last getJSONfromURL call, a failed
			// authorization leaves the value from an earlier fetch.
			if(statuscode ==500)
			{				
				Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched", Toast.LENGTH_LONG).show();
			}
			else if(statuscode ==400)
			{				
				Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched", Toast.LENGTH_LONG).show();
			}
			else if(statuscode ==403)
			{			
				Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched", Toast.LENGTH_LONG).show();
			}
			else if(statuscode ==200)
			{				
				// Counts the rows stored for this vehicle and transaction. For example, if 6
				// records came back and 6 rows exist, "All" is shown; if two records shared a
				// TyreNo, only 5 rows exist and "Not All" is shown.
				Cursor td= db.rawQuery("select * from tyredetails where VehicleNo = ? And TransactionID=? ", new String[]{String.valueOf(vehnum),String.valueOf(transid)});			
				if (td.getCount()==0){				
					Toast.makeText(getApplicationContext(),"No Tyres Info Fetched", Toast.LENGTH_LONG).show();
				}
				else{
					if(td.getCount()==tyrcnt){
						Toast.makeText(getApplicationContext(),"All Tyres Records Fetched", Toast.LENGTH_LONG).show();
					}
					else if(td.getCount()<tyrcnt){
						Toast.makeText(getApplicationContext(),"Not All Tyres Records Inserted", Toast.LENGTH_LONG).show();
					}
				}
			}							
		}
	}	
}
