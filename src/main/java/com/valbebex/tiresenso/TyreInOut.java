/*
 * Records tyres fitted to and removed from a vehicle in a local SQLite database, and uploads the
 * unsynced records as JSON over HTTP. onCreate creates the tables and fills three autocomplete
 * lists from the vehicle, location and remark tables. It also chains focus through the form. The
 * Tyre In and Tyre Out buttons set the in/out flags, connect the tag reader and start an
 * inventory, and the reader's Handler routes the first tag read into the matching field. Save
 * checks the form and the three masters, then inserts a row marked Sync 'No'; sync posts all such
 * rows and marks them 'Yes' on HTTP 200. Reader settings live in the "Config" preferences, which
 * are loaded before the reader is created and saved on connect, stop and destroy.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.AutoCompleteAdapter;
import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;
import com.loopj.android.http.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import reader.api.blue.Reader;
import reader.api.blue.type.BankType;

/**
 * m_Reader is created in onCreate, and every lifecycle override below uses it without a null
 * check, so createReader has to stay inside onCreate.
 */
public class TyreInOut extends Activity {

	/**
	 * Location names from the location table; this is the backing list of the location
	 * autocomplete.
	 */
	ArrayList<String> msg = new ArrayList<String>();
	/**
	 * Remark names read back from OutMarkMaster for the remark autocomplete.
	 */
	ArrayList<String> msgrem = new ArrayList<String>();
	/**
	 * Registration numbers for the vehicle autocomplete. Inside the save handler a local String
	 * named vehno shadows this field.
	 */
	ArrayList<String> vehno = new ArrayList<String>();
	private SQLiteDatabase dbtyreio;
	/**
	 * ins blocks a second insert in insertdata until the save handler resets it. in and out choose
	 * which tyre field the next tag read fills: in=1,out=0 after Tyre In, in=0,out=1 after Tyre
	 * Out, and both 0 until a button is pressed.
	 */
	int ins=0,in=0,out=0;
	CheckMobileInternet cmi;
	CheckWifi cwf;
	
	EditText edttyreinread,edttyreoutread;
	String appname= "TYRESENSE";
	String IMEINo,clclode;
	Boolean isMobileInternetExists=false , isWifiExists=false , Internet=false ;
	
	/*Common*/
	String verificationCode="";
	/**
	 * Filled by readDataFromSP. imeiNumber prefixes every transaction ID, and both imeiNumber and
	 * clientCode go into the sync Authorization header.
	 */
	String imeiNumber="";
	String clientCode="";
	/**
	 * Set before each checkifexists call to pick which of veh, loc or rem it fills.
	 */
	String desc = "";
	/**
	 * veh, loc and rem hold the last value checkifexists read for each master lookup. The save
	 * handler inserts only when all three are non-empty.
	 */
	String veh="";
	String loc="";
	String rem="";
	
	private ListView lvTagList;
	private TagCountAdapter m_Adapter;
	private ArrayList<TagCountItem> m_aryTags;
	private TextView m_txtCount;
	private String m_strPassword;

	private final String DEFAULT_DEVICE_ADDRESS = null;
	private final boolean DEFAULT_DISPLAY_PC = true;
	/**
	 * This is an index into BankType.values(), not an enum constant, which matches how loadConfig
	 * reads bank_type and saveConfig writes it.
	 */
	private final int DEFAULT_BANK_TYPE = 1;
	private final int DEFAULT_START_ADDRESS = 2;
	private final int DEFAULT_READ_LENGTH = 4;
	/**
	 * Given to the reader once, in createReader; later changes reach only the stored config.
	 */
	private final int DEFAULT_RESPONSE_TIMEOUT = 6000;
	private final String TAG = "MainFrame";

	private String m_strDeviceAddress = DEFAULT_DEVICE_ADDRESS;
	private boolean m_isDisplayPC = DEFAULT_DISPLAY_PC;
	private BankType m_BankType = BankType.values()[DEFAULT_BANK_TYPE];
	private int m_nStartAddress = DEFAULT_START_ADDRESS;
	private int m_nReadLength = DEFAULT_READ_LENGTH;
	private int m_nResponseTimeout = DEFAULT_RESPONSE_TIMEOUT;

	private Reader m_Reader = null;
	/**
	 * The Handler is built while the activity is constructed, so reader callbacks are handled on
	 * that thread and can touch views. what 1 carries a reader state in arg1. what 2 carries
	 * either a timeout (arg1 3) or raw reply bytes in obj. what 5 carries toast text, and any
	 * other code is ignored.
	 */
	private final Handler m_ReaderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // Reader state change
				onReaderStateChange(msg.arg1);
				break;
			case 2: // Reader response bytes
				try {
					if (msg.arg1 == 3) { // Timeout
						onReaderTimeout();
					} else {//Response Data

						// A reply is two header characters followed by a payload. '>' with T, C or
						// A selects tag, command or action handling; any other code after '>' is a
						// property, and '~' marks an extended property. For example, ">T4D52"
						// passes "4D52" to onReaderReadTag. A reply shorter than two characters
						// throws here, and the catch below only logs it.
						String strReceive = new String((byte[])msg.obj);	// Raw
						char prefix = strReceive.charAt(0);			// Prefix
						char code = strReceive.charAt(1);			// Code

						if (prefix == '>') {
							if (code == 'T') { // Tag
								onReaderReadTag(msg.arg1, strReceive.substring(2));
							} else if (code == 'C') { // Command Response
								onReaderResponse(msg.arg1, strReceive.substring(2));
							} else if (code == 'A') { // Action Response
								// Only the single character after ">A" is passed on, so a bare
								// ">A" throws and is caught below.
								onReaderAction(strReceive.charAt(2));
							} else {
								onReaderProperty(code, strReceive.substring(2));
							}
						} else if (prefix == '~') {
							onReaderExtentedProperty(code, strReceive.substring(2));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5: // Reader toast
				onReaderToast((String)msg.obj);
				break;
			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_in_out);

		// Must run before any save, because the transaction ID and the sync credentials read
		// imeiNumber and clientCode.
		readDataFromSP();
		// All tables live in the app-private "tiremgmt" database. CREATE TABLE IF NOT EXISTS keeps
		// earlier rows across launches.
		dbtyreio=openOrCreateDatabase("tiremgmt",MODE_PRIVATE,null);
		dbtyreio.execSQL("CREATE TABLE IF NOT EXISTS location(Id integer primary key,Location varchar(150),Address varchar(500));");
		dbtyreio.execSQL("CREATE TABLE IF NOT EXISTS vehicle(VehicleId integer primary key,VehicleCode varchar(50),RegistrationNo varchar(50),Driver varchar(50),DriverCode varchar(50));");
		dbtyreio.execSQL("CREATE TABLE IF NOT EXISTS OutMarkMaster ( Id integer primary key autoincrement,Remark varchar(50));");
		// Column order matters, because synctyreio reads this table by index: 1 is TransactionID
		// and 9 is todaytime.
		dbtyreio.execSQL("CREATE TABLE IF NOT EXISTS TyreInOut ( Id integer primary key autoincrement,TransactionID varchar(50) ,Vehicle_No varchar(50),Odometer varchar(50),In_Tyre varchar(50),OutTyre varchar(50),Out_Remark varchar(50) , Location varchar(30),todaydate varchar(20),todaytime varchar(20),Sync varchar(20));");
		dbtyreio.execSQL("CREATE TABLE IF NOT EXISTS coderegval ( Id integer primary key autoincrement,IMEINo varchar(50),Verified varchar(50)); ");
		// The remark master is emptied and refilled with the same seven remarks on every launch,
		// so only these pass the save check. Because of AUTOINCREMENT, their Ids keep growing
		// instead of restarting at 1.
		dbtyreio.execSQL("delete from OutMarkMaster");

		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Repair');");
		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Ok');");
		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Low Pressure');");
		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Good');");
		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Puncture');");
		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Low Depth');");
		dbtyreio.execSQL("insert into OutMarkMaster(Remark)values('Raw');");
		
		Button btnsavedata=(Button) findViewById(R.id.btnInOutsave);

		final EditText edtodometer=(EditText) findViewById(R.id.edtOdometer);
		edttyreinread=(EditText) findViewById(R.id.edtInRead);
		edttyreoutread=(EditText) findViewById(R.id.edtTyreOut);

		final AutoCompleteTextView edtloc=(AutoCompleteTextView) findViewById(R.id.edtLocation);
		final AutoCompleteTextView edtremark=(AutoCompleteTextView) findViewById(R.id.edtRemark);

		final EditText edtVehMH=(EditText) findViewById(R.id.edtVehMH);
		final EditText edtVeh01=(EditText) findViewById(R.id.edtVeh01);
		final EditText edtVehABC=(EditText) findViewById(R.id.edtVehABC);
		final EditText edtVeh1234=(EditText) findViewById(R.id.edtVeh1234);

		final AutoCompleteTextView serchveh=(AutoCompleteTextView) findViewById(R.id.edtserchvehilce);
		Button btncleardata=(Button) findViewById(R.id.btncleardata);
		Button btnshowtyredata=(Button) findViewById(R.id.btnshowdetails);
		Button btnsyncdata=(Button) findViewById(R.id.btnsyncdata);
		
		// Cleared so the list holds only rows read in this onCreate.
		vehno.clear();
		
		// loadConfig must come before createReader so that the reader starts with the saved device
		// address and timeout.
		loadConfig();
		createReader();
		
		Button TyreIn = (Button) findViewById(R.id.btnTyreIn);
		// Connects, waits one second on the UI thread, then starts an inventory. The flags tell
		// onReaderReadTag to put the read into the Tyre In field.
		TyreIn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				connectReader();	
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception e)
				{

				}
				in=1;
				out=0;
				m_Reader.Inventory(null);
			}
		});

		// Same as Tyre In, except that the read is routed to the Tyre Out field.
		Button TyreOut = (Button) findViewById(R.id.btnTyreOut);
		TyreOut.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				connectReader();
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception e)
				{

				}
				
				in=0;
				out=1;
				
				m_Reader.Inventory(null);

			}
		});
		
		String sqlveh = "SELECT RegistrationNo From vehicle";
		Cursor resultVeh = dbtyreio.rawQuery(sqlveh, null);
		// The count check comes first because the do-while reads a row before testing moveToNext,
		// so an empty table would make it read a row that does not exist.
		if (resultVeh.getCount() == 0)
			Toast.makeText(getApplicationContext(), "No Vehicle Records Found... Please Sync", Toast.LENGTH_LONG).show();
		else
		{
			// startManagingCursor ties the cursor's lifetime to the activity, so it is not closed
			// here.
			startManagingCursor(resultVeh);
			resultVeh.moveToFirst();
			do
			{
				// Read values from the "present" row you're on
				vehno.add(resultVeh.getString(resultVeh
						.getColumnIndex("RegistrationNo")));


			}
			while (resultVeh.moveToNext());
			serchveh.setEnabled(true);
		}
		AutoCompleteAdapter adaptermh = new AutoCompleteAdapter(getBaseContext(),
				android.R.layout.select_dialog_item,
				android.R.id.text1, vehno);
		serchveh.setAdapter(adaptermh);
		// Suggestions start after one typed character.
		serchveh.setThreshold(1);
		adaptermh.notifyDataSetChanged();
		
		msgrem.clear();

		String sqlrem = "select distinct(Remark) from outMarkMaster";
		Cursor resultSetrem = dbtyreio.rawQuery(sqlrem, null);

		// The do-while reads the first row before checking, which works here because the seven
		// remarks were just inserted above.
		if (resultSetrem != null) {
			startManagingCursor(resultSetrem);
			resultSetrem.moveToFirst();
			do
			{
				// Read values from the "present" row you're on
				msgrem.add(resultSetrem.getString(resultSetrem
						.getColumnIndex("Remark")));


			}
			while (resultSetrem.moveToNext());
		}
		AutoCompleteAdapter adapterrem = new AutoCompleteAdapter(getBaseContext(),
				android.R.layout.select_dialog_item,
				android.R.id.text1, msgrem);
		edtremark.setAdapter(adapterrem);
		edtremark.setThreshold(1);
		adapterrem.notifyDataSetChanged();
		
		msg.clear();
		String sql = "SELECT Location FROM location";
		Cursor resultSet = dbtyreio.rawQuery(sql, null);
		if (resultSet.getCount() == 0)
			Toast.makeText(getApplicationContext(), "No Location Records Found... Please Sync", Toast.LENGTH_LONG).show();
		else
		{

			startManagingCursor(resultSet);
			resultSet.moveToFirst();
			do
			{
				// Read values from the "present" row you're on
				msg.add(resultSet.getString(resultSet
						.getColumnIndex("Location")));


			}
			while (resultSet.moveToNext());
			edtloc.setEnabled(true);
		}

		AutoCompleteAdapter adapter = new AutoCompleteAdapter(getBaseContext(),
				android.R.layout.select_dialog_item,
				android.R.id.text1, msg);
		edtloc.setAdapter(adapter);
		edtloc.setThreshold(1);
		adapter.notifyDataSetChanged();
		

		// Enter, on key release, moves focus along the chain vehicle, odometer, tyre in, tyre out,
		// remark, location. Returning true consumes only the release event.
		serchveh.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					serchveh.clearFocus();
					edtodometer.requestFocus();
					return true;
				}
				return false;
			}
		});

		// Each field in the chain clears itself on gaining focus, so moving back into a field
		// erases what it held.
		serchveh.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					serchveh.setText("");
				}
			}
		});

		edtodometer.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					edtodometer.clearFocus();
					edttyreinread.requestFocus();
					return true;
				}
				return false;
			}
		});

		edtodometer.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtodometer.setText("");
				}
			}
		});

		edttyreinread.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					edttyreinread.clearFocus();
					edttyreoutread.requestFocus();
					return true;
				}
				return false;
			}
		});

		edttyreinread.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttyreinread.setText("");
				}
			}
		});

		edttyreoutread.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					edttyreoutread.clearFocus();
					edtremark.requestFocus();
					return true;
				}
				return false;
			}
		});

		edttyreoutread.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttyreoutread.setText("");
				}
			}
		});
		
		edtremark.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					edtremark.clearFocus();
					edtloc.requestFocus();
					return true;
				}
				return false;
			}
		});

		edtremark.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtremark.setText("");
				}
			}
		});
		
		// Unlike the other fields, location clears on any focus change, gain or loss, since
		// hasFocus is not checked.
		edtloc.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edtloc.setText("");
			}
		});
		
		
		// The checks run in order and stop at the first failure: location present, at least one
		// tyre number, the two tyre numbers differ, vehicle present. Two empty tyre fields are
		// caught before the equality test, so the "same" message only fires for two identical
		// non-empty numbers.
		btnsavedata.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {

				if(edtloc.getText().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please Location", Toast.LENGTH_LONG).show();
				}
				else if(edttyreinread.getText().length()==0 && edttyreoutread.getText().length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please Enter either Tyre In No or Tyre Out No", Toast.LENGTH_LONG).show();
				}
				else if(edttyreinread.getText().toString().equals(edttyreoutread.getText().toString()))
				{
					Toast.makeText(getApplicationContext(), "Tyre In & Tyre Out are same",Toast.LENGTH_LONG).show();
				}
			
				else
				{

					String vehno=serchveh.getText().toString();

				if(vehno.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please Enter Valid Vehicle Number!!..", Toast.LENGTH_LONG).show();
				}

				else
				{
					String odometer=edtodometer.getText().toString();
					String intyre=edttyreinread.getText().toString();
					String outtyre=edttyreoutread.getText().toString();
					String remark=edtremark.getText().toString();
					String location=edtloc.getText().toString();

					Calendar in = Calendar.getInstance();
					in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
					Date dt=new Date();
					// The transaction ID is imeiNumber followed by the local time as 14 digits
					// (yyyyMMddHHmmss), so two saves within the same second get the same ID.
					SimpleDateFormat dtfr=new SimpleDateFormat("yyyyMMddHHmmss");
					String DateTime =dtfr.format(dt);
					String transid=imeiNumber+DateTime;

					try{

						// sqlEscapeString quotes and escapes the typed text so it can be compared
						// inline in the WHERE clause.
						String sqlveh="select * from vehicle where RegistrationNo="+DatabaseUtils.sqlEscapeString(vehno.toString());

						desc = "Vehicle";
						// Each lookup fills one of veh, rem or loc. A value with no matching row
						// makes checkifexists throw on the empty cursor, which lands in the catch
						// below. An empty remark fails the same way, since no master row is blank.
						checkifexists(sqlveh, desc);

						String sqlrem="select * from OutMarkMaster where Remark="+DatabaseUtils.sqlEscapeString(remark.toString());

						desc = "Remark";
						checkifexists(sqlrem, desc);

						String sqlloc="select * from location where Location="+DatabaseUtils.sqlEscapeString(location.toString());

						desc = "Location";
						checkifexists(sqlloc, desc);

						if(veh.length()!=0 && rem.length()!=0 && loc.length()!=0)
						{
							// insertdata sets ins to 1, and resetting it below re-arms the next
							// save. Vehicle, odometer and location are kept for the next tyre. The
							// tyre fields are cleared and re-enabled, because a tag read disables
							// them.
							insertdata(transid,vehno,odometer,intyre,outtyre,remark,location);

							edttyreinread.setText("");
							edttyreoutread.setText("");
							edtremark.setText("");
							edttyreoutread.setEnabled(true);
							edttyreinread.setEnabled(true);
							ins=0;
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please select the Vehicle/Remark/Location from masters", Toast.LENGTH_LONG).show();
						}
					}
					catch(Exception e)
					{
						Toast.makeText(getApplicationContext(), "Please select the Vehicle/Remark/Location from masters", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				}

			}
			}

		});
		
		// Resets the form, including the four edtVeh fields, and re-enables the tyre fields.
		// Location is left as it is.
		btncleardata.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				edtVehMH.setText("");edtVeh01.setText("");edtVehABC.setText("");edtVeh1234.setText("");
				edtodometer.setText("");
				edttyreinread.setText("");
				edttyreoutread.setText("");
				edtremark.setText("");
				serchveh.setText("");
				edttyreoutread.setEnabled(true);
				edttyreinread.setEnabled(true);

			}
		});
		
		btnshowtyredata.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				// Opens TyreIODetails with no extras.
				Intent i = new Intent(TyreInOut.this,TyreIODetails.class);
				startActivity(i);
			}
		});
		
		btnsyncdata.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				// Either mobile data or Wi-Fi is enough. synctyreio then runs on this click's
				// thread.
				cmi = new CheckMobileInternet(getApplicationContext());
				cwf = new CheckWifi(getApplicationContext());

				try 
				{
					isMobileInternetExists = cmi.checkMobileInternetConn();
					isWifiExists = cwf.checkWifiInternetConn();

					if(isMobileInternetExists){

						Internet = true;
					}
					else if(isWifiExists)
					{
						Internet = true;
					}

					else{

						Internet = false;
					}

					if(Internet)
					{

						synctyreio();

					}
					else
					{
						Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
					}

				}

				catch(Exception xe) {   
					Toast.makeText(getApplicationContext(), "Data Not Posted!..", Toast.LENGTH_LONG).show();
					xe.printStackTrace();
				}


			}
		});
	}
	
	
	/**
	 * Posts every TyreInOut row with Sync 'No' as one JSON array and, on HTTP 200 with a body,
	 * marks those rows synced. With no pending rows, only the starting toast appears. A failed
	 * post leaves the rows at 'No', so the next sync sends them again.
	 */
	public void synctyreio(){

		Toast.makeText(getApplicationContext(), "Sync under process",Toast.LENGTH_LONG).show();
		Cursor cm = dbtyreio.rawQuery("SELECT * FROM TyreInOut WHERE Sync = 'No' ;", null);

		if(cm.getCount()!=0){

			String IMEIcode=imeiNumber.toString();
			String clientcode=clientCode.toString();

			try
			{
				JSONArray jArray = new JSONArray();

				while(cm.moveToNext()){

					JSONObject json = new JSONObject();

					// Indexes follow the CREATE TABLE order. Date and time are joined with 'T', so
					// "yyyy-MM-dd" and "HH:mm:ss" become "yyyy-MM-ddTHH:mm:ss", and DOE and DODC
					// both get this value.
					String todaydate=cm.getString(8).toString();
					String todaytime=cm.getString(9).toString();
					String doe=todaydate+"T"+todaytime;

					json.put("TransactionId", cm.getString(1).toString());
					json.put("VehicleNo", cm.getString(2).toString());
					json.put("Odometer", cm.getString(3).toString());
					json.put("InTyreNo", cm.getString(4).toString());
					json.put("OutTyreNo", cm.getString(5).toString());
					json.put("Remark", cm.getString(6).toString());
					json.put("Location", cm.getString(7).toString());
					json.put("DOE",doe.toString());
					json.put("DODC",doe.toString());

					jArray.put(json);

				}


				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
							
				String url="https://proxy.fleetsync.example/api/Vehicles/postvehicle";
				HttpPost request = new HttpPost(url);

				HttpEntity postEntity = new ByteArrayEntity(jArray.toString().getBytes("UTF8"));
				request.setEntity(postEntity);

				// The header value is "Device " followed by the Base64 of imei:client:appname
				// without line breaks. For example, IMEI "12" and client "AB" encode "12:AB:"
				// followed by the app name.
				String  creds = IMEIcode+":"+clientcode+":"+appname;
				String basicAuth = "Device " + new String(Base64.encode(creds.getBytes(), Base64.NO_WRAP));

				request.setHeader("Authorization",basicAuth);
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-Type", "application/json");

				HttpResponse response = client.execute(request);

				int resCode = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// A response without a body shows no toast and leaves the rows unsynced, whatever
				// the status code.
				if (entity != null) {

					entity.getContent();
					if(resCode == 200){

						updatetyreinout();
						Toast.makeText(getApplicationContext(), "Sync completed",Toast.LENGTH_LONG).show();
					}

					else{

						
						Toast.makeText(getApplicationContext(), "Data Not Sync!.."+resCode,Toast.LENGTH_LONG).show();
					}


				}

			}

			catch(Exception xe){
				Toast.makeText(getApplicationContext(), "Tyre IO Data Not Posted!..", Toast.LENGTH_LONG).show();
				xe.printStackTrace();
			}

		}	
	}
	
	/**
	 * Flips every row whose Sync is 'No'. The lowercase "sync" matches the Sync column because
	 * SQLite column names are case-insensitive.
	 */
	private void updatetyreinout(){

		dbtyreio.execSQL("update TyreInOut set sync = 'Yes' where sync ='No' ");
	}
	
	/**
	 * Inserts only while ins is 0 and then sets it to 1, so a second call without the save
	 * handler's reset does nothing. Date and time are formatted from a single Date, so they
	 * describe the same instant. The values are bound as parameters, and Sync starts as 'No'.
	 */
	public void insertdata(String transid,String vehicleno,String odometer,String intyre,String outtyre,String outremark,String location){

		if(ins==0)
		{
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			Date dt=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String dateval=sdf.format(dt);
			SimpleDateFormat stf=new SimpleDateFormat("HH:mm:ss");
			String timeval=stf.format(dt);

			String sqlqury="INSERT INTO TyreInOut (TransactionID,Vehicle_No,Odometer,In_Tyre,OutTyre,Out_Remark,Location,todaydate,todaytime,Sync)VALUES(?,?,?,?,?,?,?,?,?,'No')";

			dbtyreio.execSQL(sqlqury, new Object[]{transid,vehicleno,odometer,intyre,outtyre,outremark,location,dateval,timeval});

			ins=1;
			Toast.makeText(getApplicationContext(), "Data Saved!..", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.tyre_in_out, menu);
		return true;
	}

	
	/**
	 * Menu actions go straight to the reader: reconnect to the stored device, choose a new one
	 * from the reader's device list, or make this device discoverable. Returns true for every
	 * item, listed or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.device_connect:
			connectReader();
			break;
		case R.id.device_new_connect:
			m_Reader.OpenDeviceListActivity();
			break;
		case R.id.discoverable:
		{
			m_Reader.EnsureDiscoverable();
			break;
		}
		}
		return true;
	}


 
	/**
	 * All reader callbacks arrive through m_ReaderHandler. The address is null until a device has
	 * been saved.
	 */
	private void createReader() {
		m_Reader = new Reader(this, m_ReaderHandler);
		m_Reader.mDeviceAddress = m_strDeviceAddress ;
		m_Reader.setResponseTimeout(m_nResponseTimeout);
	}

	/**
	 * Asks the reader to reconnect to its most recent device and shows the address if one is set.
	 * Any exception becomes a toast instead of propagating.
	 */
	private void connectReader() {
		try
		{
			
			int y = 0;
			m_Reader.ConnectMostRecentDevice();
			if (m_Reader.mDeviceAddress != null) 
			{
				
				Toast.makeText(this,  m_Reader.mDeviceAddress, Toast.LENGTH_LONG).show();
				
				y++;
				
			}
			
			
		}
		catch(Exception e)
		{
			Toast.makeText(this,  e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * State 2 only shows a toast. State 3 stores the connected address and saves the config so
	 * later launches reconnect to it, waits half a second, then activates the reader. Other states
	 * are ignored.
	 */
	private void onReaderStateChange(int state) {

		switch (state) {
		case 2:
			Toast.makeText(this,  "connecting", Toast.LENGTH_LONG).show();
			break;
		case 3:
			// Remember the reader and activate it
			m_strDeviceAddress = m_Reader.mDeviceAddress;
			saveConfig();
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException ignore) {
			}
			m_Reader.Activate();
			break;
		}

	}

	
	/**
	 * Tag payloads arrive as hex text and are decoded to characters first. The first decoded
	 * character is always dropped, at most characters 1 to 15 are kept and their leading '-'
	 * padding is stripped, so "0---------MR7788" yields "MR7788". An empty decode makes
	 * substring(1,0) throw, and the handler's catch only logs it.
	 */
	private void onReaderReadTag(int event, String tag) {
		
		Log.d(TAG, "### READ TAG [" + event + "] : " + tag);
		
		String ascii=hexToASCII(tag);
		int len=ascii.length();
		
		// With neither flag set, as before any Tyre button press, the tag is only logged, and the
		// operation still stops below.
		if(in == 1 && out ==0 ){
			if(len < 16){
				// The bounds depend on length: a 10-character decode keeps characters 1 to 9, and
				// a 20-character one keeps 1 to 15. The regex keeps one dash when the text is all
				// dashes, so "----" becomes "-".
				edttyreinread.setText(ascii.toString().substring(1,len).replaceFirst("^-+(?!$)", ""));
				
			}
			else
			{
				edttyreinread.setText(ascii.toString().substring(1, 16).replaceFirst("^-+(?!$)", ""));
				
			}

			// Disabled so that a later read cannot overwrite it; save and clear re-enable the
			// field.
			edttyreinread.setEnabled(false);
			
		}
		
		else if(in ==0 & out==1){
			
			if(len < 16){
				edttyreoutread.setText(ascii.toString().substring(1,len).replaceFirst("^-+(?!$)", ""));
				
			}
			else
			{
				edttyreoutread.setText(ascii.toString().substring(1, 16).replaceFirst("^-+(?!$)", ""));
				
			}
			edttyreoutread.setEnabled(false);
			
		}

		// Stopping after the first tag means each button press captures one tyre.
		m_Reader.StopOperation();
		
	}

	/**
	 * Command replies, properties, actions and extended properties are only logged.
	 */
	private void onReaderResponse(int event, String code) {

		Log.d(TAG, "### RESPONSE [" + event + "] : " + code);
	}

	private void onReaderProperty(char code, String value) {

		Log.d(TAG, "### PROPERTY [" + code + "] : " + value);
		

	}

	private void onReaderAction(char code) {

		Log.d(TAG, "### ACTION : " + code);

	}

	private void onReaderExtentedProperty(char code, String value) {

		Log.d(TAG, "### EXTENTED PROPERTY [" + code + "] : " + value);

	}

	/**
	 * Stops the pending operation so that a new button press can start another.
	 */
	private void onReaderTimeout() {

		m_Reader.StopOperation();
		Toast.makeText(this,  "Reader TimeOut", Toast.LENGTH_LONG).show();

		Log.d(TAG, "### TIMEOUT");

	}

	/**
	 * A failing toast is swallowed so the exception does not escape handleMessage.
	 */
	private void onReaderToast(String msg) {

		try  {
			Toast.makeText(this,  msg, Toast.LENGTH_LONG).show();
		} catch (Exception ignore) {}

	}

	/**
	 * These accessors only change stored fields. saveConfig persists them, and the only one handed
	 * to the reader is the response timeout, once, in createReader.
	 */
	public boolean getDisplayPC() {
		return m_isDisplayPC;
	}

	public void setDisplayPC(boolean displayPC) {
		m_isDisplayPC = displayPC;
	}

	public BankType getBankType() {
		return m_BankType;
	}

	public void setBankType(BankType type) {
		m_BankType = type;
	}

	public int getStartAddress() {
		return m_nStartAddress;
	}

	public void setStartAddress(int address) {
		m_nStartAddress = address;
	}

	public int getReadLength() {
		return m_nReadLength;
	}

	public void setReadLength(int length) {
		m_nReadLength = length;
	}

	public int getResponseTimeout() {
		return m_nResponseTimeout;
	}

	public void setResponseTimeout(int timeout) {
		m_nResponseTimeout = timeout;
	}
	
	/**
	 * Missing keys fall back to the DEFAULT_ constants.
	 */
	private void loadConfig() {
		SharedPreferences prefs = getSharedPreferences("Config", MODE_PRIVATE);
		m_strDeviceAddress = prefs.getString("device_address", DEFAULT_DEVICE_ADDRESS);
		m_isDisplayPC = prefs.getBoolean("display_pc", DEFAULT_DISPLAY_PC);
		// bank_type is saved as the constant's index (ordinal()) and read back as an index into
		// values(). A stored value outside that range throws here.
		m_BankType = BankType.values()[prefs.getInt("bank_type", DEFAULT_BANK_TYPE)];
		m_nStartAddress = prefs.getInt("start_address", DEFAULT_START_ADDRESS);
		m_nReadLength = prefs.getInt("read_length", DEFAULT_READ_LENGTH);
		m_nResponseTimeout = prefs.getInt("response_timeout", DEFAULT_RESPONSE_TIMEOUT);
	}

	/**
	 * commit writes synchronously, and all six settings are rewritten each time.
	 */
	private void saveConfig() {
		SharedPreferences prefs = getSharedPreferences("Config", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("device_address", m_strDeviceAddress);
		editor.putBoolean("display_pc", m_isDisplayPC);
		editor.putInt("bank_type", m_BankType.ordinal());
		editor.putInt("start_address", m_nStartAddress);
		editor.putInt("read_length", m_nReadLength);
		editor.putInt("response_timeout", m_nResponseTimeout);
		editor.commit();
	}
	
	/**
	 * The config is saved before the reader is torn down.
	 */
	@Override
	protected void onDestroy() {
		saveConfig();
		super.onDestroy();
		m_Reader.OnDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Re-reads the config, but the reader keeps the address and timeout it was given in
		// createReader.
		loadConfig();

		m_Reader.OnResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_Reader.OnStart();
	}

	@Override
	protected void onStop() {
		saveConfig();
		m_Reader.OnStop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The reader sees every result first. Only request code 1 with RESULT_OK then shows the
		// connected toast.
		m_Reader.OnActivityResult(requestCode, resultCode, data);
				
		switch (requestCode) {
		
	case 1:
		if (resultCode == Activity.RESULT_OK) {

			Toast.makeText(this,  "Connected to Reader", Toast.LENGTH_LONG).show();
			
		}
		break;
		}
	}
	
	private void clearList() {
		m_aryTags.clear();
		m_Adapter.notifyDataSetChanged();
		displayTagCount();
	}

	/**
	 * Linear search by exact tag text. Returns the first match, or null if none matches.
	 */
	private TagCountItem findTagCountItem(String tag) {
		for (int i = 0 ; i < m_aryTags.size() ; i++) {
			TagCountItem item = m_aryTags.get(i);
			if (item.Tag.equals(tag)) {
				return item;
			}
		}
		return null;
	}

	private void displayTagCount() {
		m_txtCount.setText(String.format("%d", m_aryTags.size()));
	}

	/**
	 * Turns each pair of hex digits into one character, so "4D52" becomes "MR". Odd-length input
	 * throws from substring at the last pair, and non-hex digits throw NumberFormatException.
	 */
	private static String hexToASCII(String hexValue)
	{
		StringBuilder output = new StringBuilder("");
		for (int i = 0; i < hexValue.length(); i += 2)
		{
			String str = hexValue.substring(i, i+2);
			output.append((char) Integer.parseInt(str, 16));
		}
		return output.toString();
	}

	/**
	 * Output is lowercase and unpadded: "MR" gives "4d52", but a character below 0x10 yields a
	 * single digit, so the result may not split back into pairs for hexToASCII.
	 */
	private static String asciiToHex(String asciiValue)
	{
		char[] chars = asciiValue.toCharArray();
		StringBuilder hex = new StringBuilder("");
		for (int i = 0; i < chars.length; i++)
		{
			hex.append(Integer.toHexString((int) chars[i]));
		}
		return hex.toString();
	}
	
	/**
	 * Id is given explicitly, so inserting an Id that already exists breaks the primary key and
	 * execSQL throws.
	 */
	public void insertloc(int lid,String lloc,String ladd){

		String sqlq4="INSERT INTO location(Id,Location,Address) VALUES (?,?,?)";
		dbtyreio.execSQL(sqlq4, new Object[]{String.valueOf(lid),lloc,ladd});   

	}

	/**
	 * Like insertloc: a VehicleId that already exists makes execSQL throw.
	 */
	public void insertveh(int vid,String vvehco,String vregno,String vdrv,String vdrvc){

		String sqlq3="INSERT INTO vehicle(VehicleId,VehicleCode,RegistrationNo,Driver,DriverCode) VALUES (?,?,?,?,?)";
		dbtyreio.execSQL(sqlq3, new Object[]{String.valueOf(vid),vvehco,vregno,vdrv,vdrvc});

	}
	
	/**
	 * Reads the "aji" preferences. Missing keys leave the three values empty.
	 */
	public void readDataFromSP() {

		SharedPreferences sharedPref = getSharedPreferences("aji",MODE_PRIVATE );
		verificationCode= sharedPref.getString("VARCODE", "");
		imeiNumber = sharedPref.getString("IMEI", "");
		clientCode = sharedPref.getString("CLIENTCODE","");
	

	}

	/**
	 * Runs sql and copies the column chosen by des from each row, so with several matches the last
	 * row wins, and a des other than the three names reads nothing. An empty result throws on
	 * getString, which the save handler's catch turns into its master-list toast.
	 */
	public void checkifexists(String sql,String des){
		Cursor result = dbtyreio.rawQuery(sql, null);
		if (result != null) {
			startManagingCursor(result);
			result.moveToFirst();
			do
			{
				// Read values from the "present" row you're on

				if(des.equalsIgnoreCase("Remark"))
				{
					rem = result.getString(result.getColumnIndex("Remark"));
				}
				else if(des.equalsIgnoreCase("Location"))
				{
					loc = result.getString(result.getColumnIndex("Location"));
				}
				else if(des.equalsIgnoreCase("Vehicle"))
				{
					veh = result.getString(result.getColumnIndex("RegistrationNo"));
				}

			}
			while (result.moveToNext());
		}


	}
}
