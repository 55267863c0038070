/*
 * Exports saved inspection data for a date range as a CSV file and mails it. The launching
 * intent's Type extra chooses the source: Vehicle reads the master table and Tire reads
 * tyrereadings. Both are limited to rows whose todaydate lies between the dates in the from and to
 * fields, which start at today and can be changed through two date picker dialogs. Pressing export
 * saves the recipient text through SessionManager and starts ExportCsvTask. The task writes
 * TireSenso.csv to external storage, sends it with Mail and finally shows a toast with the
 * outcome.
 */
package com.valbebex.tiresenso;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.Session.SessionManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Export_Excel extends Activity 
{

	private static final String PREF_NAME = "TRANSCATION-ID";
	TextView edtFromDate, edtToDate;
	EditText edtRecepientMail;
	Button btnExport;
	private Calendar cal;
	private int day;
	private int month,day1;
	private int year,month1,year1;
	Date dt=new Date();
	ImageView imgBack;
	SessionManager session;
	private SQLiteDatabase db;
	Cursor cursor;
	String date,dateval,toDate,fromDate,type,email;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * Dialog ids passed to showDialog and routed in onCreateDialog to the from-date and to-date
	 * listeners.
	 */
	static final int DATE_PICKER_ID = 1;
	static final int DATE_PICKER_ID_1 = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Install the app's handler for uncaught exceptions
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Export_Excel.this));
		setContentView(R.layout.activity_export__excel);

		// Holds the recipient text saved on each export, which is read back here to pre-fill the
		// field.
		session = new SessionManager(this);
		db=this.openOrCreateDatabase("tiremgmt", MODE_PRIVATE, null);
		
		// Both tables are created here so the export query can run on a fresh database. todaydate
		// is text, so the export's BETWEEN compares it with the date fields as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS tyrereadings(Sr_No integer primary key autoincrement,"
				+ "Type varchar(50) ,"
				+ "VehicleType varchar(50) ,"
				+ "TransactionID varchar(30) ,"
				+ "VehicleNo varchar(50),"
				+ "rfidno varchar(30)," 
				+ "StockYard varchar(30) "
				+ ",tireno varchar(30),"
				+ "thd1 double ,"
				+ "thd2 double ,"
				+ "thd3 double ,"
				+ "thdf double,"
				+ "air double,"
				+ "remark varchar(100),"
				+ "position varchar(30),"
				+ "todaydate varchar(20) ,"
				+ "todaytime varchar(20),"
				+ "Wear_Tear_TypeId varchar(150),"
				+ "Wear_Tear_Type varchar(500),"
				+ "Corrective_ActionsId varchar(150),"
				+ "Corrective_Actions varchar(500),"
				+ "Sync varchar(10),"
				+ "SyncID varchar(50));");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS master ( Id integer primary key autoincrement," 
			  		 +"TransactionID varchar(50) ,"
			  		+ "VehicleNo varchar(50),"
			  		+ "VehicleType varchar(50) ,"
			  		+ " Location varchar(30) ,"
			  		+ "Odometer varchar(30),"
			  		+ " Nooftyres varchar(10),"
			  		+ " sparetyre varchar(10) ,"
			  		+ "todaydate varchar(20) ,"
			  		+ " todaytime varchar(20),"
			  		+ "Sync varchar(20));");			
		
		// All view wiring depends on extras. With none, type stays null and no listener is
		// attached.
		Bundle extras = getIntent().getExtras();
		
		//If exists get the extras that have been passed along
		if (extras != null)
		{
			type  = extras.getString("Type");
		
			edtFromDate = (TextView)findViewById(R.id.editFromDate);
			edtToDate = (TextView)findViewById(R.id.editToDate);
			edtRecepientMail = (EditText)findViewById(R.id.editReceipient);
			btnExport = (Button)findViewById(R.id.btnExportExcel);
			imgBack = (ImageView)findViewById(R.id.imgBack);

			// Both pickers start at today's year, month and day. The time zone set afterwards does
			// not change these values, which were already read.
			cal = Calendar.getInstance();
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			day1 = cal.get(Calendar.DAY_OF_MONTH);
			month1 = cal.get(Calendar.MONTH);
			year1 = cal.get(Calendar.YEAR);
			cal.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

			// Today, formatted as yyyy-MM-dd, fills both fields, so the default range covers only
			// the current day.
			dateval= sdf.format(dt);
			date= dateval.toString();
			edtFromDate.setText(date);
			
			edtToDate.setText(date);
			// A non-empty recipient saved by an earlier export is pre-filled.
			if(!session.GetEmailToSend().equals(""))
			{
				edtRecepientMail.setText(session.GetEmailToSend());
			}
			
	
			imgBack.setOnClickListener(new View.OnClickListener()
			{
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Export_Excel.this,HomePage.class);
					startActivity(intent);
				}
			});

			edtFromDate.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					showDialog(DATE_PICKER_ID);
				}
			});
				
			edtToDate.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					showDialog(DATE_PICKER_ID_1);
				}
			});
			
			btnExport.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					session.Savepreferences("Email", edtRecepientMail.getText()
							.toString());

					new ExportCsvTask().execute();	
				}
			});
		}
	}

	/**
	 * Both dialogs open on the year, month and day fields and cap selection at the current time,
	 * so no future date can be picked.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog dialog = null;

		switch (id)
		{	
			case DATE_PICKER_ID:
				dialog = new DatePickerDialog(this,datePickerListener, year, month, day);
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			break;

			case DATE_PICKER_ID_1:
				dialog = new DatePickerDialog(this,datePickerListener1, year, month, day);
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay)
		{
			year = selectedYear;
			// The stored month is 1-based. Parsing and formatting again pads the numbers, so month
			// 4 and day 9 become 04 and 09 in the from field.
			month = selectedMonth + 1;
			day = selectedDay;
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date currentDt = sdf.parse(year + "-" + month + "-" + day);
				String d = sdf.format(currentDt);
				edtFromDate.setText(d);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay)
		{
			// Same padding round trip as the from listener, writing the result into the to field.
			year1 = selectedYear;
			month1 = selectedMonth + 1;
			day1 = selectedDay;
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dt1 = year1 +"-"+ month1 +"-"+ day1;
				Date currentDt = sdf.parse(dt1);
				String d = sdf.format(currentDt);
				edtToDate.setText(d);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Runs the query, the file writing and the mail sending on a background thread; onPreExecute
	 * and onPostExecute show their toasts on the UI thread.
	 */
	private class ExportCsvTask extends AsyncTask<Void, Void, Void>
	{	
		String outcome = "Export Failed";	// told at the end: set once the mail is sent, or when the dates hold no rows
		protected void onPreExecute()
		{
			super.onPreExecute();
			Toast.makeText(getBaseContext(),"Exporting to excel please wait...", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The dates are taken from the field text as shown. BETWEEN makes the range inclusive
			// at both ends.
			fromDate = edtFromDate.getText().toString();
			toDate = edtToDate.getText().toString();

			try
			{
				
				// type is compared with exactly Vehicle and Tire. Any other value leaves cursor as
				// an earlier run set it, or null on the first run; a null cursor throws at
				// getCount into the outer catch, leaving Export Failed.
				if(type.equals("Vehicle"))
				{
					cursor = db.rawQuery("SELECT * FROM master WHERE todaydate between"+" '"+fromDate+"' and '"+toDate+"' ;", null);
					
				}
				else if(type.equals("Tire"))
				{
					
					cursor = db.rawQuery("SELECT * FROM tyrereadings WHERE todaydate between"+" '"+fromDate+"' and '"+toDate+"' ;", null);
				}
				
				
				Log.e("Cursordata", DatabaseUtils.dumpCursorToString(cursor));
				
				File exportDir = Environment.getExternalStorageDirectory();
				Log.e("Exported CSV file", exportDir.toString());
				
				String fileName ="TireSenso.csv";
				// The file name is fixed, so each export overwrites the previous TireSenso.csv.
				// FileWriter creates or truncates the file even when no rows match.
				File saveFile = new File(exportDir, fileName);
			
				FileWriter fileWriter = new FileWriter(saveFile);
				BufferedWriter bWriter = new BufferedWriter(fileWriter);
				
				int rowCount = cursor.getCount();
				int columnCount = cursor.getColumnCount();
				
				// Zero rows skip writing and mailing and set No Records Found; the emptied file
				// stays on storage.
				if (rowCount > 0)
				{
					cursor.moveToFirst();
					//Column names
					for (int i = 0; i < columnCount; i++)
					{
						// The header line lists the cursor's column names separated by commas,
						// with none after the last. Data rows use the same layout, and values are
						// written unquoted.
						if (i != columnCount - 1)
						{
							bWriter.write(cursor.getColumnName(i) + ',');
						}
						else
						{
							bWriter.write(cursor.getColumnName(i));
						}
					}
					//New line
					bWriter.newLine();

					//rows
					for (int i = 0; i < rowCount; i++)
					{
						// Walks rows 0 to rowCount - 1 in query order.
						cursor.moveToPosition(i);
						//Reading data from each column
						for (int j = 0; j < columnCount; j++)
						{
							if (j != columnCount - 1)
							{
								bWriter.write((cursor.getString(j))+',');
							}
							else
							{
								bWriter.write(cursor.getString(j));
							}
						}
						//New line after each row read
						bWriter.newLine();
					}
					//finished writing to CSV
					
					bWriter.flush();
					
					
					// Recipients are split on commas only, so two entries separated by a comma and
					// a space give a second entry that starts with a space.
					String [] recepients  = edtRecepientMail.getText().toString().split(",");
					Log.e("Recepients", ""+recepients.toString());
					Mail mail = new Mail("data@vendor.example", "YOUR_MAIL_PASSWORD"); 
					 
				    mail.setTo(recepients); 
				    mail.setFrom("data@vendor.example"); 
				    mail.setSubject("This is an email sent from TireSenso application"); 
				    mail.setBody("Please find the attachment of the TireSenso records"); 
					
				    try
				    {
				    	Log.e("CSV path ", Environment.getExternalStorageDirectory()+"/"+fileName);
				    	 
				        // The attachment path is rebuilt from the storage directory and file name,
				        // giving the same file as saveFile.
				        mail.addAttachment(Environment.getExternalStorageDirectory()+"/"+fileName); 
				        
				        // Only a true return from send sets the success outcome. A false return or
				        // an exception keeps Export Failed and shows its own toast or log entry.
				        if(mail.send())
						{
							outcome = "Exported Successfully";
							// Toasts from this background thread are posted through runOnUiThread;
							// onPostExecute later shows the outcome as a second toast.
							runOnUiThread(new Runnable()
						    {
						        @Override
						        public void run()
						        {
						           Toast.makeText(Export_Excel.this, "Email was sent successfully.", Toast.LENGTH_LONG).show();
						        }
						    });
						}
						else
						{
							runOnUiThread(new Runnable()
						    {
						        @Override
						        public void run()
						        {
						           Toast.makeText(Export_Excel.this, "Email was not sent.", Toast.LENGTH_LONG).show();
						        }
						    });
						}
					} 
				    catch (UnknownHostException e)
				    {
						// An UnknownHostException gets its own toast, telling the user to check
						// the connection.
						runOnUiThread(new Runnable()
					    {
					        @Override
					        public void run()
					        {
					           Toast.makeText(Export_Excel.this, "There was a problem sending the mail.Please check your internet connection", Toast.LENGTH_LONG).show();
					        }
					    });
						e.printStackTrace();
					}
				    catch (Exception e)
				    {
				    	 Log.e("MailApp", "Could not send email", e);
						e.printStackTrace();
					}
				}
				else
				{
					outcome = "No Records Found";
				}
			} 
			catch (Exception sqlEx)
			{
				sqlEx.printStackTrace();
				Log.e("Export Error", sqlEx.getMessage().toString());
			}
			return null;
		}
		
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread once doInBackground returns, showing Exported Successfully, No
			// Records Found or Export Failed.
			Toast.makeText(getBaseContext(),outcome, Toast.LENGTH_LONG).show();
		}
	}
}
