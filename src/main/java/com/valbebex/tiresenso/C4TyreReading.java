/*
 * Records one tyre's inspection for a vehicle transaction: RFID tag, tyre number, three tread
 * depths and their average, air pressure, remark, position, wear/tear type and corrective action,
 * all stored in the local SQLite table tyrereadings. onCreate reads the intent extras, creates the
 * table, starts reader initialisation in the background, wires the field listeners, fills the
 * wear/tear spinner and then calls getdata to load any saved row for this transaction, position
 * and vehicle type. getdata sets prev, val, syncval, getactionId and isdata, and the save handler
 * uses these to choose between updating that row, inserting a new one, or refusing. Tag reads run
 * on TagThread, which passes each tag through handler to addEPCToList on the UI thread to fill the
 * RFID and tyre number fields.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.rscja.deviceapi.RFIDWithUHF;
import com.rscja.utility.StringUtility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class C4TyreReading extends Activity
   {
	 /**
	  * Tyre number of the row getdata loaded, or empty for a new reading; the save handler
	  * compares the typed tyre number against it to pick update or insert.
	  */
	 String prev="";
	 private ArrayList<HashMap<String, String>> tagList;
	 EditText rfidno,position,airpress;
	 EditText tyreno,th1,th2,th3,thf;
	 EditText remark;
	 String vehicleno,vehicletype,tyno;
	 String type;
	 /**
	  * Shared with TagThread: the thread keeps polling the reader while this is true, and
	  * stopInventory and onDestroy end the loop by clearing it.
	  */
	 private boolean loopFlag=false;
	 String transctionid;
	 String tyreval;
	 /**
	  * Sync column of the loaded row; it starts as "No" so a new reading can be saved, and any
	  * other value makes the save handler refuse.
	  */
	 String syncval="No";
	 String rdate;
	 private SQLiteDatabase db;
	 /**
	  * thdf text of the loaded row, or "NA" when no row was loaded; when it is "0", the save
	  * handler recomputes the average instead of using thf as typed.
	  */
	 String val="NA";
	 Cursor result;
	 /**
	  * Corrective_ActionsId of the loaded row, which getAction uses to reselect the saved action.
	  */
	 String getactionId;
	 
	 ArrayAdapter<String> arrayadapter;
	 
	 /**
	  * weartear and weartearId, and likewise actionlist and actionlistId, are filled in step, so
	  * spinner position i maps to entry i of the matching id list.
	  */
	 ArrayList<String> weartear= new ArrayList<String>();
	 ArrayList<String> actionlist= new ArrayList<String>();
	 ArrayList<String> weartearId= new ArrayList<String>();
	 ArrayList<String> actionlistId= new ArrayList<String>();
	 
	 private ArrayList<String> list;
	
	 Double thdd1=0.0;
	 Double thdd2=0.0;
	 Double thdd3=0.0;
	 Double thdd4=0.0;
	
	int ins=0;
	
	/**
	 * These selections are static, so the values chosen on one instance of this screen remain
	 * until a spinner listener overwrites them on the next.
	 */
	static String strweartearId="1";
	static String stractionId="1";
	Spinner spweartear,spaction;
	static String strweartear = "OK";
	static String straction = "None";
	String thfs;	
	/**
	 * Set to "Yes" by getdata once the stored wear/tear id is found in the spinner, which tells
	 * getAction to restore the stored action as well.
	 */
	String isdata="";
	
	public RFIDWithUHF mReader;
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c4_tyre_reading);
		
		Bundle extras=getIntent().getExtras();
		 transctionid=extras.getString("transid");
		 vehicleno=extras.getString("vehino");
		 vehicletype=extras.getString("vehityp");
		 rdate=extras.getString("edate");
		 tyreval=extras.getString("typos");
		
		 rfidno=(EditText) findViewById(R.id.edtrfno);
	   	 tyreno=(EditText) findViewById(R.id.edttyno);
	   	th1=(EditText) findViewById(R.id.edtth1);
	   	th2=(EditText) findViewById(R.id.edtth2);
	   	th3=(EditText) findViewById(R.id.edtth3);
		thf=(EditText) findViewById(R.id.edtthf);
	   	airpress=(EditText) findViewById(R.id.edtair);
	   	remark=(EditText) findViewById(R.id.edtrmk);
		position=(EditText) findViewById(R.id.edtpos);
		
		spweartear = (Spinner) findViewById(R.id.weartype);
		spaction = (Spinner) findViewById(R.id.spaction);
		
		position.setText(tyreval);
		
		// getdata reads columns by position in this order (5 rfidno, 7 tireno, 8–10 depths, 11
		// thdf, 12 air, 13 remark, 14 position, 17 wear id, 19 action id, 21 Sync), so moving or
		// adding a column shifts those indexes.
		db=openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,Type varchar(50) ,VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),"
				+ "StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),"
				+ "Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500),Corrective_ActionsId varchar(150),Corrective_Actions varchar(500),Sync varchar(10),SyncID varchar(50));");
		
		initiatereader();
		
		Button btnstart=(Button)findViewById(R.id.btnRead);
		btnstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
	    		  try 
		    	  {
			    	  // This pauses the UI thread for one second before the read starts, as the F9
			    	  // key path and the stop button also do.
			    	  Thread.sleep(1000);
			       } 
		    	  catch(Exception e) 
			      {
			    	 e.printStackTrace();
			      }
		    	  readtag();
			}
		}); 
		
		Button btnstop=(Button)findViewById(R.id.btnStop);
		btnstop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try 
		    	  {
			    	  Thread.sleep(1000);
			       } 
		    	  catch(Exception e) 
			      {
			    	  
			      }
				stopInventory();
			}
		});		
		
		// Only the ACTION_UP half of an Enter press is consumed, and it moves focus on to the tyre
		// number; every other key falls through.
		rfidno.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{ if ((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_UP))
			    {
			           
			    	rfidno.clearFocus();
		           	tyreno.requestFocus();
			    	return true;
			    }
		        return false;
			}
		});
	
	   	     
		tyreno.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{ if ((keyCode == KeyEvent.KEYCODE_ENTER)&&(event.getAction() == KeyEvent.ACTION_UP))
			    {
			           
			    	tyreno.clearFocus();
			    	th1.requestFocus();
			    	return true;
			    }
		        return false;
			}
		});
		
		th1.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count){
				// The range check and the recompute run only when the field is not empty. A value
				// over 25 clears the field. Otherwise thf becomes the plain mean of the three
				// fields, where an empty field counts as 0. For example, 6, 7.5 and 8 give 21.5 /
				// 3 = 7.166666666666667.
				if(!(th1.getText().toString().equals(""))){
					if((Double.parseDouble("0"+th1.getText().toString()))>25){
							th1.setText("");
					}else if (th1.getText().length() == 0){
						thdd1=0.0;
						th1.setText(thdd1.toString());
					}
					else{
						// Putting "0" in front makes "12" parse as 012 = 12 and ".5" as 0.5, and
						// it lets an empty field parse as 0.
						double st = ((Double.parseDouble("0"+th1.getText().toString()) + Double.parseDouble("0"+th2.getText().toString()) + Double.parseDouble("0"+th3.getText().toString()))/3.0);
						thf.setText(""+st);
					}
				}
			}
        });
		
		th1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus){
				        // Gaining focus empties the field so that typing replaces the old value.
				        // Losing focus with nothing typed writes "0.0". Emptying the field does
				        // not recompute thf, so the old average stays until a digit is typed.
				        if(hasFocus) {
				        		th1.setText("");
				        }else{
				        	if (th1.getText().length() ==0){
				        		th1.setText("0.0");
				        	}
				        }
			  }
		});
		
		th2.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count){
				if(!(th2.getText().toString().equals(""))){
					if((Double.parseDouble("0"+th2.getText().toString()))>25){
							th2.setText("");
					}else if (th2.getText().length() == 0){
						thdd2=0.0;
						th2.setText(thdd2.toString());
					}
					else{
						double st = ((Double.parseDouble("0"+th1.getText().toString()) + Double.parseDouble("0"+th2.getText().toString()) + Double.parseDouble("0"+th3.getText().toString()))/3.0);
						thf.setText(""+st);
					}
				}
			}
        });
		
		   th2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus){
				        if(hasFocus){
				        	th2.setText("");
				        }else{
				        	if (th2.getText().length() ==0){
				        		th2.setText("0.0");
				        	}
				        }
			  }
		});
		
		   
		   
		th3.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count){
				if(!(th3.getText().toString().equals(""))){
					if((Double.parseDouble("0"+th3.getText().toString()))>25){
							th3.setText("");
					}else if (th3.getText().length() == 0){
						thdd3=0.0;
						th3.setText(thdd3.toString());
					}
					else{
						double st = ((Double.parseDouble("0"+th1.getText().toString()) + Double.parseDouble("0"+th2.getText().toString()) + Double.parseDouble("0"+th3.getText().toString()))/3.0);
						thf.setText(""+st);
					}
				}
			}
        });
		
		   th3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			  public void onFocusChange(View v, boolean hasFocus){
				        if(hasFocus){
				        	th3.setText("");
				        }else{
				        	if (th3.getText().length() ==0){
				        		th3.setText("0.0");
				        	}
				        }
			  }
		});
		   
		   
		   thf.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
						
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count){
						// thf is only range-checked here and never recomputed, so a value typed by
						// hand up to 25 stands until one of the depth fields changes again.
						if(!(thf.getText().toString().equals(""))){
							if((Double.parseDouble("0"+thf.getText().toString()))>25){
									thf.setText("");
							}else if (thf.getText().length() == 0){
								thdd4=0.0;
								thf.setText(thdd4.toString());
							}
						   }
					}
		        });
				
		   thf.setOnFocusChangeListener(new View.OnFocusChangeListener() 
				{
					  public void onFocusChange(View v, boolean hasFocus){
						        if(hasFocus) {
						        	thf.setText("");
						        }else{
						        	if (thf.getText().length() ==0) {
						        		thf.setText("0.0");
						        	}
						        }
				}
		   });
			  
		   airpress.addTextChangedListener(new TextWatcher() {
						public void afterTextChanged(Editable s) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,int after) {
							
						}
						@Override
						public void onTextChanged(CharSequence s, int start, int before,int count){
							if(!(airpress.getText().toString().equals(""))){
								// The "0" prefix lets a leading "." parse, as in the thickness
								// fields. Values above 200 clear the field.
								if((Double.parseDouble("0"+airpress.getText().toString()))>200){
										airpress.setText("");
								}else if (airpress.getText().length() == 0){
									thdd4=0.0;
									airpress.setText(thdd4.toString());
								}
							   }
						}
			        });
					
			   airpress.setOnFocusChangeListener(new View.OnFocusChangeListener() 
					{
						  public void onFocusChange(View v, boolean hasFocus){
							        if(hasFocus) {
							        	airpress.setText("");
							        }else{
							        	if (airpress.getText().length() ==0){
							        		airpress.setText("0.0");
							        	}
							        }
					}
				});
				  
			   // Grouping by Wear_Tear_TypeId gives one spinner entry per wear type. The table
			   // holds one row per wear type and action pair, and getAction reads all of them. If
			   // the table is empty, a toast is shown and the spinner stays empty.
			   result  = db.rawQuery("SELECT * From WearTear group by Wear_Tear_TypeId;", null);
				if (result.getCount()==0)
				{
					Toast.makeText(getApplicationContext(),"No Wear/Tear Type Found... Please Sync", Toast.LENGTH_LONG).show();
				}
			 	else
			 	{
			      startManagingCursor(result);
			      result.moveToFirst();
			      do
			      {
			    	 weartear.add(result.getString(result.getColumnIndex("Wear_Tear_Type")));
			    	 weartearId.add(result.getString(result.getColumnIndex("Wear_Tear_TypeId")));
			      }
			      while (result.moveToNext());
			    }
				ArrayAdapter<String> wearadp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, weartear);
			    wearadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spweartear.setAdapter(wearadp); 
				// Each selection stores the name and its id from the parallel list, then rebuilds
				// the action spinner for that wear type.
				spweartear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				    @Override
				    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
				    {
				        strweartear = parent.getItemAtPosition(position).toString();
				        strweartearId=weartearId.get(position);
				        
				        Log.e("Wear/Tear",strweartear);
						Log.e("Wear/TearId",strweartearId);
						
						
						getAction();
				    }
				    @Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
			});
			  
			   // This must run after the wear/tear spinner is filled, because getdata searches
			   // weartearId for the stored id.
			   getdata();
			   
			   Button sav=(Button)findViewById(R.id.btnSave);
			   sav.setOnClickListener(new View.OnClickListener(){
		            public void onClick(View arg0) {
		            	// Stopping first keeps TagThread from overwriting the fields while they
		            	// are being saved.
		            	stopInventory();
		            	
		            	tyno=tyreno.getText().toString();
		            	// Leading hyphens are removed unless they make up the whole string, where
		            	// the lookahead leaves one behind. "--A12" becomes "A12", "---" becomes
		            	// "-", and "-" stays "-", so a value made only of hyphens still passes the
		            	// length check.
		            	tyno=tyno.toString().replaceFirst("^-+(?!$)", "");
		            	
		         	   if(tyno.length()==0)
		         	   {
		         		  Toast.makeText(getApplicationContext(),"Please Enter Tyre Number", Toast.LENGTH_LONG).show();
		         	   }
		         	   else
		         	   {
		         		   type="Vehicle";   
		         		   String sync="No";
		         		  
		         		// An empty depth field is saved as 0.0, as the blur handlers refill an
		         		// emptied field; the parses below take no "0" prefix.
		         		if(th1.getText().length()==0) th1.setText("0.0");
		         		if(th2.getText().length()==0) th2.setText("0.0");
		         		if(th3.getText().length()==0) th3.setText("0.0");
		         		thdd1=Double.parseDouble(th1.getText().toString());
		         		thdd2=Double.parseDouble(th2.getText().toString());
		         		thdd3=Double.parseDouble(th3.getText().toString());
		         	
		         		if(stractionId=="0"||stractionId.equalsIgnoreCase("null"))
						{
		         			spaction.requestFocus();
						}
		         		
		         		Double totol=Double.valueOf(0);
		         		// When thf is empty or the loaded row had thdf "0", the average is
		         		// recomputed and rounded half-up to 2 places, so 6, 7.5 and 8 give 7.1666…
		         		// and then 7.17. Otherwise thf is saved as displayed, unrounded.
		         		if(thf.getText().length()==0 || thf.getText().toString()==null || val.equalsIgnoreCase("0"))
						{
		         		 Double totol1=(thdd1+thdd2+thdd3)/3;
		         		 thfs=thf.getText().toString();
			         		double bd = new BigDecimal(totol1).setScale(2, RoundingMode.HALF_UP).doubleValue();
			         		thfs=String.valueOf(bd);
						}
		         		else
						{
		         			thfs=thf.getText().toString();
						}
		         		
		         		// A reading can be saved only when no row was loaded or the loaded row's
		         		// Sync is "No", compared without regard to case.
		         		if(syncval.equalsIgnoreCase("No")==true)
		         		{
			         		// If the tyre number is unchanged, the loaded row is rewritten in
			         		// place, matched by transaction, vehicle type and position, and the
			         		// screen closes.
			         		if(prev.equals(tyno.toString()))
				      		   {
			         			updatedata(type,vehicletype,transctionid,vehicleno,rfidno.getText().toString(),tyno.toString(),th1.getText().toString(),th2.getText().toString(),th3.getText().toString(),thfs.toString(),airpress.getText().toString(),remark.getText().toString(),position.getText().toString(),strweartearId,strweartear,stractionId,straction,sync);
					      		finish();
				      		   }
			         		else
			         		{
			         			try
			         	   		{
			     	   			  // If the tyre number changed, this looks for an unsynced row of
			     	   			  // the same vehicle, transaction and vehicle type that already
			     	   			  // uses it. A match means the tyre is recorded at another
			     	   			  // position, so nothing is saved and the screen stays open.
			     	   			  Cursor c=db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No' Limit 1 ",new String[]{String.valueOf(vehicleno),String.valueOf(transctionid),String.valueOf(vehicletype),tyno.toString()});
			     	   			   if (c.getCount()==0)
			     	   			   {
							      		   // If no row uses the number, the loaded row (prev not
							      		   // empty) is updated with it; if nothing was loaded, a
							      		   // new row is inserted. Either way the screen then
							      		   // closes.
							      		   if(!(prev == "") && !(prev.length()==0))
							      		   {
							      			   updatedata(type,vehicletype,transctionid,vehicleno,rfidno.getText().toString(),tyno.toString(),th1.getText().toString(),th2.getText().toString(),th3.getText().toString(),thfs.toString(),airpress.getText().toString(),remark.getText().toString(),position.getText().toString(),strweartearId,strweartear,stractionId,straction,sync);
							      		finish();
							      		   }
							      		   else
							      		   {
							      			 insertdata(type,vehicletype,transctionid,vehicleno,rfidno.getText().toString(),tyno.toString(),th1.getText().toString(),th2.getText().toString(),th3.getText().toString(),thfs.toString(),airpress.getText().toString(),remark.getText().toString(),position.getText().toString(),strweartearId,strweartear,stractionId,straction,sync);
							      			finish();
							      		   }
			     	   			   }
			     	   			   else
				     	   			{
				     	   				Toast.makeText(getApplicationContext(),"The Tyre Number is present for this vehicle", Toast.LENGTH_LONG).show();
				     	   			}
			         	   		}
			         	   	catch(Exception e)
			                {    	   		
			     			// A query failure is printed and the screen stays open with its input
			     			// intact.
			     			System.out.println(e);
			                }
			         		}
		         		}
		         		else
		         		{
		         			Toast.makeText(getApplicationContext(),"Cannot Update Data as it has been Synced", Toast.LENGTH_LONG).show();
			         	   }
		         	   }
				   } 
		      });
			   
	   	 // A Handler built here is tied to the UI thread's looper, so handleMessage, and with it
	   	 // addEPCToList, runs where the views may be changed.
	   	 handler =new Handler(){
			@Override
			public void handleMessage(Message msg){
				addEPCToList(""+msg.obj);
			}
			
		}; 
	   
}
	/**
	 * The action lists are rebuilt each time, so the action spinner shows only the actions for the
	 * current wear/tear name. Rows are matched by the Wear_Tear_Type text, not by its id.
	 */
	public void getAction()
	{
		actionlist= new ArrayList<String>();
		actionlistId= new ArrayList<String>();
	   	 result  = db.rawQuery("SELECT * From WearTear where Wear_Tear_Type =?;", new String[]{strweartear.toString()});
		 if (result.getCount()==0)
		 {
			Toast.makeText(getApplicationContext(),"No Wear/Tear Type Found... Please Sync", Toast.LENGTH_LONG).show();
		 	}
		 	else
		 	{
		      startManagingCursor(result);
		      result.moveToFirst();
		      do
		      {
		    	 actionlist.add(result.getString(result.getColumnIndex("Corrective_Actions")));
		    	 actionlistId.add(result.getString(result.getColumnIndex("Corrective_ActionsId")));
		      }
		      while (result.moveToNext());
		    }
		 	ArrayAdapter<String> wearadp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, actionlist);
		    wearadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spaction.setAdapter(wearadp); 
		    // Selecting an action keeps straction and stractionId in step, using the position into
		    // actionlistId.
		    spaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					    @Override
					    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
					    {
					    	
					        straction = parent.getItemAtPosition(position).toString();
					        stractionId=actionlistId.get(position);
							
					        Log.e("action", straction);
							Log.e("actionId", stractionId);
							
					    }
					    @Override
						public void onNothingSelected(AdapterView<?> parentView) {
					    }
		   		});
	
				 // restore the saved corrective action when editing an existing reading
					if(!isdata.equals(""))
					{
					   	Log.e("isdata", isdata);
					   	for(int j=0; j<actionlistId.size(); j++)  
					   	{  
				   		 String strId1 =  actionlistId.get(j);
				   			
				   			// The loop does not stop at the first match, so if an id appears twice
				   			// the last matching position stays selected.
				   			if(strId1.equals(getactionId))  
				   			{  
				   	    		spaction.setSelection(j);
				   	    		Log.e("selectedAction", spaction.getSelectedItem().toString());
				   			}    	
					   	}
					   	
					}
					Log.e("isdata1", isdata);
			
	}
	
	/**
	 * tag is the hex string read from the reader. hexToASCII turns it into characters before the
	 * tag and tyre number fields are filled.
	 */
	private void addEPCToList(String tag) {
        if(!StringUtility.isEmpty(tag)){
        	
        	String epc= hexToASCII(tag);        	
			
 			  int len = epc.length();
 			  // The first decoded character is dropped here. Example: a 20-char decoded tag
 			  // gives a 19-char epc and rfidno and a 15-char tyreno (epc chars 0–14). An empty
 			  // decoded tag makes substring(1, len) throw.
 			  epc = epc.toString().substring(1,len);
 			  
			// If MediaPlayer.create returns null, the resulting exception is caught and logged
			// below, and the fields are still filled. Otherwise the completion listener releases
			// the player once the sound ends.
			MediaPlayer multiplay=MediaPlayer.create(this, R.raw.alarming);
	    	try {
	    		multiplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    			public void onCompletion(MediaPlayer mp) {
	    				mp.release();
	    			}
	    		});
	    		if (multiplay.isPlaying())
				{
	    			multiplay.stop();
	    			multiplay.release();
	    				        			
				}
	    			multiplay.start();	     
				
			} catch (Exception e) {
				Log.d("Exception:", e.toString());
			}
			
	    	int lng=epc.length();
       		// rfidno receives the whole trimmed tag, and tyreno receives at most its first 15
       		// characters.
       		rfidno.setText(epc.toString().substring(0,lng));
            
            if (lng < 16)
	  	      	{
	  		      	tyreno.setText(epc.toString().substring(0,lng));
	  	      	}
	  	      	else
	  	      	{
	  		      	tyreno.setText(epc.toString().substring(0,15));
	  	      	}
            // A tyre number taken from a tag cannot be edited; getdata makes it editable again
            // only for a loaded row with no RFID.
            tyreno.setEnabled(false);
        }
	}
	
	
	public int checkIsExist(String strEPC) {
        int existFlag = -1;
        if (StringUtility.isEmpty(strEPC)) {
              return existFlag;
        }
        String tempStr = null;
        for (int i = 0; i < this.list.size(); i++)
        {
              HashMap<String, String> map = this.tagList.get(i);
              tempStr = this.list.get(i);
              if (strEPC.equals(tempStr))
              {
                    existFlag = i;
                    break;
              }
        }
        return existFlag;
  }
	
	
	/**
	 * Fills the same fields from a hex tag as addEPCToList does, but plays a different sound. It
	 * drops the first decoded character in both fields, takes decoded characters 1 to 15 for
	 * tyreno, and stops the reader directly.
	 */
	public void displaydata(String tagid)
	{
		String ascii= hexToASCII(tagid);
		MediaPlayer play=MediaPlayer.create(this, R.raw.soft);
    	try {
    		if (play.isPlaying())
			{
    			play.stop();
    			play.release();
    				        			
			}
    		play.start();	     
			
		} catch (Exception e) {
			Log.d("Exception:", e.toString());
		}
    	  int len = ascii.length();
    	  rfidno.setText(ascii.toString().substring(1,len));
    	  
    	  if (len < 16)
  	      {
  		      tyreno.setText(ascii.toString().substring(1,len));
  	      }
  	      else
  	      {
  		      tyreno.setText(ascii.toString().substring(1,16));
  	      }
    	  tyreno.setEnabled(false);
  	      mReader.stopInventory();
	}
	
	/**
	 * If the reader starts, loopFlag is set and TagThread polls every 10 ms. If it does not, the
	 * reader is stopped and freed and initialisation starts again, so the user has to press read
	 * again.
	 */
	private void readtag()
	{
		if(mReader.startInventory(1,3))
		{
			loopFlag = true;
			Toast.makeText(getApplicationContext(), "Reader Open", Toast.LENGTH_LONG).show();
			new TagThread(10).start();
		}
		else
		{
			loopFlag = false;
			mReader.stopInventory();
			Toast.makeText(getApplicationContext(), "Reader Not Open", Toast.LENGTH_LONG).show();
			mReader.free(); 
			initiatereader();
		}
	}
	
	
	/**
	 * Runs on a background thread. Each non-empty read from the reader buffer is passed to the UI
	 * thread as a message, so a tag read repeatedly fills the fields again and plays the sound
	 * again each time.
	 */
	class TagThread extends Thread {
		HashMap<String, String> map;
		
		private int mBetween = 80;
		
		public TagThread(int mBetween) {
			// The value passed in replaces the default of 80 ms; readtag passes 10.
			this.mBetween = mBetween;
		}
		
		public void run() {
			while (loopFlag) {			
				String strUII = mReader.readUidFormBuffer();
				Log.i("UHFReadTagFragment","strUII=" + strUII);
				if(!StringUtility.isEmpty(strUII))
				{
							Message msg = handler.obtainMessage();
							msg.obj = strUII;
							handler.sendMessage(msg);
				}
				
				try {
					sleep(mBetween);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy()
	   {
		// Ends the TagThread loop and releases the reader when the activity goes away.
		loopFlag = false;
		if (mReader != null) {
			mReader.free();
		}
		  super.onDestroy();
	   }
	
   
@Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
       
	   boolean isKeyDown=false;
       // the hardware scan key starts a tag read
       if (keyCode == KeyEvent.KEYCODE_F9 && event.getRepeatCount() == 0)
              {
              try {
                    Thread.sleep(1000);
              } catch (Exception e) {
                   
              }
             
              readtag();
             
              Log.i("MY", "keyCode " + keyCode);
              isKeyDown=true;
        }
        else
        {
        	// All other keys keep their default handling.
        	isKeyDown=super.onKeyDown(keyCode, event);
        }
       return isKeyDown;
   }

/**
 * Looks up the saved row for this transaction, tyre position (from the extras) and vehicle type,
 * and copies it into the form. Limit 1 means the loop runs at most once, and with no row every
 * field and the prev, val and syncval defaults stay as they were.
 */
public void getdata()
{
	try
	{
		 Cursor c=db.rawQuery("SELECT * FROM tyrereadings WHERE TransactionID = ? And position=? And VehicleType=? Limit 1 ",new String[]{String.valueOf(transctionid),String.valueOf(tyreval),String.valueOf(vehicletype)});
		  if (c.getCount()!=0)
		  {
		    while (c.moveToNext())
		    {
		    	
			    rfidno.setText(c.getString(5));
			    tyreno.setText(c.getString(7));
			    prev=c.getString(7).toString();
			    th1.setText(c.getString(8));
		    	th2.setText(c.getString(9));
		    	th3.setText(c.getString(10));
		    	thf.setText(c.getString(11).toString());
		    	val=thf.getText().toString();
		    	airpress.setText(c.getString(12));
		    	remark.setText(c.getString(13));
		    	position.setText(c.getString(14));
		    	
		    	syncval=c.getString(21);
		    	
		    	String wearId=c.getString(17);
		    	getactionId=c.getString(19);
		    	
		    	 
		    	// The stored wear/tear id is selected in the spinner, and isdata is set before
		    	// getAction so that getAction also reselects the stored corrective action.
		    	for(int i=0; i<weartearId.size(); i++)  
		    	{  
	    		 String strId =  weartearId.get(i);
	    			
	    			if(strId.equals(wearId))  
	    			{  
	    	    		spweartear.setSelection(i);
	    	    		isdata="Yes";
	    	    		strweartear = spweartear.getSelectedItem().toString();
	    	    		Log.e("selectedWear", strweartear);
	    	    		getAction();
	    			}
	    			  			
	    			
		    	}	    	
		    	Log.e("selectedWearNew",strweartear);
	    		Log.e("selectedActionNew", spaction.getSelectedItem().toString());
		    	
		    	// The tyre number can be edited only when the saved row has no RFID, so tag-based
		    	// numbers stay locked.
		    	if(rfidno.getText().toString().equalsIgnoreCase("")==true)
				{
					 tyreno.setEnabled(true);
				}else
				{
					 tyreno.setEnabled(false);
				}
		    }
		  }
		
  		  
}
catch(Exception e)
{
    // Any failure here is logged, and the fields keep whatever had been filled so far.
    Log.e("log_tag", "Error in http connection "+e.toString());
}
	}
	
	
	private int insertdata(String type,String VehicleType,String transctionid,String vehicleno,String rfid,String tyreno,String thd1,String thd2,String thd3,String thfs,String airpres,String remark,String position,String wearId,String wear,String actionId,String action,String sync) 
	    {
		
		try
		{
			 Calendar in = Calendar.getInstance();
			 TimeZone tz = TimeZone.getTimeZone("Asia/Kolkata");
		     in.setTimeZone(tz);
		     // Both strings come from new Date() through formatters using the device's default
		     // time zone; the Calendar above does not feed them.
		     Date dt=new Date();
		     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 String dateval=sdf.format(dt);

		     SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
			 String timeval=stf.format(dt);
			 
			 String syncr="No";
			 
		 // Sync is bound to "No" and SyncID is the literal 'S'. The sync argument is not used.
		 String sqlq="insert into tyrereadings (Type,VehicleType, TransactionID,VehicleNo,rfidno,tireno,thd1,thd2,thd3, thdf, air, remark,position, todaydate, todaytime, Wear_Tear_TypeId, Wear_Tear_Type, Corrective_ActionsId, Corrective_Actions, Sync, SyncID)"
				 + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'S')";
				 db.execSQL(sqlq, new Object[]{type,VehicleType,transctionid,vehicleno,rfid,tyreno,thd1,thd2,thd3,thfs,airpres,remark,position,dateval,timeval,wearId,wear,actionId,action,syncr});
			
				 // ins becomes 1 after a successful insert and is returned. If the insert fails,
				 // ins keeps its earlier value.
				 ins=1;
				
				 Toast.makeText(getApplicationContext(),"Tyre Details Saved !..", Toast.LENGTH_LONG).show();		 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			}
		return ins;
	    }

	
public void updatedata(String type,String VehicleType,String transctionid,String vehicleno,String rfid,String tyreno,String thd1,String thd2,String thd3,String thfs,String airpres,String remark,String position,String wearId,String wear,String actionId,String action,String sync) 
	    {
		
		try
		{
			 Calendar in = Calendar.getInstance();
			 TimeZone tz = TimeZone.getTimeZone("Asia/Kolkata");
		     in.setTimeZone(tz);
		     Date dt=new Date();
		     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		     String dateval=sdf.format(dt);

		     SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
		     String timeval=stf.format(dt);
		     
		    
			 // Matches the row getdata loaded (transaction, position, vehicle type), whatever
			 // day it was saved on. Its todaydate becomes today.
			 String sqlu="UPDATE tyrereadings SET Type=?,VehicleType =?,VehicleNo=?,rfidno=?,tireno=?,thd1=?,thd2=?,thd3=?,thdf=?,air=?,remark=?, todaydate=? ,todaytime=? ,Wear_Tear_TypeId=? ,Wear_Tear_Type=? ,Corrective_ActionsId=? ,Corrective_Actions=?,Sync=? WHERE TransactionID=? AND VehicleType=? AND position=?";
		    		 // Sync is taken from the argument, which the save handler passes as "No".
		    		 db.execSQL(sqlu, new Object[]{type,VehicleType,vehicleno,rfid,tyreno,thd1,thd2,thd3,thfs,airpres,remark,dateval,timeval,wearId,wear,actionId,action,sync,transctionid,VehicleType,position});
		    		 
		    		 Toast.makeText(getApplicationContext(),"Data updated !..", Toast.LENGTH_LONG).show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			}
	    }
	
		
	/**
	 * If getInstance throws, the message is shown as a toast and initialisation stops there.
	 * Otherwise the slow init call runs in InitTask, off the UI thread.
	 */
	public void initiatereader()
	{
		 try
	        {
	            mReader = RFIDWithUHF.getInstance();
	        } catch (Exception ex) {
	            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
	            return;
	        }
	        if (mReader != null) {
	            new InitTask().execute();
	        }
	}
		
	/**
	 * Shows a spinner dialog that cannot be dismissed by tapping outside it, runs mReader.init()
	 * in the background, then closes the dialog and shows "init fail" if init returned false.
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;
		
		@Override
		protected Boolean doInBackground(String... params) {
			return mReader.init();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			mypDialog.cancel();
			
			if (!result) {
				Toast.makeText(C4TyreReading.this, "init fail", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mypDialog = new ProgressDialog(C4TyreReading.this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();
		}
		
	}
	
	/**
	 * This does something only while a read loop is active, so a second call, such as the save
	 * after the stop button, shows no extra toast. Clearing the flag first also ends the TagThread
	 * loop.
	 */
	private void stopInventory() {
		if (loopFlag) {
			 loopFlag = false;
			if (mReader.stopInventory()) {
				Toast.makeText(getApplicationContext(), "Reader Stopped", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Reader Stop Failed", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Each pair of hex digits becomes one character, so "4142" gives 0x41 and 0x42, which are
	 * "AB". An odd-length input makes the last substring throw, and a non-hex pair throws
	 * NumberFormatException.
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
	
	private static String hex2ascii(String s) {
	     int n = s.length();
	    StringBuilder sb = new StringBuilder(n / 2);
	    for (int i = 0; i < n; i += 2) {
	      char a = s.charAt(i);
	      char b = s.charAt(i + 1);
	      sb.append((char) ((hexToInt(a) << 4) | hexToInt(b)));
	    }
	     return sb.toString();
	 }

	 private static int hexToInt(char ch) {
	    if ('a' <= ch && ch <= 'f') { return ch - 'a' + 10; }
	    if ('A' <= ch && ch <= 'F') { return ch - 'A' + 10; }
	     if ('0' <= ch && ch <= '9') { return ch - '0'; }
	    throw new IllegalArgumentException(String.valueOf(ch));
	 }

   }
