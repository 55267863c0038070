/*
 * Collects RFID tag IDs for one vehicle transaction, either read live from a reader device or
 * passed in by the launching intent, shows them in a list, and saves each one as a row in the
 * local tyrereadings table. The Reader object posts its events to m_ReaderHandler, which parses
 * each data message and adds new IDs to the shared tags list; the delete and save buttons then
 * walk that same list. Saving first requires the typed location to match a row of the location
 * table, inserts only tags that have no unsynced row yet, updates the master row and returns to
 * HomePage. Reader settings are loaded from and written back to the "Config" preferences around
 * connection and lifecycle events.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.AutoCompleteAdapter;
import com.valbebex.tiresenso.adapter.GenericAdapter;
import com.valbebex.tiresenso.data.RfidTags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import reader.api.blue.Reader;
import reader.api.blue.type.BankType;

public class TyreStock extends Activity{
	private SQLiteDatabase db;
	/**
	 * Shared by the location load in onCreate and by checkifexists; each query replaces the
	 * previous cursor.
	 */
	Cursor sqlres;
	private final String DEFAULT_DEVICE_ADDRESS = null;
	private final boolean DEFAULT_DISPLAY_PC = true;
	/**
	 * Used as an index into BankType.values(), so it selects the second enum constant.
	 */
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
	
	private Reader m_Reader = null;
	private TagCountAdapter m_Adapter;
	private TextView m_txtCount;
	private ListView lvTagList;
	private ArrayList<TagCountItem> m_aryTags;
	private String m_strPassword;
	/**
	 * Working list of tag IDs shown on screen; filled from the intent or from reader events, and
	 * walked by the delete, save and clear actions.
	 */
	private ArrayList<RfidTags> tags = new ArrayList<RfidTags>();
    private GenericAdapter<RfidTags> rfidTagsAdapter;
    ListView rfidTagsView;
    /**
     * Set from savedetails, which leaves it at 1 once any insert has succeeded.
     */
    int ins=0;
	ArrayList<String> locn = new ArrayList<String>();
    /**
     * Minimum number of tags from the "tyrcnt" extra; Save refuses while the list holds fewer.
     */
    int cnt=0;
    /**
     * loc is filled only by checkifexists and is the sign that the typed location exists in the
     * location table.
     */
    String trandate,location,loc="",transctionid,vehicleno,tyreno,rfidno;
    /**
     * Fixed defaults written into every row this screen inserts.
     */
    String th1="0";
    String th2="0";
    String th3="0";
    String thfs="0";
    String airpress="0";
    String remark="NA";
    String position="NA";
    /**
     * Rows are stored as unsynced, and the lookups below only consider rows with Sync='No'.
     */
    String sync="No";
    /**
     * Stored in the SyncID column of each inserted row.
     */
    String entyp="Y";
    String VehicleType,type="Vehicle";
    /**
     * Replaced by the "typ" extra: "Y" preloads tags from the intent and blocks clearing, "M"
     * disables the Clear button.
     */
    String syid="0";
    String strweartearId = "0";
    String stractionId = "0";
	String strweartear = "NA";
	String straction = "NA";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_stock);
		m_txtCount = (TextView)findViewById(R.id.tag_cnt);
        final AutoCompleteTextView autofindloc = (AutoCompleteTextView) findViewById(R.id.autoloc);
		// Private app database; the table creation below is idempotent, so it runs on every
		// launch.
		db = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings" +
                "(Sr_No integer primary key autoincrement," +
                "Type varchar(50) ," +
                "VehicleType varchar(50) ," +
                "TransactionID varchar(30) ," +
                "VehicleNo varchar(50)," +
                "rfidno varchar(30)," +
                "StockYard varchar(30) ," +
                "tireno varchar(30)," +
                "thd1 double ," +
                "thd2 double ," +
                "thd3 double ," +
                "thdf double," +
                "air double," +
                "remark varchar(100)," +
                "position varchar(30)," +
                "todaydate varchar(20) ," +
                "todaytime varchar(20)," +
                "Wear_Tear_TypeId varchar(150)," +
                "Wear_Tear_Type varchar(500)," +
                "Corrective_ActionsId varchar(150)," +
                "Corrective_Actions varchar(500)," +
                "Sync varchar(10)," +
                "SyncID varchar(50)" +
                ");");
		// getExtras() returns null when the intent carries no extras, so this screen needs to be
		// started with all of these keys.
		Bundle extras = getIntent().getExtras();		
        transctionid=extras.getString("transid");
        vehicleno=extras.getString("vehno");
        VehicleType=extras.getString("vehtyp");
        trandate=extras.getString("tdate");
        cnt=extras.getInt("tyrcnt");
        syid=extras.getString("typ");
       	location=extras.getString("locat");
       	if(syid.equals("Y"))
        {
        	// Preloaded IDs from the "key" extra go straight into the list; nothing is read from
        	// the reader here.
        	ArrayList<String> resultArray = getIntent().getStringArrayListExtra("key");
			for (int i = 0; i < resultArray.size(); i++) {													
				RfidTags rts1 = new RfidTags();
				rts1.setRfidtags(resultArray.get(i));
				tags.add(rts1);
	  		}
			rfidTagsAdapter = new GenericAdapter<RfidTags>(TyreStock.this, R.layout.tyres_view_row,tags);				
			rfidTagsView = (ListView) findViewById(R.id.lstTyres);									
			rfidTagsView.setItemsCanFocus(false);									
			rfidTagsView.setAdapter(rfidTagsAdapter);
			rfidTagsAdapter.notifyDataSetChanged();
			displayTagCount();
        }
		// Config is loaded before the reader is built so it starts with the stored device address
		// and timeout.
		loadConfig();
		createReader();	
		
		if(location.equals("NotAvailable"))
    	{
			// Loads every location name into locn for the autocomplete; with an empty table the
			// list stays empty and only the toast appears.
			sqlres = db.rawQuery("SELECT * FROM location;", null);
	    	if (sqlres.getCount() == 0) {
				Toast.makeText(getApplicationContext(), "No Location Records Found... Please Sync",Toast.LENGTH_LONG).show();
	    	}
	    	else{   		
		    	startManagingCursor(sqlres);
		    	// The do/while may read the first row unconditionally because the count was
		    	// checked to be non-zero.
		    	sqlres.moveToFirst();
		    	do{
		    		locn.add(sqlres.getString(sqlres.getColumnIndex("Location")));
		    	}while(sqlres.moveToNext());
		    	autofindloc.setEnabled(true);
	    	}
			AutoCompleteAdapter LocAdapter = new AutoCompleteAdapter(getBaseContext(), android.R.layout.select_dialog_item, android.R.id.text1, locn);
			autofindloc.setAdapter(LocAdapter);
			// Suggestions start after the first typed character.
			autofindloc.setThreshold(1);
			LocAdapter.notifyDataSetChanged();
			
			// Runs on both gaining and losing focus, so leaving the field also wipes what was
			// typed.
			autofindloc.setOnFocusChangeListener(new OnFocusChangeListener() {
	        	  @Override
	          public void onFocusChange(View v, boolean hasFocus) {    
	        	  autofindloc.setText("");
	        	 }
	          });
    	}
		else{
			// A location passed in by the caller is shown as-is.
			autofindloc.setText(location.toString());
		}
		
		Button btnRead = (Button)findViewById(R.id.btnRead);
     	btnRead.setOnClickListener(new OnClickListener() {
	    	public void onClick(View view) {
	    		connectReader();
	    		// Waits one second on the UI thread between the connect request and starting the
	    		// inventory; any interruption is ignored.
	    		try {
	 				Thread.sleep(1000);
	 			} catch (Exception e) {
	 			}
				m_Reader.Inventory(null);
	    	}
    	});
		Button btnStp = (Button)findViewById(R.id.btnStp);
     	btnStp.setOnClickListener(new OnClickListener() {
	    	public void onClick(View view) {
	    		m_Reader.StopOperation();
	    	}
    	});
     	Button btnClear = (Button)findViewById(R.id.btnClear);
     	if(syid.equals("M"))
     	{
     		// For "M" the button is made unclickable and gets no listener, so the list cannot be
     		// cleared here.
     		btnClear.setClickable(false);
     	}
     	else{
     	btnClear.setOnClickListener(new OnClickListener() {
	    	public void onClick(View view) {
	    		m_Reader.StopOperation();
	    		clearList();
	    	}
    	});
     	}	
     	Button btndel = (Button)findViewById(R.id.btndel);
     	btndel.setOnClickListener(new OnClickListener() {
	    	public void onClick(View view) {
	    		m_Reader.StopOperation();
	    		if (tags.size() ==0){
	    			Toast.makeText(getApplicationContext(),"Nothing to Delete",Toast.LENGTH_LONG).show();
	    		}
	    		else{
	    		// Walks backwards so that remove(nIndex) does not shift entries not yet visited.
	    		for (int nIndex = tags.size()-1; nIndex > -1; nIndex--){						
	    			RfidTags rfno = tags.get(nIndex);   					
					rfidno = rfno.getRfidtags();
					// Tyre number derivation: an ID longer than 16 characters keeps its first 15
					// (20 chars become 15), one of 16 or fewer is kept whole.
					int len=rfidno.length();
					if(len>16)
					{
						tyreno=rfidno.substring(0,15);
					}
					else{
						tyreno=rfidno.substring(0,len);
					}									
					// Strips leading hyphens unless the string is nothing but hyphens: "--A12"
					// becomes "A12", while "---" becomes "-".
					tyreno=tyreno.toString().replaceFirst("^-+(?!$)", "");											
					// Only rows flagged for deletion are touched; unflagged tags stay in the list.
					if (tags.get(nIndex).bIsdelete) {
						try {
							// The lookup also matches SyncID against entyp, which every save stores,
							// but the delete below does not. The delete runs only when exactly one
							// unsynced row matches.
							Cursor c = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No' And SyncID=?",
									new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(VehicleType), tyreno.toString(), String.valueOf(entyp)});										
							int ct = c.getCount();       									
			        		if (ct == 1) {       										
			        			Cursor cr = db.rawQuery("Delete From tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No'",
			        					new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(VehicleType), tyreno.toString()});
			        			// the delete statement only runs once the cursor is evaluated
			        			int crt=cr.getCount();
			        		}
			        		
			        		else{
			        			Toast.makeText(getApplicationContext(),"The Tyre Number not deleted for this vehicle",Toast.LENGTH_LONG).show();
			        		}
			        	}
						catch(Exception e)
			        	{       										
							Toast.makeText(getApplicationContext(),"Invalid Tag ID/s...",Toast.LENGTH_LONG).show();
			        		System.out.println(e);
			        	}
						// The tag leaves the list even when the database delete was skipped or
						// failed.
						tags.remove(nIndex);
					}
	    		}
	    		// A fresh adapter is built over the same list so the view reflects the removals.
	    		rfidTagsAdapter = new GenericAdapter<RfidTags>(TyreStock.this,R.layout.tyres_view_row, tags);				
				rfidTagsView = (ListView) findViewById(R.id.lstTyres);									
				rfidTagsView.setItemsCanFocus(false);									
				rfidTagsView.setAdapter(rfidTagsAdapter);
				rfidTagsAdapter.notifyDataSetChanged();
				displayTagCount();
	    	}
	    	}
        });
     	Button btnSave = (Button)findViewById(R.id.btnSave);
     	btnSave.setOnClickListener(new OnClickListener() {
	    	public void onClick(View view) {
	    		m_Reader.StopOperation();
	    		// The typed text, not a picked suggestion, becomes the location used for the
	    		// lookup and for updatemaster.
	    		location=autofindloc.getText().toString();
	    		// Single quotes are doubled so a name such as O'Hara stays inside the SQL string
	    		// literal.
	    		String sqlloc="select * from location where Location ='"+location.toString().replace("'", "''")+"'";
	    		String desc="Location";
	    		// Sets loc only when the typed text matches a location row, so each Save starts it empty.
	    		loc="";
	    		checkifexists(sqlloc,desc);
	    		if(loc.length()==0)
	        	{
	        		Toast.makeText(getApplicationContext(), "Please select the Location from search list",Toast.LENGTH_LONG).show();
	        	}
	    		else{
	    		if (tags.size() ==0){
	    			Toast.makeText(getApplicationContext(),"Nothing to Save",Toast.LENGTH_LONG).show();
	    		}
	    		else if(tags.size()<cnt){
	    			Toast.makeText(getApplicationContext(), "Nothing to Save... Less than 0", Toast.LENGTH_LONG).show();
	    		}
	    		else{
	    		boolean saved = false;
	    		for (int i = 0; i < tags.size(); i++){						
	    			RfidTags rfno = tags.get(i);
					rfidno = rfno.getRfidtags();
					int len=rfidno.length();
					if(len>16)
					{
						tyreno=rfidno.substring(0,15);
					}
					else{
						tyreno=rfidno.substring(0,len);
					}									
					tyreno=tyreno.toString().replaceFirst("^-+(?!$)", "");									
					try {
						// An existing unsynced row for the same vehicle, transaction, type and
						// tyre number means the tag is skipped, so pressing Save twice does not
						// insert duplicates.
						Cursor c = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? and TransactionID=? and VehicleType=? and tireno =? and Sync='No' Limit 1 ",
								new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(VehicleType), tyreno.toString()});
		        		if (c.getCount() == 0){		        								        			
		        			ins = savedetails(type,VehicleType,transctionid,vehicleno,rfidno,tyreno,th1,th2,th3,thfs,airpress,remark,position,strweartearId,strweartear, stractionId, straction, sync, entyp);
		        			// Runs after each inserted tag, writing the chosen location onto the
		        			// master row for this transaction and date.
		        			updatemaster();
		        		}
		        		// Set even when the tag was skipped as already saved; only an exception
		        		// leaves it unset for that tag.
		        		saved = true;
					}
					catch(Exception e)
	        		{       											
						Toast.makeText(getApplicationContext(),"Invalid Tag ID/s... Cannot Save...",Toast.LENGTH_LONG).show();
		        		System.out.println(e);
	        		}
	    		}
	    		// Runs once after the loop when any tag was checked or inserted without an error.
	    		if (saved) {
	    			Intent intent = new Intent(getApplicationContext(), HomePage.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			startActivity(intent);
	    		}
	    		}
	    		}
	    	}
	    });
	}
	/**
	 * Shows the current size of tags, for example "3".
	 */
	private void displayTagCount() {
		
		m_txtCount.setText(String.format("%d", tags.size()));
	}
	private void loadConfig() {
		SharedPreferences prefs = getSharedPreferences("Config", MODE_PRIVATE);
		m_strDeviceAddress = prefs.getString("device_address", DEFAULT_DEVICE_ADDRESS);
		m_isDisplayPC = prefs.getBoolean("display_pc", DEFAULT_DISPLAY_PC);
		// The stored ordinal indexes BankType.values(); an out-of-range stored value would throw
		// here.
		m_BankType = BankType.values()[prefs.getInt("bank_type", DEFAULT_BANK_TYPE)];
		m_nStartAddress = prefs.getInt("start_address", DEFAULT_START_ADDRESS);
		m_nReadLength = prefs.getInt("read_length", DEFAULT_READ_LENGTH);
		m_nResponseTimeout = prefs.getInt("response_timeout", DEFAULT_RESPONSE_TIMEOUT);
	}
	/**
	 * The reader reports back through m_ReaderHandler, which must already be initialised; field
	 * initialisers run before onCreate.
	 */
	private void createReader() {
		m_Reader = new Reader(this, m_ReaderHandler);
		m_Reader.mDeviceAddress = m_strDeviceAddress;
		m_Reader.setResponseTimeout(m_nResponseTimeout);
	}
	
	private void connectReader(){
		int y=0;
		try{
			// Connection errors are only logged; the result arrives later as a state-change
			// message.
			m_Reader.ConnectMostRecentDevice();
			if(m_Reader.mDeviceAddress != null)
			{
				y++;
			}
			
		}
		catch(Exception e)
		{
			Log.d("Exeception",e.toString());
		}
	}
	
	/**
	 * Created on the thread that builds the activity, so reader messages are handled on the UI
	 * thread and may touch views.
	 */
	private final Handler m_ReaderHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1:						// state change
					onReaderStateChange(msg.arg1);
					break;
				case 2:						// data read
					try{
	                	if (msg.arg1 == 3) {	// timeout
	                		onReaderTimeout();
	                		break;
	                	}
						// Payload layout: a prefix character, a code character, then the data;
						// shorter or malformed payloads throw and are caught below.
						String strData = new String((byte[])msg.obj);
						char prefix = strData.charAt(0);
						char code = strData.charAt(1);
						if (prefix == '>') {
							if (code == 'T')				// Read Tag
								onReaderReadTag(msg.arg1, strData.substring(2));
							else if (code == 'C')			// Response
								onReaderResponse(msg.arg1, strData.substring(2));
							else if (code == 'A')			// Action
								onReaderAction(strData.charAt(2));
							else							// Property
								onReaderProperty(code, strData.substring(2));
						}
						else if (prefix == '~') {
							// '~' messages are only logged; payloads with any other prefix are
							// ignored.
							onReaderExtentedProperty(code, strData.substring(2));
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5:						// toast message
					onReaderToast((String) msg.obj);
					break;
			}
        }
	};
	private void onReaderStateChange(int stateCode) {
		switch(stateCode) {
			case 3:							// connected
				// The connected device's address is saved so ConnectMostRecentDevice can find it
				// next time.
				m_strDeviceAddress = m_Reader.mDeviceAddress;
				saveConfig();
				
				try {
					// Pauses half a second on the UI thread before activating the reader.
					Thread.sleep(500);

				} catch (InterruptedException e) {
				}
				m_Reader.Activate();
				
				break;
				
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
			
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
		// Returns true for every item, including ones not handled by the switch.
		return true;
	}
	private void onReaderTimeout() {
		m_Reader.StopOperation();
		Toast.makeText(this, "Reader TimeOut", Toast.LENGTH_LONG).show();
		Log.d(TAG, "### TIMEOUT");
	}
	private void onReaderReadTag(int event, String strTag){
		
		Log.d(TAG, "### READ TAG [" + event + "] : " + strTag);
		// The tag data arrives hex-encoded and is turned into characters first.
		String rftag=hexToASCII(strTag);
		int len=rftag.length();
		// The first decoded character is dropped: decoded "0A7" is stored as "A7". A repeat of an
		// ID already listed only refreshes the count.
		RfidTags item = findRfidTag(rftag.substring(1,len));
		if(item == null)
		{
			RfidTags rts1 = new RfidTags();
			rts1.setRfidtags(rftag.substring(1,len));
			tags.add(rts1);
			rfidTagsAdapter = new GenericAdapter<RfidTags>(TyreStock.this, R.layout.tyres_view_row,tags);				
			rfidTagsView = (ListView) findViewById(R.id.lstTyres);									
			rfidTagsView.setItemsCanFocus(false);									
			rfidTagsView.setAdapter(rfidTagsAdapter);
			rfidTagsAdapter.notifyDataSetChanged();
		}
		displayTagCount();
	
	}
	
	/**
	 * Writes back every setting, including those only read at load; commit() writes synchronously.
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
	@Override
	protected void onDestroy() {
		saveConfig();
		super.onDestroy();
		// The reader is shut down after the activity's own teardown.
		m_Reader.OnDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads settings each time the screen returns to the foreground, then resumes the
		// reader.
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
	
	private void onReaderResponse(int event, String strCode)
	{
		Log.d(TAG, "### RESPONSE [" + event + "] : " + strCode);
		
	}
	private void onReaderProperty(char code, String strValue)
	{
		Log.d(TAG, "### PROPERTY [" + code + "] : " + strValue);
		
	}
	private void onReaderAction(char code)
	{
		Log.d(TAG, "### ACTION : " + code);		
	}
	private void onReaderExtentedProperty(char code, String strValue)
	{
		Log.d(TAG, "### EXTENTED PROPERTY [" + code + "] : " + strValue);		
	}
	private void onReaderToast(String strMessage)
	{
		try
		{
			Log.d("Message",strMessage);
			
		}
		catch(Exception e)
		{
			Log.d("Exception:",e.toString());
		}
	}
	
	/**
	 * Each pair of hex digits becomes one character: "4142" yields "AB". An odd-length input
	 * throws at the last pair.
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
	
	private void clearList()
	{
		// Preloaded lists ("Y") cannot be cleared.
		if(syid.equals("Y"))
			{
				Toast.makeText(getApplicationContext(), "Cannot Clear Tag IDs",Toast.LENGTH_LONG).show();
			}
		else{
		tags.clear();
		// The adapter is still null if no tag has been listed yet, hence the check.
		if (rfidTagsAdapter != null) rfidTagsAdapter.notifyDataSetChanged();
		displayTagCount();
		}
	}
	/**
	 * Linear search by exact ID; returns the first match or null when none matches.
	 */
	private RfidTags findRfidTag(String strTag){
		
		RfidTags item = null;
		for (int i = 0; i < tags.size(); i++) {
			item = tags.get(i);
			
			if (item.rftags.equals(strTag))
				return item;
			
			item = null;
		}
		
		return item;
	}
	/**
	 * Inserts one tyrereadings row with today's date and time and shows a toast on success;
	 * failures are only printed, and the ins field is returned unchanged.
	 */
	private int savedetails(String type,String VehicleType,String transctionid,String vehicleno,String rfid,String tyreno,String thd1,String thd2,String thd3,String thfs,String airpres,String remark,String position,String wearId,String wear,String actionId,String action,String sync,String entyp) {
		String dateval,timeval;
		try {
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			Date dt = new Date();
        	// Date and time are formatted from the same Date, so both columns describe the same
        	// instant, e.g. "2024-01-05" and "14:03:09".
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        	dateval = sdf.format(dt);
        	SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
        	timeval=stf.format(dt);
        	String sqlq="insert into tyrereadings (Type,VehicleType, TransactionID,VehicleNo,rfidno, tireno, thd1,thd2,thd3, thdf, air, remark,position, todaydate, todaytime, Wear_Tear_TypeId, Wear_Tear_Type, Corrective_ActionsId, Corrective_Actions, Sync,SyncID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sqlq, new Object[]{String.valueOf(type), String.valueOf(VehicleType), String.valueOf(transctionid), String.valueOf(vehicleno), String.valueOf(rfid), String.valueOf(tyreno), String.valueOf(thd1), String.valueOf(thd2), String.valueOf(thd3), String.valueOf(thfs), String.valueOf(airpres), String.valueOf(remark), String.valueOf(position), dateval, timeval, String.valueOf(wearId), String.valueOf(wear), String.valueOf(actionId), String.valueOf(action), String.valueOf(sync), String.valueOf(entyp)});
		    ins=1;
			Toast.makeText(getApplicationContext(),"Tyre Details Saved !..",Toast.LENGTH_LONG).show();					
        }catch(Exception e) {
        	e.printStackTrace();
        }	
				return ins;
	}
	/**
	 * On the first back press HomePage is brought up with CLEAR_TOP, and the call to super then
	 * finishes this screen as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if (event.getRepeatCount() == 0) {
		    	try{
			    	Intent intent = new Intent(getApplicationContext(), HomePage.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			    return super.onKeyDown(keyCode, event);
		    }
		}
		
        return super.onKeyDown(keyCode, event);

    }
	/**
	 * Sets loc to the Location column of the last matching row when des is "Location"; other des
	 * values only run the query.
	 */
	public void checkifexists(String sql,String des)
	{		
		try {
				sqlres = db.rawQuery(sql, null);
				if (sqlres != null){
					startManagingCursor(sqlres);
					// With no matching row, moveToFirst fails and getString throws, so the catch
					// below shows its toast and loc keeps its previous value.
					sqlres.moveToFirst();
					do{
						if(des.equalsIgnoreCase("Location"))
	    				{
							loc=sqlres.getString(sqlres.getColumnIndex("Location"));
						}
					}while(sqlres.moveToNext());
				}
		}
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Please select the Location from masters",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	public void updatemaster() {
		// Updates every master row for this transaction and date; none is created if no row
		// matches.
		String sqlu ="UPDATE master SET Location=? WHERE TransactionID=? AND todaydate=?";
    	db.execSQL(sqlu, new Object[]{String.valueOf(location), String.valueOf(transctionid), String.valueOf(trandate)});
	}
}
