/*
 * Runs a screen that records tyres fitted to and taken off a vehicle, saves each record in a local
 * SQLite database, and later posts the unsent records to a server. onCreate opens the database,
 * refills the remark table, loads autocomplete lists from the vehicle, location and remark tables,
 * and wires the buttons and a chain of fields that Enter moves through. The Tyre In and Tyre Out
 * buttons set the in/out flags and read one RFID tag, and displaydata decodes the tag's hex id
 * into the matching field. Save looks up each entry in the master tables through checkifexists,
 * which fills veh, rem and loc, and then insertdata writes one row with Sync 'No'. Post sends all
 * such rows as JSON and, on HTTP 200, marks them 'Yes'.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.AutoCompleteAdapter;
import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;
import com.loopj.android.http.Base64;
import com.rscja.deviceapi.RFIDWithUHF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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


public class C4TyreInOut extends Activity {

	/**
	 * Reader handle set by initiatereader. readtag and displaydata use it, and readtag frees it
	 * and gets it again when a single read returns null.
	 */
	public RFIDWithUHF mReader;
	EditText tinread, toutread;
	ArrayList<String> location = new ArrayList<String>();
	ArrayList<String> remark = new ArrayList<String>();
	ArrayList<String> vehicleno = new ArrayList<String>();
	/**
	 * ins is a one-shot latch for insertdata: 0 allows one insert, 1 blocks further inserts until
	 * Save sets it back to 0. in and out pick which field a decoded tag fills: in=1/out=0 fills
	 * Tyre In, in=0/out=1 fills Tyre Out.
	 */
	int ins = 0, in = 0, out = 0;
	/**
	 * veh, loc and rem hold the column value checkifexists found for the last lookup. desc tells
	 * checkifexists which of the three to set. imeiNumber and clientCode come from shared
	 * preferences and feed the transaction id and the Authorization header.
	 */
	String appname = "TYRESENSE", verificationCode = "", imeiNumber = "",
			clientCode = "", desc = "", veh = "", loc = "", rem = "";
	/**
	 * Database handle opened in onCreate. Every query in the class goes through it, so onCreate
	 * must run before any handler or post.
	 */
	private SQLiteDatabase dbtio;
	/**
	 * Keeps the TagThread polling loop running while true. stopInventory sets it to false, which
	 * ends the loop after its current sleep.
	 */
	private boolean loopFlag = false;
	Handler handler;
	String IMEINo,clclode;
	CheckMobileInternet cmi;
	CheckWifi cwf;

	Boolean isMobileInternetExists = false, isWifiExists = false, Internet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c4_tyre_in_out);
		readDataFromSP();
		// The tables are created only if absent, so existing vehicle, location and tyre records
		// survive each restart of the screen.
		dbtio = openOrCreateDatabase("tiremgmt", MODE_PRIVATE,
				null);
		dbtio.execSQL("CREATE TABLE IF NOT EXISTS location(Id integer primary key,"
				+ "Location varchar(150),Address varchar(500));");
		dbtio.execSQL("CREATE TABLE IF NOT EXISTS vehicle(VehicleId integer primary key,"
				+ "VehicleCode varchar(50),RegistrationNo varchar(50),Driver varchar(50),DriverCode varchar(50));");
		dbtio.execSQL("CREATE TABLE IF NOT EXISTS OutMarkMaster ( "
				+ "Id integer primary key autoincrement,Remark varchar(50));");
		dbtio.execSQL("CREATE TABLE IF NOT EXISTS TyreInOut ( "
				+ "Id integer primary key autoincrement,"
				+ "TransactionID varchar(50) ,"
				+ "Vehicle_No varchar(50),"
				+ "Odometer varchar(50),"
				+ "In_Tyre varchar(50),"
				+ "OutTyre varchar(50),"
				+ "Out_Remark varchar(50) ,"
				+ " Location varchar(30),"
				+ "todaydate varchar(20),"
				+ "todaytime varchar(20),Sync varchar(20));");
		dbtio.execSQL("CREATE TABLE IF NOT EXISTS coderegval ( Id integer primary key autoincrement,"
				+ "IMEINo varchar(50),Verified varchar(50)); ");
		// OutMarkMaster is emptied and then refilled with seven fixed remarks on every create. The
		// remark list therefore always holds exactly these seven, with no duplicates building up
		// across restarts.
		dbtio.execSQL("delete from OutMarkMaster");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Repair');");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Ok');");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Low Pressure');");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Good');");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Puncture');");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Low Depth');");
		dbtio.execSQL("insert into OutMarkMaster(Remark)values('Raw');");

		final EditText odom = (EditText) findViewById(R.id.edtOdo);
		tinread = (EditText) findViewById(R.id.edtTyreIn);
		toutread = (EditText) findViewById(R.id.edtTyreOut);

		final AutoCompleteTextView actvloc = (AutoCompleteTextView) findViewById(R.id.actvloc);
		final AutoCompleteTextView actvremark = (AutoCompleteTextView) findViewById(R.id.actvrmk);
		final AutoCompleteTextView serchveh = (AutoCompleteTextView) findViewById(R.id.actvveh);

		final EditText edtVehMH = (EditText) findViewById(R.id.edtVehMH);
		final EditText edtVeh01 = (EditText) findViewById(R.id.edtVeh01);
		final EditText edtVehABC = (EditText) findViewById(R.id.edtVehABC);
		final EditText edtVeh1234 = (EditText) findViewById(R.id.edtVeh1234);

		final Button btnSave = (Button) findViewById(R.id.btntioSave);
		final Button btnClear = (Button) findViewById(R.id.btntioClear);
		final Button btnShow = (Button) findViewById(R.id.btntioShow);
		final Button btnPost = (Button) findViewById(R.id.btntioPost);

		// onCreate may run again on the same field values, so the list is emptied before the
		// vehicle rows are appended.
		vehicleno.clear();

		// The reader is obtained and initialised before any Tyre In or Tyre Out press can call
		// readtag.
		initiatereader();

		Button TyreIn = (Button) findViewById(R.id.btnTyreIn);
		TyreIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Blocks the calling UI thread for one second before the read. The flags are
					// then set so displaydata writes the tag into the Tyre In field.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				in = 1;
				out = 0;
				readtag();
			}
		});

		Button TyreOut = (Button) findViewById(R.id.btnTyreOut);
		TyreOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				in = 0;
				out = 1;
				readtag();
			}
		});

		String sqlveh = "SELECT RegistrationNo From vehicle";
		Cursor resultVeh = dbtio.rawQuery(sqlveh, null);
		// With no vehicle rows, only a toast is shown. The adapter below is still attached, just
		// with an empty list.
		if (resultVeh.getCount() == 0) {

			Toast.makeText(getApplicationContext(),
					"No Vehicle Records Found... Please Sync", Toast.LENGTH_LONG)
					.show();
		} else {
			startManagingCursor(resultVeh);
			resultVeh.moveToFirst();
			do {
				vehicleno
						.add(resultVeh.getString(resultVeh
								.getColumnIndex("RegistrationNo")));
			} while (resultVeh.moveToNext());
			serchveh.setEnabled(true);
		}

		AutoCompleteAdapter adaptermh = new AutoCompleteAdapter(getBaseContext(),
				android.R.layout.select_dialog_item, android.R.id.text1, vehicleno);
		serchveh.setAdapter(adaptermh);
		serchveh.setThreshold(1); // will start working from first character
		adaptermh.notifyDataSetChanged();

		// Enter on the vehicle field moves focus to the odometer field. The fields follow the
		// chain vehicle, odometer, Tyre In, Tyre Out, remark, location.
		serchveh.setOnKeyListener(new OnKeyListener() {
			@SuppressWarnings("deprecation")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					serchveh.clearFocus();
					odom.requestFocus();
					handled = true;
				}

				return handled;
			}
		});

		// Each field in the chain clears its text when it gains focus, so a field that is
		// refocused starts empty.
		serchveh.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					serchveh.setText("");
				}
			}
		});

		// This listener moves focus to Tyre In on Enter but returns false, so the key event still
		// goes on to the field's default handling.
		odom.setOnKeyListener(new OnKeyListener() {
			@SuppressWarnings("deprecation")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					odom.clearFocus();
					tinread.requestFocus();
				}

				return handled;
			}
		});

		odom.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					odom.setText("");
				}
			}
		});

		tinread.setOnKeyListener(new OnKeyListener() {
			@SuppressWarnings("deprecation")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					tinread.clearFocus();
					toutread.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		tinread.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tinread.setText("");
				}
			}
		});

		toutread.setOnKeyListener(new OnKeyListener() {
			@SuppressWarnings("deprecation")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					toutread.clearFocus();
					actvremark.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		toutread.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					toutread.setText("");
				}
			}
		});

		remark.clear();

		// SQLite table names ignore case, so outMarkMaster finds the OutMarkMaster table refilled
		// above. The cursor therefore holds the seven seeded remarks.
		String sqlrem = "select distinct(Remark) from outMarkMaster";
		Cursor resultSetrem = dbtio.rawQuery(sqlrem, null);

		if (resultSetrem != null) {
			startManagingCursor(resultSetrem);
			resultSetrem.moveToFirst();
			do {
				remark.add(resultSetrem.getString(resultSetrem
						.getColumnIndex("Remark")));
			} while (resultSetrem.moveToNext());
		}

		AutoCompleteAdapter adapterrem = new AutoCompleteAdapter(
				getBaseContext(), android.R.layout.select_dialog_item,
				android.R.id.text1, remark);
		actvremark.setAdapter(adapterrem);
		actvremark.setThreshold(1); // will start working from first character
		adapterrem.notifyDataSetChanged();

		actvremark.setOnKeyListener(new OnKeyListener() {
			@SuppressWarnings("deprecation")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					actvremark.clearFocus();
					actvloc.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		actvremark.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					actvremark.setText("");
				}
			}
		});

		// Locations are loaded the same way as vehicles: an empty table gives a toast and an empty
		// suggestion list.
		location.clear();
		String sql = "SELECT Location FROM location";
		Cursor resultSet = dbtio.rawQuery(sql, null);

		if (resultSet.getCount() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Location Records Found... Please Sync", Toast.LENGTH_LONG)
					.show();
		} else {
			startManagingCursor(resultSet);
			resultSet.moveToFirst();
			do {
				location.add(resultSet.getString(resultSet
						.getColumnIndex("Location")));
			} while (resultSet.moveToNext());
			actvloc.setEnabled(true);
		}

		AutoCompleteAdapter adapter = new AutoCompleteAdapter(getBaseContext(),
				android.R.layout.select_dialog_item, android.R.id.text1, location);
		actvloc.setAdapter(adapter);
		actvloc.setThreshold(1); // will start working from first character
		adapter.notifyDataSetChanged();

		// Unlike the other fields, this listener does not test hasFocus. The location text is
		// cleared both when focus arrives and when it leaves.
		actvloc.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				actvloc.setText("");
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Location is required first. A save then needs a Tyre In or a Tyre Out number
				// (either alone is enough), not both the same.
				if (actvloc.getText().length() == 0) {
					Toast.makeText(getApplicationContext(), "Please Location",
							Toast.LENGTH_LONG).show();
				} else {
					if (tinread.getText().length() == 0 && toutread.getText().length() == 0) {
							Toast.makeText(getApplicationContext(),
									"Please Enter either Tyre In No or Tyre Out No",
									Toast.LENGTH_LONG).show();
					} else if ((tinread.getText().toString())
							.equals(toutread.getText().toString())) {
						Toast.makeText(getApplicationContext(),
								"Tyre In & Tyre Out are same", Toast.LENGTH_LONG)
								.show();
					} else {

						// The vehicle check comes after the location and tyre checks, so an empty
						// vehicle is reported only once those pass.
						String vehno = serchveh.getText().toString();

						if (vehno.equals("")) {
							Toast.makeText(getApplicationContext(),
									"Please Enter Valid Vehicle Number!!..",
									Toast.LENGTH_LONG).show();
						} else {

							String odometer = odom.getText().toString();
							String intyre = tinread.getText().toString();
							String outtyre = toutread.getText().toString();
							String remark = actvremark.getText().toString();
							String location = actvloc.getText().toString();

							Calendar in = Calendar.getInstance();

							in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

							Date dt = new Date();
							SimpleDateFormat dtfr = new SimpleDateFormat(
									"yyyyMMddHHmmss");

							String DateTime = dtfr.format(dt);
							// The transaction id is the stored IMEI followed by the 14-digit
							// yyyyMMddHHmmss timestamp. With an empty IMEI preference it is just
							// the timestamp.
							String transid = imeiNumber + DateTime;

							try {
								// single quotes are doubled so user text stays inside the SQL literal
								String sqlveh = "select * from vehicle where RegistrationNo='"
										+ vehno.toString().replace("'", "''") + "'";
								desc = "Vehicle";
								// Each lookup stores its match in veh, rem or loc. A lookup with
								// no match throws when reading the empty cursor, and the catch
								// below reports it with the same masters message.
								checkifexists(sqlveh, desc);

								String sqlrem = "select * from OutMarkMaster where Remark='"
										+ remark.toString().replace("'", "''") + "'";
								desc = "Remark";
								checkifexists(sqlrem, desc);

								String sqlloc = "select * from location where Location='"
										+ location.toString().replace("'", "''") + "'";
								desc = "Location";
								checkifexists(sqlloc, desc);

								// Even when all three lookups return rows, a stored value of zero
								// length blocks the insert.
								if (veh.length() == 0 || rem.length() == 0
										|| loc.length() == 0) {
									Toast.makeText(
											getApplicationContext(),
											"Please select the Vehicle/Remark/Location from masters",
											Toast.LENGTH_LONG).show();
								} else {
									// insertdata writes only when ins is 0, and ins is set back to
									// 0 just below. So each valid Save inserts exactly one row.
									insertdata(transid, vehno, odometer,
											intyre, outtyre, remark, location);

									// Vehicle, odometer and location stay filled so several tyres
									// can be saved for the same vehicle in a row. The tag fields
									// are unlocked again after displaydata disabled them.
									tinread.setText("");
									toutread.setText("");
									actvremark.setText("");

									tinread.setEnabled(true);
									toutread.setEnabled(true);

									ins = 0;
								}
							} catch (Exception e) {
								Toast.makeText(
										getApplicationContext(),
										"Please select the Vehicle/Remark/Location from masters",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}
				}
			}
		});

		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four registration-part fields are cleared here, but their values are not
				// used anywhere in saving.
				edtVehMH.setText("");
				edtVeh01.setText("");
				edtVehABC.setText("");
				edtVeh1234.setText("");

				odom.setText("");
				tinread.setText("");
				toutread.setText("");
				actvremark.setText("");
				serchveh.setText("");

				tinread.setEnabled(true);
				toutread.setEnabled(true);
			}
		});


		btnShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(C4TyreInOut.this,TyreIODetails.class);
				startActivity(intent);
			}
		});


		btnPost.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				cmi = new CheckMobileInternet(getApplicationContext());
				cwf = new CheckWifi(getApplicationContext());
				try {
					isMobileInternetExists = cmi.checkMobileInternetConn();
					isWifiExists = cwf.checkWifiInternetConn();
					// Mobile data or Wi-Fi, either one, is enough to allow the post.
					if (isMobileInternetExists == true) {
						Internet = true;
					} else if (isWifiExists == true) {
						Internet = true;
					} else {
						Internet = false;
					}
					if (Internet == true) {
						posttyreio();
					} else {
						Toast.makeText(getApplicationContext(),
								"No Internet Connection Found", Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Data Not Posted!..",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		// Runs on the UI thread. It receives the text TagThread builds and passes only the part
		// before the first '@' to displaydata.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				// Concatenating with "" turns a null obj into the text "null" rather than
				// throwing. split always yields at least one element, so strs[0] exists.
				String[] strs = ((msg.obj) + "").split("@");
				displaydata(strs[0]);
			}
		};
	}

	@SuppressWarnings("deprecation")
	public void posttyreio() {
		// Runs on the thread that calls it. From the Post button that is the UI thread, so the
		// toasts can be shown directly.
		Toast.makeText(getApplicationContext(), "Sync under process",
				Toast.LENGTH_LONG).show();
		// Only rows never confirmed by the server are selected. With none, nothing is sent and no
		// further toast appears.
		Cursor cm = dbtio.rawQuery("SELECT * FROM TyreInOut WHERE Sync = 'No' ;", null);

		if(cm.getCount() != 0) {

			String IMEIcode = imeiNumber.toString();
			String clientcode= clientCode.toString();

			try {
				JSONArray jArray = new JSONArray();
				// Reads columns by position, following the CREATE TABLE order: 1 TransactionID, 2
				// Vehicle_No, 3 Odometer, 4 In_Tyre, 5 OutTyre, 6 Out_Remark, 7 Location, 8
				// todaydate, 9 todaytime. Reordering the table's columns would shift every field.
				while (cm.moveToNext()) {
					JSONObject json = new JSONObject();

					String todaydate = cm.getString(8).toString();
					String todaytime = cm.getString(9).toString();
					// Joins the stored yyyy-MM-dd date and HH:mm:ss time into one
					// yyyy-MM-ddTHH:mm:ss value. DOE and DODC are both sent this same value.
					String doe = todaydate + "T" + todaytime;

					json.put("TransactionId", cm.getString(1).toString());
					json.put("VehicleNo", cm.getString(2).toString());
					json.put("Odometer", cm.getString(3).toString());
					json.put("InTyreNo", cm.getString(4).toString());
					json.put("OutTyreNo", cm.getString(5).toString());
					json.put("Remark", cm.getString(6).toString());
					json.put("Location", cm.getString(7).toString());
					json.put("DOE", doe.toString());
					json.put("DODC", doe.toString());
					jArray.put(json);

				}
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				String url = "https://sync-server.example/api/Vehicles/postvehicle";

				// All unsent rows go out as one JSON array in a single POST body, encoded as
				// UTF-8.
				HttpPost request = new HttpPost(url);
				request.setEntity(new ByteArrayEntity(jArray.toString()
						.getBytes("UTF8")));

				// The header value is "Device " followed by the Base64 of
				// "IMEI:clientCode:TYRESENSE" with no line breaks. The server sees the device
				// through the stored preference values.
				@SuppressWarnings("deprecation")
				String basicAuth = "Device "
						+ new String(Base64.encode((IMEIcode + ":" + clientcode
								+ ":" + appname).getBytes(), Base64.NO_WRAP));

				request.setHeader("Authorization", basicAuth);
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-Type", "application/json");

				HttpResponse response = client.execute(request);

				int code = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// Rows are marked as synced only on status 200 with a response body. Any other
				// status leaves them as 'No', so the next post sends them again.
				if (entity != null) {
					entity.getContent();
					if (code == 200) {
						updatetyreinout();
						Toast.makeText(getApplicationContext(),
								"Sync completed", Toast.LENGTH_LONG).show();
					} else {

						Toast.makeText(getApplicationContext(),
								"Data Not Sync!.." + code, Toast.LENGTH_LONG)
								.show();
					}
				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Tyre IO Data Not Posted!..", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	private void updatetyreinout() {

		// SQLite column names ignore case, so sync matches the Sync column. Every row still marked
		// 'No' at this moment is set to 'Yes'.
		String sq = "update TyreInOut set sync = 'Yes' where sync ='No' ";
		dbtio.execSQL(sq);


	}

	public void insertdata(String transid, String vehicleno, String odometer,
			String intyre, String outtyre, String outremark, String location) {

		// Inserts only while the latch is 0, then sets it to 1 and reports success. A second call
		// without the caller resetting ins does nothing and shows no toast.
		if (ins == 0) {
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			Date dt = new Date();

			// Date and time are formatted separately from the same Date, so the two columns always
			// describe one instant. posttyreio later joins them with 'T'.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateval = sdf.format(dt);

			SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
			String timeval = stf.format(dt);

			// Values are bound as arguments, so quotes in user text need no escaping. Sync is
			// always stored as 'No' so the next post picks up the row.
			String sqlqury = "INSERT INTO TyreInOut (TransactionID,Vehicle_No,"
					+ "Odometer,In_Tyre,OutTyre,Out_Remark,Location,todaydate,todaytime,Sync)"
					+ "VALUES(?,?,?,?,?,?,?,?,?,'No')";

			dbtio.execSQL(sqlqury, new Object[] { transid, vehicleno,
					odometer, intyre, outtyre, outremark, location, dateval,
					timeval });
			ins = 1;

			Toast.makeText(getApplicationContext(), "Data Saved!..",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * tagid is hex text. Its decoded form loses its first character and is cut to at most 15
	 * characters (indices 1 to 15), without their leading '-' padding. For example, decoded
	 * "X---ABC" is shown as "ABC". The decoded text needs at least one character, because
	 * substring(1, len) throws on an empty one.
	 */
	public void displaydata(String tagid) {
		String ascii = hexToASCII(tagid);

		// A new MediaPlayer is created for every tag shown, and the sound plays on each read. A
		// failure to play is only logged and does not stop the display.
		MediaPlayer play = MediaPlayer.create(this, R.raw.soft);

		int len = ascii.length();
		try {
			if (play.isPlaying()) {
				play.stop();
				play.release();
			}
			play.start();
		}

		catch (Exception e) {
			Log.d("Exception:", e.toString());
		}

		// Neither branch runs if both flags are 0, so a tag read before either button is pressed
		// changes no field. The reader inventory is still stopped.
		if ((in == 1) && (out == 0)) {
			if (len < 16) {
				tinread.setText(ascii.toString().substring(1, len).replaceFirst("^-+(?!$)", ""));
			} else {
				tinread.setText(ascii.toString().substring(1, 16).replaceFirst("^-+(?!$)", ""));
			}

			// Locks the field so the scanned number cannot be edited. Save and Clear unlock it
			// again.
			tinread.setEnabled(false);

		} else if ((in == 0) & (out == 1)) {
			if (len < 16) {
				toutread.setText(ascii.toString().substring(1, len).replaceFirst("^-+(?!$)", ""));
			} else {
				toutread.setText(ascii.toString().substring(1, 16).replaceFirst("^-+(?!$)", ""));
			}

			toutread.setEnabled(false);
		}

		mReader.stopInventory();
	}

	private void readtag() {
		// Reads one tag synchronously. A non-null id is shown at once, and null is treated as a
		// reader that is not open.
		String uiiStr = mReader.inventorySingleTag();
		if (uiiStr != null) {
			displaydata(uiiStr);
		} else {
			Toast.makeText(getApplicationContext(), "Reader Not Open",
					Toast.LENGTH_LONG).show();
			// Releases the reader and gets it again through initiatereader. The failed press is
			// not retried, so the user must press again once init finishes.
			mReader.free();
			initiatereader();
		}
	}

	public void initiatereader() {
		try {
			// If getInstance throws, its message is shown and mReader keeps its previous value,
			// and no init runs.
			mReader = RFIDWithUHF.getInstance();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		if (mReader != null) {
			new InitTask().execute();
		}
	}

	private void stopInventory() {
		// Does nothing unless polling is active. The flag is cleared before the stop call so
		// TagThread leaves its loop whatever the stop returns.
		if (loopFlag) {
			loopFlag = false;
			if (mReader.stopInventory()) {

				Toast.makeText(getApplicationContext(), "Reader Stopped", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "Reader Stop Failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Polls the reader buffer in a loop while loopFlag is true and hands each tag to handler as
	 * text: an optional "TID:..." line, then "EPC:" with the converted id, '@', and res[2].
	 */
	class TagThread extends Thread {
		/**
		 * Pause in milliseconds between buffer polls. The constructor replaces the default of 80.
		 */
		private int mBetween = 80;

		HashMap<String, String> map;

		public TagThread(int iBetween) {
			mBetween = iBetween;
		}

		public void run() {
			String strTid;
			String strResult;
			String[] res = null;
			while (loopFlag) {
				strResult = "";
				res = mReader.readTagFormBuffer();
				if (res != null) {
					strTid = res[0];
					// TIDs made only of zeros, in their 16- or 24-character forms, are left out.
					// The EPC part is still sent.
					if (strTid.equals("0000000000000000")
							|| strTid.equals("000000000000000000000000")) {

					} else {
						strResult = "TID:" + strTid + "\n";
					}

					Message msg = handler.obtainMessage();
					msg.obj = (strResult + "EPC:"
							+ mReader.convertUiiToEPC(res[1]) + "@" + res[2]);
					handler.sendMessage(msg);
				}
				try {
					// The thread sleeps even when the buffer is empty, so a poll happens at most
					// once per mBetween milliseconds.
					sleep(mBetween);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Initialises the reader off the UI thread while a spinner blocks the screen. AsyncTask runs
	 * onPreExecute before onPostExecute, so mypDialog is set when it is cancelled.
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			// init may take some time, which is why it runs in the background. Its boolean result
			// goes to onPostExecute.
			return mReader.init();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mypDialog.cancel();

			// On failure, only a toast is shown. mReader stays assigned, and readtag's null check
			// handles later reads.
			if (!result) {
				Toast.makeText(C4TyreInOut.this, "init fail",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mypDialog = new ProgressDialog(C4TyreInOut.this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();
		}
	}

	/**
	 * Turns each pair of hex digits into one character, for example "4142" becomes "AB". An
	 * odd-length input throws on the last substring, and a non-hex pair throws
	 * NumberFormatException.
	 */
	private static String hexToASCII(String hexValue) {
		StringBuilder output = new StringBuilder("");
		for (int i = 0; i < hexValue.length(); i += 2) {
			String str = hexValue.substring(i, i + 2);
			output.append((char) Integer.parseInt(str, 16));
		}
		return output.toString();
	}

	/**
	 * Loads the stored codes, using empty strings when a key is missing. onCreate calls it first,
	 * so the transaction id and the Authorization header see these values.
	 */
	public void readDataFromSP() {

		SharedPreferences sharedPref = getSharedPreferences("aji", MODE_PRIVATE);
		verificationCode = sharedPref.getString("VARCODE", "");
		imeiNumber = sharedPref.getString("IMEI", "");
		clientCode = sharedPref.getString("CLIENTCODE", "");
	}

	/**
	 * Runs the given query and copies the chosen column of each row into veh, rem or loc, so the
	 * last row wins. des picks the target without regard to case. Any other des value reads
	 * nothing.
	 */
	public void checkifexists(String sql, String des) {
		Cursor result = dbtio.rawQuery(sql, null);
		if (result != null) {
			startManagingCursor(result);
			result.moveToFirst();
			// The loop body runs before any row check. On an empty cursor, moveToFirst returns
			// false and getString then throws, which is how a missing master entry reaches the
			// caller's catch.
			do {
				if (des.equalsIgnoreCase("Remark")) {
					rem = result.getString(result.getColumnIndex("Remark"));

				} else if (des.equalsIgnoreCase("Location")) {
					loc = result.getString(result.getColumnIndex("Location"));

				} else if (des.equalsIgnoreCase("Vehicle")) {
					veh = result.getString(result
							.getColumnIndex("RegistrationNo"));

				}

			} while (result.moveToNext());
		}
	}
}
