/*
 * Lets the user pick a vehicle and a location from locally synced SQLite tables, enter an odometer
 * reading, and open a tyre-entry screen for that vehicle. On launch it creates its four tables if
 * they are absent, fills two autocomplete lists from the vehicle and location tables, and fills
 * the type field when a vehicle suggestion is chosen. Either action button copies the form into
 * static fields and calls fwd. fwd checks both entries against the tables, writes a master row
 * under a new transaction id, starts a background tyre download when a network is up, and then
 * opens the chosen screen. Each downloaded tyre is staged in static fields and then stored by
 * inserttyredetails.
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * Many fields are static, so the form values, transaction id and staged tyre record are shared by
 * every instance and by the static helpers; whichever screen set them last wins.
 */
public class VehicleData extends Activity {

	/**
	 * Set only by initiatereader; it stays null until that method succeeds.
	 */
	public RFIDWithUHF mReader;
	AutoCompleteTextView autofindveh;
	/**
	 * Backing list for the vehicle suggestions, filled once in onCreate from the VehicleCode
	 * column; locn below is filled the same way from the Location column.
	 */
	ArrayList<String> vehno = new ArrayList<String>();
	ArrayList<String> locn = new ArrayList<String>();
	Button multiTyreButton;
	Button tyreSpecButton;
	Button btntyreinspdetail;
	/**
	 * Static so the static inserttyredetails can write through it; it is opened in onCreate, so
	 * that must have run before any insert.
	 */
	private static SQLiteDatabase db;
	/**
	 * Target screen for fwd; each button handler assigns it before calling fwd.
	 */
	Intent iveh;
	static String odometer;
	private static final String[] vehstype = new String[] { "4 Wheel Vehicle",
			"6 Wheel Vehicle", "10 Wheel Vehicle", "10 Wheel Trailor",
			"12 Wheel Vehicle-2 Front Axle", "12 Wheel Vehicle-3 Rear Axle",
			"14 Wheel Vehicle-Trailor", "18 Wheel Vehicle-Trailor",
			"22 Wheel Vehicle-Trailor" };
	/**
	 * Cursor shared by onCreate and checkifexists; each query replaces the reference, and
	 * startManagingCursor hands the lifecycle of managed cursors to the activity.
	 */
	Cursor result;
	TextView sptyp;
	static String vehnum;
	static String location;
	/**
	 * Wheel count parsed in fwd from the leading number of the type name and passed on as the
	 * "tyrcnt" extra.
	 */
	int tyreCount;
	static String transid;
	/**
	 * Sent unchanged as the "typ" extra; nothing in this class changes it.
	 */
	String type = "F";
	String desc = "";
	/**
	 * Filled by checkifexists; an empty string means the entered vehicle had no exact match in the
	 * table, and matchedLocation works the same way for locations.
	 */
	String matchedVehicleCode = "";
	String matchedLocation = "";
	String model;

	DeviceInfo deviceInfo;

	/**
	 * Staging area for one tyre record: each parser overwrites these per array element and then
	 * calls inserttyredetails, which reads them.
	 */
	private static String refNo, tyreNo, tyreSpec, brandName,
			refDate, officeName;
	private static String wheelPosition, remarks, lastTLUnloadDate;
	private static int vehicleid, tyreLife, onKm, receiptMonth, kMRun,
			lifeMileage, prevLifeMileage, totalMileage, tyreRecordCount;

	private static int typeID, categoryID, classID, accountID;
	private static String typeName, categoryName, className, accountName;

	/**
	 * Parsed tyre array used by gettyredetails.
	 */
	JSONArray tyreDetails = null;
	/**
	 * JSON keys read from each tyre object; getString and getInt throw when a key is absent, which
	 * ends the parse loop through its catch.
	 */
	public static final String VEHICLE_ID = "VehicleID";
	public static final String TAG_REF_NO = "RefNo";
	public static final String TAG_REF_DATE = "RefDate";
	public static final String TAG_OFFICE_NAME = "OfficeName";
	public static final String TAG_TYRE_NO = "TyreNo";
	public static final String TAG_TYRE_LIFE = "TyreLife";
	public static final String TAG_ON_KM = "OnKm";
	public static final String TAG_BRAND_NAME = "BrandName";
	public static final String TAG_REMARKS = "Remarks";

	/**
	 * The "S" value is stored in the Stephany column and "WP" in the WP column.
	 */
	public static final String TAG_S = "S";
	public static final String TAG_WP = "WP";
	public static final String TAG_RECEIPT_MONTH = "ReceiptMonth";
	public static final String TAG_KM_RUN = "KMRun";
	public static final String TAG_LIFE_MILEAGE = "LifeMileage";
	public static final String TAG_PREV_LIFE_MILEAGE = "PrevLifeMileage";
	public static final String TAG_TOTAL_MILEAGE = "TotalMileage";
	public static final String TAG_LAST_UNLOAD_DATE = "LastTLUnloadDate";

	public static final String TAG_TYPE_ID = "TypeID";
	public static final String TAG_TYPE_NAME = "TypeName";
	public static final String TAG_CATEGORY_ID = "CategoryID";
	public static final String TAG_CATEGORY_NAME = "CategoryName";
	public static final String TAG_CLASS_ID = "ClassID";
	public static final String TAG_CLASS_NAME = "ClassName";
	public static final String TAG_ACCOUNT_ID = "AccountID";
	public static final String TAG_ACCOUNT_NAME = "AccountName";

	/**
	 * Sent as the application part of the verify URL and of the Device credential in jo.
	 */
	public static String appname = "TYRESENSE";

	/**
	 * statuscode is set by getJSONfromURL and urlcode by jo. Both are static and keep their
	 * previous value when a request throws before the status is read, and onPostExecute reads
	 * statuscode after the download finishes.
	 */
	public static int statuscode;
	public static int urlcode;
	private static String url = "";
	String tyreData;

	/**
	 * Loaded by readDataFromSP; each stays empty when its preference key is missing.
	 */
	String verificationCode = "";
	String imeiNumber = "";
	String clientCode = "";
	/**
	 * Connectivity flags set in fwd; Internet is true when either mobile data or Wi-Fi is
	 * reported.
	 */
	Boolean isMobileInternetExists = false;
	Boolean isWifiExists = false;
	Boolean Internet = false;

	CheckMobileInternet mobileInternetChecker;
	CheckWifi wifiChecker;
	/**
	 * Type text captured at button click; fwd uses it for the 4-wheel check and the wheel count.
	 */
	static String vehtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_data);
		readDataFromSP();
		btntyreinspdetail = (Button) findViewById(R.id.btntyreinspdetail);
		autofindveh = (AutoCompleteTextView) findViewById(R.id.acvehno);
		final AutoCompleteTextView autofindloc = (AutoCompleteTextView) findViewById(R.id.acloc);
		sptyp = (TextView) findViewById(R.id.spvehtyp);
		final EditText todm = (EditText) findViewById(R.id.edtodm);
		multiTyreButton = (Button) findViewById(R.id.multi);
		tyreSpecButton = (Button) findViewById(R.id.specif);
		// Private database; CREATE TABLE IF NOT EXISTS makes repeat launches a no-op, so an
		// existing table keeps its old columns even if these statements change.
		db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
		// One master row per vehicle session, written by insertdata with Sync set to 'No'.
		db.execSQL("CREATE TABLE IF NOT EXISTS master(Id integer primary key autoincrement,TransactionID varchar(50),VehicleNo varchar(50),VehicleType varchar(50) , Location varchar(30) ,Odometer varchar(30), Nooftyres int, sparetyre int,todaydate varchar(20) , todaytime varchar(20),Sync varchar(20));");
		db.execSQL("CREATE TABLE IF NOT EXISTS location(Id integer primary key,Location varchar(150),Address varchar(500));");
		db.execSQL("CREATE TABLE IF NOT EXISTS vehicle(VehicleId integer primary key,VehicleCode varchar(50),VehicleTypeid varchar(50),VehicleType varchar(50),RegistrationNo varchar(50),Driver varchar(50),DriverCode varchar(50));");
		// No unique constraint here; inserttyredetails prevents duplicate tyres for one vehicle
		// and transaction by querying first.
		db.execSQL("CREATE TABLE IF NOT EXISTS tyredetails(TyreID integer primary key,TransactionID varchar(50),VehicleNo varchar(50),RefNo varchar(50),BrandName varchar(50),TyreNo varchar(50),TyreLife integer,Stephany varchar(50),OnKms integer,WP varchar(50),ReceiptMonth integer,KmsRun integer,LifeMileage integer,PrevLifeMileage integer,TotalMileage integer,Remark varchar(50),LastTyreUnloadDate varchar(50),VehicleID integer);");

		deviceInfo = new DeviceInfo(getApplicationContext());

		// Read before the user can type, so this normally logs an empty string.
		String vehnum1 = autofindveh.getText().toString();
		Log.e("vehnum", vehnum1);

		// Opens the last-inspection screen with the typed vehicle text as "reg_no"; only emptiness
		// is checked, not a match against the vehicle table.
		btntyreinspdetail
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (autofindveh.getText().toString().equals("")) {
								Toast.makeText(getBaseContext(),
										"Please select vehicle no",
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(VehicleData.this,
										LastTyreInspDetails.class);
								intent.putExtra("reg_no", autofindveh.getText()
										.toString());
								startActivity(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		// With an empty vehicle table the user is told to sync and the list stays empty; the count
		// check is what makes the moveToFirst/do-while below valid.
		result = db.rawQuery("SELECT * From vehicle;", null);
		if (result.getCount() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Vehicle Records Found... Please Sync", Toast.LENGTH_LONG)
					.show();
		} else {
			startManagingCursor(result);
			result.moveToFirst();
			// do-while reads the row moveToFirst already positioned on; a plain while(moveToNext)
			// here would skip the first vehicle.
			do {
				vehno.add(result.getString(result.getColumnIndex("VehicleCode")));
			} while (result.moveToNext());
			autofindveh.setEnabled(true);
		}
		// The adapter is attached even to an empty list; threshold 1 shows suggestions after the
		// first typed character.
		AutoCompleteAdapter VehAdapter = new AutoCompleteAdapter(
				getBaseContext(), android.R.layout.select_dialog_item,
				android.R.id.text1, vehno);
		autofindveh.setAdapter(VehAdapter);
		autofindveh.setThreshold(1);
		VehAdapter.notifyDataSetChanged();

		result = db.rawQuery("SELECT * FROM location;", null);
		if (result.getCount() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Location Records Found... Please Sync",
					Toast.LENGTH_LONG).show();
		} else {
			startManagingCursor(result);
			result.moveToFirst();
			do {
				locn.add(result.getString(result.getColumnIndex("Location")));
			} while (result.moveToNext());
			autofindloc.setEnabled(true);
		}
		AutoCompleteAdapter LocAdapter = new AutoCompleteAdapter(
				getBaseContext(), android.R.layout.select_dialog_item,
				android.R.id.text1, locn);
		autofindloc.setAdapter(LocAdapter);
		autofindloc.setThreshold(1);

		LocAdapter.notifyDataSetChanged();
		// Choosing a suggestion stores it in vehnum and fills the type field; typing a code
		// without choosing leaves the type field as it was.
		autofindveh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				vehnum = parent.getItemAtPosition(position).toString();
				getVeType();
			}
		});

		autofindloc.setOnKeyListener(new EditText.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// on Enter, move focus to the odometer field
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					autofindloc.clearFocus();
					todm.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		// Focus and click listeners on these fields clear their text, so returning to a field
		// discards what was entered.
		autofindloc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					autofindloc.setText("");

				}
			}
		});

		todm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					todm.setText("");

				}
			}
		});

		// Enter moves focus from the type field to the multi tyre button, which in turn passes it
		// to the spec button.
		sptyp.setOnKeyListener(new EditText.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// on Enter, move focus to the multi tyre button
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					sptyp.clearFocus();
					multiTyreButton.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		multiTyreButton.setOnKeyListener(new EditText.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// on Enter, move focus to the tyre spec button
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					multiTyreButton.clearFocus();
					tyreSpecButton.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		autofindloc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autofindloc.setText("");

			}
		});

		autofindveh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autofindveh.setText("");

			}
		});

		// ---------start multitype---------//
		multiTyreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Two particular device model names, compared case-insensitively, route to
				// C4MultipleTyres; every other model gets MultipleTyres.
				model = deviceInfo.getDeviceName();
				if (model.equalsIgnoreCase("ChainWay C4000")
						|| model.equalsIgnoreCase("HANDHELD C4000")) {
					iveh = new Intent(getApplicationContext(),
							C4MultipleTyres.class);
				} else {
					iveh = new Intent(getApplicationContext(),
							MultipleTyres.class);
				}
				// The form is copied into the static fields before fwd, which reads only those
				// fields.
				vehtype = sptyp.getText().toString();
				vehnum = autofindveh.getText().toString();
				location = autofindloc.getText().toString();
				odometer = todm.getText().toString();

				// Exceptions from fwd end up here; for example, an empty type field with a matched
				// vehicle and location makes parseInt("") throw NumberFormatException, and this
				// toast is shown.
				try {
					fwd();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Please select the Vehicle/Location from masters",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		tyreSpecButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				vehtype = sptyp.getText().toString();

				// Exact, case-sensitive match of the type text against the known names; "4 Wheel
				// Vehicle" has no branch because fwd stops at its coming-soon toast before using
				// iveh.
				if (vehtype.equals("6 Wheel Vehicle"))
					iveh = new Intent(getApplicationContext(),
							Wheel6Vehicle.class);
				else if (vehtype.equals("10 Wheel Vehicle"))
					iveh = new Intent(getApplicationContext(),
							Wheel10Vehicle.class);
				else if (vehtype.equals("10 Wheel Trailor"))
					iveh = new Intent(getApplicationContext(),
							Wheel10Trailer.class);
				else if (vehtype.equals("12 Wheel Vehicle-2 Front Axle"))
					iveh = new Intent(getApplicationContext(),
							Wheel12With2FrontAxle.class);
				else if (vehtype.equals("12 Wheel Vehicle-3 Rear Axle"))
					iveh = new Intent(getApplicationContext(),
							Wheel12Axle3Rear.class);
				else if (vehtype.equals("14 Wheel Vehicle-Trailor"))
					iveh = new Intent(getApplicationContext(),
							Wheel14Trailer.class);
				else if (vehtype.equals("18 Wheel Vehicle-Trailor"))
					iveh = new Intent(getApplicationContext(),
							Wheel18Trailor.class);
				else if (vehtype.equals("22 Wheel Vehicle-Trailor"))
					iveh = new Intent(getApplicationContext(),
							Wheel22Trailor.class);
				vehnum = autofindveh.getText().toString();
				location = autofindloc.getText().toString();
				odometer = todm.getText().toString();

				try {
					fwd();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Please select the Vehicle/Location from masters",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	}

	// ---------------------------------------------------------------
	public void fwd() {
		// An empty vehicle number stops here; the location is checked only through the table
		// lookup below.
		if (vehnum.equals("")) {
			Toast.makeText(getApplicationContext(), "Please select Vehicle No.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(),
					"Please wait processing Data!..", Toast.LENGTH_LONG).show();
			// Reset before both lookups so that a match left over from an earlier attempt cannot
			// satisfy the check.
			matchedVehicleCode = matchedLocation = "";
			// Single quotes are doubled to keep the SQL literal intact, so O'Neil becomes
			// 'O''Neil'; SQLite's default = comparison is exact and case-sensitive.
			String sqlveh = "select * from vehicle where VehicleCode ='"
					+ vehnum.toString().replace("'", "''") + "'";
			desc = "Vehicle";
			checkifexists(sqlveh, desc);
			String sqlloc = "select * from location where Location ='"
					+ location.toString().replace("'", "''") + "'";
			desc = "Location";
			checkifexists(sqlloc, desc);
			// Both the vehicle and the location must have matched a table row to continue.
			if (matchedVehicleCode.length() != 0
					&& matchedLocation.length() != 0) {
				if (vehtype.equals("4 Wheel Vehicle"))
					Toast.makeText(getApplicationContext(),
							"4 Wheel Vehicle... Coming Soon...", Toast.LENGTH_LONG).show();
				else {
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					// The transaction id is the device id followed by a 14-digit yyyyMMddHHmmss
					// stamp; the wheel count comes from the first word of the type, so "12 Wheel
					// Vehicle-2 Front Axle" splits to "12" and gives 12.
					String IMEI_No = telephonyManager.getDeviceId();
					// the vehicle type names start with the number of wheels, e.g. "10 Wheel Trailor"
					tyreCount = Integer.parseInt(vehtype.split(" ")[0]);
					// Calendar Object
					Calendar in = Calendar.getInstance();
					in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
					Date dt = new Date();
					SimpleDateFormat dfr = new SimpleDateFormat("yyyy-MM-dd");
					String dval = dfr.format(dt);
					SimpleDateFormat dtfr = new SimpleDateFormat("yyyyMMddHHmmss");
					String DateTime = dtfr.format(dt);
					transid = IMEI_No + DateTime;
					// The master row is written before any network work, so it exists even when
					// the tyre download fails; an insert error propagates to the button handler's
					// catch.
					insertdata(transid, vehnum, vehtype, location,
							odometer, tyreCount);

					mobileInternetChecker = new CheckMobileInternet(
							getApplicationContext());
					wifiChecker = new CheckWifi(getApplicationContext());
					try {
						isMobileInternetExists = mobileInternetChecker
								.checkMobileInternetConn();
						isWifiExists = wifiChecker.checkWifiInternetConn();
						if (isMobileInternetExists) {
							Internet = true;
						} else if (isWifiExists) {
							Internet = true;
						} else {
							Internet = false;
						}

						if (Internet) {
							// The download runs asynchronously and the next screen starts right
							// away, so tyre rows may arrive after that screen has opened.
							new GetTyreData().execute();
						} else {
							Toast.makeText(getApplicationContext(),
									"No Internet Connection Found",
									Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Error in fetching Data!..", Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}

					// Extras for the next screen; "tdate" carries the date only, and the time part
					// lives in the transaction id.
					Bundle par = new Bundle();
					par.putString("transid", transid);
					par.putString("vehno", vehnum);
					par.putString("vehtyp", vehtype);
					par.putString("tdate", dval);
					par.putInt("tyrcnt", tyreCount);
					par.putString("typ", type);
					iveh.putExtras(par);
					startActivity(iveh);
				}
			}

			else {
				// Reached when either the vehicle or the location text had no exact table match.
				Toast.makeText(getApplicationContext(),
						"Please select the Vehicle/Location from search list",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// ---------------------------------------------------------------
	public void insertdata(String transid, String vehicleno,
			String vehicletype, String location, String odometer, int nooftyre) {
		// Calendar Object
		Calendar in = Calendar.getInstance();
		// Date and time are formatted as separate strings for the todaydate and todaytime columns.
		in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateval = sdf.format(dt);
		SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
		String timeval = stf.format(dt);
		// sparetyre is fixed at '2' and Sync at 'No'; the other values are bound as parameters, so
		// no quoting is needed.
		String sqlqury = "INSERT INTO master (TransactionID,VehicleNo,VehicleType,Location,Odometer,Nooftyres,sparetyre,todaydate,todaytime,Sync)VALUES(?,?,?,?,?,?,'2',?,?,'No')";
		db.execSQL(sqlqury, new Object[] { transid, vehicleno, vehicletype,
				location, odometer, nooftyre, dateval, timeval });
		Toast.makeText(getApplicationContext(), "Vehicle Created !..", Toast.LENGTH_LONG)
				.show();
	}

	// ---------------------------------------------------------------
	public static void inserttyredetails() {
		// Looks for the same vehicle, transaction and tyre number first, so a tyre repeated in one
		// response is stored once and the first copy wins.
		Cursor t = db.rawQuery("select * from tyredetails where VehicleNo = ? and TransactionID=? and TyreNo = ? ",
				new String[] { vehnum.toString(), transid, tyreNo });
		if (t.getCount() == 0) {
			// Every value comes from the static staging fields, so the caller must set all of them
			// for the current tyre before calling.
			String sqlqury = "INSERT INTO tyredetails (TransactionID,VehicleNo,RefNo,BrandName,TyreNo,TyreLife,Stephany,OnKms,WP,ReceiptMonth,KmsRun,LifeMileage,PrevLifeMileage,TotalMileage,Remark,LastTyreUnloadDate,VehicleID)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sqlqury, new Object[] { transid, vehnum, refNo,
					brandName, tyreNo, tyreLife, tyreSpec, onKm,
					wheelPosition, receiptMonth, kMRun, lifeMileage,
					prevLifeMileage, totalMileage, remarks,
					lastTLUnloadDate, vehicleid });
		}
		// Closed here because this cursor is not managed by the activity.
		t.close();
	}

	public void readDataFromSP() {
		// Missing keys yield empty strings, which then flow into URLs and credentials unchanged.
		SharedPreferences sharedPref = getSharedPreferences("aji", MODE_PRIVATE);
		verificationCode = (sharedPref.getString("VARCODE", ""));
		imeiNumber = (sharedPref.getString("IMEI", ""));
		clientCode = (sharedPref.getString("CLIENTCODE", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_vehicle_data, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void checkifexists(String sql, String des) {
		// Every row is visited and the last one wins; a field is written only when rows exist,
		// which is why fwd clears both fields first.
		result = db.rawQuery(sql, null);
		if (result != null) {
			startManagingCursor(result);
			while (result.moveToNext()) {
				// des selects the column to copy: "Location" fills matchedLocation and "Vehicle"
				// fills matchedVehicleCode, compared case-insensitively.
				if (des.equalsIgnoreCase("Location")) {
					matchedLocation = result.getString(result
							.getColumnIndex("Location"));
				} else if (des.equalsIgnoreCase("Vehicle")) {
					matchedVehicleCode = result.getString(result
							.getColumnIndex("VehicleCode"));
				}

			}
		}
	}

	public void initiatereader() {

		try {
			// Obtains the reader singleton; on failure the message is toasted and mReader keeps
			// its previous value.
			mReader = RFIDWithUHF.getInstance();
		} catch (Exception ex) {
			Toast.makeText(VehicleData.this, ex.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void gettyredetails() {
		// Two-step fetch: the verify call returns ClientVerifyResult, a string holding a JSON
		// array of URL and Token entries, and each entry yields one tyre request.
		url = "http://203.0.113.10/servicespro/api/GetClientVerify.svc/GetClientVerify/"
				+ imeiNumber + "/" + appname + "/" + clientCode;
		ServiceHandler sh = new ServiceHandler();
		String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
		// Only the response length is logged, not the body.
		Log.d("Response: ", "> " + (jsonStr == null ? "null" : jsonStr.length() + " chars"));
		if (jsonStr.contains("<!DOCTYPE html>")) {
			Toast.makeText(getApplicationContext(), "Error in verfying device",
					Toast.LENGTH_LONG).show();
		} else if (jsonStr == null) {
			Toast.makeText(getApplicationContext(), "Can't verify Device",
					Toast.LENGTH_LONG).show();
		} else if (jsonStr != null) {
			String tUrl, tToken;
			try {
				JSONObject json = new JSONObject(jsonStr);
				String urlData = json.getString("ClientVerifyResult");
				JSONArray url_master = new JSONArray(urlData);
				for (int j = 0; j < url_master.length(); j++) {
					JSONObject d1 = url_master.getJSONObject(j);
					tUrl = d1.getString("URL");
					tToken = d1.getString("Token");

					// The tyre URL appends the token, the verification code and the vehicle number
					// as path segments to the entry's URL.
					tUrl = tUrl.toString()
							.concat("/GetTyre.svc/GetTyre/" + tToken + "/"
									+ verificationCode + "/" + vehnum);
					String jsonStr1 = sh.makeServiceCall(tUrl, ServiceHandler.GET);
					if (jsonStr1.contains("<!DOCTYPE html>\r\n<html>\r\n")) {
						Toast.makeText(getApplicationContext(),
								"Error in fetching Tyre Details",
								Toast.LENGTH_LONG).show();
					} else if (jsonStr1 == null) {
						Toast.makeText(getApplicationContext(),
								"Tyre Details Not Found", Toast.LENGTH_LONG)
								.show();
					} else if (jsonStr1 != null) {
						JSONObject json1 = new JSONObject(jsonStr1);
						tyreData = json1.getString("TyreResult");
						// The text "Data Not Found" is a sentinel from the server and means there
						// are no tyres to store.
						if (!tyreData.equalsIgnoreCase("Data Not Found")) {
							tyreDetails = new JSONArray(tyreData);
							// looping through All Tyre Details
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
								prevLifeMileage = c
										.getInt(TAG_PREV_LIFE_MILEAGE);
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
								lastTLUnloadDate = c
										.getString(TAG_LAST_UNLOAD_DATE);
								inserttyredetails();
							}
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Tyre Data Not Found !!!", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	public void fetchtyredetails() {
		String tUrl, tToken;
		// Runs from GetTyreData.doInBackground; the first call asks for a base URL and token using
		// the device IMEI, the verification code and the app name.
		JSONObject js = jo(
				"https://proxy.example/api/ProxyCalls/AuthrizeMe?action=valbebex",
				imeiNumber, verificationCode, appname);
		try {
			// Relies on urlcode set by jo; if a 200 body fails to parse, js is null and getString
			// throws into the catch below.
			if (urlcode == 200) {
				tUrl = js.getString("Url");
				tToken = js.getString("Token");
				JSONArray tyredet;
				// The vehicle number is form-encoded for the query string, so "AB 12" becomes
				// "AB+12".
				String veh = URLEncoder.encode(vehnum, "utf-8");

				// The returned Url is concatenated directly, so it has to end with the path
				// separator.
				tUrl = tUrl.toString().concat(
						"GetTyreOnVehicle?vehicleNo=" + veh);
				// Here the credential becomes imei:clientCode:token, whereas jo sends
				// imei:verificationCode:appname.
				tyredet = getJSONfromURL(tUrl, imeiNumber, clientCode, tToken);
				if (statuscode == 200) {
					// Kept in a static field so onPostExecute can compare the number of stored
					// rows with the number received.
					tyreRecordCount = tyredet.length();
					if (tyredet != null && tyreRecordCount > 0) {
						for (int i = 0; i < tyreRecordCount; i++) {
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
							lastTLUnloadDate = c
									.getString(TAG_LAST_UNLOAD_DATE);
							// Only this path sets vehicleid before each insert.
							vehicleid = c.getInt(VEHICLE_ID);
							inserttyredetails();
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed; the user learns the outcome from statuscode in
			// onPostExecute.
			e.printStackTrace();
		}
	}

	public static JSONObject jo(String url, String imei,
			String cncd, String appln) {
		// Sends a GET whose Authorization is "Device " plus Base64 of "imei:code:app" without line
		// wraps, and joins the body lines with no separators.
		StringBuilder sb1 = new StringBuilder();
		JSONObject obj = null;

		try {
			// Creating HTTP client
			HttpClient httpclient = new DefaultHttpClient();
			// Creating HTTP Get
			HttpGet httpGet = new HttpGet(url);

			// Accept type in response
			httpGet.addHeader("Content-Type", "application/json");
			httpGet.setHeader("Accept", "application/json");

			// Device authorization header
			String authString = ("Device "
					+ Base64.encodeToString(
							(imei + ":" + cncd + ":" + appln).getBytes(),
							Base64.NO_WRAP));
			httpGet.setHeader("Authorization", authString);
			// Executing GET request
			HttpResponse response1 = httpclient.execute(httpGet);

			HttpEntity entity1 = response1.getEntity();
			InputStream inputStream1 = entity1.getContent();
			BufferedReader reader1 = new BufferedReader(new InputStreamReader(
					inputStream1));

			String line;
			while ((line = reader1.readLine()) != null) {
				sb1.append(line);
			}

			// Final result of JSON
			String result1 = sb1.toString().trim();
			inputStream1.close();
			Log.d("Result:", "Response length: " + result1.length());

			// The status is read only after the body has been consumed; an exception before this
			// line leaves urlcode at its previous value.
			urlcode = response1.getStatusLine().getStatusCode();
			// Returns the parsed object only on 200, and null for any other status or any
			// exception.
			if (urlcode == 200) {
				obj = new JSONObject(result1);
				return obj;
			} else {
				return obj;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return obj;
		}
	}

	public static JSONArray getJSONfromURL(String url, String imei,
			String clcd, String appn) {
		// Same request pattern as jo, but it expects a JSON array, sets statuscode, and sends a
		// form Content-Type.
		StringBuilder sb1 = new StringBuilder();
		JSONArray jArray = null;

		try {
			// Creating HTTP client
			HttpClient httpclient = new DefaultHttpClient();
			// Creating HTTP Get
			HttpGet httpGet = new HttpGet(url);

			// Accept type in response
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
			httpGet.setHeader("Accept", "application/json");

			// Device authorization header
			String authString = ("Device "
					+ Base64.encodeToString(
							(imei + ":" + clcd + ":" + appn).getBytes(),
							Base64.NO_WRAP));
			httpGet.setHeader("Authorization", authString);
			// Executing GET request
			HttpResponse response1 = httpclient.execute(httpGet);

			HttpEntity entity1 = response1.getEntity();
			InputStream inputStream1 = entity1.getContent();
			BufferedReader reader1 = new BufferedReader(new InputStreamReader(
					inputStream1));

			String line;
			while ((line = reader1.readLine()) != null) {
				sb1.append(line);
			}

			// Final result of JSON
			String result1 = sb1.toString().trim();
			inputStream1.close();
			// Logs the full response body.
			Log.d("Result:", result1);

			// Returns the array only on 200; callers must check statuscode, since the return value
			// is null otherwise.
			statuscode = response1.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				jArray = new JSONArray(result1);
				return jArray;
			} else {
				return jArray;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return jArray;
		}
	}

	public void getVeType() {

		Log.e("jgg", "hgg");
		// Looks up the type by the exact code in the field; only the first row is used, and no
		// match leaves the type field unchanged.
		final String vehicleNumber = autofindveh.getText().toString();

		Cursor cursor = db
				.rawQuery(
						"SELECT DISTINCT VehicleType from vehicle where VehicleCode= ?",
						new String[] { vehicleNumber });

		if (cursor.moveToFirst()) {
			String veType = cursor.getString(cursor
					.getColumnIndex("VehicleType"));
			sptyp.setText(veType);
			Log.e("veType", "ghhhh" + veType);

		}

	}
	
	/**
	 * Runs fetchtyredetails off the UI thread, then reports the outcome on the UI thread using
	 * statuscode and tyreRecordCount.
	 */
	private class GetTyreData extends AsyncTask<Void, Void, Void> {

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
	    	Cursor td;
	    	// 500, 400 and 403 show the same message; any other non-200 code shows nothing.
	    	if(statuscode==500){
	    		Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched", Toast.LENGTH_LONG).show();
	    	}else if(statuscode==400){
	    		Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched", Toast.LENGTH_LONG).show();
	    	}else if(statuscode==403){
	    		Toast.makeText(getApplicationContext(), "Error at Server End... No Tyre Info Fetched", Toast.LENGTH_LONG).show();
	    	}else if(statuscode==200){ 
				// Counts the rows stored for this vehicle and transaction. For example, 6 tyres
				// received where two share a TyreNo leave 5 rows, which shows "Not All Tyres
				// Records Inserted".
				td = db.rawQuery("select * from tyredetails where VehicleNo = ? And TransactionID=? ",
						new String[] { vehnum, transid });
				if(td.getCount() == 0){				
					Toast.makeText(getApplicationContext(), "No Tyres Info Fetched", Toast.LENGTH_LONG).show();				
				}else if (td.getCount() == tyreRecordCount) {		
					Toast.makeText(getApplicationContext(), 
							"All Tyres Records Fetched", Toast.LENGTH_LONG).show();				
				}else if (td.getCount() < tyreRecordCount) {		
					Toast.makeText(getApplicationContext(), 
							"Not All Tyres Records Inserted", Toast.LENGTH_LONG).show();
				}
	    	}
			
	    }

	}
	
}
