/*
 * Runs a UHF RFID tyre-stock screen: a background TagThread polls the reader and posts each hex
 * EPC through handler to the UI thread, where addEPCToList decodes it and keeps unique tags in the
 * index-parallel lists tagList and list shown in a multiple-choice ListView. Save requires a
 * location that exists in the location table, then inserts one placeholder tyrereadings row per
 * tag not already stored unsynced for this vehicle and transaction, and updates the master row's
 * location. Delete removes the checked tags and their unsynced rows. The reader must be
 * initialised by initiatereader before readtag, and stopInventory is called before list edits so
 * polling stops first.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.AutoCompleteAdapter;
import com.rscja.deviceapi.RFIDWithUHF;
import com.rscja.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class C4TyreStock extends Activity {

    public RFIDWithUHF mReader;
    TextView m_txtCount;
    /**
     * rfidno and tyreno are overwritten for each tag inside the Save and Delete loops, so they
     * only hold the values of the tag last processed.
     */
    String vehicleno, vehicletype, rfidno, tyreno, entrydate, transctionid, location, syid;
    /**
     * Each entry holds tagUii and a tagCount read counter; index i here must describe the same tag
     * as index i of list, since Delete and Save read both by one index.
     */
    private ArrayList<HashMap<String, String>> tagList;
    SimpleAdapter adapter;
    ArrayAdapter <String> arrayadapter;
    /**
     * Backs arrayadapter and so the ListView rows and check positions; checkIsExist and
     * displayTagCount read its size and order.
     */
    private ArrayList<String> list;
    ListView LvTags;
    int ins = 0;
    /**
     * Defaults written into every saved row, since this screen only stocks tags and collects no
     * readings: thickness and air as "0", text fields as "NA".
     */
    String th1="0",th2="0",th3="0",thfs="0",airpress="0",remark="NA",position="NA";
    /**
     * Each saved row gets Sync "No" and SyncID entyp ("Y"), which the Delete query later requires;
     * loc is filled only by checkifexists.
     */
    String sync="No", entyp="Y", type="Vehicle", loc="";
    String strweartearId="0", stractionId="0", strweartear="NA", straction="NA";
    MediaPlayer multiplay;
    Handler handler;
    Boolean result = false;
    Cursor sqlres;
    int cnt= 0;
    /**
     * Location names loaded from the location table to feed the autocomplete field.
     */
    ArrayList<String> locn= new  ArrayList<String>();

    private SQLiteDatabase db;
    //rfid
    private boolean loopFlag = false;
    byte initQ = 0x03;
    //rfid

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_c4_tyre_stock);

            m_txtCount = (TextView) findViewById(R.id.counttag);
            LvTags = (ListView) findViewById(R.id.StockTyre);
            tagList = new ArrayList<HashMap<String, String>>();
            adapter = new SimpleAdapter(this, tagList, R.layout.listtag_items, new String[]{"tagUii", "tagLen", "tagCount"}, new int[]{R.id.TvTagUii, R.id.TvTagLen, R.id.TvTagCount});
            list = new ArrayList<String>();
            arrayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, list);

            final AutoCompleteTextView autofindloc = (AutoCompleteTextView) findViewById(R.id.autoloc);
            // Opens the private tiremgmt database and creates tyrereadings if it is absent, so the
            // inserts and lookups below can assume the table exists.
            db = openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement," +
                    "Type varchar(50),VehicleType varchar(50) ,TransactionID varchar(30) ,VehicleNo varchar(50)," +
                    "rfidno varchar(30),StockYard varchar(30) ,tireno varchar(30),thd1 double ," +
                    "thd2 double ,thd3 double ,thdf double,air double,remark varchar(100)," +
                    "position varchar(30),todaydate varchar(20) ,todaytime varchar(20)," +
                    "Wear_Tear_TypeId varchar(150),Wear_Tear_Type varchar(500)," +
                    "Corrective_ActionsId varchar(150),Corrective_Actions varchar(500)," +
                    "Sync varchar(10),SyncID varchar(50));");
            // The caller must supply transid, vehno, vehtyp, tdate, typ and locat; a missing typ
            // or locat makes the equals calls below throw.
            Bundle extras = getIntent().getExtras();
            transctionid = extras.getString("transid");
            vehicleno = extras.getString("vehno");
            vehicletype = extras.getString("vehtyp");
            entrydate = extras.getString("tdate");
            cnt = extras.getInt("tyrcnt");
            syid= extras.getString("typ");
            location=extras.getString("locat");
            // With typ "Y" the tags arrive in the "key" list and are preloaded with count 1, and
            // Clear is disabled further down so they cannot be dropped.
            if(syid.equals("Y"))
            {
                ArrayList<String> resultArray = getIntent().getStringArrayListExtra("key");
                for(int i=0; i<resultArray.size(); i++)
                {
                    HashMap<String, String> ids = new HashMap<String, String>();
                    ids.put("tagUii", resultArray.get(i));
                    ids.put("tagCount", String.valueOf(1));
                    tagList.add(ids);

                    String tid = resultArray.get(i);
                    list.add(tid);
                }
                displayTagCount();
            }
            LvTags.setAdapter(arrayadapter);
            initiatereader();

            // "NotAvailable" means the user must pick a location, so the autocomplete is filled
            // from the location table; otherwise the passed location is shown as is.
            if (location.equals("NotAvailable"))
            {
                sqlres = db.rawQuery("SELECT * FROM location;",null);

                if(sqlres.getCount()==0)
                {

                    Toast.makeText(getApplicationContext(),"No Location Records Found... Please Sync",Toast.LENGTH_LONG).show();
                }
                else {

                    // The do-while is only reached when the cursor has at least one row, so
                    // moveToFirst always lands on a row here.
                    startManagingCursor(sqlres);
                    sqlres.moveToFirst();
                    do {

                        locn.add(sqlres.getString(sqlres.getColumnIndex("Location")));
                    } while (sqlres.moveToNext());
                    autofindloc.setEnabled(true);
                }
                final AutoCompleteAdapter LocAdapter = new AutoCompleteAdapter(getBaseContext(), android.R.layout.select_dialog_item, android.R.id.text1, locn);
                autofindloc.setAdapter(LocAdapter);

                autofindloc.setThreshold(1);
                LocAdapter.notifyDataSetChanged();
                // Focusing the field empties it, so the user retypes and picks from the
                // suggestions instead of editing a partial name.
                autofindloc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        autofindloc.setText("");
                    }
                });
            }
            else
            {
                autofindloc.setText(location.toString());
            }

            Button btnRead = (Button) findViewById(R.id.btnRead);
            // Read waits one second on the UI thread before starting the inventory; the F9 key
            // path does the same.
            btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    readtag();
                }
            });

            Button btnStop = (Button) findViewById(R.id.btnStop);
            btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopInventory();
                }
            });

            Button btnClear = (Button) findViewById(R.id.btnClear);
            // With preloaded tags the Clear button gets no listener; clearList itself also refuses
            // when typ is "M".
            if (syid.equals("Y"))
            {
                btnClear.setClickable(false);
            }

            else
            {
                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopInventory();
                        clearList();

                    }
                });
            }

            Button btnDel = (Button) findViewById(R.id.btnDel);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopInventory();
                    // Polling is stopped first so no new tag is added to the lists while indexes
                    // are being removed.
                    if (tagList.size() == 0 || list.size() == 0) {

                        Toast.makeText(getApplicationContext(), "Nothing to Delete", Toast.LENGTH_LONG).show();
                    }

                    else {
                        SparseBooleanArray checked = LvTags.getCheckedItemPositions();
                        int itemCount = LvTags.getCount();
                        // Walks from the last row down so removing an index never shifts the rows
                        // still to be visited; tagList must be at least as long as the ListView.
                        for (int nIndex = itemCount - 1; nIndex > -1; nIndex--) {
                            String tagUii = tagList.get(nIndex).get("tagUii");
                            String tagid = list.get(nIndex);
                            rfidno = tagid;
                            // The tyre number is the first 15 characters with leading hyphens
                            // stripped, but one hyphen kept if nothing else remains:
                            // "---ABC123456789XYZ" gives "ABC123456789", and "-----" gives "-".
                            if (rfidno.length() < 15) {
                                tyreno = rfidno.toString();
                            }
                            else {
                                tyreno = rfidno.substring(0, 15);
                                tyreno = tyreno.toString().replaceFirst("^-+(?!$)", "");
                            }
                            if (checked.get(nIndex)) {
                                try {
                                    Cursor c = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No' And SyncID=?",
                                            new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(vehicletype), tyreno.toString(), String.valueOf(entyp)});
                                    {
                                        // The row is deleted only when exactly one unsynced row
                                        // matches with SyncID equal to entyp, which every save
                                        // stores. The tag leaves both lists either way, even when
                                        // only the toast is shown.
                                        if (c.getCount() == 1) {
                                            Cursor cr = db.rawQuery("Delete From tyrereadings WHERE vehicleNo = ? And TransactionID=? And VehicleType=? And tireno =? And Sync='No'",
                                                    new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(vehicletype), tyreno.toString()});
                                            // the delete only runs once the cursor is evaluated
                                            cr.getCount();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "The Tyre Number not deleted for this vehicle", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    System.out.println(e);
                                }
                                tagList.remove(nIndex);
                                list.remove(nIndex);
                            }
                        }
                        checked.clear();
                        arrayadapter.notifyDataSetChanged();
                        displayTagCount();
                    }
                }
            });


            Button verify = (Button) findViewById(R.id.btnVer);
            verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent in_vr = new Intent(getApplicationContext(), VerifyTyres.class);
                        Bundle ver = new Bundle();
                        ver.putString("transid", transctionid);
                        ver.putString("vehicleno", vehicleno);
                        ver.putString("vehtyp", vehicletype);
                        ver.putString("tdate", entrydate);
                        in_vr.putExtras(ver);
                        startActivity(in_vr);
                    }
                    catch(Exception e)
                    {
                        System.out.println(e);
                        e.printStackTrace();
                    }
                }
            });

            Button btnSave = (Button) findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    stopInventory();

                    location= autofindloc.getText().toString();
                    // Single quotes are doubled so a name such as St. John's becomes 'St. John''s'
                    // and stays one SQL string literal.
                    String sqlloc = "select * from location where Location ='"+ location.toString().replace("'", "''") +"'";
                    String desc= "Location";
                    // loc is set only when a location row matches, so each Save starts it empty.
                    loc = "";
                    checkifexists(sqlloc, desc);
                    // An empty loc means no location row matched the typed text exactly, so
                    // nothing is saved.
                    if (loc.length()== 0) {
                        Toast.makeText(getApplicationContext(), "Please select the Location from search list", Toast.LENGTH_LONG).show();
                    }

                    else if (tagList.size() == 0 ||  list.size() == 0) {
                        Toast.makeText(getApplicationContext(), "Nothing to Save", Toast.LENGTH_LONG).show();
                    }
                    else if (tagList.size() < 0 || list.size() < 0) {
                        Toast.makeText(getApplicationContext(), "Nothing to Save... Less than 0", Toast.LENGTH_LONG).show();
                    }
                    else {
                        boolean saved = false;
                        // Each tag's tyre number is derived as in Delete, so both buttons match
                        // the same tireno values.
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> tagMap = tagList.get(i);
                            String tagUii = tagMap.get("tagUii");
                            String tagid= list.get(i);
                            rfidno = tagid;
                            if (rfidno.length() < 15)
                            {
                                tyreno = rfidno.toString();
                            }
                            else
                            {
                                tyreno = rfidno.substring(0, 15);
                                tyreno =tyreno.toString().replaceFirst("^-+(?!$)", "");
                            }
                            try {
                                Cursor c = db.rawQuery("SELECT * FROM tyrereadings WHERE vehicleNo = ? and TransactionID=? and VehicleType=? and tireno =? and Sync='No' Limit 1 ",
                                        new String[]{String.valueOf(vehicleno), String.valueOf(transctionid), String.valueOf(vehicletype), tyreno.toString()});
                                {
                                    // A tag already stored unsynced for this vehicle, transaction
                                    // and type is skipped, so saving twice adds no duplicate row;
                                    // each new insert also rewrites the master location.
                                    if (c.getCount() == 0) {
                                        inserttyredetails(type, vehicletype, transctionid, vehicleno, rfidno, tyreno, th1, th2, th3, thfs, airpress, remark, position, strweartearId, strweartear, stractionId, straction, sync, entyp);

                                        updatemaster();
                                    }
                                }
                                saved = true;
                            }
                            catch(Exception e)
                            {
                                System.out.println(e);
                            }
                        }
                        // Once after the loop, when any tag was checked or inserted without an error.
                        if (saved) {
                            Intent intent= new Intent(getApplicationContext(),HomePage.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
            });
        // Runs on the UI thread, so TagThread can hand over reads without touching views itself.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                addEPCToList("" + msg.obj);
            }
        };
    }

    /**
     * Takes a hex EPC from the reader, decodes it to text, plays an alert and either adds the tag
     * or bumps its count.
     */
    private void addEPCToList(String epc)
    {
        if (!StringUtility.isEmpty(epc))
        {
            epc= hexToASCII(epc);
            int len = epc.length();
            // Drops the first decoded character: hex "41424344" decodes to "ABCD" and is kept as
            // "BCD".
            epc= epc.toString().substring(1, len);
            // A new player is created for every read and releases itself when the sound completes.
            multiplay = MediaPlayer.create(this, R.raw.alarming);

            try {
                if (multiplay.isPlaying())
                {
                    multiplay.stop();
                    multiplay.release();
                }
                multiplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                multiplay.start();}
            catch (Exception e)
            {
                Log.d("Exception:" , e.toString());
            }
            // A tag already in list keeps its position and only its tagCount in tagList changes,
            // so the visible row count stays the same.
            int index = checkIsExist(epc);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tagUii", epc);
            map.put("tagCount", String.valueOf(1));
            if (index == -1) {
                tagList.add(map);
                list.add(epc);
                LvTags.setAdapter(arrayadapter);
                displayTagCount();
            }
            else
            {
                // The new count is the stored count plus one, so a tag at "2" becomes "3"; the map
                // is replaced rather than edited.
                map.put("tagCount", String.valueOf(Integer.parseInt(tagList.get(index).get("tagCount"), 10) + 1));
                tagList.set(index,map);
                list.set(index, epc);
            }
            arrayadapter.notifyDataSetChanged();
        }
    }
    /**
     * Turns each pair of hex digits into one character: "4142" gives "AB"; an odd-length string
     * throws at the final pair, and non-hex digits throw NumberFormatException.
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

    //Clear the list of read tags
    private void clearList()
    {
        // Preloaded tag sets (typ "M") cannot be cleared; otherwise both lists are emptied
        // together so they stay parallel.
        if (syid.equals("M"))
        {

            Toast.makeText(getApplicationContext(), "Cannot Clear Tag IDs", Toast.LENGTH_LONG).show();
        }

        else {

            tagList.clear();
            list.clear();
            arrayadapter.notifyDataSetChanged();
            displayTagCount();
        }

    }

    // display the count of tag
    private void displayTagCount() {
        // The count shown is the number of distinct tags, not the total of their read counts.
        m_txtCount.setText(String.format("%d", list.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c4_tyre_stock, menu);
        return true;
    }

    //Check the presence of Tag
    public int checkIsExist(String strEPC)
    {
        // Returns the first index in list whose value equals the EPC, or -1 when it is empty or
        // absent.
        int existFlag = -1;
        if (StringUtility.isEmpty(strEPC))
        {
            return existFlag;
        }
        for (int i = 0; i < list.size(); i++)
        {
            HashMap<String, String> map = tagList.get(i);
            String tempStr = list.get(i);
            if (strEPC.equals(tempStr))
            {
                existFlag = i;
                break;
            }
        }
        return existFlag;
    }

    //Function to Read from RFID Tag
    private  void readtag()
    {
        // On success polling starts every 10 ms; on failure the reader is stopped, freed and
        // initialised again so the next press can retry.
        if(mReader.startInventory(1,initQ))
        {
            loopFlag = true;
            Toast.makeText(getApplicationContext(), "Reader Open", Toast.LENGTH_LONG).show();
            new  TagThread(10).start();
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
    // Loop through the tag read
    class TagThread extends Thread
    {
        HashMap<String, String> map;
        /**
         * The constructor always overwrites this default, so readtag's value of 10 ms is the one
         * used.
         */
        private int mBetween = 80;
        public TagThread(int iBetween)
        {
            mBetween = iBetween;
        }
        @Override
        public void run()
        {
            // Polls the reader buffer every mBetween ms until stopInventory or onDestroy clears
            // loopFlag.
            while (loopFlag)
            {
                // Returns an empty value when the buffer holds no tag, and those passes send
                // nothing.
                String strUII = mReader.readUidFormBuffer();
                Log.i("UHFReadTagFragment","strUII=" + strUII);
                if (!StringUtility.isEmpty(strUII))
                {
                    // Each non-empty hex string becomes one message, handled by addEPCToList on
                    // the UI thread.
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
    protected void onDestroy(){
        // Ends the read loop and frees the reader before the activity goes away so the device is
        // released.
        loopFlag = false;
        if(mReader != null){
            mReader.free();
        }
        super.onDestroy();
    }


    //Initialise the RFID reader
    public void InitReader()
    {
        // Shows a spinner while the reader initialises and leaves the outcome in result.
        ProgressDialog mypDialog = new ProgressDialog(this);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setMessage("init...");
        mypDialog.setCanceledOnTouchOutside(false);
        mypDialog.show();
        try
        {
            Thread.sleep(1000);
            // If init throws, result keeps whatever value it held before, and the failure toast
            // depends on that.
            result = mReader.init();
        }
        catch (Exception e) {
            Toast.makeText(this, "Reader Not Initialised", Toast.LENGTH_SHORT).show();
        }
        mypDialog.cancel();
        if (!result) {
            Toast.makeText(this, "Reader Initialisation Failed", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Inserts one tyrereadings row with the current date and time; the 21 placeholders follow the
     * column order, and the string readings rely on SQLite type affinity to become numbers.
     */
    private int inserttyredetails(String type, String VehicleType, String transctionid, String vehicleno, String rfid,  String tyreno, String thd1,  String thd2, String thd3, String thfs, String airpres, String remark, String position, String wearId, String wear, String actionId, String action, String sync, String entyp)
    {
        // Exceptions from the insert are printed and swallowed here.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            Date dt = new Date();
            // The date and time come from the current instant in the default zone of the
            // formatter, as yyyy-MM-dd and HH:mm:ss.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateval = sdf.format(dt);
            SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
            String timeval= stf.format(dt);

            String sqlq = "insert into tyrereadings (Type," +
                    "VehicleType, TransactionID," +
                    "VehicleNo,rfidno, tireno, thd1,thd2,thd3, thdf, air, remark," +
                    "position, todaydate, todaytime, Wear_Tear_TypeId, Wear_Tear_Type, Corrective_ActionsId, " +
                    "Corrective_Actions, Sync,SyncID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sqlq, new Object[]{type, VehicleType, transctionid, vehicleno, rfid, tyreno, thd1, thd2, thd3, thfs, airpres,
                    remark, position, dateval, timeval, wearId, wear, actionId, action, sync, entyp});
            ins = 1;

            Toast.makeText(getApplicationContext(),"Tyre Details Saved !..", Toast.LENGTH_LONG).show();
        }
        catch(Exception e)
        {e.printStackTrace();}
        // ins is a field that is never reset, so after one successful insert this returns 1 even
        // if a later insert fails.
        return ins;
    }

    //Back returns to the home page; key 139 starts a tag read
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the home page with CLEAR_TOP and then still falls through to the default key
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            try {
                Intent intent= new Intent(getApplicationContext(),HomePage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(keyCode== KeyEvent.KEYCODE_F9)
        {
            // Only the first press starts a read and the key is consumed; held-key repeats go to
            // the default handling.
            if (event.getRepeatCount() == 0)
            {
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {
                }
                readtag();
                Log.i("MY", "keyCode " + keyCode);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //Initiate the RFID Reader
    public void initiatereader()
    {
        try {
            // getInstance failures are shown and end setup; a null reader skips InitReader and
            // only shows a toast.
            mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }

        if (mReader != null)
        {
            InitReader();
        }
        else
        {

            Toast.makeText(this, "Reader Not Initialised", Toast.LENGTH_SHORT).show();
        }

    }

    //Function to stop Tag reader
    private void stopInventory()
    {
        if (loopFlag)
        {
            // loopFlag is cleared before stopping the reader so TagThread leaves its loop; nothing
            // happens when no read is running.
            loopFlag = false;
            if (mReader.stopInventory())
            {
                Toast.makeText(getApplicationContext(), "Reader Stopped",      Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Reader Stop Failed",      Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Runs the given query and keeps the Location column of its rows in loc
    public void checkifexists(String sql, String des)
    {
        try {

            // Shared by Save through loc; an empty result makes the do-while read from no row,
            // which throws, shows the masters toast and leaves loc empty.
            sqlres = db.rawQuery(sql, null);


            if(sqlres!= null) {
                startManagingCursor(sqlres);
                sqlres.moveToFirst();
                do {
                    if (des.equalsIgnoreCase("Location")) {
                        // When several rows match, the Location of the last row is the one kept.
                        loc = sqlres.getString(sqlres.getColumnIndex("Location"));
                    }
                }

                while (sqlres.moveToNext());
            }
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(),"Please select the Location from masters",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void updatemaster()
    {
        // Writes the typed location into every master row with this transaction and entry date; it
        // runs once per inserted tag.
        String sqlu="UPDATE master SET Location=? WHERE TransactionID=? AND todaydate=?";
        db.execSQL(sqlu, new Object[]{location, transctionid, entrydate});
    }
}
