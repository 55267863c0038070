/*
 * Checks a registration code typed by the user against a remote device service and, when it is
 * accepted, records it and opens the Tyre screen. onCreate reads the client code and the QR code
 * (used as the IMEI) from the launching intent and opens the tiremgmt database. The save button
 * then sends a GET request whose query string and Authorization header carry the IMEI, client code
 * and application name. A 200 response is parsed as JSON. Only a positive Id with IsActive true
 * leads to a coderegval row, the preference entries written by addDataToSP and the switch to Tyre.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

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
import org.json.JSONObject;

public class CodeRegistation extends Activity 
{
	EditText txtregcode;
	private SQLiteDatabase db;
	String username_string, mobile_string, email_string,clcode_string,qrcode_string,result,servid;
	InputStream is = null;
	/**
	 * Set to 1 after the first successful insert, so a repeated valid click adds no second
	 * coderegval row and does not use db after it has been closed.
	 */
	int ins=0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_registation);
		
		// The tiremgmt database file is also opened by other screens. CREATE TABLE IF NOT EXISTS
		// leaves an existing coderegval table and its rows untouched.
		db=this.openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS coderegval ( Id integer primary key autoincrement,"
				+ "IMEINo varchar(50) ," + "Verified varchar(50));");
		
		 // The launching intent must carry extras. With none, getExtras returns null and reading
		 // the first key throws inside onCreate.
		 Bundle extras = getIntent().getExtras();
         username_string = extras.getString("NAME");
         mobile_string = extras.getString("MOBILE");
         email_string = extras.getString("EMAIL");
         clcode_string = extras.getString("CILENTCODE");
         qrcode_string = extras.getString("QRCODE");
         // Kept only as a field; the response handler below declares its own int servid, which
         // hides this one.
         servid = extras.getString("servid");
         
         txtregcode = (EditText) findViewById(R.id.edtOdometer);
         
    	  ImageButton btnsave = (ImageButton) findViewById(R.id.posCF);
    	  btnsave.setOnClickListener(new View.OnClickListener() { 
    	     public void onClick(View arg0) {
    	    	 
        // An empty field stops here with a prompt, while any non-empty text, even spaces, is sent
        // to the server.
        if (txtregcode.getText().length() == 0)
	   	    {
			Toast.makeText(getApplicationContext(), "Please insert code !..", Toast.LENGTH_LONG).show();	
	   	    }
	    else
	    {
	    	Toast.makeText(getApplicationContext(), "please Wait !...", Toast.LENGTH_LONG).show();	
        	String varcode = txtregcode.getText().toString();
    		    try
    		    {
    		    	// A missing CILENTCODE or QRCODE extra makes these calls throw. The empty
    		    	// outer catch then ends the click with only the wait toast shown.
    		    	String clientcode = clcode_string.toString(); 
        			String IMEIcode = qrcode_string.toString();
        			String appName="TYRESENSE";
    		    	// The IMEI, the typed code and the application name are appended to the query
    		    	// string as they are, without URL encoding.
    		    	String URL="https://api.vendor.example/api/Devices/GetDevice?imei="+""+IMEIcode+"&code="+""+varcode+"&application="+""+appName+"";
    		    	
    		    	HttpClient httpClient = new DefaultHttpClient();
    		    	HttpGet httpGet = new HttpGet(URL);
    		    	httpGet.addHeader("Content-Type", "application/json"); 
    		    	
	    		    // The IMEI and client code are each Base64-encoded with DEFAULT flags, which
	    		    // end each with a line break. They are joined with the app name as
	    		    // imei:client:TYRESENSE, and the whole string is encoded again with NO_WRAP so
	    		    // the header value holds no line break, then prefixed with "Device ".
	    		    String encodedimei = Base64.encodeToString(IMEIcode.getBytes(), Base64.DEFAULT);
		    		 String encodedclclode = Base64.encodeToString(clientcode.getBytes(), Base64.DEFAULT);
		    		 String concatedString = encodedimei+':'+encodedclclode+':'+appName;
		    		 String finalEncodedID = "Device "+Base64.encodeToString(concatedString.getBytes(), Base64.NO_WRAP);
		    		 
		    		 httpGet.setHeader("Authorization", finalEncodedID);
    		    	
    		    	 try
    		            {
				            HttpResponse response = httpClient.execute(httpGet);
				            StatusLine statusLine = response.getStatusLine();
				            int statusCode = statusLine.getStatusCode();
				            // Any status other than 200 shows a toast with the bare number
				            // appended (404 gives "Error404") and stores nothing.
				            if (statusCode == 200)
				            {
				                HttpEntity entity = response.getEntity();
				                InputStream inputStream = entity.getContent();
				                
				                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				                StringBuilder builder = new StringBuilder();
				                String line;
				                // Lines are joined without separators, so a multi-line body
				                // becomes one string before trimming and JSON parsing.
				                while ((line = reader.readLine()) != null)
				                {
				                    builder.append(line);
				                }
				               result = builder.toString();
				               result = result.trim();
				                
				                inputStream.close();

				                try 
				                {
				                    // The body must be a JSON object with Id and IsActive. A
				                    // missing key or a non-integer Id throws and is logged, and
				                    // the user sees no result toast.
				                    JSONObject jObj = new JSONObject(result);
				                    int servid= Integer.parseInt(jObj.getString("Id"));
				                    // getString turns a JSON boolean into the text "true" or
				                    // "false", so the equals check below works whether the service
				                    // sends a boolean or a string.
				                    String active = jObj.getString("IsActive") ;
				                  
				                    // Both conditions must hold, so an Id of 0 or an inactive
				                    // device is reported as an invalid code.
				                    if(servid > 0 && active.equals("true"))
				                    {
				                    	Toast.makeText(getApplicationContext(), "Valid code", Toast.LENGTH_LONG).show();
				                      if(ins == 0)
				                      {
				                    	  String sqlqury = "INSERT INTO coderegval (IMEINo,Verified)" +
					          		                "VALUES(?,?)";
				            	      // Stores the IMEI in IMEINo and the accepted code itself in
				            	      // the Verified column.
				            	      db.execSQL(sqlqury, new Object[] { IMEIcode, varcode });
					            	  ins=1;
					            	  db.close();
				                      }
					            	  addDataToSP(varcode);
				    	    		  // finish removes this screen, so going back from Tyre does
				    	    		  // not return to code entry.
				    	    		  Intent intent = new Intent(CodeRegistation.this, Tyre.class);
				    	    		  startActivity(intent);
				    	    		  finish();
				                    }
				                    else
				                    {
				                    	Toast.makeText(getApplicationContext(), "InValid code", Toast.LENGTH_LONG).show();
				                    }
				                    	
							    } 
				                catch (Exception e)
				                {
				                        Log.d("ReadWeatherJSONFeedTask", e.getLocalizedMessage());
				                }
				            }
				            else
				            {
				            Toast.makeText(getApplicationContext(), "Error"+statusCode, Toast.LENGTH_LONG).show();
				                Log.d("JSON", "Failed to download file");
				            }
				        } 
    		    	 	catch (Exception e)
				        {
				            	Log.d("readJSONFeed", e.getLocalizedMessage());
				        }
    		    	
    		    }
    		    catch(Exception ae)
    		    {}
    		    
    		      
	    }	
    	    }
    	  });
	}

	/**
	 * Saves the accepted code, together with the IMEI and client code taken from the intent, into
	 * the aji preferences file. commit writes synchronously, before the caller switches activity.
	 */
	public void addDataToSP(String varcode)
	{
		SharedPreferences sharedPref =  getSharedPreferences("aji", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("VARCODE", varcode);
		editor.putString("IMEI", qrcode_string);
		editor.putString("CLIENTCODE", clcode_string);
		editor.commit();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.code_registation, menu);
		return true;
	}
}
