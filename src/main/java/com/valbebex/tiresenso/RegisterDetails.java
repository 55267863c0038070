/*
 * Collects a name, mobile number, email and client code for a device whose code arrives in the
 * launching intent, and validates them on the button tap. If mobile data or Wi-Fi is reported
 * available, it posts them as JSON to a registration endpoint. The response status picks a
 * message, then the body is read and parsed. A positive "Id" forwards every field plus that id to
 * CodeRegistation and closes this screen. The click handler fills the shared string fields that
 * senddetails then reads, so senddetails must run after that handler has set them.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.CheckMobileInternet;
import com.valbebex.tiresenso.adapter.CheckWifi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RegisterDetails extends Activity {
	
	/**
	 * Shows the code passed in; its displayed text, not the extra itself, is what later goes out
	 * under "IMEI".
	 */
	TextView txtQrCode;
	EditText txtName;
	EditText txtMobile;
	EditText txtEmail;
	EditText txtClientCode;
	ImageButton btnbext;
	String userName;
	String mobile;
	String email;
	String clientcode;
	String qrcode;
	/**
	 * Response stream of the current request; reassigned on each send and closed after the body is
	 * read.
	 */
	InputStream is = null; 
	String result;
	public static final String EMAIL_REGEX = "(([a-zA-Z0-9](?:[\\.\\-_]?[a-zA-Z0-9])*)\\@([a-zA-Z0-9](?:[\\.\\-_]?[a-zA-Z0-9])*)\\.([a-zA-Z0-9]{1,6}))*";
	String rescode="";
	/**
	 * Guards senddetails: it stays 0 until the server returns a positive Id, so sending works only
	 * while no registration has succeeded in this instance.
	 */
	int ins=0;
	public final static String NAME = "com.prashapp.tyredataapp.MESSAGE";
	public final static String MOBILE = "com.prashapp.tyredataapp.MOBILE";
	public final static String EMAIL = "com.prashapp.tyredataapp.EMAIL";
	public final static String CILENTCODE = "com.prashapp.tyredataapp.CILENTCODE";
	public final static String QRCODE = "com.prashapp.tyredataapp.QRCODE";

	CheckMobileInternet cmi ;
	CheckWifi cwf;
	Boolean isMobileInternetExists=false;
	Boolean isWifiExists=false;
	Boolean Internet=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_details);
		txtQrCode=(TextView) findViewById(R.id.textView7);
		Bundle b=getIntent().getExtras();
		// getExtras() gives null when no extras were sent, so the caller must supply a "name"
		// extra or this line throws.
		CharSequence QrCode=b.getCharSequence("name");
		txtQrCode.setText(QrCode);
		
			txtName=(EditText) findViewById(R.id.edtOdometer);
			txtMobile=(EditText) findViewById(R.id.edtRemark);
			txtEmail=(EditText) findViewById(R.id.edtLocation);
			txtClientCode=(EditText) findViewById(R.id.editText4);
		
			// Only Enter on key-up moves focus; returning true consumes it so no newline or
			// default action follows, while every other key returns false and is handled normally.
			txtName.setOnKeyListener(new View.OnKeyListener() {
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			      // If the event is a key-up event on the "enter" button
			      if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
			          (event.getAction() == KeyEvent.ACTION_UP)) {
			    	 
			        // Move focus to the next field
			    	  txtName.clearFocus();
			    	  txtMobile.requestFocus();
			        return true;
			      }
			      return false;
			    }
			  });
			txtMobile.setOnKeyListener(new View.OnKeyListener() {
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			      // If the event is a key-up event on the "enter" button
			      if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
			          (event.getAction() == KeyEvent.ACTION_UP)) {
			    	 
			        // Move focus to the next field
			    	  txtMobile.clearFocus();
			    	  txtEmail.requestFocus();
			        return true;
			      }
			      return false;
			    }
			  });
			// Enter here jumps to the client code field, which has no listener of its own and so
			// ends the chain.
			txtEmail.setOnKeyListener(new View.OnKeyListener() {
			    public boolean onKey(View v, int keyCode, KeyEvent event) {
			      // If the event is a key-up event on the "enter" button
			      if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
			          (event.getAction() == KeyEvent.ACTION_UP)) {
			    	
			        // Move focus to the next field
			    	  txtMobile.clearFocus();
			    	  txtClientCode.requestFocus();
			        return true;
			      }
			      return false;
			    }
			  });
			
			addListenerOnButton();
	}

	public void addListenerOnButton() {
		 
		// The button is looked up here, so this method must run after setContentView.
		btnbext=(ImageButton) findViewById(R.id.posCF);
	 
	
		btnbext.setOnClickListener(new View.OnClickListener() {
	
			
					@Override
					public void onClick(View v) {
						// Register Details
						Toast.makeText(getApplicationContext(), "Processing !!..",Toast.LENGTH_LONG).show();
						// All four inputs must be non-empty; otherwise the else branch shows the
						// fill-all message, while the "Processing" toast above appears either way.
						if ((txtName.getText().toString().length() != 0) && (txtMobile.getText().toString().length() != 0) && (txtEmail.getText().toString().length() != 0) && (txtClientCode.getText().toString().length() != 0)) {
						 userName = txtName.getText().toString();
						 mobile = txtMobile.getText().toString();
						 email = txtEmail.getText().toString();
						 clientcode = txtClientCode.getText().toString();
						 qrcode = txtQrCode.getText().toString();
						 // Only the length is checked, so exactly 10 characters of any kind pass;
						 // the email pattern is tested only when this passes.
						 if(mobile.length() !=10){ 
							 Toast.makeText(getApplicationContext(), "Please insert valid mobile number ",Toast.LENGTH_LONG).show();
						 	}
						 
						 else if(!email.matches(EMAIL_REGEX)) {
							 Toast.makeText(getApplicationContext(), "Please insert valid email_id like abc@xyz.com",Toast.LENGTH_LONG).show();
			       		}
						 else
						 {
							 cmi= new CheckMobileInternet(getApplicationContext());
						  	  cwf= new CheckWifi(getApplicationContext());
						  	 try
							 {
						  		// Both connection checks run before branching; mobile data is
						  		// tested first, Wi-Fi second, and Internet is true if either
						  		// reports a connection.
						  		isMobileInternetExists = cmi.checkMobileInternetConn();
						  		 isWifiExists = cwf.checkWifiInternetConn();
								if(isMobileInternetExists)
								{
									
									Internet=true;
								}
								else{
									 if(isWifiExists)
								    {
											
											Internet=true;
								    }
								    else
									{
										
										Internet=false;
									}
								}
								if (Internet) {
									// Called inside this try, so a check that throws above shows
									// "Register Data Not Sent!" instead of sending.
									senddetails();
									
								} else {
									Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
								}
								}catch (Exception ex) {
									Toast.makeText(getApplicationContext(), "Register Data Not Sent!..",Toast.LENGTH_LONG).show();
									ex.printStackTrace();
					    	  }
						}
					} else {
						Toast.makeText(getApplicationContext(), "Please fill all details!..",Toast.LENGTH_SHORT).show();
					}
				};
	});
}
	
	public void senddetails(){
		// After a successful registration ins is 1, so any later call returns without doing
		// anything.
		if (ins == 0) {
			Calendar in = Calendar.getInstance();
			in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			Date dt = new Date();
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
					"yyyy-MM-dd");
			java.text.SimpleDateFormat stf = new java.text.SimpleDateFormat(
					"HH:mm:ss");

			// Both strings come from the same Date, so date and time cannot straddle midnight;
			// joined with "T" they form a yyyy-MM-ddTHH:mm:ss local timestamp with no zone offset.
			String dateval = sdf.format(dt);
			String timeval = stf.format(dt);

			String datetime = dateval.toString() + "T" + timeval.toString();
			try 
			{
				//register tablet			
				Toast.makeText(getApplicationContext(), "Processing !!..", Toast.LENGTH_LONG).show();
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"https://api-host.example/api/devices/PostDevice");
				// Declares a JSON body and asks for JSON back, which the parsing below relies on.
				httppost.addHeader("Content-Type", "application/json");
				httppost.setHeader("Accept", "application/json");

				try 
				{
				
					// Keys are sent exactly as spelled here, including "RegistredDate"; the
					// application name is a fixed value, not user input.
					JSONObject dato = new JSONObject();

					dato.put("IMEI", qrcode);
					dato.put("Name", userName);
					dato.put("Mobile", mobile);
					dato.put("Email", email);
					dato.put("ClientCode", clientcode);
					dato.put("Application", "TYRESENSE");
					dato.put("RegistredDate", datetime);
					
					StringEntity entity = new StringEntity(dato.toString());
					httppost.setEntity(entity);
					
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					
					int statuscode = response.getStatusLine().getStatusCode();
					// The status only chooses a message; codes other than these four show none,
					// and for every status the body is still read and parsed below.
					if (statuscode == 200)
					{
						Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
					}
					else if(statuscode == 403)
					{
						Toast.makeText(getApplicationContext(), "Wrong Application Name or Client Not Associated with Application", Toast.LENGTH_LONG).show();
					
					}
					else if(statuscode == 400)
					{
						Toast.makeText(getApplicationContext(), "Invalid Client Code or No More Device Registration Allowed", Toast.LENGTH_LONG).show();
						
					}
					else if(statuscode == 500)
					{
						Toast.makeText(getApplicationContext(), "Client Email ID Not Configured", Toast.LENGTH_LONG).show();
						
					}
					
					is = response.getEntity().getContent();
					// Convert response to string using String Builder
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
					result = result.trim();
					if (result.equals("0") || result.equals(null)
							|| result.toString().length() == 0) {
						Toast.makeText(getApplicationContext(), "problem in request",Toast.LENGTH_LONG).show();
					} else {

						try 
						{
							//Parse result into Json Object
							JSONObject jObj = new JSONObject(result);
							// getString throws when "Id" is absent and parseInt throws on
							// non-numeric text; both land in the inner catch as an "Error as"
							// toast.
							String id = jObj.getString("Id");
							if (Integer.parseInt(id) > 0) {
									{	
										Intent intent123 = new Intent(
												getApplicationContext(),CodeRegistation.class);
										Bundle par = new Bundle();
										// Values go under literal keys, with the server's id as
										// "servid", for the next screen to read.
										par.putString("NAME",userName);
										par.putString("MOBILE", mobile);
										par.putString("EMAIL", email);
										par.putString("CILENTCODE", clientcode);
										par.putString("QRCODE", qrcode);
										par.putString("servid", id);
										intent123.putExtras(par);
										// Incremented before starting the next screen and
										// finishing, so a repeated tap during teardown skips the
										// send.
										ins++;
										startActivity(intent123);
										finish();
									}
							}
							else
							{
								Toast.makeText(getApplicationContext(),"Invalid Client Code !!..", Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),"Error as" + e, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					} // else response

				} 
				catch (ClientProtocolException e)
				{
					Toast.makeText(getApplicationContext(), "Error as" + e,Toast.LENGTH_LONG).show();
				} 
				catch (IOException e) {
					Toast.makeText(getApplicationContext(), "Error as" + e,Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Catches what the inner handlers do not, such as a JSONException from building
				// the body.
				Toast.makeText(getApplicationContext(), "Error as" + e,Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}

		}
	
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register_details, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

	// Back sends the whole task behind other apps instead of just leaving this screen; the event
	// is still passed on to super.onKeyDown.
	if (keycode == KeyEvent.KEYCODE_BACK) {
		moveTaskToBack(true);
	}

	return super.onKeyDown(keycode, event);
	}
}
