/*
 * Runs an RFID tag-scanning screen that collects tyre tag IDs for one vehicle transaction and
 * stores them as unsynced rows in a local SQLite table. Intent extras set the vehicle, the
 * transaction and the tyre capacity, and in mode "M" a tag list passed in the intent is preloaded.
 * m_ReaderHandler receives reader messages on the UI thread and routes scanned tags to
 * onReaderReadTag, which fills the shared tags list up to the capacity held in cnt. The Save and
 * Delete buttons turn each tag into a tyre number and then insert or remove matching rows, and the
 * display helpers recompute the counts after each change. Reader settings round-trip through the
 * "Config" preferences across lifecycle calls.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.RfidTags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import reader.api.blue.Reader;
import reader.api.blue.type.BankType;

public class MultipleTyres extends Activity {

	/**
	 * Fallbacks for loadConfig when the "Config" preferences lack a key. DEFAULT_BANK_TYPE is an
	 * index into BankType.values(), not a bank code.
	 */
	private final String DEFAULT_DEVICE_ADDRESS = null;
	private final boolean DEFAULT_DISPLAY_PC = true;
	private final int DEFAULT_BANK_TYPE = 1;
	private final int DEFAULT_START_ADDRESS = 2;
	private final int DEFAULT_READ_LENGTH = 4;
	private final int DEFAULT_RESPONSE_TIMEOUT = 6000;

	private final String TAG = "MainFrame";
	private String m_strDeviceAddress = DEFAULT_DEVICE_ADDRESS;
	private boolean m_isDisplayPC = DEFAULT_DISPLAY_PC;
	private BankType m_BankType = BankType.values()[DEFAULT_BANK_TYPE];
	private int m_nStartAddress = DEFAULT_START_ADDRESS;
	private int m_nReadLength = DEFAULT_READ_LENGTH;
	private int m_nResponseTimeout = DEFAULT_RESPONSE_TIMEOUT;
	/**
	 * Built once in onCreate by createReader. Every button handler and lifecycle callback
	 * dereferences it, so it must exist before onStart runs.
	 */
	private Reader m_Reader = null;
	private ListView lvTagList;
	private ArrayList<TagCountItem> m_aryTags;
	private TagCountAdapter m_Adapter;
	private TextView m_txtCount,m_txtBal,m_txtTyre,m_txtStep;
	private String m_strPassword;
	private GenericAdapter<RfidTags> rfidTagsAdapter;
	/**
	 * The single list behind the list view: onCreate preloads it, onReaderReadTag appends to it,
	 * Delete removes flagged entries, clearList empties it and Save reads it.
	 */
	private ArrayList<RfidTags> tags = new ArrayList<RfidTags>();
	ListView rfidTagsView;
	String tyreno,vehicleno,transctionid,itemdate;
	String rfidno;
	/**
	 * cnt is the tag capacity checked by reading and saving, cnt1 the wheel count shown, and cnt2
	 * the spare count shown. ins is the value insertdetailssqlite returns.
	 */
	int ins=0,cnt=0,cnt2;
	/**
	 * Default values written into every row Save inserts, since this screen collects no
	 * measurements, remarks or wear data.
	 */
	String th1="0";
	String th2="0";
	String th3="0";
	String thfs="0";
	String airpress="0";
	String remark="NA";
	String position="NA";
	String sync="No";
	String entyp="M";
	String type ="Vehicle";
	String syid="0";
	String VehicleType,strweartearId="0",stractionId="0",strweartear="NA",straction="NA";
	private CheckBox stepheny;
	private SQLiteDatabase db;
	int cnt1;
	
	/**
	 * Bound to the thread that creates the activity, so reader callbacks run on the UI thread and
	 * may touch views directly. what 1 carries a state in arg1, what 2 carries a raw reply whose
	 * arg1 of 3 means timeout, and what 5 carries a text message.
	 */
	private final Handler m_ReaderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onReaderStateChange(msg.arg1);
				break;

			case 2:
				try {
					if (msg.arg1 == 3) {
						onReaderTimeout();
					} else {
						// Bytes are decoded with the platform default charset. A reply shorter
						// than two characters throws at charAt and is swallowed by the catch
						// below, as is any exception from the handlers called here.
						String sMessage = new String((byte[]) msg.obj);

						// first char: '>' event or '~' extended property, second char: option
						char chCommand = sMessage.charAt(0);
						char chOption = sMessage
								.charAt(1);

						if (chCommand == '>') {
							if (chOption == 'T') {
								onReaderReadTag(msg.arg1, sMessage
										.substring(2));
							} else if (chOption == 'C') {
								onReaderResponse(msg.arg1, sMessage
										.substring(2));
							} else if (chOption == 'A') {
								onReaderAction(sMessage
										.charAt(2));
							} else {
								onReaderProperty(chOption, sMessage
										.substring(2));
							}
						} else if (chCommand == '~') {
							onReaderExtentedProperty(chOption, sMessage
									.substring(2));
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;

			case 5:
				onReaderToast((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple_tyres);
		m_txtCount = (TextView) findViewById(R.id.tag_cnt);
		m_txtBal  = (TextView) findViewById(R.id.tag_bal);
		m_txtTyre = (TextView) findViewById(R.id.tyre_cnt);
		m_txtStep = (TextView) findViewById(R.id.step_cnt);	
		stepheny=(CheckBox) findViewById(R.id.stepbox);
		db=openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500),Corrective_ActionsId varchar(150),Corrective_Actions varchar(500),Sync varchar(10),SyncID varchar(50));");
		
		// The keys below are read without null checks, so callers must supply them; syid in
		// particular must be non-null because equals is called on it.
		Bundle extras = getIntent().getExtras();
		transctionid=extras.getString("transid");
		vehicleno=extras.getString("vehno");
		VehicleType=extras.getString("vehtyp");
		itemdate=extras.getString("tdate");
		// cnt starts as the caller's tyre count and may later grow by the spares, while cnt1 keeps
		// the original so the tyre total shown stays the wheel count.
		cnt=extras.getInt("tyrcnt");
		syid=extras.getString("typ");
		cnt1=cnt;
		// Mode "M" starts with the tags the caller put in the "key" list and leaves Clear without
		// a listener; other modes start with an empty list.
		if(syid.equals("M"))
		{
			ArrayList<String> resultArray = getIntent().getStringArrayListExtra("key"); //retrieving the vaules....
		   
			for (int i = 0 ; i < resultArray.size(); i++) { //loop will execute till the array's length.
				RfidTags rts=new RfidTags();
				rts.setRfidtags(resultArray.get(i));
			    tags.add(rts);
			}	
			rfidTagsAdapter = new GenericAdapter<RfidTags>(this,   R.layout.tyres_view_row, tags);		
			
			rfidTagsView      = (ListView)  findViewById(R.id.lstTyres);
			rfidTagsView.setItemsCanFocus(false);
			rfidTagsView.setAdapter(rfidTagsAdapter);
			rfidTagsAdapter.notifyDataSetChanged();
			// && binds tighter than ||, so each pair tests one vehicle type (both 10-wheel types
			// together) against its wheel count. More preloaded tags than wheels is taken as spares
			// present: the capacity becomes the tag count and the step count 2. An unlisted type
			// always takes the else branch.
			if((VehicleType.equalsIgnoreCase("6 Wheel Vehicle")) && (tags.size()>6) ||(VehicleType.equalsIgnoreCase("10 Wheel Vehicle") || VehicleType.equalsIgnoreCase("10 Wheel Trailor")) && (tags.size()>10) ||
					(VehicleType.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle"))&& (tags.size()>12) || (VehicleType.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle"))&& (tags.size()>12)||
					(VehicleType.equalsIgnoreCase("14 Wheel Vehicle-Trailor"))&& (tags.size()>14)|| (VehicleType.equalsIgnoreCase("18 Wheel Vehicle-Trailor"))&& (tags.size()>18)||
					(VehicleType.equalsIgnoreCase("22 Wheel Vehicle-Trailor"))&& (tags.size()>22))
			{
				stepheny.setChecked(true);
				cnt=tags.size();
				cnt2=2;
			}
			else
			{
				stepheny.setChecked(false);
				cnt2=0;
			}
			// Example: a "10 Wheel Vehicle" with 12 preloaded tags ticks the step box and sets cnt
			// to 12, so balance shows 12 - 12 = 0 and step shows 2.
			displayTagCount();
			displayBalanceCount();
		}
		// Runs for every mode, so a non-M screen opens with balance equal to the caller's tyre
		// count.
		displayBalanceCount();
		displayStepCount();
		displayTyreCount();
		// loadConfig must run before createReader, which copies the stored device address and
		// timeout into the new reader.
		loadConfig();
		createReader();
		Button btnRead = (Button) findViewById(R.id.btnRead);
		btnRead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connecting is followed by a one-second pause on the UI thread before inventory
				// starts. The step box is hidden while scanning and shown again by Stop or Clear,
				// so capacity can't be changed from it during a scan.
				connectReader();

				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}

				m_Reader.Inventory(null);
				stepheny.setVisibility(CheckBox.GONE);
			}
		});

		Button btnStp = (Button) findViewById(R.id.btnStp);
		btnStp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Reader.StopOperation();
				stepheny.setVisibility(CheckBox.VISIBLE); 

			}
		});

		Button btnClear = (Button) findViewById(R.id.btnClear);
		// In mode "M" no listener is attached, so the preloaded list can't be cleared from this
		// button.
		if(syid.equals("M"))
		{
			btnClear.setClickable(false);
		}
		else{
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Reader.StopOperation();
				stepheny.setVisibility(CheckBox.VISIBLE); 
				clearList();
			}
		});
		}
		
		Button btndel = (Button) findViewById(R.id.btndel);
		btndel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Reader.StopOperation();
				
				if (tags.size() == 0)
					Toast.makeText(getApplicationContext(),"Nothing to Delete",Toast.LENGTH_LONG).show();

			  else {
				  		 // Walks backwards so that tags.remove(nIndex) only shifts entries that
				  		 // were already visited.
				  		 for (int nIndex = tags.size() - 1; nIndex > -1; nIndex--) {
				  			 
                             RfidTags rfno=tags.get(nIndex);
				  			rfidno=rfno.getRfidtags();
				  			int len= rfidno.length();
				  			// Same tyre-number derivation as in Save. IDs longer than 16
				  			// characters keep their first 15, and shorter ones are kept whole: a
				  			// 20-character ID gives 15 characters, while a 16-character one stays
				  			// at 16.
				  			if (len > 16) {					
				  				tyreno = rfidno.substring(0, 15);
				  				}
				  			else {
							tyreno = rfidno.substring(0, len);
				  			}
				  			// Strips leading hyphens unless that would empty the string. "--AB"
				  			// becomes "AB", while "---" becomes "-" because the lookahead makes
				  			// the match stop one short of the end.
				  			tyreno = tyreno.toString().replaceFirst("^-+(?!$)","");
                                     // Only entries flagged for deletion are processed. Such an
                                     // entry leaves the list whether the row lookup found one row,
                                     // none or several, or threw.
                                     if( tags.get(nIndex).bIsdelete ){
				  			try {
				  			Cursor cursor = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No' And SyncID=?",
				  					new String[] { String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(VehicleType), tyreno.toString(), String.valueOf(entyp) });
					        int ct = cursor.getCount();
					        // Requires exactly one unsynced row whose SyncID equals entyp; zero or
					        // several matches only show a toast. The delete itself has no SyncID
					        // condition, so it removes every unsynced row for that vehicle,
					        // transaction, type and tyre number.
					        if (ct ==1){
					        	// the delete is run by stepping the returned cursor
					        	Cursor deleteCursor = db.rawQuery("Delete From tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No'",
					        			new String[] { String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(VehicleType), tyreno.toString() });
			                	deleteCursor.getCount();
					        	}
				  			else
				  			{
				  				Toast.makeText(getApplicationContext(), "The Tyre Number not deleted for this vehicle", Toast.LENGTH_LONG).show();
				  			}							  			
				  			}catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"Invalid Tag ID/s...", Toast.LENGTH_LONG).show();
								System.out.println(e);
                                }
                        tags.remove(nIndex);
						}

					}
					
				  		 // A fresh adapter is built over the same list and set on the view, and
				  		 // then the tag and balance counters are recomputed.
				  		 rfidTagsAdapter = new GenericAdapter<RfidTags>(MultipleTyres.this,   R.layout.tyres_view_row, tags);	    
						    rfidTagsView = (ListView) findViewById(R.id.lstTyres);
						    rfidTagsView.setItemsCanFocus(false);
						    rfidTagsView.setAdapter(rfidTagsAdapter);
						    rfidTagsAdapter.notifyDataSetChanged();
						    displayTagCount();
							displayBalanceCount();
					   
						   
		}
			}
		});
			
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Reader.StopOperation();
				// Saves only when 1 <= tags.size() <= cnt. With cnt at 10 and 11 tags held,
				// nothing is written and only the toast appears.
				if (tags.size() == 0)
					Toast.makeText(getApplicationContext(),"Nothing to Save",Toast.LENGTH_LONG).show();
				else if (tags.size() > cnt)
					Toast.makeText(getApplicationContext(),"No. of Tags exceed the tyre no limit",Toast.LENGTH_LONG).show();
				else if(tags.size()<=cnt) {
					boolean saved = false;
					for(int i=0;i< tags.size();i++){
                    RfidTags rfno=tags.get(i);
				  	rfidno=rfno.getRfidtags();
				  	int len= rfidno.length();
				  		if (len > 16) {					
				  			tyreno = rfidno.substring(0, 15);
				  		}
				  		else {
				  			tyreno = rfidno.substring(0, len);
						}
				  	tyreno = tyreno.toString().replaceFirst("^-+(?!$)","");
                   
				  try {
					  
					// Inserts only when no unsynced row already exists for the same vehicle,
					// transaction, type and tyre number, so pressing Save twice does not add rows
					// twice. Limit 1 is enough because the code only tests whether the result is
					// empty.
					Cursor cursor = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? and TransactionID=? and VehicleType=? and tireno =? and Sync='No' Limit 1 ",
							new String[] { String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(VehicleType), tyreno.toString() });
							        if(cursor.getCount() == 0)
							        {
				  			 insertdetailssqlite(type, VehicleType,transctionid, vehicleno, rfidno, tyreno,th1,th2,th3,thfs,airpress,remark,position,strweartearId,strweartear,stractionId,straction,sync,entyp);                              				
							        }
							        // Set whether or not a row was inserted, so a list whose tags
							        // all exist already still returns to HomePage.
							        saved = true;
				  			}catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"Invalid Tag ID/s... Cannot Save...", Toast.LENGTH_LONG).show();
								System.out.println(e);
                                }
				  	
					}
					// once after the loop, when any tag was checked or inserted without an error
					if (saved) {
						Intent rede = new Intent(getApplicationContext(), HomePage.class);
						rede.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(rede);
					}

				}
			}
				
		});
		

		Button verify = (Button) findViewById(R.id.btnver);
		verify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				// Passes the transaction, vehicle number, vehicle type and date to VerifyTyres.
				// The vehicle number goes under "vehicleno", a different key from the "vehno" this
				// screen reads.
				Intent in_vr = new Intent(getApplicationContext(),VerifyTyres.class);
				Bundle ver = new Bundle();
				ver.putString("transid", transctionid);
				ver.putString("vehicleno", vehicleno);
				ver.putString("vehtyp", VehicleType);
				ver.putString("tdate", itemdate);
				in_vr.putExtras(ver);
				startActivity(in_vr);
				}catch(Exception e)
				{
					System.out.println(e);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.multiple_tyres, menu);
		return true;
	}
	
	private void displayTagCount() {
		m_txtCount.setText( String.format("%d", tags.size()) );		
	}
	
	/**
	 * Balance is capacity minus tags held. Example: cnt 12 with 9 tags shows 3. Scans stop adding
	 * at cnt, but lowering cnt through the step box can leave it negative.
	 */
	private void displayBalanceCount(){
		int Balance = (cnt - tags.size());
		m_txtBal.setText( String.format("%d", Balance) );		
		}
	/**
	 * Shows cnt1, the wheel count without spares, which the step box never raises.
	 */
	private void displayTyreCount(){
		m_txtTyre.setText( String.format("%d", cnt1) );		
	}
	private void displayStepCount(){
		m_txtStep.setText( String.format("%d", cnt2) );		
	}
	
	public boolean getDisplayPC () {
		return m_isDisplayPC;
	}
	
	public void setDisplayPC (boolean displayPC) {
		m_isDisplayPC = displayPC;
	}

	public BankType getBankType () {
		return m_BankType;
	}

	public void setBankType (BankType type) {
		m_BankType = type;
	}
	
	public int getStartAddress () {
		return m_nStartAddress;
	}
	
	public void setStartAddress (int address) {
		m_nStartAddress = address;
	}

	public int getReadLength () {
		return m_nReadLength;
	}
	
	public void setReadLength (int length) {
		m_nReadLength = length;
	}

	public int getResponseTimeout () {
		return m_nResponseTimeout;
	}

	public void setResponseTimeout (int timeout) {
		m_nResponseTimeout = timeout;
	}
	/**
	 * Recomputes capacity when the step box changes: ticked gives the wheels plus 2 spares, and
	 * unticked the wheel count alone. For example, "14 Wheel Vehicle-Trailor" gives cnt 16 or 14,
	 * with cnt1 at 14 either way. Type names match ignoring case. An unlisted type keeps its cnt
	 * and cnt1 while cnt2 still switches between 2 and 0. Tags already held are kept even when
	 * they exceed the new capacity.
	 */
	public void onCheckBoxClicked(View view) {
	    // Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    if (checked){
	    	if(VehicleType.equalsIgnoreCase("6 Wheel Vehicle"))
			{
	    		cnt=8;
	    		cnt1=6;
			}
		else if(VehicleType.equalsIgnoreCase("10 Wheel Vehicle") || VehicleType.equalsIgnoreCase("10 Wheel Trailor"))
			{
			cnt=12;
			cnt1=10;
			}
		else if(VehicleType.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle"))
			{
			cnt=14;
			cnt1=12;
			}
		else if(VehicleType.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle"))
			{
			cnt=14;
			cnt1=12;
			}
		else if(VehicleType.equalsIgnoreCase("14 Wheel Vehicle-Trailor"))
			{
			cnt=16;
			cnt1=14;
			}
		else if(VehicleType.equalsIgnoreCase("18 Wheel Vehicle-Trailor"))
			{
			cnt=20;
			cnt1=18;
			}
		else if(VehicleType.equalsIgnoreCase("22 Wheel Vehicle-Trailor"))
			{
			cnt=24;
			cnt1=22;
			}
	    	cnt2=2;
	    	}
	    else {
          if (checked==false){
        	if(VehicleType.equalsIgnoreCase("6 Wheel Vehicle"))
  			{
  	    		cnt=6;
  	    		cnt1=6;
  			}
  		else if(VehicleType.equalsIgnoreCase("10 Wheel Vehicle") || VehicleType.equalsIgnoreCase("10 Wheel Trailor"))
  			{
  			cnt=10;
  			cnt1=10;
  			}
  		else if(VehicleType.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle"))
  			{
  			cnt=12;
  			cnt1=12;
  			}
  		else if(VehicleType.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle"))
  			{
  			cnt=12;
  			cnt1=12;
  			}
  		else if(VehicleType.equalsIgnoreCase("14 Wheel Vehicle-Trailor"))
  			{
  			cnt=14;
  			cnt1=14;
  			}
  		else if(VehicleType.equalsIgnoreCase("18 Wheel Vehicle-Trailor"))
  			{
  			cnt=18;
  			cnt1=18;
  			}
  		else if(VehicleType.equalsIgnoreCase("22 Wheel Vehicle-Trailor"))
  			{
  			cnt=22;
  			cnt1=22;
  			}
          cnt2=0;
        }
        }
          // All four counters are refreshed because capacity, wheel and step counts may all have
          // changed.
          displayBalanceCount();	
          displayTagCount();
          displayStepCount();
          displayTyreCount();
	}

	/**
	 * Reads each reader setting with its DEFAULT_ constant as the fallback. It is called from
	 * onCreate and again from every onResume.
	 */
	private void loadConfig() {
		SharedPreferences prefs = getSharedPreferences("Config", Context.MODE_PRIVATE);

		m_strDeviceAddress = prefs.getString("device_address", DEFAULT_DEVICE_ADDRESS);
		m_isDisplayPC = prefs.getBoolean("display_pc", DEFAULT_DISPLAY_PC);
		// The stored int indexes BankType.values(), and saveConfig writes ordinal(), so the two
		// stay in step.
		m_BankType = BankType.values()[prefs.getInt("bank_type", DEFAULT_BANK_TYPE)];
		m_nStartAddress = prefs.getInt("start_address", DEFAULT_START_ADDRESS);
		m_nReadLength = prefs.getInt("read_length", DEFAULT_READ_LENGTH);
		m_nResponseTimeout = prefs.getInt("response_timeout", DEFAULT_RESPONSE_TIMEOUT);
	}

	/**
	 * The reader is given this activity and m_ReaderHandler, so its events arrive as the messages
	 * dispatched above.
	 */
	private void createReader() {
		m_Reader = new Reader(this, m_ReaderHandler);
		m_Reader.mDeviceAddress = m_strDeviceAddress;
		m_Reader.setResponseTimeout(m_nResponseTimeout);
	}

	private void connectReader() {

		// Connection failures are only logged, and the Read button goes on to start inventory
		// regardless.
		try {
			m_Reader.ConnectMostRecentDevice();
			if(m_Reader.mDeviceAddress != null) {
				int i,y=0;
				i=y+1;
			}
		} catch (Exception e) {
			Log.d("Exeception",e.toString());
		}
	}

	
	/**
	 * Only state 3 is acted on, and every other state is ignored. The reader's current device
	 * address is copied back and persisted, then the UI thread waits 500 ms before Activate is
	 * called.
	 */
	private void onReaderStateChange(int nState) {
		switch (nState) {
			case 3: {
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
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu choice forwards to a reader call. The method returns true for every item,
		// including ids not listed here.
		switch(item.getItemId()) {
		case R.id.device_connect :
			connectReader();
			break;

		case R.id.device_new_connect :
			m_Reader.OpenDeviceListActivity();
			break;

		case R.id.discoverable :
			m_Reader.EnsureDiscoverable();
			break;
		}

		return true;
	}

	/**
	 * Stops the current reader operation and reports the timeout with a toast and a log line.
	 */
	private void onReaderTimeout() {
		m_Reader.StopOperation();

		Toast.makeText(this, "Reader TimeOut", Toast.LENGTH_LONG).show();

		Log.d(TAG, "### TIMEOUT");
	}
	
	/**
	 * The hex payload is decoded and its first character dropped: "4142" decodes to "AB" and is
	 * stored as "B". New IDs are added only while tags is below cnt, and a repeated ID is ignored,
	 * so each tag ID is listed once however often it is read. An empty payload throws at substring
	 * and is caught in handleMessage.
	 */
	private void onReaderReadTag(int event, String strTag) {
		Log.d(TAG, "### READ TAG [" + event + "] : " + strTag);
		String ascii = hexToASCII(strTag);		
        int len = ascii.length();		 
        if(tags.size() < cnt) {
		if (null == findRfidTag(ascii.substring(1, len))) {
			RfidTags rts=new RfidTags();
			rts.setRfidtags(ascii.substring(1, len));
		    tags.add(rts);
		    // The adapter is rebuilt over the same list on each new tag, as in Delete.
		    rfidTagsAdapter = new GenericAdapter<RfidTags>(this,   R.layout.tyres_view_row, tags);		    
		    rfidTagsView = (ListView)  findViewById(R.id.lstTyres);
		    rfidTagsView.setItemsCanFocus(false);
		    rfidTagsView.setAdapter(rfidTagsAdapter);
		    rfidTagsAdapter.notifyDataSetChanged();
		}
		
		displayTagCount();
		displayBalanceCount();
        }
        
	}
	
	/**
	 * Writes every reader setting with commit, which is synchronous. It runs on reader state 3, in
	 * onStop and in onDestroy.
	 */
	private void saveConfig() {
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
	protected void onDestroy() {
		// Config is saved and the database closed before super.onDestroy, and the reader is
		// released last.
		saveConfig();
		db.close();
		
		super.onDestroy();
		m_Reader.OnDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Only the fields are reloaded here; the existing reader keeps the address and timeout it
		// was given in createReader.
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
	
	/**
	 * Responses, properties, actions and extended properties are only logged and change no state.
	 */
	private void onReaderResponse(int event, String strCode) {
		Log.d(TAG, "### RESPONSE [" + event + "] : " + strCode);
	}
	
	private void onReaderProperty(char cType, String sData) {
		Log.d(TAG, "### PROPERTY [" + cType + "] : " + sData);
	}
	
	private void onReaderAction(char cAction) {
		Log.d(TAG, "### ACTION : " + cAction);
	}
	
	private void onReaderExtentedProperty(char cCmd, String sData) {
		Log.d(TAG, "### EXTENTED PROPERTY [" + cCmd + "] : " + sData);
	}
	
	/**
	 * Reader text messages are logged rather than shown to the user.
	 */
	private void onReaderToast(String sMessage) {
		
		try {
			Log.d("Message",sMessage);
			
		} catch (Exception e) {
			Log.d("Exception:",e.toString());
		}		

	}
	
	/**
	 * Reads two hex digits at a time and appends the char with that value, so "4142" gives "AB".
	 * An odd-length input throws StringIndexOutOfBoundsException at the last substring, and a
	 * non-hex pair throws NumberFormatException.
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
	 * Refused in mode "M" so that preloaded tags stay in the list. Otherwise it empties tags,
	 * notifies the adapter if one exists, and refreshes the counts.
	 */
	private void clearList() {
		if(syid.equals("M"))
			Toast.makeText(getApplicationContext(),"Cannot Clear Tag IDs",Toast.LENGTH_LONG).show();
		else {
			tags.clear();
			if (rfidTagsAdapter != null) rfidTagsAdapter.notifyDataSetChanged();
		
		displayTagCount();
		displayBalanceCount();
		}
	}

	/**
	 * Linear scan that compares the rftags field with exact, case-sensitive equals. It returns the
	 * first match, or null when the list is empty or nothing matches.
	 */
	private RfidTags findRfidTag(String strTag) {
		RfidTags item = null;
		RfidTags tag;
		for (int i=0; i<tags.size(); i++) {
			tag = tags.get(i);
			if (tag.rftags.equals(strTag)) {
				item = tag;
				
				break;
			}
		}		
		return item;
	}
	
	/**
	 * Binds all 21 values as parameters. String.valueOf turns a null argument into the text "null"
	 * rather than SQL NULL. A failed insert only prints its stack trace, and no toast is shown.
	 */
	private int insertdetailssqlite(String type,String VehicleType,String transctionid,String vehicleno,String rfid,String tyreno,String thd1,String thd2,String thd3,String thfs,String airpress,String remark,String position,String strweartearId,String strweartear,String stractionId,String straction,String sync,String entyp) {
			try{				
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));								
			// The date and time both come from this single Date, so they describe the same moment.
			// They are formatted with the device's default time zone as "yyyy-MM-dd" and
			// "HH:mm:ss".
			Date dt = new Date();
			SimpleDateFormat sdf = 
					new SimpleDateFormat("yyyy-MM-dd");
			String dateval= sdf.format(dt);
			SimpleDateFormat stf = 
					new SimpleDateFormat("HH:mm:ss");
			String timeval= stf.format(dt);
			// Rows saved here carry Sync "No" and store entyp as SyncID. The delete lookup matches
			// SyncID against entyp.
			String sqlq = "insert into tyrereadings (Type,VehicleType, TransactionID,VehicleNo,rfidno, tireno, thd1,thd2,thd3, thdf, air, remark,position, todaydate, todaytime, Wear_Tear_TypeId, Wear_Tear_Type, Corrective_ActionsId, Corrective_Actions, Sync,SyncID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sqlq, new Object[] { String.valueOf(type), String.valueOf(VehicleType), String.valueOf(transctionid), String.valueOf(vehicleno), String.valueOf(rfid), String.valueOf(tyreno), String.valueOf(thd1), String.valueOf(thd2), String.valueOf(thd3), String.valueOf(thfs), String.valueOf(airpress), String.valueOf(remark), String.valueOf(position), dateval, timeval, String.valueOf(strweartearId), String.valueOf(strweartear), String.valueOf(stractionId), String.valueOf(straction), String.valueOf(sync), String.valueOf(entyp) });
			ins=1;
		    Toast.makeText(getApplicationContext(), "Tyre Details Saved !..", Toast.LENGTH_LONG).show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		// ins is a field that is set on success and never reset, so the value returned shows
		// whether any insert has succeeded during this activity. Save does not read it.
		return ins;
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {

	    switch(keyCode) {
	          case KeyEvent.KEYCODE_BACK:
	   	         // Only the first, non-repeated back press opens HomePage with CLEAR_TOP. Any
	   	         // exception from starting it is printed and then ignored.
	   	         if (event.getRepeatCount() == 0)
	   	         {
		   	         try {						 	   		      		      
		   	          Intent intent = new Intent(getApplicationContext(),HomePage.class);
		   	          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   	          startActivity(intent);
		               } 
		   	          catch (Exception e) {
						e.printStackTrace();
					   }
	   	         }
	            break;	          
	   }
	    // The key is always passed on to super, so back still gets the default handling after
	    // HomePage is started.
	    return super.onKeyDown(keyCode, event);
	}
}
