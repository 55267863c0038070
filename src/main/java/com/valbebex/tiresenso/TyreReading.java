/*
 * Records one tyre's inspection for one position of a vehicle transaction and keeps it in the
 * local SQLite database "tiremgmt". The tyre number can come from a Bluetooth RFID reader, whose
 * messages arrive on a Handler and are sent to the onReader* callbacks, or it can be typed in. The
 * user enters three tread readings that are averaged into thf, plus air pressure, a remark, a
 * wear/tear type and a corrective action; both lists come from the local WearTear table. On
 * start-up, getsqlidata loads any saved row for the same transaction, position and vehicle type.
 * The fields it fills (prev, syncval, val) then decide whether Save updates that row, inserts a
 * new one or refuses. Reader settings are kept in the SharedPreferences file "Config" between
 * runs.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import reader.api.blue.Reader;
import reader.api.blue.type.BankType;

public class TyreReading extends Activity {
	
	 public Context context;
	 private SQLiteDatabase db;
		/**
		 * onCreate copies these from the intent extras "transid", "typos", "vehityp" and "edate".
		 * transctionid, tyreval (the tyre position) and selectopt (the vehicle type) together are
		 * the key of the row this screen edits.
		 */
		String transctionid,tyreval,selectopt,itemdate;
	    /**
	     * is and result hold the HTTP response stream and the trimmed response body for
	     * getalldata.
	     */
	    InputStream is=null;
	    String result = "";  
	    /**
	     * Tyre number of the row loaded by getsqlidata. It stays empty when no saved row exists
	     * for this position, and then Save inserts instead of updating.
	     */
	    String prev="";
		 TextView t;
		 String thfs;
		 /**
		  * val keeps the loaded thdf text; a value of "0" makes Save recompute the average.
		  * syncval keeps the loaded Sync column, and any value other than "No" (ignoring case)
		  * blocks Save.
		  */
		 String val="NA",syncval="No";
		 /**
		  * Scratch doubles for the parsed readings. thdd4 is shared by the thf and air pressure
		  * watchers.
		  */
		 Double thdd1=0.0,thdd2=0.0,thdd3=0.0,thdd4=0.0;
		 /**
		  * Set to 1 after a successful insert and never set back, so it stays 1 for the rest of
		  * this activity's life.
		  */
		 int ins=0;
		
		EditText rfidno,position,thf,tyreno,th1,th2,th3,airpress,remark,vehno;
		EditText tyrebrand;
		EditText tyremf;
		Spinner spweartear,spaction;
		/**
		 * weartear/weartearId and actionlist/actionlistId are parallel lists: index i of the label
		 * list and index i of the id list describe the same row, and spinner positions index both.
		 */
		ArrayList<String> weartear = new ArrayList<String>();
		ArrayList<String> actionlist= new ArrayList<String>();
		ArrayList<String> weartearId = new ArrayList<String>();
		ArrayList<String> actionlistId= new ArrayList<String>();
		/**
		 * These are static, so they are shared by every instance and keep the last selection
		 * between launches in the same process. Until a spinner reports a selection, they hold
		 * "1"/"OK" and "1"/"None".
		 */
		static String strweartearId = "1";
		static String stractionId = "1";
		static String strweartear="OK";
		static String straction="None";
		// Connect to Device Constants
		private final String DEFAULT_DEVICE_ADDRESS = null;
		private final boolean DEFAULT_DISPLAY_PC = true;
		/**
		 * Used as an index into BankType.values(), not as a bank number.
		 */
		private final int DEFAULT_BANK_TYPE = 1;
		private final int DEFAULT_START_ADDRESS = 2;
		private final int DEFAULT_READ_LENGTH = 4;
		/**
		 * Reader response timeout, passed to setResponseTimeout in createReader.
		 */
		private final int DEFAULT_RESPONSE_TIMEOUT = 6000;
		
		/**
		 * Current reader settings. loadConfig fills them from "Config" and saveConfig writes them
		 * back.
		 */
		private String m_strDeviceAddress = DEFAULT_DEVICE_ADDRESS;
		private boolean m_isDisplayPC = DEFAULT_DISPLAY_PC;
		private BankType m_BankType = BankType.values()[DEFAULT_BANK_TYPE];
		private int m_nStartAddress = DEFAULT_START_ADDRESS;
		private int m_nReadLength = DEFAULT_READ_LENGTH;
		private int m_nResponseTimeout = DEFAULT_RESPONSE_TIMEOUT;
		private final String TAG = "MainFrame";
		
		/**
		 * Created in onCreate by createReader. Every lifecycle override and button calls it
		 * without a null check.
		 */
		private Reader m_Reader = null;
		private String m_strPassword;
		/**
		 * Becomes "Yes" once getsqlidata matches a stored wear/tear id. From then on getAction
		 * preselects the action whose id equals getactionId.
		 */
		String isdata="";
		/**
		 * Cursor reused by onCreate and getAction. Each query replaces the previous reference.
		 */
		Cursor result1;

		private ArrayList<TagCountItem> m_aryTags;
		private TagCountAdapter m_Adapter;
		private TextView m_txtCount;
		private ListView lvTagList;
		/**
		 * Corrective_ActionsId of the loaded row (column 19), matched against actionlistId in
		 * getAction.
		 */
		String getactionId;
		
		/**
		 * The Handler is built when the field is initialised, on the thread creating the activity,
		 * so reader messages are handled there and may touch views. msg.what 1 is a state change
		 * with the state in arg1, 2 is data, and 5 is a text to log.
		 */
		private final Handler m_ReaderHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1: // state change
						onReaderStateChange(msg.arg1);
						break;
					case 2: // data read
						try {
							// arg1 == 3 is treated as a timeout before the payload is parsed, so
							// msg.obj is not read in that case.
							if(msg.arg1 == 3) {
								onReaderTimeout();
							}
							else {
								// The payload bytes are decoded with the default charset. Char 0
								// is the header and char 1 the format, and handlers get the text
								// from index 2 on. Example: ">T3000ABCD" goes to
								// onReaderReadTag(arg1, "3000ABCD").
								String readData = new String((byte [])msg.obj);
								char readHeader = readData.charAt(0); // Header(>)
								char readFormat = readData.charAt(1); // PC,TAG,RESPONSE...
								
								if(readHeader == '>') {
									if(readFormat == 'T') {
										onReaderReadTag(msg.arg1, readData.substring(2)); /* CASE : A Tag was read */
									}
									else if(readFormat == 'C') {
										onReaderResponse(msg.arg1, readData.substring(2)); /* CASE : Response to Command */
									}
									else if(readFormat == 'A') {
										// For 'A' only the single character at index 2 is passed,
										// not the rest of the string.
										onReaderAction(readData.charAt(2)); /* CASE : Action Complete */
									}
									else {
										onReaderProperty(readFormat, readData.substring(2)); /* CASE : Data was read */
									}
								}
								else if(readHeader == '~') {
									onReaderExtentedProperty(readFormat, readData.substring(2));
								}

							}
						} catch(Exception e) {
							// A payload shorter than two characters makes charAt throw, and that
							// ends up here. The same is true of exceptions thrown inside the
							// callbacks, such as a substring failure in onReaderReadTag. They are
							// printed, not rethrown.
							e.printStackTrace();
						}
						break;
					case 5: // toast message
						onReaderToast((String)msg.obj);
						break;
					default:
						break;
				}
			}
		};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState)  ; 
		setContentView(R.layout.activity_tyre_reading);
		// The activity needs extras. getExtras returns null when the intent has none, and the next
		// line dereferences it.
		Bundle iin = getIntent().getExtras();

			transctionid=iin.getString("transid");
			
			// Declared final because the Save listener below reads it.
			final String vehicleno=iin.getString("vehino");
			selectopt=iin.getString("vehityp");
			itemdate=iin.getString("edate");
			tyreval=iin.getString("typos");

			rfidno = (EditText)findViewById(R.id.edtVehno);
			tyreno = (EditText)findViewById(R.id.edtRemark);
			th1 = (EditText)findViewById(R.id.edtLocation);
			th2 = (EditText)findViewById(R.id.editText4);
			th3 = (EditText)findViewById(R.id.editText5);
			thf = (EditText)findViewById(R.id.editText6);
			airpress=(EditText)findViewById(R.id.editText7);
			remark=(EditText)findViewById(R.id.editText8);		
			position=(EditText)findViewById(R.id.editText9);
			spweartear =(Spinner)findViewById(R.id.weartype);
			spaction = (Spinner)findViewById(R.id.spaction);
						
	
		// The position field starts at the "typos" value. updatedata uses this field's text in its
		// WHERE clause, so editing it points an update at another position's row.
		position.setText(tyreval);
		db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
		// getsqlidata reads this table by column index: 5 rfidno, 7 tireno, 8 to 10 thd1 to thd3,
		// 11 thdf, 12 air, 13 remark, 14 position, 17 Wear_Tear_TypeId, 19 Corrective_ActionsId,
		// 21 Sync. Adding or reordering columns here shifts those indices.
		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500),Corrective_ActionsId varchar(150),Corrective_Actions varchar(500),Sync varchar(10),SyncID varchar(50));");
		
		// loadConfig must run before createReader, because createReader hands the saved device
		// address and timeout to the new Reader.
		loadConfig();
		createReader();
		Button btnstart =(Button)findViewById(R.id.btnChange);
		btnstart.setOnClickListener(new View.OnClickListener() {
	       	  
		  	public void onClick(View arg0) {
		  			// Inventory is called one second after the connect request. The sleep blocks
		  			// the UI thread for that second. Tags then arrive as 'T' messages.
		  			connectReader();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				m_Reader.Inventory(null);
		  				  	
		  		}
		  	});
		
		Button btnstop =(Button)findViewById(R.id.btnStop);
		btnstop.setOnClickListener(new View.OnClickListener() {
		  		
		  	public void onClick(View arg0) 
		  	{
			   m_Reader.StopOperation();
		  	}
		});
		
		// Enter on key-up moves focus from the RFID field to the tyre number. The key-down event
		// is not consumed and returns false.
		rfidno.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-up event on the "enter" button
		        if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
		            (event.getAction() == KeyEvent.ACTION_UP)) {
		        	rfidno.clearFocus();
		        	tyreno.requestFocus();
		        	  
		          return true;
		        }
		        return false;
		    }
		});
		
		// Enter on key-up moves focus on to the first tread field.
		tyreno.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-up event on the "enter" button
		        if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
		            (event.getAction() == KeyEvent.ACTION_UP)) {
		        	tyreno.clearFocus();
		        	th1.requestFocus();
		          return true;
		        }
		        return false;
		    }
		});
		
		th1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field returns at once. This also ends the second call that occurs when
				// this watcher clears the field itself.
				if(th1.getText().toString().equals("")){
					return;
				}else {
					// The "0" prefix lets a leading "." parse: ".5" becomes 0.5. A value above 25
					// is wiped instead of being clamped.
					Double tot=Double.parseDouble("0"+th1.getText().toString());
				if(tot > 25) {
					th1.setText("");
					
				}else{
					if(th1.getText().length()==0){
						thdd1=0.0;
						th1.setText(thdd1.toString());
					}else{
						// Empty fields count as 0 and the sum is always divided by 3. So 6, 7, 8
						// gives 7.0, and 6, 7 with th3 empty gives 4.333333333333333. Setting thf
						// then runs thf's own watcher.
						Double total = (Double.parseDouble("0"+th1.getText().toString()) + Double.parseDouble("0"+th2.getText().toString())+Double.parseDouble("0"+th3.getText().toString()))/3;
						
						thf.setText(String.valueOf(total));
					}
				}
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		th1.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus wipes the field so that typing replaces the value. The wipe hits
				// the early return in the watcher, so thf keeps its last average until a new digit
				// is typed. Leaving the field empty writes "0.0".
				if(hasFocus){
					th1.setText("");
				}else
				  {
					if(th1.getText().length()==0)
					  {
						th1.setText("0.0");
					  }
				 }
			}
		});
		
		th2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(th2.getText().toString().equals("")){
					return;
				}else {
					// Same limit and averaging as th1, run when th2 changes.
					Double tot1 = Double.parseDouble("0"+th2.getText().toString());
					if(tot1 > 25){
						th2.setText("");
						
					}else  
					{
						if(th2.getText().length()==0){
							thdd2=0.0;
							th2.setText(thdd2.toString());
						}
						else
						{
							Double total = (Double.parseDouble("0"+th1.getText().toString()) + Double.parseDouble("0"+th2.getText().toString())+Double.parseDouble("0"+th3.getText().toString()))/3;
							
							thf.setText(String.valueOf(total));
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		th2.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule as th1.
				if(hasFocus){
					th2.setText("");
				}else {
					if(th2.getText().length()==0){
						th2.setText("0.0");
					}
				}
			}
		});
		
		
		th3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(th3.getText().toString().equals("")){
					return;
				}else {
					// Same limit and averaging as th1, run when th3 changes.
					Double tot2 = Double.parseDouble("0"+th3.getText().toString());
					if(tot2 > 25){
						th3.setText("");
					}else{
						if(th3.getText().length()==0){
							thdd3=0.0;
							th3.setText(thdd3.toString());
						}
						else
						{
							Double total = (Double.parseDouble("0"+th1.getText().toString()) + Double.parseDouble("0"+th2.getText().toString())+Double.parseDouble("0"+th3.getText().toString()))/3;
							
							thf.setText(String.valueOf(total));

						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		th3.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule as th1.
				if(hasFocus){
					th3.setText("");
				}else{
					if(th3.getText().length()==0){
						th3.setText("0.0");
					}
				}
			}
		});
		
		
		thf.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// thf can also be typed in directly. This watcher only enforces the 25 limit and
				// does not recompute the average, so a typed value overrides the computed one.
				if(thf.getText().toString().equals("")){
					return; 
				}else {
					Double tot2 = Double.parseDouble("0"+thf.getText().toString());
					if(tot2 > 25){
						thf.setText("");
					}else{
						if(thf.getText().length()==0){
							thdd4=0.0;
							thf.setText(thdd4.toString());
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after
					) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		thf.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule as the tread fields, for the average.
				if(hasFocus){
					thf.setText("");
				}else{
					if(thf.getText().length()==0){
						thf.setText("0.0");
					}
				}
			}
		});
		
		// Air pressure accepts values up to 200 and is parsed with the "0" prefix that the
		// thickness fields use, so a leading "." parses.
		airpress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(airpress.getText().toString().equals("")){
					return;
				}else {
					// Values above 200 wipe the field. The field is never recomputed from other
					// inputs.
					Double tot3 = Double.parseDouble("0"+airpress.getText().toString());
					if(tot3 > 200){
						airpress.setText("");
					}else{
						if(airpress.getText().length()==0){
							thdd4=0.0;
							airpress.setText(thdd4.toString());
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		airpress.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule as the tread fields.
				if(hasFocus){
					airpress.setText("");
				}else{
					if(airpress.getText().length()==0){
						airpress.setText("0.0");
					}
				}
			}
		});
		
		// Grouping by Wear_Tear_TypeId gives one row per type. With no rows a toast is shown and
		// the spinner stays empty.
		result1 =  db.rawQuery("SELECT * From WearTear group by Wear_Tear_TypeId;",
				null);
		
		if (result1.getCount() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Wear/Tear Type Found... Please Sync", Toast.LENGTH_LONG).show();
		} else {
			// Hands the cursor to the activity, so it is managed with the activity's lifecycle.
			startManagingCursor(result1);
			
			result1.moveToFirst();
			// The do/while reads the first row before moving on. This is only valid because the
			// count was checked to be non-zero.
			do {
				weartear.add(result1.getString(result1.getColumnIndex("Wear_Tear_Type")));
				weartearId.add(result1.getString(result1.getColumnIndex("Wear_Tear_TypeId")));
			}while(result1.moveToNext());
			
		}
		ArrayAdapter<String> wearadp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, weartear);

		wearadp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spweartear.setAdapter(wearadp);

		spweartear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
	            // The label and id are taken from the same index, so they stay paired. getAction
	            // then reloads the action spinner for this type. Android also reports the initial
	            // selection after layout, so this also runs without a tap.
	            strweartear = parent.getItemAtPosition(position).toString();
	            strweartearId = weartearId.get(position);
				Log.e("Wear/Tear", strweartear);
				Log.e("Wear/TearId", strweartearId);
				getAction();
	        } 

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
       // Must follow the spinner setup, because getsqlidata maps the stored wear id to a spinner
       // index through weartearId.
       getsqlidata(transctionid,tyreval,selectopt);
			
			
			Button sav =(Button)findViewById(R.id.btnSave);
			sav.setOnClickListener(new View.OnClickListener() {
			  		
			  	public void onClick(View arg0)
			  	{
			  		String tyno = tyreno.getText().toString();
			  		// Removes leading hyphens but keeps the last one when the text is nothing but
			  		// hyphens. "--T12" becomes "T12" and "---" becomes "-". Empty input stays
			  		// empty and triggers the toast.
			  		tyno = tyno.replaceFirst("^-+(?!$)", "");
			  		if(tyno.length()==0){
			  			Toast.makeText(getApplicationContext(), "Please Enter Tyre Number", Toast.LENGTH_LONG).show();
			  		}else{
			  		String type = "Vehicle";
			  		String VehicleType = selectopt;
			  		String sync = "No";
			  		String rfid =rfidno.getText().toString();
					// These parses need numeric text in th1 to th3. An empty field is saved as
					// "0.0", as the focus listeners write when a field is left empty.
					if(th1.getText().length()==0) th1.setText("0.0");
					if(th2.getText().length()==0) th2.setText("0.0");
					if(th3.getText().length()==0) th3.setText("0.0");
					// Only fields that are already numeric parse here. Text such as "abc" would
					// throw from this listener.
					thdd1=Double.parseDouble(th1.getText().toString());
					thdd2=Double.parseDouble(th2.getText().toString());
					thdd3=Double.parseDouble(th3.getText().toString());
					
					 if (stractionId.equals(0) ||stractionId.equalsIgnoreCase(null)) {
					
				            spaction.requestFocus();
				        
					}
					Double totol1;
					// The average is recomputed when thf is empty or the loaded thdf was "0", and
					// rounded half-up to 2 places. 5, 5, 6 gives 5.333… and becomes "5.33".
					// Otherwise thf's text is saved as shown, unrounded.
					if(thf.getText().length()==0 || thf.getText() == null || val.equalsIgnoreCase("0")){
						totol1 = ((Double.parseDouble(th1.getText().toString()) + Double.parseDouble(th2.getText().toString())+Double.parseDouble(th3.getText().toString()))/3);
						thfs = thf.getText().toString();
						BigDecimal bd = new BigDecimal(totol1.doubleValue());
				        	   bd = bd.setScale(2, RoundingMode.HALF_UP);
				        	   totol1 = bd.doubleValue();
						thfs=String.valueOf(totol1);
					}else{
						thfs = thf.getText().toString();
						}
					// Only rows not yet synced may be saved. A loaded row with Sync "Yes" gets the
					// toast below.
					if(syncval.equalsIgnoreCase("No")){
						// The tyre number is unchanged from the loaded row, so that row is updated
						// in place and the screen closes.
						if(prev.equals(tyno.toString())){
							updatedata(type,VehicleType,transctionid,vehicleno,rfidno.getText().toString(),tyno.toString(),th1.getText().toString(),th2.getText().toString(),th3.getText().toString(),thfs.toString(),airpress.getText().toString(),remark.getText().toString(),position.getText().toString(),strweartearId,strweartear,stractionId,straction,sync);
							finish();	
						}else{
							try{
								// Checks whether this tyre number is already used in an unsynced
								// row of the same vehicle, transaction and vehicle type. SQLite
								// matches column names without regard to case, so vehicleNo finds
								// VehicleNo. Limit 1 is enough because only existence matters.
								Cursor c =  db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No' Limit 1 ",
										new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(selectopt), tyno.toString()});
								if(c.getCount()==0){
									// The number is free. If a row was loaded for this position,
									// it is updated and gets the new number. With no loaded row, a
									// new one is inserted. Both paths close the screen, even if
									// the database call only logged an error.
									if(prev!="" && prev.length()!=0){
										updatedata(type,VehicleType,transctionid,vehicleno,rfidno.getText().toString(),tyno.toString(),th1.getText().toString(),th2.getText().toString(),th3.getText().toString(),thfs.toString(),airpress.getText().toString(),remark.getText().toString(),position.getText().toString(),strweartearId,strweartear,stractionId,straction,sync);
										finish();
						}
									else{
										insertdetailssqlite(type,VehicleType,transctionid,vehicleno,rfid,tyno.toString(),th1.getText().toString(),th2.getText().toString(),th3.getText().toString(),thfs.toString(),airpress.getText().toString(),remark.getText().toString(),position.getText().toString(),strweartearId,strweartear,stractionId,straction,sync);
										
										finish();
									}
								}
								else{
									// The number is taken, so nothing is written and the screen
									// stays open for a correction.
									Toast.makeText(getApplicationContext(), "The Tyre Number is present for this vehicle", Toast.LENGTH_LONG).show();
								}
								}
							catch(Exception e)
							{
								Toast.makeText(getApplicationContext(), "Invalid Tag ID... Cannot Save...", Toast.LENGTH_LONG).show();
								System.out.println(e);
							}
						
						}
						
				}else{
					Toast.makeText(getApplicationContext(), "Cannot Update Data as it has been Synced", Toast.LENGTH_LONG).show();
				}
			  	}
			  	// Runs after every press, including rejected ones and those that already called
			  	// finish().
			  	m_Reader.StopOperation();
				
			}
			});			
		}
	
	/**
	 * Rebuilds the action lists for the current strweartear. New list objects are assigned to the
	 * fields, and the listener reads the fields, so it always sees the current lists.
	 */
	public void getAction(){
		actionlist= new ArrayList<String>();
		actionlistId= new ArrayList<String>();
		// Filters by the wear/tear label, not the id. Each matching row supplies one corrective
		// action and its id.
		result1 =  db.rawQuery("SELECT * From WearTear where Wear_Tear_Type =?;",
				new String[]{strweartear.toString()});
			
		if (result1.getCount() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Wear/Tear Type Found... Please Sync", Toast.LENGTH_LONG).show();
		} else {
			startManagingCursor(result1);

			result1.moveToFirst();
			do {
				actionlist.add(result1.getString(result1.getColumnIndex("Corrective_Actions")));
				actionlistId.add(result1.getString(result1.getColumnIndex("Corrective_ActionsId")));
			}while(result1.moveToNext());
			
		}
		ArrayAdapter<String> wearadp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, actionlist);

		wearadp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spaction.setAdapter(wearadp);
		// straction is taken from the adapter's first item at once. stractionId changes only when
		// the listener below fires.
		straction = spaction.getSelectedItem().toString();
		spaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
	            straction = parent.getItemAtPosition(position).toString();
	            stractionId=actionlistId.get(position);
				Log.e("action", straction);
				Log.e("actionId", stractionId);
	        } 

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// When a saved row was loaded, the action whose id equals getactionId is selected. The
		// loop checks every entry, so the last match wins; with no match the first item stays
		// selected.
		if(!isdata.equals("")){
			Log.e("isdata", isdata);
			for(int j =0 ; j<actionlistId.size();j++){
				String strId1 = actionlistId.get(j);
				if(strId1.equals(getactionId)){
					spaction.setSelection(j);
					Log.e("selectedAction", spaction.getSelectedItem().toString());
				}
			}
		}
		Log.e("isdata1", isdata);
	}
	
	/**
	 * Looks up the saved row for this transaction, position and vehicle type. String.valueOf turns
	 * a missing extra into the text "null", which is bound as is.
	 */
	public void getsqlidata(String transctionid,String tyreval,String selectopt){
		try{
			
			Cursor c =  db.rawQuery("SELECT * FROM tyrereadings WHERE TransactionID = ? And position=? And VehicleType=? Limit 1 ",
					new String[]{String.valueOf(transctionid), String.valueOf(tyreval), String.valueOf(selectopt)});
			if(c.getCount()!=0){
			// Limit 1 means this loop body runs at most once.
			while (c.moveToNext()) {
				
				rfidno.setText(c.getString(5));
				tyreno.setText(c.getString(7));
				prev=c.getString(7).toString();
				th1.setText(c.getString(8));
				th2.setText(c.getString(9));
				th3.setText(c.getString(10));
				thf.setText(c.getString(11).toString());
				// Keeps the loaded average text, which Save checks against "0".
				val=thf.getText().toString();
				airpress.setText(c.getString(12));
				remark.setText(c.getString(13));
				position.setText(c.getString(14));
				syncval = c.getString(21);
				
				
				// The stored wear id is mapped to its spinner index. Selecting it sets isdata, so
				// getAction can then preselect the stored action id (getactionId).
				String wearId = c.getString(17);
				getactionId = c.getString(19);
				for(int i =0 ; i<weartearId.size();i++){
					String strId = weartearId.get(i);
					if(strId.equals(wearId)){
						spweartear.setSelection(i);
						isdata="Yes";
						strweartear = spweartear.getSelectedItem().toString();
						Log.e("selectedWear", strweartear);
						getAction();
					}
				}
				
				Log.e("selectedWearNew", strweartear);
				Log.e("selectedActionNew", spaction.getSelectedItem().toString());
				// A row saved with an RFID locks the tyre number, as a tag read does. A row
				// without one leaves it editable.
				if(rfidno.getText().toString().equalsIgnoreCase("")){
					tyreno.setEnabled(true);
				}else{
					tyreno.setEnabled(false);
				}
				}
			}
		}
		
		catch (Exception e) {
	        // Any failure, for example a null column, is only logged. Fields set before the
	        // failure keep their values.
	        Log.e("log_tag", "Error in http connection "+e.toString());
	    }
		
	}
	
	/**
	 * Date and time come from SimpleDateFormat with the device's default time zone, as
	 * "yyyy-MM-dd" and "HH:mm:ss" strings.
	 */
	private int insertdetailssqlite(String type, String VehicleType,
			String transctionid, String vehicleno, String rfid, String tyreno,
			String thd1, String thd2, String thd3, String thfs,
			String airpres, String remark, String position, String wearId,
			String wear, String actionId, String action, String sync) {
		
		try {
    		 Calendar in = Calendar.getInstance(); 
       		 	in.setTimeZone (TimeZone.getTimeZone ("Asia/Kolkata"));
       		 	Date dt = new Date ();   
       		 	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");         
       		 	String dateval = sdf.format (dt);
       		 	SimpleDateFormat stf = new SimpleDateFormat ("HH:mm:ss");         
       		 	String timeval = stf.format (dt);    
       		 	String syncr = "No";
       		 	// There are 20 placeholders and SyncID is the literal 'S'. Sync is bound from
       		 	// syncr ("No"), not from the sync parameter. Numeric text bound to the double
       		 	// columns is stored as REAL through SQLite column affinity.
       		 	String sqlq = "insert into tyrereadings (Type,VehicleType, TransactionID,VehicleNo,rfidno, tireno, thd1,thd2,thd3, thdf, air, remark,position, todaydate, todaytime,Wear_Tear_TypeId, Wear_Tear_Type, Corrective_ActionsId, Corrective_Actions, Sync, SyncID)values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'S')";
       		 	
       		 	// The Object[] order must match the column list exactly. A shift would silently
       		 	// store values in the wrong columns.
       		 	db.execSQL(sqlq, new Object[]{type,VehicleType,transctionid,vehicleno,rfid,tyreno,thd1,thd2,thd3,thfs,airpres,remark,position,dateval,timeval,wearId,wear,actionId,action,syncr});
       		 	ins= 1;
       		 						Toast.makeText(this.getApplicationContext(),"Tyre Details Saved !..", Toast.LENGTH_LONG).show();
    		    
		}
			catch (Exception e) {
				// Failures are only printed and ins is returned unchanged, so the caller cannot
				// tell a failed insert from a later successful one.
				e.printStackTrace();
			}
		return ins;
		
	}
	
	public void updatedata(String type, String VehicleType,
			String transctionid, String vehicleno, String rfid, String tyreno,
			String thd1, String thd2, String thd3, String thfs,
			String airpres, String remark, String position, String wearId,
			String wear, String actionId, String action, String sync) {
		try {
    		 Calendar in = Calendar.getInstance(); 
       		 	in.setTimeZone (TimeZone.getTimeZone ("Asia/Kolkata"));
       		 	Date dt = new Date ();   
       		 	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");         
       		 	String dateval = sdf.format (dt);
       		 	SimpleDateFormat stf = new SimpleDateFormat ("HH:mm:ss");         
       		 	String timeval = stf.format (dt);    
				
        		// The WHERE clause matches the row getsqlidata loaded (transaction, position and
        		// vehicle type), whatever day it was saved on. Its todaydate becomes today.
        		String sqlu ="UPDATE tyrereadings SET Type=?,VehicleType =?,VehicleNo=?,rfidno=?,tireno=?,thd1=?,thd2=?,thd3=?,thdf=?,air=?,remark=?, todaydate=? ,todaytime=? ,Wear_Tear_TypeId=? ,Wear_Tear_Type=? ,Corrective_ActionsId=? ,Corrective_Actions=?,Sync=? WHERE TransactionID=? AND VehicleType=? AND position=?";
        		// The array holds 18 SET values, then transctionid, VehicleType and position for
        		// the WHERE clause. VehicleType is both written and matched, so it never changes
        		// the key. Sync takes the caller's sync argument.
        		db.execSQL(sqlu, new Object[]{type,VehicleType,vehicleno,rfid,tyreno,thd1,thd2,thd3,thfs,airpres,remark,dateval,timeval,wearId,wear,actionId,action,sync,transctionid,VehicleType,position});
        		
						Toast.makeText(this.getApplicationContext(),"Data updated !..", Toast.LENGTH_LONG).show();
    		    
		}
			catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Posts transctionid as "IMEI_No_Var" and the position, and reads the body as ISO-8859-1. A
	 * body of "0" returns 1. A JSON array fills the fields from each object in turn, so the last
	 * object wins, and returns 2 if it had any object. Otherwise the result is 0.
	 */
	public int getalldata(String transctionid, String tyreval){
		int check=0;
		try{
			ArrayList<NameValuePair>nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("IMEI_No_Var",transctionid));
			nameValuePairs.add(new BasicNameValuePair("position",tyreval));
			HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost("http://tyredata.example/tyredataphp/getinfotyrereadings.php"); 
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        // The request runs on the calling thread and blocks until the response arrives. The
	        // results are written straight into the views.
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
		}catch(Exception e){
	        Log.e("log_tag", "Error in http connection "+e.toString());
	    }
	    try{
	    	// If the request above failed, is may be null or a stream from an earlier call. The
	    	// exception that follows is caught below and the method returns 0.
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	                sb.append(line + "\n");
	        }
	        is.close();
	        result=sb.toString();
	        result = result.trim();
	        if(result.equals("0")){
		    	 return 1;
		     }
	        	JSONArray jArray = new JSONArray(result);
		        for(int i=0;i<jArray.length();i++){
		        	JSONObject json = jArray.getJSONObject(i);
		        	rfidno.setText(json.getString("rfidno"));
		        	tyreno.setText(json.getString("tireno"));
		        	th1.setText(json.getString("thd1"));
		        	th2.setText(json.getString("thd2"));
		        	th3.setText(json.getString("thd3"));
		        	thf.setText(json.getString("thdf"));
		        	airpress.setText(json.getString("air"));
		        	remark.setText(json.getString("remark"));
		        	position.setText(json.getString("position"));
		        	check=2;
		        }
	        	
	        	
	    }catch(Exception e)
	        {
	            System.out.println (e);
	        }
	    return check;
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tyre_reading, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Connects to the most recent device, opens the Reader's device list, or asks for
		// discoverability. Every item returns true, including ones not listed.
		switch (item.getItemId()) 
		{
			case R.id.device_connect:
				connectReader();
				break;
				
			case R.id.device_new_connect:
				m_Reader.OpenDeviceListActivity();
				break;
								
			case R.id.discoverable:
				m_Reader.EnsureDiscoverable();
				break;
			
		}
		
		return true;
	}


	private void createReader()
	{
		// The Reader reports through m_ReaderHandler. The device address is null until a
		// connection has been saved once.
		m_Reader = new Reader(this,m_ReaderHandler);
		m_Reader.mDeviceAddress = m_strDeviceAddress;
		m_Reader.setResponseTimeout(m_nResponseTimeout);
	}
	
	private void connectReader()
	{
		try 
		{
			// Exceptions from the connect attempt are only logged, so the Start button continues
			// to Inventory regardless.
			m_Reader.ConnectMostRecentDevice();
			
			if (m_Reader.mDeviceAddress != null)
			{		
			
				int y = 0;
				int i=y+1;
			}
		}
			catch (Exception e) 
			{					
				Log.d("Exception", e.toString() + "");
			}
	}
	
	private void onReaderStateChange(int state) 
	{
		switch (state) 
			{
			// State 3 is the only state acted on. It stores the connected device address, saves
			// it, waits 500 ms on the UI thread and then activates the reader.
			case 3:
			m_strDeviceAddress = m_Reader.mDeviceAddress;
			saveConfig();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			m_Reader.Activate();
			break;
		}
	}
	
	private void onReaderReadTag(int event, String tag) 
	{
		Log.d(TAG, "### READ TAG [" + event + "] : " + tag);
	
		// The tag's hex is turned into characters and the first character is dropped. rfidno gets
		// the rest. tyreno gets the same text cut to at most 15 characters, indices 1 to 15.
		// Example: "41424344" gives "ABCD", so both fields show "BCD".
		String converteds = hexToASCII(tag);
		int len=converteds.length();
		rfidno.setText(converteds.toString().substring(1, len));
		if(len<16){
		tyreno.setText(converteds.toString().substring(1, len));
		}else{
			tyreno.setText(converteds.toString().substring(1, 16));
		}
		// Locks the tyre number and stops reading, so one Start press yields one tag.
		tyreno.setEnabled(false);
		m_Reader.StopOperation();
		
	}

	private void onReaderResponse(int event, String code) 
	{
		Log.d(TAG, "### RESPONSE [" + event + "] : " + code);
	}
	
	private void onReaderProperty(char code, String value) 
	{
		Log.d(TAG, "### PROPERTY [" + code + "] : " + value);
	}

	private void onReaderAction(char code) 
	{
		Log.d(TAG, "### ACTION : " + code);
	}

	private void onReaderExtentedProperty(char code, String value)
	{
		Log.d(TAG, "### EXTENTED PROPERTY [" + code + "] : " + value);
	}
	
	private void onReaderTimeout()
	{
		// Stops the operation so a new Start begins from a stopped reader.
		m_Reader.StopOperation();
		Toast.makeText(this, "Reader TimeOut", Toast.LENGTH_LONG).show();
		Log.d(TAG, "### TIMEOUT");
	}
	
	
	private void onReaderToast(String msg) 
	{	
		try
		{	
			Log.d("Message:", msg);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * These accessors change only the fields. Nothing reaches the Reader or storage until
	 * saveConfig, and createReader reads only the address and timeout.
	 */
	public boolean getDisplayPC() {
		return m_isDisplayPC;
	}

	public void setDisplayPC(boolean displayPC) {
		this.m_isDisplayPC = displayPC;
	}

	public BankType getBankType() {
		return m_BankType;
	}

	public void setBankType(BankType type) {
		this.m_BankType = type;
	}

	public int getStartAddress() {
		return m_nStartAddress;
	}

	public void setStartAddress(int address) {
		this.m_nStartAddress = address;
	}

	public int getReadLength() {
		return m_nReadLength;
	}

	public void setReadLength(int length) {
		this.m_nReadLength = length;
	}
	
	public int getResponseTimeout() {
		return m_nResponseTimeout;
	}

	public void setResponseTimeout(int timeout) {
		this.m_nResponseTimeout = timeout;
	}
	
	/**
	 * bank_type is used as an index into BankType.values(), which is what saveConfig stores
	 * (ordinal()). An out-of-range value throws.
	 */
	private void loadConfig() 
	{
		SharedPreferences prefs = getSharedPreferences("Config", Context.MODE_PRIVATE);
		// A null device address is the default until a connection is saved.
		m_strDeviceAddress = prefs.getString("device_address", DEFAULT_DEVICE_ADDRESS);
		m_isDisplayPC = prefs.getBoolean("display_pc", DEFAULT_DISPLAY_PC);
		m_BankType = BankType.values()[prefs.getInt("bank_type", DEFAULT_BANK_TYPE)];
		m_nStartAddress = prefs.getInt("start_address", DEFAULT_START_ADDRESS);
		m_nReadLength = prefs.getInt("read_length", DEFAULT_READ_LENGTH);
		m_nResponseTimeout = prefs.getInt("response_timeout", DEFAULT_RESPONSE_TIMEOUT);

	}

	/**
	 * commit writes synchronously. Putting a null device_address removes the key, which gives the
	 * null default on the next load.
	 */
	private void saveConfig() 
	{
		SharedPreferences prefs = getSharedPreferences("Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("device_address", m_strDeviceAddress);
		editor.putBoolean("display_pc", m_isDisplayPC);
		editor.putInt("bank_type", m_BankType.ordinal());
		editor.putInt("start_address", m_nStartAddress);
		editor.putInt("read_length", m_nReadLength);
		editor.putInt("response_timeout", m_nResponseTimeout);
		

		editor.commit();
		
	}
		
	@Override
	protected void onDestroy() 
	{
		// Saves the settings before the Reader is torn down. OnDestroy is called after
		// super.onDestroy.
		saveConfig();
		super.onDestroy();
	
		m_Reader.OnDestroy();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Refreshes only the fields. The Reader keeps the address and timeout it was given in
		// createReader.
		loadConfig();
		m_Reader.OnResume();	
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		m_Reader.OnStart();    	
	}
	
	@Override
	protected void onStop() 
	{
		// Saves the settings, then stops the Reader before super.onStop.
		saveConfig();
		m_Reader.OnStop();	
		super.onStop();
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Forwards every result to the Reader first. A result of RESULT_OK for request code 1 only
		// adds a toast.
		m_Reader.OnActivityResult(requestCode, resultCode, data);
	
		switch (requestCode) 
		{
			case 1:
				if (resultCode == Activity.RESULT_OK) 
				{
					Toast.makeText(this, "Connected to Reader", Toast.LENGTH_LONG).show();
				}
				
				break;
	
		} 
	}
	
	private void clearList()
	{
		m_aryTags.clear();
		m_Adapter.notifyDataSetChanged();
		displayTagCount();
	}
	
	private TagCountItem findTagCountItem(String strTag)
	{
		// Linear search comparing Tag with equals. Returns the first match, or null when none
		// matches.
		for (int i = 0; i < m_aryTags.size(); i++)
		{
			TagCountItem item = m_aryTags.get(i);
			if (item.Tag.equals(strTag))
				return item;
		}
		
		return null;
	}
	
	private void displayTagCount() 
	{
		// Shows the size of m_aryTags as a decimal number.
		m_txtCount.setText(String.format("%d", m_aryTags.size()));
	}
	
	/**
	 * Each pair of hex digits becomes one char, so "4142" gives "AB". An odd length throws on the
	 * last substring, and a non-hex pair throws NumberFormatException.
	 */
	private static String hexToASCII(String hexValue)
	{
		StringBuilder output = new StringBuilder("");
		for (int i = 0; i < hexValue.length(); i += 2)
		{
			String str = hexValue.substring(i, i + 2);
			output.append((char) Integer.parseInt(str, 16));
		}
		
		return output.toString();
	}
	
	/**
	 * Writes each char's code in hex without zero padding. 'A' gives "41" but a newline gives "a",
	 * so the output does not always pair up for hexToASCII.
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
}
