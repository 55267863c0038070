/*
 * Compares the tyres read on a vehicle during one transaction with the tyre list a server holds
 * for that vehicle, and shows read, fetched, matched, mismatched and missing counts. onCreate
 * takes the transaction, vehicle and date from the launching intent, opens the local "tiremgmt"
 * database, makes sure the tyrereadings and tyredetails tables exist, then calls showcounts. When
 * no fetched tyres are stored, showcounts goes through fetchinfo to the GetTyreInfo background
 * task. That task authorizes with jo, downloads the list with getJSONfromURL, stores each tyre
 * through inserttyredetails via shared static fields, then recounts. Each count label opens a list
 * screen with the same keys and a record type.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.HttpCalls.ServiceHandler;
import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;
import com.loopj.android.http.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyTyres extends Activity {
	
	/**
	 * JSON keys read from each tyre object the server returns; VEHICLE_ID is read only in
	 * fetchtyredetails.
	 */
	public static final String TAG_OFFICE_NAME = "OfficeName";
	public static final String TAG_REF_DATE = "RefDate";
	public static final String TAG_RECEIPT_MONTH = "ReceiptMonth";
	public static final String TAG_REF_NO = "RefNo";
	public static final String TAG_BRAND_NAME = "BrandName";
	public static final String TAG_TYRE_NO = "TyreNo";
	public static final String TAG_TYRE_LIFE = "TyreLife";
	public static final String TAG_S = "S";
	public static final String TAG_ON_KM = "OnKm";
	public static final String TAG_WP = "WP";
	public static final String TAG_KM_RUN = "KMRun";
	public static final String TAG_LIFE_MILEAGE = "LifeMileage";
	public static final String TAG_PREV_LIFE_MILEAGE = "PrevLifeMileage";
	public static final String TAG_TOTAL_MILEAGE = "TotalMileage";
	public static final String TAG_REMARKS = "Remarks";
	public static final String TAG_TYPE_ID = "TypeID";
	public static final String TAG_TYPE_NAME = "TypeName";
	public static final String TAG_CATEGORY_ID = "CategoryID";
	public static final String TAG_CATEGORY_NAME = "CategoryName";
	public static final String TAG_CLASS_ID = "ClassID";
	public static final String TAG_CLASS_NAME = "ClassName";
	public static final String TAG_ACCOUNT_ID = "AccountID";
	public static final String TAG_ACCOUNT_NAME = "AccountName";
	public static final String TAG_LAST_UNLOAD_DATE = "LastTLUnloadDate";
	public static final String VEHICLE_ID = "VehicleID";
	/**
	 * Holds the last tyre array parsed by gettyredetails.
	 */
	JSONArray tyreDetails = null;
	
	/**
	 * Static copies of the intent extras; every query and inserttyredetails key rows by VehNum and
	 * TransID, so onCreate must set them before showcounts runs.
	 */
	static String VehTyp;
	static String VehNum;
	static String TransID;
	static String VDate;
	/**
	 * Counts computed by showcounts; mismatch and missing are derived from read, records and match
	 * rather than queried.
	 */
	int read, records,match,mismatch,missing; 
	/**
	 * Device credentials loaded by readDataFromSP and used to build request URLs and Authorization
	 * headers.
	 */
	String verificationCode = "";
	String imeiNumber = "";
	String clientCode = "";
	Boolean isMobileInternetExists = false;
	Boolean isWifiExists = false;
	/**
	 * Set true by fetchinfo when either the mobile data check or the Wi-Fi check reports a
	 * connection.
	 */
	Boolean Internet = false;
	CheckMobileInternet cmi;
	CheckWifi cwf;
	String tyreData;
	/**
	 * Written by getJSONfromURL (statuscode) and jo (urlcode) on the background thread and read in
	 * onPostExecute; if a request throws before its status is read, the value from the previous
	 * call remains.
	 */
	public static int statuscode, urlcode;

	private static String url = "";
	public static String appname = "TYRESENSE";
	
	/**
	 * Scratch fields for one tyre at a time: the parsing loops overwrite them for each JSON object
	 * and inserttyredetails reads them, so each parse must be followed by its insert before the
	 * next object is read.
	 */
	private static String officeName;
	private static String refDate;
	private static int receiptMonth;
	private static String refNo;
	private static String brandName;
	private static String tyreNo;
	private static int tyreLife;
	private static String tyreSpec;
	private static int onKm;
	private static String wheelPosition;
	private static int kMRun;
	private static int lifeMileage;
	private static int prevLifeMileage;
	private static int totalMileage;
	private static String remarks;
	private static int typeID;
	private static String typeName;
	private static int categoryID;
	private static String categoryName;
	private static int classID;
	private static String className;
	private static int accountID;
	private static String accountName;
	private static String lastTLUnloadDate;
	/**
	 * Handle opened in onCreate and shared with the static insert method and the background task.
	 */
	private static SQLiteDatabase db;
	private static int vehicleid;
	/**
	 * Number of tyres the server returned in the last fetch, compared with the stored row count in
	 * onPostExecute.
	 */
	private static int tyrcnt;
	
	private TextView v_txtread;
	private TextView v_txtrecords;
	private TextView v_txtmatch;
	private TextView v_txtmismatch;
	private TextView v_txtmissing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_tyres);
		// Must run before any fetch, since the network calls build their URLs and credentials from
		// the loaded values.
		readDataFromSP();
		// Callers must supply the extras transid, vehicleno, vehtyp and tdate.
		Bundle extras = getIntent().getExtras();
		TransID = extras.getString("transid");
		VehNum = extras.getString("vehicleno");
		VehTyp = extras.getString("vehtyp");
		VDate = extras.getString("tdate");
		
		v_txtread = (TextView) findViewById(R.id.tag_read);
		v_txtrecords = (TextView) findViewById(R.id.tag_rcd);
		v_txtmatch = (TextView) findViewById(R.id.tag_match);
		v_txtmismatch = (TextView) findViewById(R.id.tag_mism);
		v_txtmissing = (TextView) findViewById(R.id.tag_miss);
		
		
		// Tables are created here before showcounts queries them; CREATE TABLE IF NOT EXISTS keeps
		// rows from earlier launches.
		db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings("
				+ "Sr_No integer primary key autoincrement," + "Type varchar(50),"
				+ "VehicleType varchar(50) ,"
				+ "TransactionID varchar(30) ,"
				+ "VehicleNo varchar(50),"
				+ "rfidno varchar(30),"
				+ "StockYard varchar(30) ,"
				+ "tireno varchar(30),"
				+ "thd1 double ,"
				+ "thd2 double ,"
				+ "thd3 double ,"
				+ "thdf double,"
				+ "air double,"
				+ "remark varchar(100),"
				+ "position varchar(30),"
				+ "todaydate varchar(20) ,"
				+ "todaytime varchar(20),"
				+ "Wear_Tear_TypeId varchar(150),"
				+ "Wear_Tear_Type varchar(500),"
				+ "Corrective_ActionsId varchar(150),"
				+ "Corrective_Actions varchar(500),"
				+ "Sync varchar(10),"
				+ "SyncID varchar(50));" );	
		
		// Holds one row per downloaded tyre; the inserts leave out the integer primary key TyreID,
		// so SQLite assigns it.
		db.execSQL("CREATE TABLE IF NOT EXISTS tyredetails(TyreID integer primary key,TransactionID varchar(50),VehicleNo varchar(50),RefNo varchar(50),BrandName varchar(50),TyreNo varchar(50),"
				+ "TyreLife integer,Stephany varchar(50),OnKms integer,WP varchar(50),ReceiptMonth integer,KmsRun integer,LifeMileage integer,PrevLifeMileage integer,"
				+ "TotalMileage integer,Remark varchar(50),LastTyreUnloadDate varchar(50),VehicleID integer);");
		
		try {
			// showcounts may start the background fetch, which calls showcounts again after
			// storing rows.
			showcounts();
			
			// Each listener passes the same transaction keys plus a record type; Match, Missing
			// and Server open TyresView, while MisMatch and Read open TireRecords.
			v_txtmatch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),"Matched Tyres",Toast.LENGTH_LONG).show();
					
					Intent i = new Intent(getApplicationContext(), TyresView.class);
					Bundle b = new Bundle();
					b.putString("tran", TransID);
					b.putString("veh", VehNum);
					b.putString("vehtyp", VehTyp);
					b.putString("tdate", VDate);
					b.putString("rcdtyp", "Match");
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			v_txtmismatch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),"MisMatched Tyres",Toast.LENGTH_LONG).show();
					
					Intent i = new Intent(getApplicationContext(), TireRecords.class);
					Bundle b = new Bundle();
					b.putString("tran", TransID);
					b.putString("veh", VehNum);
					b.putString("vehtyp", VehTyp);
					b.putString("tdate", VDate);
					b.putString("rcdtyp", "MisMatch");
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			v_txtmissing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),"Missing Tyres",Toast.LENGTH_LONG).show();
					
					Intent i = new Intent(getApplicationContext(), TyresView.class);
					Bundle b = new Bundle();
					b.putString("tran", TransID);
					b.putString("veh", VehNum);
					b.putString("vehtyp", VehTyp);
					b.putString("tdate", VDate);
					b.putString("rcdtyp", "Missing");
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			v_txtread.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),"Tyres Read Now",Toast.LENGTH_LONG).show();
					Intent i = new Intent(getApplicationContext(), TireRecords.class);
					Bundle b = new Bundle();
					b.putString("tran", TransID);
					b.putString("veh", VehNum);
					b.putString("vehtyp", VehTyp);
					b.putString("tdate", VDate);
					b.putString("rcdtyp", "Read");
					i.putExtras(b);
					startActivity(i);
				}
			});
			
			v_txtrecords.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),"Tyres fetched from Server",Toast.LENGTH_LONG).show();
					Intent i = new Intent(getApplicationContext(), TyresView.class);
					Bundle b = new Bundle();
					b.putString("tran", TransID);
					b.putString("veh", VehNum);
					b.putString("vehtyp", VehTyp);
					b.putString("tdate", VDate);
					b.putString("rcdtyp", "Server");
					i.putExtras(b);
					startActivity(i);
				}
			});
			
		} catch (Exception e) {
			// Failures in showcounts or listener setup are only logged; the screen stays open with
			// whatever counts were already set.
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	// Shows the read, fetched, matched, mismatched and missing tyre counts of this vehicle and transaction;
	// with no fetched tyres stored it starts GetTyreInfo.
	public void showcounts() {
		// Every reading row of this vehicle and transaction counts, including repeated reads of
		// the same tyre.
		Cursor t = db.rawQuery("select * from tyrereadings where VehicleNo = ? And TransactionID=? ",
				new String[] { VehNum.toString(), String.valueOf(TransID) });
		
		// With no rows the field keeps its earlier value and the label is left unchanged; on a
		// first run the int fields start at zero.
		if (t.getCount() == 0) {
			Toast.makeText(getApplicationContext(),"No Tyres Read",Toast.LENGTH_LONG).show();
		} else
		{
			read = t.getCount();
			v_txtread.setText(String.format("%d",read));
		}
		t.close();
		
		Cursor r = db.rawQuery("select * from tyredetails where VehicleNo = ? And TransactionID=? ",
				new String[] { VehNum.toString(), String.valueOf(TransID) });
		
		if (r.getCount() == 0) {
			Toast.makeText(getApplicationContext(),"No Tyres Records Fetched",Toast.LENGTH_LONG).show();
			// fetchinfo only starts an asynchronous task, so the counts below are computed before
			// any fetched rows exist; onPostExecute calls showcounts again once rows are stored.
			fetchinfo();
			
		} else
		{
			records = r.getCount();
			v_txtrecords.setText(String.format("%d",records));
			
		}
		r.close();
		
		// Matching compares TyreNo with the read tireno values case-insensitively, so a read
		// "ab12" matches a fetched "AB12"; each tyredetails row counts once however often it was
		// read.
		Cursor m = db.rawQuery("select * from tyredetails where VehicleNo = ? And TransactionID=? And TyreNo COLLATE NOCASE in (select tireno from tyrereadings where VehicleNo = ? And TransactionID=?) ",
				new String[] { VehNum.toString(), String.valueOf(TransID), VehNum.toString(), String.valueOf(TransID) });
		
		if (m.getCount() == 0) {
			Toast.makeText(getApplicationContext(),"No Matching Tyre Records Found",Toast.LENGTH_LONG).show();
		} else
		{
			match = m.getCount();
			v_txtmatch.setText(String.format("%d",match));
		}
		m.close();
		
		// Example: 6 read, 8 fetched and 5 matched give 1 mismatched (read but not on the server
		// list) and 3 missing (listed but not read); a tyre read twice adds two to read but one to
		// match, so it also adds one to mismatch.
		mismatch = read - match;
		v_txtmismatch.setText(String.format("%d",mismatch));
		
		missing = records - match;
		v_txtmissing.setText(String.format("%d",missing));
	}
	
	/**
	 * Checks mobile data, then Wi-Fi, and starts GetTyreInfo only when one reports a connection;
	 * otherwise, or if a check throws, only a toast is shown.
	 */
	public void fetchinfo() {
		
		cmi = new CheckMobileInternet(getApplicationContext());
		cwf = new CheckWifi(getApplicationContext());
		try {
			isMobileInternetExists = cmi.checkMobileInternetConn();
			isWifiExists = cwf.checkWifiInternetConn();

			if (isMobileInternetExists == true) {
				Internet = true;
			} else {
				if (isWifiExists == true)
					Internet = true;
				else
					Internet = false;
			}
			if (Internet) {
				new GetTyreInfo().execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"No Internet Connection Found", Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Tyre Data Not Sync!..", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	} 
	
	// Stores the current tyre fields unless this tyre is already saved for the vehicle and transaction.
	public static void inserttyredetails() {
		// Duplicates are detected by tyre number within the vehicle and transaction, so a server
		// list that repeats a tyre number stores it once and the stored count can end below
		// tyrecnt.
		Cursor t = db.rawQuery(
				"select * from tyredetails where VehicleNo = ? and TransactionID=? and TyreNo = ? ",
				new String[] { VehNum.toString(), String.valueOf(TransID), String.valueOf(tyreNo) });
		if (t.getCount() == 0) {
			
			String sqlqury = "INSERT INTO tyredetails (TransactionID,VehicleNo,RefNo,BrandName,TyreNo,TyreLife,Stephany,OnKms,WP,ReceiptMonth,KmsRun,LifeMileage,PrevLifeMileage,"
					+ "TotalMileage,Remark,LastTyreUnloadDate,VehicleID)" + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// Every value is bound as text through String.valueOf, so a null field is stored as
			// the text "null"; VehicleID comes from vehicleid, which only fetchtyredetails sets,
			// so gettyredetails stores whatever value was left there.
			db.execSQL(sqlqury, new Object[] { String.valueOf(TransID),
					String.valueOf(VehNum), String.valueOf(refNo), String.valueOf(brandName),
					String.valueOf(tyreNo), String.valueOf(tyreLife), String.valueOf(tyreSpec),
					String.valueOf(onKm), String.valueOf(wheelPosition), String.valueOf(receiptMonth),
					String.valueOf(kMRun), String.valueOf(lifeMileage), String.valueOf(prevLifeMileage),
					String.valueOf(totalMileage), String.valueOf(remarks),
					String.valueOf(lastTLUnloadDate),
					String.valueOf(vehicleid) });
		}
		t.close();
	}
	
	/**
	 * Reads the verification code, IMEI and client code from the "aji" preferences; missing keys
	 * become empty strings.
	 */
	public void readDataFromSP() {
		SharedPreferences sharedPref = getSharedPreferences("aji",
				Context.MODE_PRIVATE);
		verificationCode = sharedPref.getString("VARCODE", "");
		imeiNumber = sharedPref.getString("IMEI", "");
		clientCode = sharedPref.getString("CLIENTCODE", "");
	}
	
	/**
	 * Two-step lookup: a verification call keyed by IMEI, app name and client code returns a list
	 * of service URL and token pairs, and for each pair a second call requests the tyres of
	 * VehNum, which are parsed and stored one by one.
	 */
	public void gettyredetails() {

		url = "http://203.0.113.10/servicespro/api/GetClientVerify.svc/GetClientVerify/" + imeiNumber + "/"
				+ appname + "/" + clientCode;
		ServiceHandler sh = new ServiceHandler();
		
		String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
		Log.d("Response: ", "> " + jsonStr);
		
		if(jsonStr.contains("<!DOCTYPE html>")){
			Toast.makeText(getApplicationContext(), "Error in verfying device",
					Toast.LENGTH_LONG).show();
			
		}else if (jsonStr == null) {
			Toast.makeText(getApplicationContext(), "Can't verify Device",
					Toast.LENGTH_LONG).show();

		} else if (jsonStr != null) {
			try {
				
				JSONObject jsonObj=new JSONObject(jsonStr);
				String urlData = jsonObj.getString("ClientVerifyResult");
				JSONArray url_master = new JSONArray(urlData);
				// Every entry triggers its own tyre request, and tyres from all entries are stored
				// under the same vehicle and transaction, deduplicated by tyre number.
				for (int j = 0; j < url_master.length(); j++) {
					JSONObject d1 = url_master.getJSONObject(j);
					String tUrl = d1.getString("URL");
					String tToken = d1.getString("Token");
					tUrl = tUrl.toString().concat("/GetTyre.svc/GetTyre/"+tToken+"/"+verificationCode+"/"+VehNum);
					String jsonStr1 = sh.makeServiceCall(tUrl, ServiceHandler.GET);
					if(jsonStr1.contains("<!DOCTYPE html>")){
						Toast.makeText(getApplicationContext(), "Error in fetching Tyre Details",
								Toast.LENGTH_LONG).show();
						
					}else if (jsonStr1 == null) {
						Toast.makeText(getApplicationContext(), "Tyre Details Not Found",
								Toast.LENGTH_LONG).show();
					}else if (jsonStr1 != null) {
						JSONObject jsonObj2=new JSONObject(jsonStr1);
						tyreData = jsonObj2.getString("TyreResult");
						// The server signals an empty result with this literal text in place of an
						// array.
						if(tyreData.equalsIgnoreCase("Data Not Found")){
							Toast.makeText(getApplicationContext(), "No Tyre Details !!!",
									Toast.LENGTH_LONG).show();
							
						}else{
							tyreDetails = new JSONArray(tyreData);
							for (int i = 0; i < tyreDetails.length(); i++) {
								JSONObject c = tyreDetails.getJSONObject(i);
								officeName = c.getString(TAG_OFFICE_NAME);
								refDate = c.getString(TAG_REF_DATE);
								refNo = c.getString(TAG_REF_NO);
								brandName = c.getString(TAG_BRAND_NAME);
								tyreNo = c.getString(TAG_TYRE_NO);
								tyreLife = c.getInt(TAG_TYRE_LIFE);
								tyreSpec = c.getString(TAG_S);
								onKm = c.getInt(TAG_ON_KM);
								wheelPosition = c.getString(TAG_WP);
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
					
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	} 
	
	/**
	 * Runs on the GetTyreInfo background thread: jo authorizes the device and returns the tyre
	 * service base URL and a token, getJSONfromURL fetches the tyres on the vehicle, and each is
	 * stored; toasts go through runOnUiThread because this is off the main thread.
	 */
	public void fetchtyredetails(){
		
		String Auth = "https://api-proxy.example/api/ProxyCalls/AuthrizeMe?action=valbebex";
		JSONObject js = jo(Auth, imeiNumber, verificationCode, appname);
		
		try{
			// urlcode is set inside jo; when it is not 200, js is null and only the error toast is
			// posted.
			if(urlcode == 200){
				String tUrl = js.getString("Url");
				String tToken = js.getString("Token");
				// URLEncoder encodes the vehicle number for the query string, so a space in "MH
				// 12" becomes "MH+12".
				String veh = URLEncoder.encode(VehNum, "utf-8");
				// The path is appended with no separator, so the returned Url must already end
				// with one.
				tUrl = tUrl.toString().concat("GetTyreOnVehicle?vehicleNo="+veh);
				
				// The token takes the place of the app name as the third credential in the
				// Authorization header.
				JSONArray tyredet = getJSONfromURL(tUrl, imeiNumber, clientCode, tToken);
				if(statuscode == 200){
					// Recorded so onPostExecute can compare the server's count with the rows
					// actually stored.
					tyrcnt =  tyredet.length();
					if(tyredet != null && tyrcnt > 0)
					{
						
						for (int i = 0; i < tyrcnt; i++) {
							JSONObject c = tyredet.getJSONObject(i);
							refNo = c.getString(TAG_REF_NO);
							brandName = c.getString(TAG_BRAND_NAME);
							tyreNo = c.getString(TAG_TYRE_NO);
							tyreLife = c.getInt(TAG_TYRE_LIFE);
							tyreSpec = c.getString(TAG_S);
							onKm = c.getInt(TAG_ON_KM);
							wheelPosition = c.getString(TAG_WP);
							receiptMonth = c.getInt(TAG_RECEIPT_MONTH);
							kMRun = c.getInt(TAG_KM_RUN);
							lifeMileage = c.getInt(TAG_LIFE_MILEAGE);
							prevLifeMileage = c.getInt(TAG_PREV_LIFE_MILEAGE);
							totalMileage = c.getInt(TAG_TOTAL_MILEAGE);
							remarks = c.getString(TAG_REMARKS);
							lastTLUnloadDate = c.getString(TAG_LAST_UNLOAD_DATE);
							vehicleid = c.getInt(VEHICLE_ID);
							
							
							inserttyredetails();
							
						}
					}
				}
			}else{
				runOnUiThread(new Runnable() {
				    public void run() {
						Toast.makeText(getApplicationContext(), "Error in fetching Tyre Details",Toast.LENGTH_LONG).show();
				    }
				});
				
			}
		}catch (Exception e) {
			// A missing key or bad value stops the loop at that tyre; tyres before it are already
			// stored and stay.
			runOnUiThread(new Runnable() {
			    public void run() {
					Toast.makeText(getApplicationContext(), "Tyre Details Not Sync!..", Toast.LENGTH_LONG).show();
			    }
			});
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends a GET whose Authorization header is "Device " plus Base64 of "imei:cncd:appln", reads
	 * the whole body, records the status in urlcode and parses a JSON object only on status 200;
	 * on any other status or on an exception it returns null.
	 */
	public static JSONObject jo(String url,String imei,String cncd,String appln) {
		
		String basicAuth = "";
        StringBuilder sb1 = new StringBuilder();
        HttpClient httpclient = null;
        HttpGet httpGet;
     	HttpResponse response;
		InputStream inputStream = null;
		String result = null;
		JSONObject obj = null;
		String vcdappid = imei + ":" + cncd + ":" + appln;
		try {
			
			httpclient = new DefaultHttpClient();

			httpGet = new HttpGet(url);
			Log.e("Url", url);
			 httpGet.addHeader("Content-Type", "application/json");
			 httpGet.setHeader("Accept", "application/json");
			    
			byte[] dataapp = vcdappid.getBytes();
			// NO_WRAP keeps the encoded credentials on one line, as a header value cannot contain
			// line breaks.
			basicAuth = "Device "
					+ new String(Base64.encode(dataapp,
							Base64.NO_WRAP));
			httpGet.setHeader("Authorization",basicAuth);
			response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			
			inputStream = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			sb1 = new StringBuilder();
			String line = null;
			// readLine strips line breaks, so the body is joined into one string before parsing.
			while ((line = reader.readLine()) != null) {
				sb1.append(line);
			}
			result = sb1.toString().trim();
			inputStream.close();
			
			// The status is read after the body, so a failure while reading the body leaves
			// urlcode unchanged.
			urlcode = response.getStatusLine().getStatusCode();
			if(urlcode == 200){
				obj = new JSONObject(result);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			} 
		
		return obj;
	}
	
	/**
	 * Same header scheme as jo, but the body must be a JSON array; the status goes into
	 * statuscode, and null is returned on a non-200 status or an exception.
	 */
	public static JSONArray getJSONfromURL(String url,String imei,String clcd,String appn) {
		
		String basicAuth = "";
		StringBuilder sb1 = new StringBuilder();
		HttpClient httpclient = null;
		HttpGet httpGet;
		HttpResponse response;
		InputStream inputStream = null;
		String result = null;
		JSONArray jArray = null;
		String vcdappid = imei + ":" + clcd + ":" + appn;
		try {
			httpclient = new DefaultHttpClient();

			httpGet = new HttpGet(url);
			Log.e("Url", url);
			httpGet.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpGet.setHeader("Accept", "application/json");

			byte[] dataapp = vcdappid.getBytes();
			basicAuth = "Device "
					+ new String(Base64.encode(dataapp, Base64.NO_WRAP));
			httpGet.setHeader("Authorization", basicAuth);
			response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			
			inputStream = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			sb1 = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb1.append(line);
			}
			result = sb1.toString().trim();
			inputStream.close();
			Log.e("Result:", result);

			// onPostExecute reads this status to choose its message.
			statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200){
			jArray = new JSONArray(result);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jArray;
	}

	/**
	 * Moves the network work in fetchtyredetails off the main thread; onPostExecute runs back on
	 * the main thread, where it may touch views and call showcounts.
	 */
	private class GetTyreInfo extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			Toast.makeText(getBaseContext(), "Loading Tyre Details",Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchtyredetails();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// statuscode is only meaningful when authorization succeeded; status codes other than
			// 200, 400, 403 and 500 produce no message.
			if (urlcode == 200) {

				if (statuscode == 500) {
					Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched",
							Toast.LENGTH_LONG).show();
				} else if (statuscode == 400) {
					Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched",
							Toast.LENGTH_LONG).show();
				} else if (statuscode == 403) {
					Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched",
							Toast.LENGTH_LONG).show();
				} else if (statuscode == 200){
					// Example: the server returned 8 tyres; 8 stored rows report all fetched,
					// while 7 rows, such as after a repeated tyre number, report not all inserted;
					// the count also includes rows from earlier fetches of this transaction.
					Cursor td = db.rawQuery("select * from tyredetails where VehicleNo = ? And TransactionID=? ",
							new String[] { String.valueOf(VehNum), String.valueOf(TransID) });
					
					if (td.getCount() == 0) {
						Toast.makeText(getApplicationContext(),"No Tyres Info Fetched",Toast.LENGTH_LONG).show();
					} 
					else if  (td.getCount() == tyrcnt){
							Toast.makeText(getApplicationContext(), "All Tyres Records Fetched",Toast.LENGTH_LONG).show();
							
					} 
					else if (td.getCount() < tyrcnt){
						Toast.makeText(getApplicationContext(), "Not All Tyres Records Inserted",Toast.LENGTH_LONG).show();
							
					} 
					// Recounts only when rows exist, because showcounts starts another fetch
					// whenever tyredetails is empty for this vehicle and transaction.
					if (td.getCount() > 0) {
						showcounts();
					}
				}
			} else{
				Toast.makeText(getApplicationContext(),
						"Server Error in fetching Tyre Details",
						Toast.LENGTH_LONG).show();
			}
		}
		
	}

}
