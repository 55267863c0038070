/*
 * Downloads master data from a web API and replaces the matching tables in the local SQLite
 * database "tiremgmt": tyre manufacturers and brands, vehicles, locations and wear/tear types.
 * Each button handler shows an option dialog, and a sync choice runs a sync method. That method
 * creates its table if needed, checks for a mobile or Wi-Fi connection, then calls a fetch method.
 * Fetch methods call jo or getJSONfromURL, which report the HTTP status through the static fields
 * urlcode and statuscode and an error text through errmsg; the caller reads those right after the
 * call. readDataFromSP loads in onCreate the credentials that every request uses, so it must run
 * before any sync.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;
import com.loopj.android.http.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasterSync extends Activity {

	/**
	 * Static text of the last non-200 status line from either HTTP helper, shown in failure
	 * toasts; it stays empty until a request fails that way.
	 */
	static String errmsg="";
	/**
	 * These three are filled from shared preferences by readDataFromSP and are the empty string
	 * when a key is absent.
	 */
	String verificationCode="";
	String imeiNumber="";
	String clientCode="";
	/**
	 * Set by each fetch method before a list request and passed to getJSONfromURL as its last
	 * argument.
	 */
	String functyp="";
	/**
	 * Status of the most recent request: jo writes urlcode, getJSONfromURL writes statuscode, and
	 * the fetch methods test them just after calling these.
	 */
	public static StatusLine statusLine;
	public static int statuscode,urlcode;

	/**
	 * Four separate handles, each opened on the same "tiremgmt" database file, so any of them
	 * reaches every table.
	 */
	private SQLiteDatabase dbtyremf;
	private SQLiteDatabase dbtyrebr;
	private SQLiteDatabase dbvehicle;
	private SQLiteDatabase dblocation;
	/**
	 * Third part of the device credential for the gateway requests that don't use a token.
	 */
	String appname="TYRESENSE";

	/**
	 * Set by each sync method; Internet becomes true when either the mobile or the Wi-Fi check
	 * reports a connection.
	 */
	Boolean isMobileInternetExists	=	false;
	Boolean isWifiExists			= 	false;
	CheckMobileInternet cmi;
	CheckWifi cwf;
	Boolean Internet		= 	false;
	/**
	 * vehTypeid and vehType hold the type fields split from the current vehicle record in
	 * fetchvehicles before it is inserted.
	 */
	String vVehCo,vehTypeid,vehType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_sync);
		// Credentials are loaded here so that every later sync request has them.
		readDataFromSP();
	}

	//MASTER OPTIONS FOR TYRE 
	public void SyncTyre(View view) {
		// The choice is matched by comparing the chosen label with these strings, so renaming an
		// entry needs the same change in onClick.
		final CharSequence[] options = {"Sync Tyre Details","View Tyre Manufacturer", "View Tyre Brand","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(MasterSync.this);
		builder.setTitle("Options");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Sync Tyre Details")){
					synctyredetails();
				}
				else if (options[item].equals("View Tyre Manufacturer")) {
					Intent i = new Intent(MasterSync.this, TyreMfList.class);
					startActivity(i);
				}
				else if (options[item].equals("View Tyre Brand")) {
					Intent i = new Intent(MasterSync.this, TyreBrandList.class);
					startActivity(i);
				}
				else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	//MASTER OPTIONS FOR VEHICLE
	public void SyncVehicle(View view) 
	{
		final CharSequence[] options = {"Sync Vehicle Details","View Vehicle Details","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(MasterSync.this);
		builder.setTitle("Options");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Sync Vehicle Details"))
				{
					syncvehicle();
				}
				else if (options[item].equals("View Vehicle Details"))
				{
					Intent i = new Intent(MasterSync.this, VehicleList.class);
					startActivity(i);
				}
				else if (options[item].equals("Cancel")) 
				{
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	//MASTER OPTIONS FOR LOCATION
	public void SyncLocation(View view) 
	{
		// "View Location Details" only opens LocationList and makes no network request.
		final CharSequence[] options = {"Sync Location Details","View Location Details","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(MasterSync.this);
		builder.setTitle("Options");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Sync Location Details"))
				{
					synclocation();
				}
				else if (options[item].equals("View Location Details"))
				{
					Intent i = new Intent(MasterSync.this, LocationList.class);
					startActivity(i);
				}
				else if (options[item].equals("Cancel")) 
				{
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	
	/**
	 * Wear/tear version of the other option dialogs: sync refreshes the WearTear table and view
	 * opens WearTearList.
	 */
	public void SyncWearTear(View view) 
	{
		final CharSequence[] options = {"Sync Wear/Tear Type","View Wear/Tear Type","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(MasterSync.this);
		builder.setTitle("Options");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Sync Wear/Tear Type"))
				{
					syncWearTear();
				}
				else if (options[item].equals("View Wear/Tear Type"))
				{
					Intent i = new Intent(MasterSync.this, WearTearList.class);
					startActivity(i);
				}
				else if (options[item].equals("Cancel")) 
				{
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}


	/**
	 * Creates the tyremf and tyrebr tables if missing, then fetches only when a connection is
	 * found; otherwise it shows a toast and leaves the tables untouched.
	 */
	public void synctyredetails()
	{

		// Tables are created only when absent, so an existing table keeps its old columns even if
		// this schema is changed.
		dbtyremf= openOrCreateDatabase("tiremgmt",Context.MODE_PRIVATE, null);
		dbtyremf.execSQL("CREATE TABLE IF NOT EXISTS tyremf"+"(TymfId integer primary key," +
				"TymfName varchar(50)," +
				"TymfCode varchar(50));");

		dbtyrebr= openOrCreateDatabase("tiremgmt",Context.MODE_PRIVATE, null);
		dbtyrebr.execSQL("CREATE TABLE IF NOT EXISTS tyrebr"+"(Tybrid integer primary key," +
				"Tymfid integer," +
				"TybrName varchar(50) ," +"TybrCode varchar(50) ," +"TybrSize varchar(30) ," +
				"TybrType varchar(50)," +"TybrNSD integer," +"TybrMinNSD integer," +
				"TybrPattern varchar(30)," +"TybrPly varchar(30));");

		cmi = new CheckMobileInternet(getApplicationContext());
		cwf = new CheckWifi(getApplicationContext());

		try {
			isMobileInternetExists 	=	cmi.checkMobileInternetConn();
			isWifiExists 			=	cwf.checkWifiInternetConn();

			// The mobile check comes first and Wi-Fi is the fallback; either one is enough to
			// proceed.
			if(isMobileInternetExists)
				Internet			=	true;
			else if(isWifiExists)
				Internet			=	true;
			else 
				Internet			=	false;

			if(Internet)
			{
				fetchdata();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
			}
		} 
		catch (Exception e) 
		{
			// errmsg may still be empty here, because it is set only when a request returns a
			// non-200 status.
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Downloads manufacturers with their nested brands and rewrites both tables. Example: a 200
	 * response whose body fails to parse makes getJSONfromURL return null with statuscode already
	 * 200, so the "No Tyre Manufacturers & Brands Found" toast shows and the old rows stay.
	 */
	public void fetchdata()
	{
		String tUrl="https://gateway.tyresync.example/api/Tyres/GetManufacturers";
		functyp="Type";
		JSONArray json=getJSONfromURL(tUrl,imeiNumber,verificationCode,appname,functyp);

		try {
			if (statuscode==200) {

				if (json == null) 
				{
					Toast.makeText(getApplicationContext(),"No Tyre Manufacturers & Brands Found", Toast.LENGTH_LONG).show();


				} else {
					// Old rows are cleared only after an array was parsed, so a failed request
					// keeps the previous data; an empty array leaves both tables empty and shows
					// "Not Saved".
					dbtyremf.execSQL("DELETE FROM tyremf;");
					// VACUUM compacts the whole database file, not just this table.
					dbtyremf.execSQL("VACUUM;");
					dbtyrebr.execSQL("DELETE FROM tyrebr;");//CLEAR OLD DETAILS
					dbtyrebr.execSQL("VACUUM;");//SHRINKS DATABASE SIZE
					if (json.length() > 0) {

						for (int i = 0; i < json.length(); i++) {
							JSONObject e = json.getJSONObject(i);
							// Each manufacturer object carries its own Brands array, and each
							// brand row stores the parent's Id as Tymfid to link it back.
							JSONArray brands = e.getJSONArray("Brands");
							int tId = e.getInt("Id");
							String tName = e.getString("Name");
							String tCode = e.getString("Code");
							insertmf(tId, tName, tCode);
							for (int j = 0; j < brands.length(); j++) 	
							{
								JSONObject f = brands.getJSONObject(j);
								int bId = f.getInt("Id");
								String bName = f.getString("Name");
								String bCode = f.getString("Code");
								String bSize = f.getString("Size");
								String bType = f.getString("Type");
								// NSD values are read as text; SQLite's integer affinity on
								// TybrNSD and TybrMinNSD stores numeric strings as integers.
								String bNSD = f.getString("NSD");
								String bMinNSD = f.getString("MinNSD");
								String bPattern = f.getString("Pattern");
								String bPly = f.getString("Ply");
								insertbrand(bId, tId, bName, bCode, bSize, bType,bNSD, bMinNSD, bPattern, bPly);
							}
						}

						Toast.makeText(getApplicationContext(),"Tyre Manufacturer & Brand Records Saved", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),"Tyre Manufacturer & Brand Records Not Saved", Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			}	
		}
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}


	/**
	 * Writes through the brand handle, which works because both handles point to the same
	 * database. The server Id is the primary key, so a duplicate Id in one response makes execSQL
	 * throw and ends the loop in fetchdata's catch.
	 */
	public void insertmf(int tymfid,String tymfname,String tymfcode)
	{
		String sqlq2="INSERT INTO tyremf(TymfId,TymfName,TymfCode) VALUES (?,?,?)";
		dbtyrebr.execSQL(sqlq2, new Object[]{tymfid,tymfname,tymfcode});
	}

	public void insertbrand(int tybrid,int tymfid,String tyrebrname,String tyrebrcode,String tyrebrsize,String tyrebrtype,
			String tyrebrnsd,String tyrebrmnsd,String tyrebrpat,String tyrebrply)
	{
		String sqlq1 = "INSERT INTO tyrebr (Tybrid,Tymfid,TybrName,TybrCode,TybrSize,TybrType,TybrNSD,TybrMinNSD,TybrPattern,TybrPly) "
				+ "VALUES(?,?,?,?,?,?,?,?,?,?)";
		dbtyrebr.execSQL(sqlq1, new Object[]{tybrid, tymfid, tyrebrname, tyrebrcode, tyrebrsize, tyrebrtype,
				tyrebrnsd, tyrebrmnsd, tyrebrpat, tyrebrply});
	}

	/**
	 * Follows the same steps as synctyredetails, but for the vehicle table.
	 */
	public void syncvehicle()
	{
		dbvehicle= openOrCreateDatabase("tiremgmt",Context.MODE_PRIVATE, null);
		dbvehicle.execSQL("CREATE TABLE IF NOT EXISTS vehicle"+"(VehicleId integer primary key," +
				"VehicleCode varchar(50)," +"VehicleTypeid varchar(50)," +
				"VehicleType varchar(50)," +"RegistrationNo varchar(50)," +"Driver varchar(50)," +"DriverCode varchar(50));");

		cmi = new CheckMobileInternet(getApplicationContext());
		cwf = new CheckWifi(getApplicationContext());

		try {
			isMobileInternetExists 	=	cmi.checkMobileInternetConn();
			isWifiExists 			=	cwf.checkWifiInternetConn();

			if(isMobileInternetExists)
				Internet			=	true;
			else if(isWifiExists)
				Internet			=	true;
			else 
				Internet			=	false;

			if(Internet)
			{
				fetchvehicles();	
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
			}
		} 
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}


	/**
	 * Two-step fetch: jo first asks the AuthrizeMe endpoint for a base Url and a Token. The
	 * vehicle list is then requested from that Url, with clientCode and Token in the credential in
	 * place of verificationCode and appname.
	 */
	public void fetchvehicles()
	{
		String url="https://gateway.tyresync.example/api/ProxyCalls/AuthrizeMe?action=Masters";
		JSONObject js=jo(url,imeiNumber,verificationCode,appname);

		try {
			if (urlcode == 200){

				// A null here with urlcode 200 means the handshake response could not be read or
				// parsed as a JSON object.
				if (js == null) {
					Toast.makeText(getApplicationContext(),"No Vehicle URL Received", Toast.LENGTH_LONG).show();
				} else
				{
					String tUrl=js.getString("Url");
					String tToken=js.getString("Token");

					functyp="Vehicle";
					tUrl=tUrl.toString().concat("api/Masters/GetVehicles");
					JSONArray vehjson=getJSONfromURL(tUrl,imeiNumber,clientCode,tToken,functyp);

					// A non-200 from this second call shows no toast; only a failure of the first
					// call reaches the errmsg toast below.
					if(statuscode==200)
					{
						if(vehjson==null)
						{
							Toast.makeText(getApplicationContext(),"No Vehicle Data Found", Toast.LENGTH_LONG).show();
						}
						else
						{
							dbvehicle.execSQL("DELETE FROM vehicle;");
							dbvehicle.execSQL("VACUUM;");
							if(vehjson.length()>0)
							{
								for (int i=0;i<vehjson.length();i++)
								{
									JSONObject v=vehjson.getJSONObject(i);
									int vId=v.getInt("VehicleId");
									v.getString("RegistrationNo");

									//"VehicleCode" may hold "VehicleCode,VehicleTypeId,VehicleType"; split it into the three values
									String vehicleCode = v.getString("VehicleCode");
									String vVehCo;
									// Example: "VC01,3,Truck" gives code "VC01", type id "3" and
									// type "Truck"; without a comma the whole value is the code
									// and both type fields are stored as empty strings.
									if(vehicleCode.contains(",")){
									String[] separated = vehicleCode.split(",");
									vVehCo = separated[0];
									Log.e("vVehCo", vVehCo);
									vehTypeid = separated[1];
									Log.e("vehTypeid", vehTypeid);
									vehType = separated[2];
									Log.e("vehType", vehType);
									}
									else
									{
										vVehCo=vehicleCode;
										vehTypeid="";
										vehType="";
									}
									
									String vReg=v.getString("RegistrationNo");
									String vDrv=v.getString("Driver");
									String vDrvCo=v.getString("DriverCode");

									insertveh(vId,vVehCo,vehTypeid,vehType,vReg,vDrv,vDrvCo);
								}
								Toast.makeText(getApplicationContext(),"Vehicle Records Saved", Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Vehicle Records Not Saved", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Stores the split vehicle code parts in separate columns, with the server's VehicleId as
	 * primary key.
	 */
	public void insertveh(int vid,String vVehCo,String vehTypeid,String vehType,String vregno,String vdrv,String vdrvc)
	{
		String sqlq3="INSERT INTO vehicle(VehicleId,VehicleCode,VehicleTypeid,VehicleType,RegistrationNo,Driver,DriverCode) " +
				"VALUES (?,?,?,?,?,?,?)";
		dbvehicle.execSQL(sqlq3, new Object[]{vid,vVehCo,vehTypeid,vehType,vregno,vdrv,vdrvc});
	}

	/**
	 * Follows the same steps for the location table: create it if missing, check the connection,
	 * then call fetchlocation.
	 */
	public void synclocation()
	{
		dblocation= openOrCreateDatabase("tiremgmt",Context.MODE_PRIVATE, null);
		dblocation.execSQL("CREATE TABLE IF NOT EXISTS location"+"(Id integer primary key," +
				"Location varchar(150)," +"Address varchar(500));");

		cmi = new CheckMobileInternet(getApplicationContext());
		cwf = new CheckWifi(getApplicationContext());

		try {
			isMobileInternetExists 	=	cmi.checkMobileInternetConn();
			isWifiExists 			=	cwf.checkWifiInternetConn();

			if(isMobileInternetExists)
				Internet			=	true;
			else if(isWifiExists)
				Internet			=	true;
			else 
				Internet			=	false;

			if(Internet)
			{
				fetchlocation();	
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
			}
		} 
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same token handshake as fetchvehicles, then requests api/Masters/GetLocations on
	 * the returned base Url.
	 */
	public void fetchlocation()
	{
		String url="https://gateway.tyresync.example/api/ProxyCalls/AuthrizeMe?action=Masters";
		JSONObject js=jo(url,imeiNumber,verificationCode,appname);

		try {
			if (urlcode == 200){

				if (js == null) {
					Toast.makeText(getApplicationContext(),"No Location URL Received", Toast.LENGTH_LONG).show();
				} else
				{
					String tUrl=js.getString("Url");
					String tToken=js.getString("Token");

					tUrl=tUrl.toString().concat("api/Masters/GetLocations");
					functyp="Location";
					JSONArray locjson=getJSONfromURL(tUrl,imeiNumber,clientCode,tToken,functyp);

					if(statuscode==200)
					{
						if(locjson==null)
						{
							Toast.makeText(getApplicationContext(),"No Location Data Found", Toast.LENGTH_LONG).show();
						}
						else
						{
							// Clearing happens only after a list was parsed, so a failed download
							// keeps the existing locations.
							dblocation.execSQL("DELETE FROM location;");
							dblocation.execSQL("VACUUM;");
							if(locjson.length()>0)
							{
								for (int i=0;i<locjson.length();i++)
								{
									JSONObject l=locjson.getJSONObject(i);

									int lId=l.getInt("Id");
									String lLoc=l.getString("Location");
									String lAdd=l.getString("Address");

									insertloc(lId,lLoc,lAdd);
								}
								Toast.makeText(getApplicationContext(),"Location Records Saved", Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Location Records Not Saved", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void insertloc(int lid,String lloc,String ladd)
	{
		String sqlq4="INSERT INTO location(Id,Location,Address) VALUES (?,?,?)";
		dblocation.execSQL(sqlq4, new Object[]{lid,lloc,ladd});
	}
	
	/**
	 * Creates WearTear through the dblocation handle in the same database, then calls
	 * fetchWearTear when a connection is found.
	 */
	public void syncWearTear()
	{
		dblocation= openOrCreateDatabase("tiremgmt",Context.MODE_PRIVATE, null);
		dblocation.execSQL("CREATE TABLE IF NOT EXISTS WearTear"+"(Id integer primary key," +
				"Wear_Tear_TypeId varchar(150)," +"Wear_Tear_Type varchar(500)," +"Corrective_ActionsId varchar(150)," +"Corrective_Actions varchar(500));");

		cmi = new CheckMobileInternet(getApplicationContext());
		cwf = new CheckWifi(getApplicationContext());

		try {
			isMobileInternetExists 	=	cmi.checkMobileInternetConn();
			isWifiExists 			=	cwf.checkWifiInternetConn();

			if(isMobileInternetExists)
				Internet			=	true;
			else if(isWifiExists)
				Internet			=	true;
			else 
				Internet			=	false;

			if(Internet)
			{
				fetchWearTear();	
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
			}
		} 
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike vehicles and locations, this list is requested directly with the device credential,
	 * with no token step.
	 */
	public void fetchWearTear()
	{
		String tUrl="https://gateway.tyresync.example/api/tyres/GetTearWeraDetails";
		functyp="Type";
		JSONArray json=getJSONfromURL(tUrl,imeiNumber,verificationCode,appname,functyp);

		try {
			if (statuscode==200) {

				if (json == null) 
				{
					Toast.makeText(getApplicationContext(),"No Wear/Tear Type Found", Toast.LENGTH_LONG).show();


				} else {
					dblocation.execSQL("DELETE FROM WearTear;");
					dblocation.execSQL("VACUUM;");
					if (json.length() > 0) {

						for (int i = 0; i < json.length(); i++) {
							JSONObject e = json.getJSONObject(i);
							// Ids are kept in text columns; the Id primary key is not supplied, so
							// SQLite assigns it for each row.
							String WTId = e.getString("WearId");
							String WTType = e.getString("WearType");
							String ActionId = e.getString("ActionId");
							String Action = e.getString("Corrective_Actions");
							insertWearTear(WTId, WTType, ActionId, Action);
						}

						Toast.makeText(getApplicationContext(),"Wear/Tear Type Saved", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),"Wear/Tear Type Not Saved", Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			}	
		}
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}


	/**
	 * Insert failures are caught here so one bad row does not stop the loop; a missing JSON field
	 * still aborts through fetchWearTear's catch.
	 */
	public void insertWearTear(String wearId, String wear, String actionId, String action)
	{
		try
		{
			String sqlq4="INSERT INTO WearTear(Wear_Tear_TypeId,Wear_Tear_Type,Corrective_ActionsId,Corrective_Actions) VALUES (?,?,?,?)";
			dblocation.execSQL(sqlq4, new Object[]{wearId,wear,actionId,action});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	

	/**
	 * Sends a GET to url with a "Device" Authorization header and parses the body as one JSON
	 * object. It sets statusLine and urlcode, and returns null on a non-200 status (recording
	 * errmsg) or on any exception.
	 */
	public static JSONObject jo(String url,String imei,String cncd,String appln) {
		JSONObject obj = null;
		StringBuilder response = new StringBuilder();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			httpGet.addHeader("Content-Type", "application/json");
			httpGet.setHeader("Accept", "application/json");




			// The credential is the three values joined by colons and Base64-encoded without line
			// breaks; e.g. imei "123", code "ab" and app "TYRESENSE" encode the text
			// "123:ab:TYRESENSE".
			String basicAuth = "Device "+new String(Base64.encode((imei+":"+cncd+":"+appln).getBytes(),Base64.NO_WRAP));
			httpGet.setHeader("Authorization", basicAuth);

			// Execute the request
			HttpResponse httpResponse;
			httpResponse = httpclient.execute(httpGet);

			HttpEntity entity = httpResponse.getEntity();

			InputStream inputstream = entity.getContent();
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			response = new StringBuilder();
			String line = null;
			// Lines are appended without separators, which leaves JSON intact because newlines
			// between tokens are only whitespace.
			while ((line = bufferedreader.readLine()) != null) {
				response.append(line);
			}
			String result = (response.toString()).trim();
			inputstream.close();
			Log.d("Result:",result);
			// The status is recorded only after the whole body has been read; if the request or
			// the read throws, urlcode and errmsg keep their earlier values.
			statusLine = httpResponse.getStatusLine();
			urlcode= statusLine.getStatusCode();
			if(urlcode==200)
			{
				obj = new JSONObject(result);
			}
			else
			{
				obj=null;
				errmsg=statusLine.toString();						
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			obj = null;
		}
		return obj;
	}

	/**
	 * Array version of jo: it builds the same header and reads the body the same way, but records
	 * statuscode and parses a JSON array. An unparsable 200 body returns null with statuscode
	 * still 200.
	 */
	public static JSONArray getJSONfromURL(String url,String imei,String clcd,String appn,String ftyp) {
		JSONArray jArray = null;
		StringBuilder response = new StringBuilder();

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			Log.e("Url", url);


			httpGet.addHeader("Content-Type", "application/json");
			httpGet.setHeader("Accept", "application/json");

			String basicAuth = "Device "+new String(Base64.encode((imei+":"+clcd+":"+appn).getBytes(),Base64.NO_WRAP));
			httpGet.setHeader("Authorization", basicAuth);
			// Execute the request
			HttpResponse httpResponse;
			httpResponse = httpclient.execute(httpGet);

			HttpEntity entity = httpResponse.getEntity();

			InputStream inputstream = entity.getContent();
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			response = new StringBuilder();
			String line = null;
			while ((line = bufferedreader.readLine()) != null) {
				response.append(line);
			}
			String result = (response.toString()).trim();
			inputstream.close();
			Log.e("Result:",result);
			statusLine = httpResponse.getStatusLine();
			statuscode= statusLine.getStatusCode();
			if (statuscode == 200) {
				jArray = new JSONArray(result);
			} else {
				jArray = null;
				errmsg = statusLine.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			jArray = null;
		}
		return jArray;
	}

	/**
	 * Reads the credentials from the preferences file "aji"; missing keys default to empty
	 * strings, which go into the Authorization header as they are.
	 */
	public void readDataFromSP()
	{
		SharedPreferences sharedPref = getSharedPreferences("aji",Context.MODE_PRIVATE);
		verificationCode =sharedPref.getString("VARCODE", "");
		imeiNumber =sharedPref.getString("IMEI", "");
		clientCode =sharedPref.getString("CLIENTCODE", "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_master_sync, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed with no action, and any other item falls through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
