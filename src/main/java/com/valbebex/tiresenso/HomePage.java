/*
 * Home screen of the tire app. It opens the local SQLite store, creates its three tables if they
 * are absent, and routes buttons to the vehicle entry, tire stock, inspection report, vehicle
 * types and Excel export screens. Starting tire stock first writes a master row whose transaction
 * id is built from the device id and the time, then hands that id to the stock screen. Sync reads
 * rows flagged Sync 'No' from master and tyrereadings and posts each set as a JSON array with a
 * Device authorization header. It flips the flags to 'Yes' when the server answers 200 with a
 * first element that has a non-empty Id. The credentials and client code used here come from
 * shared preferences read at startup.
 */
package com.valbebex.tiresenso;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;
import com.valbebex.tiresenso.adapter.CustomArrayAdapter;
import com.valbebex.tiresenso.adapter.DeviceInfo;
import com.loopj.android.http.Base64;
import com.rscja.deviceapi.RFIDWithUHF;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Activity {
    InputStream is = null;
    InputStream is1 = null;
    String result = "";
    /**
     * Filled by posting() from the telephony service and checked only for null; the sync payloads
     * and headers use imeiNumber instead.
     */
    String IMEI_No = "";

    /**
     * Static, so every instance shares it; synctyredetails stores the server's status line here
     * when the tire post gets a non-200 answer.
     */
    static String errmsg="";

    /**
     * Third part of the Device authorization credential, joined after the IMEI and verification
     * code with colons.
     */
    String appname = "TYRESENSE";
    Boolean isMobileInternetExists = false;
    Boolean isWifiExists = false;
    /**
     * Set by posting() to true when either mobile data or Wi-Fi reports a connection.
     */
    Boolean Internet = false;
    CheckMobileInternet mobileInternetChecker;
    CheckWifi wifiChecker;

    TextView client;


    public Context context;
    private SQLiteDatabase db;

    DeviceInfo deviceInfo;
    public RFIDWithUHF mReader;
    String model;

    /**
     * Reassigned on each Tyre Stock click to the stock screen that suits the device model.
     */
    Intent istock;
    //variable declaration
    String transid;
    /**
     * transid and dval are written by save() and read right after it when the stock intent is
     * built, so save must run first.
     */
    String dval;


    /**
     * These three are loaded by readDataFromSP from shared preferences and default to empty
     * strings when absent; imeiNumber and verificationCode feed every sync request.
     */
    String verificationCode = "";
    String imeiNumber = "";
    String clientCode = "";
    String functyp = "";

    ListView dialogList;

    /**
     * Order matters: the export dialog's item click maps position 0 to vehicle export and position
     * 1 to tire export.
     */
    String[] exportList = {"Export to Excel of Vehicles Data","Export to Excel of Tire Data"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // Must run before client.setText below so that the stored client code is shown rather than
        // the empty default.
        readDataFromSP();
        mobileInternetChecker = new CheckMobileInternet(getApplicationContext());
        wifiChecker = new CheckWifi(getApplicationContext());
        // All three tables live in this one database; CREATE IF NOT EXISTS keeps the existing rows
        // each time the screen starts.
        db = openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null); //opening db
        //tyrereading transaction record
        db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500),Corrective_ActionsId varchar(150),Corrective_Actions varchar(500),Sync varchar(10),SyncID varchar(50));");
        // master data
        db.execSQL("CREATE TABLE IF NOT EXISTS master ( Id integer primary key autoincrement,TransactionID varchar(50) ,VehicleNo varchar(50),VehicleType varchar(50) , Location varchar(30) ,Odometer varchar(30), Nooftyres varchar(10), sparetyre varchar(10) ,todaydate varchar(20) , todaytime varchar(20),Sync varchar(20));");
        //coderegval tableCode registration
        db.execSQL("CREATE TABLE IF NOT EXISTS coderegval ( Id integer primary key autoincrement,IMEINo varchar(50),Verified varchar(50)); ");

        // Its getDeviceName result picks the stock screen on each Tyre Stock click.
        deviceInfo = new DeviceInfo(getApplicationContext());

        client = (TextView) findViewById(R.id.clientid);
        client.setText(clientCode);

        ImageButton btntruck = (ImageButton) findViewById(R.id.btnVeh);           //on click listener for vehicle Data button
        btntruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sent to the vehicle screen as the inshome extra.
                String insval = "1";
                Intent iveh = new Intent(HomePage.this.getApplicationContext(), VehicleData.class);
                Bundle par = new Bundle();
                par.putString("inshome", insval);
                iveh.putExtras(par);
                startActivity(iveh);
            }
        });

        ImageButton btntyrestock = (ImageButton) findViewById(R.id.btnStock);    //on click listener for Tyre Stock button
        btntyrestock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Inserts the master row and sets transid and dval, which are both read into the
                // extras below; building the bundle before this call would send stale or null
                // values.
                save();
                model = deviceInfo.getDeviceName();
                // Compared case-insensitively against two model strings; any other name falls
                // through to the default stock screen.
                if(model.equalsIgnoreCase("ChainWay C4000") || model.equalsIgnoreCase("HANDHELD C4000")) {
                    // C4000 handhelds use the C4 activities
                    istock = new Intent(HomePage.this, C4TyreStock.class);
                }else{
                    // other devices use the default activities
                    istock = new Intent(HomePage.this, TyreStock.class);
                }
                // Stock entries carry no vehicle: vehicle number NA, type Stock, zero tires, type
                // flag N and location NotAvailable.
                Bundle par = new Bundle();
                par.putString("transid", transid);
                par.putString("vehno", "NA");
                par.putString("vehtyp", "Stock");
                par.putString("tdate", dval);
                par.putInt("tyrcnt", 0);
                par.putString("typ", "N");
                par.putString("locat", "NotAvailable");
                istock.putExtras(par);
                startActivity(istock);
            }
        });

        Button btnshowdata = (Button) findViewById(R.id.btnTyreIn);      //button to view inspection report
        btnshowdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(HomePage.this, InspectionReport.class);
                startActivity(intent);
            }
        });

        Button btnpost = (Button) findViewById(R.id.btnpstd);      //button to post data to server
        btnpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toast shows before posting() runs; posting then reports its own outcome with
                // further toasts or an alert.
                Toast.makeText(getApplicationContext(), "Sync under process", Toast.LENGTH_LONG).show();
                posting();
            }
        });

        Button btnvehtyp = (Button) findViewById(R.id.btnvtyp);      //button to view vehicle types
        btnvehtyp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent in_vtyp = new Intent(getApplicationContext(), ViewVehicleTypes.class);
                    startActivity(in_vtyp);

                } catch (Exception e) {
                    System.out.println(e);
                    e.printStackTrace();
                }
            }
        });



        Button export = (Button) findViewById(R.id.btnexport);      //button to show export options
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new dialog, list and set of listeners is built on every click.
                final Dialog dialog = new Dialog(HomePage.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                LayoutInflater dialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                View dislogView = dialogInflater.inflate(R.layout.dialog_list, null);

                dialogList = (ListView) dislogView.findViewById(R.id.syncOptions);
                // The adapter shows exportList in its array order, so list positions match the
                // switch cases below.
                CustomArrayAdapter adapter = new CustomArrayAdapter(getBaseContext(), exportList);
                dialogList.setAdapter(adapter);

                dialog.setContentView(dislogView, dialogParams);
                dialog.show();

                // The cancel button belongs to dialog_list and can only be found through the
                // dialog once setContentView has attached that layout.
                Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
                cancel.setBackgroundColor(Color.parseColor("#28A0EE"));
                cancel.setTextColor(Color.parseColor("#ffffff"));

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel relaunches this screen without animation and finishes the current
                        // one, so the home screen is rebuilt: preferences are read again and the
                        // tables are checked again.
                        dialog.dismiss();
                        Intent intent = new Intent(HomePage.this, HomePage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });

                dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The Type extra tells the export screen which data set to write; any
                        // other position does nothing and leaves the dialog open.
                        switch (position) {
                            case 0:
                                dialog.dismiss();
                                Intent intent1 = new Intent(HomePage.this, Export_Excel.class);
                                intent1.putExtra("Type", "Vehicle");
                                startActivity(intent1);
                                break;
                            case 1:
                                dialog.dismiss();
                                Intent intent3 = new Intent(HomePage.this, Export_Excel.class);
                                intent3.putExtra("Type", "Tire");
                                startActivity(intent3);
                                break;
                        }
                    }
                });
            }
        });

    }
    //creates a stock record in the sqlite database; transaction id is the IMEI followed by yyyyMMddHHmmss

    @SuppressLint("SimpleDateFormat")
    public void save() {
        // getDeviceId can return null; with no null check here, string concatenation then puts the
        // text null at the start of the id.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI_No = telephonyManager.getDeviceId();

        Calendar in = Calendar.getInstance();
        in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

        //getting date here to a string dval
        Date dt = new Date();
        // Both formats use the same Date, so the stored date and the timestamp inside the id
        // always agree.
        SimpleDateFormat dfr = new SimpleDateFormat("yyyy-MM-dd");
        dval = dfr.format(dt);

        //getting transaction id here to a string transid IMEI + yyyyMMddHHmmss
        SimpleDateFormat dtfr = new SimpleDateFormat("yyyyMMddHHmmss");
        String DateTime = dtfr.format(dt);

        // For a 15-digit IMEI the id is 15 + 14 = 29 characters, IMEI first and then the 14-digit
        // timestamp; two saves within the same second produce the same id.
        transid = IMEI_No +DateTime;

        // Writes the stock header row: vehicle NA, type Stock, location NA, odometer 0 and zero
        // tires.
        insertdata(transid, "NA", "Stock", "NA", "0",0);

    }
    //insert data to database.
    public void insertdata(String transid, String vehicleno, String vehicletype,
                           String location, String odometer,int nooftyre) {


        Calendar in= Calendar.getInstance();
        in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Date and time are stored separately as yyyy-MM-dd and HH:mm:ss; syncmaster later rejoins
        // them with a T.
        String dateval = sdf.format(dt);

        SimpleDateFormat stf =new SimpleDateFormat("HH:mm:ss");
        String timeval = stf.format(dt);


        // The spare tire count is always the literal 2 and Sync always starts as No, the flag that
        // syncmaster selects on; bound parameters fill the other eight columns in order.
        String sqlqury = "INSERT INTO master (TransactionID,VehicleNo,VehicleType,Location,Odometer,Nooftyres,sparetyre,todaydate,todaytime,Sync)VALUES(?,?,?,?,?,?,'2',?,?,'No')";

        // nooftyre is converted to text because Nooftyres is a varchar column.
        db.execSQL(sqlqury, new Object[]{transid, vehicleno, vehicletype, location, odometer,
                String.valueOf(nooftyre), dateval, timeval});

        // The toast text is fixed, so it says Stock whatever values were passed in.
        Toast.makeText(getApplicationContext(), "Stock Record Created !..", Toast.LENGTH_LONG).show();
    }
    //Data post code here
    public void posting() {
        try{
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The live device id only acts as a gate here; the payload and the header use
            // imeiNumber from preferences.
            IMEI_No = telephonyManager.getDeviceId();
            if(IMEI_No==null){
                // With no device id nothing is sent and no table is touched.
                Toast.makeText(getApplicationContext(), "Problem IMEI", Toast.LENGTH_LONG).show();

            }
            else
            {
                isMobileInternetExists = mobileInternetChecker.checkMobileInternetConn();
                isWifiExists = wifiChecker.checkWifiInternetConn();
                // Either connection type is enough; the alert appears only when both checkers
                // report no connection.
                if (isMobileInternetExists)
                    Internet = true;
                else if (isWifiExists)
                    Internet = true;
                else
                    Internet = false;
                if (Internet) {
                    // Master rows go first, then tire readings; each call queries and reports on
                    // its own, so a failed master post does not stop the tire post.
                    syncmaster();
                    synctyredetails();
                } else {
                    showAlertDialog(this, "No Internet Connection",
                            "You don't have internet connection.", false);
                }
            }

        }catch (Exception e){
            // Any exception that escapes the checks or the two sync calls lands here and shows
            // this alert.
            e.printStackTrace();
            showAlertDialog(this, "No Internet Connection",
                    "Or Error in Posting", false);

        }

    }
    //Sync master data
    public void syncmaster() {

        // SELECT * follows the column order of the CREATE TABLE in onCreate, and the getString
        // indexes below depend on it.
        Cursor cm = db.rawQuery(
                "SELECT * FROM master WHERE Sync = 'No' ;", null);
        String count1 ="SELECT count(*) FROM master WHERE Sync = 'No' ; ";
        Cursor cr1 = db.rawQuery(count1, null);
        // An empty result means nothing is posted and no flag changes.
        if (cm.getCount() == 0) {

            Toast.makeText(getBaseContext(), "Nothing to Sync", Toast.LENGTH_LONG).show();

        }else {
            try {

                //Authentication piece
                String encodedimei = Base64.encodeToString((imeiNumber + ":" + verificationCode).getBytes(), Base64.DEFAULT);
                String base64vercode = Base64.encodeToString(verificationCode.getBytes(), Base64.DEFAULT);
                String s1 = "Basic " + encodedimei.toString();


                //JSONArray to send to server
                final JSONArray jArray = new JSONArray();

                // One JSON object per unsynced row: column 1, TransactionID, becomes TDID; columns
                // 2 to 7 map to vehicle number, type, location, odometer, tire count and spare;
                // columns 8 and 9 form DODC.
                while (cm.moveToNext()) {
                    //Build json object for master data
                    final JSONObject json = new JSONObject();

                    // getString returns null for a NULL column and toString on it throws; the
                    // outer catch then shows the failure toast and nothing is marked synced.
                    String todaydate = cm.getString(8).toString();
                    String todaytime = cm.getString(9).toString();
                    // The yyyy-MM-dd date, a T and the HH:mm:ss time give a 19-character ISO 8601
                    // style local timestamp.
                    final String doe = todaydate + "T" + todaytime;

                    json.put("TDID", cm.getString(1).toString());

                    json.put("VehicleNo", cm.getString(2).toString());
                    json.put("VehicleType", cm.getString(3).toString());
                    json.put("Location", cm.getString(4).toString());
                    json.put("ODOMeter", cm.getString(5).toString());
                    json.put("NoOfTyres", cm.getString(6).toString());
                    json.put("SpareTyre", cm.getString(7).toString());
                    json.put("DODC", doe.toString());
                    // DeviceId comes from preferences, not from the live telephony id.
                    json.put("DeviceId", imeiNumber.toString());
                    json.put("IsSync", "false");

                    jArray.put(json);
                }
                //Length of json Object
                int jarraylength = jArray.length();

                //Json Pieces is over here
                //Json posting using Httppost
                //create HTTP Client
                HttpParams httpParams = new BasicHttpParams();
                // A new client is built for every sync call.
                HttpClient client  = new DefaultHttpClient(httpParams);
                //URL post data to need to pass
                String url = "https://api.example/api/Vehicles/postvehicle";
                Log.e("Url1", url);
                HttpPost request = new HttpPost(url);
                String data = jArray.toString();
                Log.e("JsonData1", data);
                //getting object data
                request.setEntity(new ByteArrayEntity(jArray.toString().getBytes("UTF8")));
                // The value is Device, a space, then the Base64 of IMEI:code:app name, for example
                // the encoding of 111:abc:TYRESENSE for IMEI 111 and code abc; NO_WRAP keeps line
                // breaks out of the header value.
                String basicAuth = "Device " + new String(Base64.encode((imeiNumber+":" + verificationCode+":" + appname).getBytes(), Base64.NO_WRAP));
                request.setHeader("Authorization", basicAuth);
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-Type", "application/json");

                // Blocks until the server answers; network and I/O errors go to the outer catch.
                HttpResponse response = client.execute(request);

                int code = response.getStatusLine().getStatusCode();

                // each post request is having a response
                // take all response from Entity object
                // Read the content stream

                HttpEntity entity = response.getEntity();
                // With no entity, even a 200 answer leaves the rows unmarked and shows no message.
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(instream));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    // read sb object lines by lines and convert to result
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    String result1 = sb.toString().trim();
                    instream.close();
                    Log.e("Result1:", result1);
                    Log.e("Code1", String.valueOf(code));
                    //checking condition based on response code
                    if(code==200) {

                        if (result1.equals("") || result1.equals(null)) {
                            Log.i("No response", "No response");
                        } else {
                            // creating JSONArray instance to jsonarray1 constructor
                            try {
                                JSONArray jsonArray2 = new JSONArray(result1);
                                //JSON object instance to jsonobj2 constructor
                                JSONObject jsonObj2 = jsonArray2.getJSONObject(0);
                                String ID = jsonObj2.getString("Id");

                                if (!ID.equals("")) {
                                    // Marks every unsynced master row, not only the ids the server
                                    // echoed back.
                                    updatemaster();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{

                        // The status code is appended to the text, for example Data Not
                        // Sync!..500.
                        Toast.makeText(getBaseContext(), "Data Not Sync!.."+code, Toast.LENGTH_LONG).show();

                    }

                }
            }catch (Exception e){
                Toast.makeText(getBaseContext(), "Data Sync Failed!!!", Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }
        }

        cm.close();
        cr1.close();
    }

    //update master
    public void updatemaster(){
        // SQLite column names ignore case, so sync matches the Sync column created in onCreate.
        db.execSQL("update master set sync = 'Yes' where sync ='No' ");
    }

    //Sync tyre reading data
    public void synctyredetails() {

        // Same select, post and mark cycle as syncmaster, applied to tire readings.
        Cursor cm = db.rawQuery(
                "SELECT * FROM tyrereadings WHERE Sync = 'No' ;", null);
        if (cm.getCount() == 0) {

            Toast.makeText(getBaseContext(), "Nothing to Sync", Toast.LENGTH_LONG).show();

        } else {
            try {
                //Authentication piece
                String encodedimei = Base64.encodeToString((imeiNumber + ":" + verificationCode).getBytes(), Base64.DEFAULT);
                String base64vercode = Base64.encodeToString(verificationCode.getBytes(), Base64.DEFAULT);
                String s1 = "Basic " + encodedimei.toString();


                //JSONArray to send to server
                final JSONArray jArray = new JSONArray();

                // Columns map by CREATE TABLE order: 1 Type, 2 VehicleType, 3 TransactionID as
                // TDID, 4 VehicleNo, 5 rfidno as RFID, 7 tireno, 8 to 11 depths, 12 air, 13
                // remark, 14 position; StockYard at column 6 is not sent.
                while (cm.moveToNext()) {

                    final JSONObject json = new JSONObject();

                    // Columns 15 and 16 hold the date and time, joined with a T into DOE.
                    String dateval = cm.getString(15).toString();
                    String timeval = cm.getString(16).toString();
                    final String doe = dateval + "T" + timeval;

                    json.put("Type", cm.getString(1).toString());
                    Log.e("Type", cm.getString(1).toString());
                    json.put("VehicleType", cm.getString(2).toString());
                    json.put("TDID", cm.getString(3).toString());
                    json.put("VehicleNo", cm.getString(4).toString());
                    json.put("RFID", cm.getString(5).toString());
                    json.put("TyreNo", cm.getString(7).toString());
                    // The depth and air columns are double but are read as text, so the JSON
                    // carries them as strings.
                    json.put("TD1", cm.getString(8).toString());
                    json.put("TD2", cm.getString(9).toString());
                    json.put("TD3", cm.getString(10).toString());
                    json.put("TDF", cm.getString(11).toString());
                    json.put("Air", cm.getString(12).toString());
                    json.put("Remark", cm.getString(13).toString());
                    json.put("Position", cm.getString(14).toString());
                    json.put("DOE", doe.toString());
                    json.put("IsSync", "false");
                    // WearID takes column 17, Wear_Tear_TypeId, and TearID takes column 19,
                    // Corrective_ActionsId; the text columns 18 and 20 are not sent.
                    json.put("WearID", cm.getString(17).toString());
                    json.put("TearID", cm.getString(19).toString());

                    jArray.put(json);
                }
                // get the length of the jsonarray jarray object
                int jarraylength = jArray.length();
                //Json Pieces is over here
                //Json posting using Httppost
                //create HTTP Client
                HttpParams httpParams = new BasicHttpParams();
                HttpClient client = new DefaultHttpClient(httpParams);
                //URL post data to need to pass

                String url = "https://api.example/api/tyres/posttyre";
                Log.e("Url1", url);

                HttpPost request = new HttpPost(url);
                // getting object data here to data variable in string format
                String data = jArray.toString();
                Log.e("JsonData1", data);
                request.setEntity(new ByteArrayEntity(jArray.toString().getBytes("UTF8")));
                // Same Device credential as the master post.
                String basicAuth = "Device " + new String(Base64.encode((imeiNumber + ":" + verificationCode + ":" + appname).getBytes(), Base64.NO_WRAP));
                request.setHeader("Authorization", basicAuth);
                request.setHeader("Content-Type", "application/json");

                HttpResponse response = client.execute(request);

                // The whole status line is kept so that a failure can show its full text.
                StatusLine statlin = response.getStatusLine();
                int code = response.getStatusLine().getStatusCode();

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(instream));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    // read sb object lines by lines and convert to result
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    String result1 = sb.toString().trim();
                    instream.close();
                    Log.e("Result1:", result1);
                    Log.e("Code1", String.valueOf(code));
                    // Same success rule as the master sync: status 200, then a first array element
                    // with a non-empty Id.
                    if (code == 200) {
                        if (result1.equals("") || result1.equals(null)) {
                            Log.i("No response", "No response");
                        } else {
                            // creating JSONArray instance to jsonarray1 constructor
                            try {
                                JSONArray jsonArray2 = new JSONArray(result1);
                                //JSON object instance to jsonobj2 constructor
                                JSONObject jsonObj2 = jsonArray2
                                        .getJSONObject(0);
                                String ID = jsonObj2.getString("Id");

                                if (!ID.equals("")) {
                                    // Marks every reading still at No as Yes, then confirms with a
                                    // toast.
                                    updaterow();
                                    Toast.makeText(this,"Sync Completed..",Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // The full status line, with protocol, code and reason phrase, becomes the
                        // toast text and stays in the static errmsg.
                        errmsg = statlin.toString();
                        Toast.makeText(this,errmsg,Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Any failure before the response is read, including a NULL column, ends here with
                // no rows marked.
                Toast.makeText(getBaseContext(), "Data Not Sync!..", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    //update row updating
    public void updaterow(){
        // Counterpart of updatemaster for tyrereadings; a row marked Yes is never selected again
        // unless its flag goes back to No.
        db.execSQL("update tyrereadings set Sync = 'Yes'  WHERE  Sync ='No' ");
    }

    public void readDataFromSP() {
        // Missing keys give empty strings, which then reach the sync header as empty parts, for
        // example ::TYRESENSE.
        SharedPreferences sharedPref = getSharedPreferences("aji", Context.MODE_PRIVATE);

        verificationCode = sharedPref.getString("VARCODE", "");
        imeiNumber = sharedPref.getString("IMEI", "");
        clientCode = sharedPref.getString("CLIENTCODE","");
    }

    //initiate reader
    public void initiatereader(){
        try {
            // Takes the RFID library's singleton reader; on failure mReader keeps its previous
            // value and the exception message is shown as a toast.
            mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.home_page, menu);
        return true;
    }

    /**
     * Shows a one-button alert; the OK listener is empty, so pressing it only closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String message,Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();

    }
    /**
     * Runs posting() on a background thread and then toasts Sync Completed, whatever the outcome
     * of posting.
     */
    private class PostData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            posting();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(getBaseContext(),
                    "Sync Completed", Toast.LENGTH_SHORT).show();
        }
    }
}
