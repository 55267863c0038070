/*
 * Fetches a vehicle's last tyre inspection from a web service and shows its odometer, location and
 * date. onCreate takes the vehicle number from the "reg_no" extra and starts a background task. It
 * also posts a 10-second check that cancels the task if it is still running. The task builds the
 * request from values stored in shared preferences, parses the JSON reply and hands the view
 * updates to the UI thread. Without extras nothing is requested.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.HttpCalls.ServiceHandler;
import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;

import org.apache.http.StatusLine;
import org.json.JSONObject;

public class LastTyreInspDetails extends Activity {

	TextView txtVehicle,txtOdometer,txtLocation,txtWheelLayout,txtinspectionDate, txtRotationTyre;
	String odometer, wheellayout, lastinspdate, tyrerotation, location, vehno;
	CheckMobileInternet cmi;
	CheckWifi cwf;
	public static StatusLine statusLine;
	public static int statuscode, urlcode;

	JSONObject tripDetail = new JSONObject();
	String encodedUrl = null;
	public static String VehNo;
	ProgressDialog pDialog;
	String appname = "TYRESENSE";
	Boolean isMobileInternetExists = false;
	Boolean isWifiExists = false;
	Boolean Internet = false;
	static String errmsg = "";
	String verificationCode = "";
	String imeiNumber = "";
	String clientCode = "";
	String functyp = "";
	
	GetTripPerformanceStatus getTripPerformanceStatus;
	JSONObject c;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_tyre_insp_details);
		setTitle("Last Tyre Inspection");

		txtVehicle = (TextView) findViewById(R.id.txtVehicle);
		txtOdometer = (TextView) findViewById(R.id.txtOdometer);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtinspectionDate = (TextView) findViewById(R.id.txtinspectionDate);
		
		getTripPerformanceStatus = new GetTripPerformanceStatus();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			vehno = extras.getString("reg_no");
			// Kept in a static field because the background task reads it to build the request
			// URL.
			VehNo = getIntent().getStringExtra("reg_no");
			txtVehicle.setText(VehNo);
			functyp = "Type";
			getTripPerformanceStatus.execute();
			Handler handler = new Handler();
			// Acts as a timeout: after 10 seconds a task still in RUNNING state is cancelled and
			// the user is told to retry. A task that has already finished is left alone.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getTripPerformanceStatus.getStatus() == AsyncTask.Status.RUNNING) {
						getTripPerformanceStatus.cancel(true);
						Toast.makeText(LastTyreInspDetails.this,
								"Response timed out , please try again ....",
								Toast.LENGTH_SHORT).show();
						if (pDialog != null) pDialog.dismiss();
					}
				}
			}, 10000);

		}

	}

	private class GetTripPerformanceStatus extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(getBaseContext(),
					"Loading Last tyre Inspection Details", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences sp1 = getSharedPreferences("aji", MODE_PRIVATE);
			// The three values default to empty strings when no registration has stored them.
			verificationCode = sp1.getString("VARCODE", "");
			imeiNumber = sp1.getString("IMEI", "");
			clientCode = sp1.getString("CLIENTCODE", "");

			String URL1 = "https://proxy.tyreservice.example/api/Vehicles/GetDetailWithVehicle?VehicleNo="
				+ VehNo;
			// Spaces in the vehicle number are percent-encoded so the query string stays valid.
			URL1=URL1.replace(" ", "%20");
			Log.e("codeUrl", URL1.toString());

			String input = imeiNumber + ":" + verificationCode + ":" + appname;
			// Step 2. Encode data using specified Charset to byte[].
			byte[] byteArray = input.getBytes();
			// Step 3. base-64-encode byte[] data as a string using an
			// optional parameter.
			String base64encoded = Base64
					.encodeToString(byteArray, Base64.NO_WRAP);
			// The credential is "Device " followed by the Base64 of imei:code:appname, without
			// line wrapping, and is passed to the service call along with the URL.
			String finalbase64 = "Device " + base64encoded;

			ServiceHandler sh = new ServiceHandler();

			String jsonStr = sh.callService(URL1, finalbase64);

			Log.e("Response: ", "> " + jsonStr);

			// A null reply means no data came back from the service; it is reported through a
			// toast on the UI thread.
			if (jsonStr != null) {
				try {
					tripDetail = new JSONObject(jsonStr);

					// An empty JSON object is treated as "no data" rather than as an error.
					if (tripDetail.length() == 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getBaseContext(),
										"Could not get any data from, please check internet connection or contact administrator",
										Toast.LENGTH_LONG).show();
							}
						});

					} else {
				    	// getString throws if a key is absent, so a reply missing any of these
				    	// three fields skips the UI update and is only logged by the outer catch.
				    	odometer = tripDetail.getString("ODOMeter");
				    	location = tripDetail.getString("Location");
				    	lastinspdate = tripDetail.getString("DOE");

						// Views may only be changed on the UI thread, so the parsed strings are
						// applied through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									txtOdometer
											.setText(odometer);

									txtLocation
											.setText(location);

									txtinspectionDate
											.setText(lastinspdate);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getBaseContext(),
								"Couldn't get any data from the url", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

}
