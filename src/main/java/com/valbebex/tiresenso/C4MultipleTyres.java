/*
 * Lets an operator collect up to a set number of RFID tyre tags for one vehicle, then save one row
 * per tag into the local tyrereadings table. The intent extras give the vehicle, the transaction
 * and the tag limit, and can preload a tag list. A background TagThread polls the UHF reader and
 * hands each raw string to a main-thread Handler. That handler decodes the string, drops
 * duplicates and adds it to two parallel lists behind a checkable ListView. Delete removes checked
 * tags and their unsynced rows. Save inserts rows for tags not yet stored and returns to HomePage.
 * The stepney checkbox raises or lowers the tag limit.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rscja.deviceapi.RFIDWithUHF;
import com.rscja.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class C4MultipleTyres extends Activity{
	/**
	 * Reader handle from RFIDWithUHF.getInstance; readtag, TagThread, stopInventory and onDestroy
	 * all use it, so initiatereader must have run first.
	 */
	public RFIDWithUHF mReader;
	
	private SQLiteDatabase db;
	/**
	 * Kept parallel to list: entry i here holds the per-tag read count for the tag at list index
	 * i, so every add, set and remove must touch both at the same index.
	 */
	private ArrayList<HashMap<String, String>> tagList;
	/**
	 * Decoded tag strings, one per row of LvTags through arrayadapter; its size is what the count
	 * and balance labels show.
	 */
	private ArrayList<String> list;
	ArrayAdapter<String> arrayadapter;
	SimpleAdapter adapter;
	
	Handler handler;
	TextView m_txtCount,m_txtBal,m_txtTyre,m_txtStep;
	String transctionid,vehicleno,vehicletype,entrydate;
	Boolean result;
	String syid,tyreno,rfidno;
	CheckBox stepheny;
	ListView LvTags;
	/**
	 * Set to 1 by inserttyredetails after a successful insert and never reset here.
	 */
	int ins = 0;
	/**
	 * Fixed defaults written into every row inserted from this screen: zero thickness and air
	 * values, "NA" texts and ids of "0".
	 */
	String th1="0";
	String th2="0";
	String th3="0";
	String thfs="0";
	String airpress = "0";
	String remark = "NA";
	String position = "NA";
	String sync = "No";
	/**
	 * Stored in the SyncID column on insert; the Delete button only removes a row when it finds
	 * exactly one unsynced row with this SyncID.
	 */
	String entyp = "M";
	String type = "Vehicle";
	String strweartearId = "0";
	String stractionId = "0";
	String strweartear = "NA";
	String straction = "NA";
	/**
	 * Largest number of tags the list may hold; starts as the "tyrcnt" extra and onCheckBoxClicked
	 * can change it.
	 */
	int cnt = 0;
	/**
	 * Tyre count shown in m_txtTyre; it equals the wheel count without the stepneys.
	 */
	int cnt1;
	/**
	 * Step count shown in m_txtStep: 2 when the stepney box is checked, otherwise 0.
	 */
	int cnt2;
	/**
	 * Shared by the UI thread and TagThread: readtag sets it, and clearing it ends the polling
	 * loop.
	 */
	private boolean loopFlag = false;
	/**
	 * Passed as the second argument of startInventory in readtag.
	 */
	byte initQ = 0x03;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c4_multiple_tyres);
		m_txtCount = (TextView) findViewById(R.id.tag_count);
		m_txtBal = (TextView) findViewById(R.id.tag_balance);
		m_txtTyre = (TextView) findViewById(R.id.tyre_count);
		m_txtStep = (TextView) findViewById(R.id.step_count);
		stepheny=(CheckBox) findViewById(R.id.stepbox);
		LvTags = (ListView) findViewById(R.id.listTyres);
		tagList = new ArrayList<HashMap<String, String>>();
		adapter = new SimpleAdapter(this, tagList, R.layout.listtag_items, new String[] {"tagUii","tagLen", "tagCount"},
				new int[] {R.id.TvTagUii,R.id.TvTagLen, R.id.TvTagCount});
		list =new ArrayList<String>();
		arrayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,list);
		db=openOrCreateDatabase("tiremgmt", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,Type varchar(50),VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50),rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ,thd2 double ,thd3 double ,thdf double,air double,remark varchar(100),position varchar(30),todaydate varchar(20) ,todaytime varchar(20),Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500),Corrective_ActionsId varchar(150),Corrective_Actions varchar(500),Sync varchar(10),SyncID varchar(50));");
		// getExtras is dereferenced without a check, so this screen needs an intent that carries
		// these extras.
		Bundle extras = getIntent().getExtras();
		transctionid= extras.getString("transid");
		vehicleno= extras.getString("vehno");			
		vehicletype = extras.getString("vehtyp");
		entrydate = extras.getString("tdate");
		cnt=extras.getInt("tyrcnt");
	    syid =extras.getString("typ");
	    cnt1=cnt;
	    cnt2=0;
	    // When "typ" is "M", tags come preloaded from the "key" string-list extra, each with a
	    // read count of 1, and the Clear button is disabled further down.
	    if(syid.equals("M")){
	    ArrayList<String> resultArray = getIntent().getStringArrayListExtra("key");
	    for(int i=0;i<resultArray.size();i++){
	    	HashMap<String, String> ids = new HashMap<String, String>();
			ids.put("tagUii",resultArray.get(i));
			ids.put("tagCount",String.valueOf(1));
			tagList.add(ids);
	    	String tid= resultArray.get(i);
	    	list.add(tid);
	    }
	    // Ticks the stepney box when the preloaded list holds more tags than the vehicle has
	    // wheels. For example, 7 tags on a "6 Wheel Vehicle" gives cnt2 = 2. Only the box and cnt2
	    // change here; cnt keeps the extra's value, so the balance can go negative.
	    if((vehicletype.equalsIgnoreCase("6 Wheel Vehicle") && list.size()>6)||((vehicletype.equalsIgnoreCase("10 Wheel Vehicle") || vehicletype.equalsIgnoreCase("10 Wheel Trailor")) && list.size()>10)||(vehicletype.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle") && list.size()>12)||
			 (vehicletype.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle") && list.size()>12)||(vehicletype.equalsIgnoreCase("14 Wheel Vehicle-Trailor") && list.size()>14)||(vehicletype.equalsIgnoreCase("18 Wheel Vehicle-Trailor") && list.size()>18)||
			 (vehicletype.equalsIgnoreCase("22 Wheel Vehicle-Trailor") && list.size()>22)){
		    	stepheny.setChecked(true);
				cnt2=2;
			}else{
				stepheny.setChecked(false);
				cnt2=0;
			}
	    displayTagCount();
	    displayBalanceCount();
	    }
	    // The adapter is attached for both modes after the lists are filled, so preloaded tags
	    // show at once.
	    LvTags.setAdapter(arrayadapter);
	    displayBalanceCount();
	    displayStepCount();
		displayTyreCount();
		// Gets and initialises the reader before any button can start a read.
		initiatereader();
		Button btnRead = (Button) findViewById(R.id.btnRead);
		btnRead.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Waits one second on the UI thread before starting inventory.
				try{
				Thread.sleep(1000);
				}catch(Exception e){
					e.printStackTrace();
				}
				readtag();
				// Hides the stepney box while reading so the limit cannot change mid-scan; Stop
				// and Clear show it again.
				stepheny.setVisibility(View.GONE);
			}
		});

		Button btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				stopInventory();
				stepheny.setVisibility(View.VISIBLE);
			}

		});

		Button btnClear = (Button) findViewById(R.id.btnClear);
		// In "M" mode no click listener is attached, so the preloaded tags cannot be cleared from
		// this button.
		if(syid.equals("M")){
			btnClear.setClickable(false);
		}else{		
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopInventory();
				clearList();
				stepheny.setVisibility(View.VISIBLE);
			}
		});
		}
		/*******Deleting the Selected Tags in Listview*****/
		Button btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			public void onClick(View v) {
				stopInventory();
				// Shows a toast and touches no lists when there is nothing to delete.
				if(tagList.size()==0 || list.size()==0){
						Toast toast=Toast.makeText(getApplicationContext(), "Nothing to Delete", Toast.LENGTH_LONG);
						toast.show();	
					}else{
				SparseBooleanArray checkedItemPositions = LvTags.getCheckedItemPositions();			      
			    int itemCount = LvTags.getCount();
			    // Walks from the last row down so removing an entry never shifts the index of a
			    // row not yet visited.
			    for(int nIndex = itemCount-1; nIndex > -1; nIndex--){
			    	
					 HashMap<String, String> tagMap=tagList.get(nIndex);
					 String tagUii=tagMap.get("tagUii");
					 String tagid =list.get(nIndex);
					 rfidno =tagid;
					 // The tyre number is the tag string itself when it has fewer than 15
					 // characters. Otherwise it is the first 15 characters with a leading run of
					 // dashes removed. For example, "--AB12" plus more characters becomes "AB12…",
					 // while an all-dash prefix keeps one dash.
					 if(rfidno.length()<15){
					    tyreno = rfidno.toString();
					    }else{
					    	tyreno = rfidno.substring(0, 15);
					    	tyreno = tyreno.toString().replaceFirst("^-+(?!$)", "");
				        }
			        // Unchecked rows are left in place; only checked positions go through the
			        // database and are removed from the lists.
			        if(checkedItemPositions.get(nIndex)){
			        	 try{
			        	Cursor c = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No' And SyncID=?",
			        			new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(vehicletype), tyreno.toString(), entyp});
			        	 // The delete runs only when exactly one unsynced row from this screen
			        	 // matches. The DELETE itself does not filter on SyncID, so it removes
			        	 // every unsynced row for that vehicle, transaction, type and tyre.
			        	 if(c.getCount()==1)
			        	 {
			        		 Cursor cr = db.rawQuery("Delete From tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No'",
			        				 new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(vehicletype), tyreno.toString()});
			        		 // the delete statement only runs once the cursor is filled
			        		 cr.getCount();
			        	 }else{
			            	 Toast toast=Toast.makeText(getApplicationContext(), "The Tyre Number not deleted for this vehicle", Toast.LENGTH_LONG);
								toast.show();
			            }
			        	 }catch(Exception e){
			       			System.out.println(e);
			       		}
			            // The tag leaves both lists even when no row was deleted or the query
			            // threw, since these removals sit after the try/catch.
			            tagList.remove(nIndex);
			            list.remove(nIndex);
			        }

			    }
			    // Clears the checked state so the checks don't carry over to rows that shift into
			    // the freed positions.
			    checkedItemPositions.clear();
			    arrayadapter.notifyDataSetChanged();
			    displayTagCount();
				displayBalanceCount();
			}
			}
		});
		
		
		/*****Function for Verify Button For New Vehicle**********/
		Button verify =(Button) findViewById(R.id.btnVer);
		verify.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						try{
						// Passes the same transaction, vehicle, type and date on to VerifyTyres
						// under the keys it reads; "vehicleno" here differs from the "vehno" key
						// this screen receives.
						Intent in_vr=new Intent(getApplicationContext(),VerifyTyres.class);

						Bundle ver=new Bundle();
						ver.putString("transid",transctionid);
			 			ver.putString("vehicleno",vehicleno);
			 			ver.putString("vehtyp",vehicletype);
			 			ver.putString("tdate",entrydate);				
						  in_vr.putExtras(ver);
						    startActivity(in_vr);
					      }catch(Exception e){
					    		System.out.println(e);
					    		e.printStackTrace();
					    	}
					      
					}
				});
		
		/**********Function for Save Button For Auto Entry**********/
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			public void onClick(View v) {
				stopInventory();				
				// Stops any running read first, so the lists cannot grow while they are being
				// saved.
				if(tagList.size()==0 || list.size()==0){
						Toast toast=Toast.makeText(getApplicationContext(), "Nothing to Save", Toast.LENGTH_LONG);
						toast.show();	
				}else{
				
				// Nothing is saved if either list holds more tags than the current limit cnt.
				if((tagList.size()>cnt)||(list.size()>cnt)){
					
					Toast toast=Toast.makeText(getApplicationContext(), "No. of Tags exceed the tyre no limit", Toast.LENGTH_LONG);
					toast.show();
				}
                   else{
			       if((tagList.size()<=cnt)&&(list.size()<=cnt)){
				boolean saved = false;
				for(int i=0;i<list.size();i++){
						HashMap<String, String> tagMap=tagList.get(i);
						String tagUii=tagMap.get("tagUii");
						String tagid =list.get(i);
						rfidno =tagid;
						if(rfidno.length()<15){
						    tyreno = rfidno.toString();
						    }else{
						    	tyreno = rfidno.substring(0, 15);
					        }
						// On save, the dash stripping runs for every tag, including tags shorter
						// than 15 characters.
						tyreno = tyreno.toString().replaceFirst("^-+(?!$)", "");
																		
				try{				
					         // Looks for an unsynced row for this tyre on this vehicle and
					         // transaction; a tag already stored is skipped, so saving twice
					         // creates no duplicate row.
					         Cursor c = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? and TransactionID=? and VehicleType=? and tireno =? and Sync='No' Limit 1 ",
					        		 new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(vehicletype), tyreno.toString()});
							 if (c.getCount() == 0){				  							
								 inserttyredetails(type,vehicletype,transctionid,vehicleno,rfidno,tyreno,th1,th2,th3,thfs,airpress,remark,position,strweartearId,strweartear,stractionId,straction,sync,entyp);
					    }																				
					  // Set after every lookup that did not throw, whether or not a row was
					  // inserted.
					  saved = true;
				  }catch(Exception e){
		    			System.out.println(e);
		    		}
					
				}
				// HomePage is started once, after the loop, when any tag was checked or inserted
				// without an error.
				if (saved) {
					Intent intent = new Intent(getApplicationContext(), HomePage.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			       
			       
		       }
			 }								
		    }
			}
		});			
			
			// Built with no Looper argument in onCreate, so it runs addEPCToList on the main
			// thread; TagThread posts here and never touches the lists itself.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					addEPCToList("" + msg.obj);

				}
			};		
			
       
	}
	
	/*********add the tagid to the list**********/
	@SuppressWarnings("deprecation")
	private void addEPCToList(String tag) {  
			  
			// Empty reads are ignored.
			if (!StringUtility.isEmpty(tag)) {
				// Turns the reader's hex string into characters, for example "4142" into "AB".
				String epc = hexToASCII(tag);
				int len  = epc.length();
    	        // Drops the first decoded character, so "AB" is stored as "B".
    	        epc = epc.toString().substring(1,len);
    	        // A sound plays for every non-empty read, even a duplicate or one past the limit.
    	        // MediaPlayer.create returns null on failure, and the NullPointerException that
    	        // follows is caught and logged below.
    	        MediaPlayer multiplay = MediaPlayer.create(this,R.raw.alarming);
    	        try
    	        {
    	            if(multiplay.isPlaying())
    	            {
    	            	multiplay.stop();
    	            	multiplay.release();
    	            }
    	            	// each read gets its own player, freed once its sound has played
    	            	multiplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	            		public void onCompletion(MediaPlayer mp) {
    	            			mp.release();
    	            		}
    	            	});
    	            	multiplay.start(); 
    	        }
    	        catch(Exception e)
    	        {
    	            Log.d("Exception:",e.toString());
    	        }
    	        // Once the list holds cnt tags, further new tags are silently ignored.
    	        if(list.size()<cnt){
				int index = checkIsExist(epc);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tagUii", epc);
				map.put("tagCount", String.valueOf(1));
				
				// A new tag is appended to both lists and the counters refresh.
				if (index == -1) {
					tagList.add(map);
					list.add(epc);
					LvTags.setAdapter(arrayadapter);
					displayTagCount();
					displayBalanceCount();
				} else {
					// A repeated tag keeps its place and only its read count grows. For example, a
					// count of "2" becomes "3".
					int tagcount = Integer.parseInt(
							tagList.get(index).get("tagCount") , 10) + 1;
					map.put("tagCount", String.valueOf(tagcount));
					tagList.set(index, map);
					list.set(index, epc);
				}
				arrayadapter.notifyDataSetChanged();
    	         }
			}
		}
	
	/*********display no of tags read**********/
	private void displayTagCount() {
			m_txtCount.setText(String.format("%d", list.size() ));
	}
	
	/*********display the balance for the current vehicle**********/
	private void displayBalanceCount() {
			// Remaining slots: with cnt = 8 and 5 tags read, it shows 3.
			int bal = cnt - list.size() ;
			m_txtBal.setText(String.format("%d", bal));
	}

	/*********display the tyre count**********/
	private void displayTyreCount() {
		m_txtTyre.setText(String.format("%d", cnt1));
}
	
	/*********display the steps count**********/
	private void displayStepCount() {
		m_txtStep.setText(String.format("%d", cnt2));
}
	
	/*********convert EPC tag to ASCII**********/
	private static String hexToASCII(String hexValue)
	{
	    // Reads two hex digits per character, so the input must have an even length; an odd length
	    // makes the last substring call throw.
	    StringBuilder output = new StringBuilder("");
	    for (int i = 0; i < hexValue.length(); i += 2)
	    {
	        String str = hexValue.substring(i, i + 2);
	        output.append((char) Integer.parseInt(str, 16));
	    }
	    return output.toString();
	}
	
	/*********Clear the Table View**********/
	private void clearList() {
		// Refuses to clear preloaded tags in "M" mode, matching the disabled Clear button.
		if(syid.equals("M")){	
			Toast toast=Toast.makeText(getApplicationContext(), "Cannot Clear Tag IDs", Toast.LENGTH_LONG);
			toast.show();	
		}else{
		tagList.clear();
		list.clear();
		arrayadapter.notifyDataSetChanged();
		displayTagCount();
		displayBalanceCount();
		}
	}
	/*********Start UHF Reading**********/
	private void readtag() {
		 // On success the polling thread starts with a 10 ms pause between buffer reads.
		 if (mReader.startInventory(1,initQ)) {
             loopFlag = true;
             Toast.makeText(getApplicationContext(), "Reader Open", Toast.LENGTH_LONG).show();
             new TagThread(10).start();
		 }else {
             loopFlag = false;
             mReader.stopInventory();
             Toast.makeText(getApplicationContext(), "Reader Not Open", Toast.LENGTH_LONG).show();
             mReader.free();
             initiatereader();
         }
	}
	
	/**
	 * Loops while loopFlag is true, pulling one tag string at a time from the reader's buffer and
	 * sending each non-empty one to the handler as msg.obj.
	 */
	class TagThread extends Thread {

		HashMap<String, String> map;

		/**
		 * Pause between polls in milliseconds; readtag passes 10 to replace this 80.
		 */
		private int mBetween = 80;

		public TagThread(int iBetween) {
			mBetween = iBetween;
		}

		public void run() {

			// The loop checks the flag only between polls, so after stopInventory clears it, the
			// thread can finish one more read and sleep.
			while (loopFlag) {
				String strUII = mReader.readUidFormBuffer();
				Log.i("UHFReadTagFragment", "strUII=" + strUII);
				if (!StringUtility.isEmpty(strUII)) {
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
	protected void onDestroy() {
		// The read loop ends, then the reader is freed if getInstance returned one.
		loopFlag = false;
		if (mReader != null) {
			mReader.free();
		}
		db.close();
		super.onDestroy();
	}
	
	/**************
	 ******UHF Initialization******
	 *****************/
		public void InitReader() {
			// The spinner is shown and cancelled within this one UI-thread call, around a
			// one-second sleep and the init call.
			ProgressDialog mypDialog= new ProgressDialog(this);				
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");			
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();
			try {
					Thread.sleep(1000); 
					// result is false when init fails or throws, and either case shows a toast.
					result = mReader.init();
			} catch (Exception e) {
				result = false;
				Toast.makeText(this,
						"Reader Not Initialised",
						Toast.LENGTH_SHORT).show();
			}
			
			mypDialog.cancel();

			if (!result) {
				Toast.makeText(this, "Reader Initialisation Failed", Toast.LENGTH_SHORT).show();
			}
		}
		
		/*********function for inserting records into databasefor auto entry**********/
		private int inserttyredetails(String type,String VehicleType,String transctionid, String vehicleno,String rfid,String tyreno,String thd1,String thd2,
				String thd3,String thfs,String airpres,String remark,String position,String wearId,String wear,String actionId,String action,String sync,String entyp){
			 
		try{
	    	 Calendar in = Calendar.getInstance();
			 in.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
			 // The date and time strings come from one Date, so todaydate (yyyy-MM-dd) and
			 // todaytime (HH:mm:ss) describe the same instant.
			 Date dt = new Date(); 
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 String dateval = sdf.format(dt);
			 SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
			 String timeval = stf.format(dt);
			 String sqlq =  "insert into tyrereadings (Type,VehicleType, TransactionID,VehicleNo,rfidno, tireno, thd1,thd2,thd3, thdf, air, remark,position, todaydate, todaytime, Wear_Tear_TypeId, Wear_Tear_Type, Corrective_ActionsId, Corrective_Actions, Sync,SyncID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			 // The values must stay in the same order as the column list. SyncID receives
			 // entyp, which is how rows from this screen are later matched on SyncID = entyp.
			 db.execSQL(sqlq, new Object[]{type, String.valueOf(VehicleType), String.valueOf(transctionid), String.valueOf(vehicleno), rfid, tyreno, thd1, thd2, thd3, thfs, airpres, remark, position, dateval, timeval, wearId, wear, actionId, action, sync, entyp});
			
			 // The method returns 1 after a successful insert; after a failure it returns whatever
			 // ins already held.
			 ins=1;
			 Toast toast=Toast.makeText(getApplicationContext(), "Tyre Details Saved !..", Toast.LENGTH_LONG);
		 	 toast.show();
		    }catch(Exception e){
			 e.printStackTrace();
		     }
				 return ins;
			
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// After starting HomePage the method still falls through to super.onKeyDown, so the
			// default back handling also runs.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				try{
					Intent intent=new Intent(getApplicationContext(),HomePage.class);
		    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			} else if(keyCode == KeyEvent.KEYCODE_F9 && event.getRepeatCount() == 0){
				try{
				Thread.sleep(1000);
				}catch(Exception e){}
				readtag();
				Log.i("MY", "keyCode "+keyCode);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/****Update the tyre limits when the stepney check box is clicked *****/
		public void onCheckBoxClicked(View view) {
		    // Is the view now checked?
		    boolean checked = ((CheckBox) view).isChecked();
		    		    
		    // Set the limits for the vehicle type
		    if(checked){
		    
		    // Checked: the limit is the wheel count plus 2 for the stepneys, for example 8 for a
		    // 6-wheel vehicle. A vehicle type not listed leaves cnt and cnt1 unchanged.
		    if(vehicletype.equalsIgnoreCase("6 Wheel Vehicle")){
		    	 cnt = 8;
		    	 cnt1=6;
		    	}
		    else if(vehicletype.equalsIgnoreCase("10 Wheel Vehicle") || vehicletype.equalsIgnoreCase("10 Wheel Trailor"))
		    	{
		    	 cnt = 12;
		    	 cnt1=10;
		    	}
		    else if(vehicletype.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle"))
		    	{ 
		    	 cnt = 14;
		    	 cnt1=12;
		    	}
		    else if(vehicletype.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle"))
		    	{
		    	 cnt = 14;
		    	 cnt1=12;
		    	}
		    else if(vehicletype.equalsIgnoreCase("14 Wheel Vehicle-Trailor"))
		    	{
		    	 cnt = 16;
		    	 cnt1=14;
		    	}
		    else if(vehicletype.equalsIgnoreCase("18 Wheel Vehicle-Trailor"))
		    	{
		    	 cnt = 20;
		    	 cnt1=18;
		    	}
		    else if(vehicletype.equalsIgnoreCase("22 Wheel Vehicle-Trailor"))
		    	{
		    	 cnt = 24;
		    	 cnt1=22;
		    	}
		    
		    // cnt2 is set even when the vehicle type matched no branch.
		    cnt2=2;
		    }
		    else{
		    	// Unchecked: both the limit and the tyre count equal the wheel count, for example
		    	// 10 for a "10 Wheel Trailor".
		    	if(vehicletype.equalsIgnoreCase("6 Wheel Vehicle")){
			    	 cnt = 6;
			    	 cnt1=6;
			    	}
			    else if(vehicletype.equalsIgnoreCase("10 Wheel Vehicle") || vehicletype.equalsIgnoreCase("10 Wheel Trailor"))
			    	{
			    	 cnt = 10;
			    	 cnt1=10;
			    	}
			    else if(vehicletype.equalsIgnoreCase("12 Wheel Vehicle-2 Front Axle"))
			    	{ 
			    	 cnt = 12;
			    	 cnt1=12;
			    	}
			    else if(vehicletype.equalsIgnoreCase("12 Wheel Vehicle-3 Rear Axle"))
			    	{
			    	 cnt = 12;
			    	 cnt1=12;
			    	}
			    else if(vehicletype.equalsIgnoreCase("14 Wheel Vehicle-Trailor"))
			    	{
			    	 cnt = 14;
			    	 cnt1=14;
			    	}
			    else if(vehicletype.equalsIgnoreCase("18 Wheel Vehicle-Trailor"))
			    	{
			    	 cnt = 18;
			    	 cnt1=18;
			    	}
			    else if(vehicletype.equalsIgnoreCase("22 Wheel Vehicle-Trailor"))
			    	{
			    	 cnt = 22;
			    	 cnt1=22;
			    	}
		    	
		    	cnt2=0;
		    }

		    // Refreshes all four labels, since cnt, cnt1 and cnt2 may all have changed.
		    displayBalanceCount();
		    displayTagCount() ;
		    displayStepCount();
			displayTyreCount();
		}
		
		/**
		 * Linear search of list that returns the first index equal to strEPC, or -1 when there is
		 * no match or strEPC is empty.
		 */
		public int checkIsExist(String strEPC) {
			int existFlag = -1;
			if (StringUtility.isEmpty(strEPC)) {
				return existFlag;
			}
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = tagList.get(i);
				String tempStr = list.get(i);
				if (strEPC.equals(tempStr)) {
					existFlag = i;
					break;
				}
			}
			return existFlag;
		}
		
		public void initiatereader(){
			try {
				// If getInstance throws, its message is shown and mReader keeps its earlier value.
				mReader = RFIDWithUHF.getInstance();
			} catch (Exception ex) {
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			// init only runs on a non-null instance.
			if (mReader != null) {
	        	InitReader();
	        }else{
	        	Toast.makeText(this, "Reader Not Initialised", Toast.LENGTH_SHORT).show();
	        }
		}
		
		/*********Stop the ongoing reading process**********/
		private void stopInventory() {
			// Does nothing when no read is running. Clearing the flag first ends TagThread's loop
			// before the hardware inventory is stopped.
			if (loopFlag) {
				loopFlag = false;
				if(mReader.stopInventory()){
					Toast.makeText(this.getApplicationContext(), "Reader Stopped", 
					          Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this.getApplicationContext(),"Reader Stop Failed", 
					          Toast.LENGTH_SHORT).show();
				}
			}
		}
}
