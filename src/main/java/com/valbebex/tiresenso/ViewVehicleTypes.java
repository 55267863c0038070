/*
 * Shows a vehicle-type picker with seven buttons, each opening the tyre-layout screen for one
 * wheel arrangement. A click stores the target Intent in in_vt and a display label in vehtype,
 * then calls bundle(). bundle() packs those two with the fixed transaction fields into extras and
 * starts the screen. Because the fields are shared, both must be set before bundle() runs.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ViewVehicleTypes extends Activity {
	Intent in_vt;
	String vehtype;
	/**
	 * Fixed values sent with every selection. Nothing in this class changes them, so each launched
	 * screen gets the same transaction ID, vehicle number, date value and type code.
	 */
	String transid="123456",vehnum="MH01AA1234",dval="20151012",type="S";
	Bundle par;
	/**
	 * Never assigned in this class, so the "tyrcnt" extra is always the int default of 0.
	 */
	int tcnt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_vehicle_types);
		
		Button w6v = (Button) findViewById(R.id.btn6W);
		Button w10v = (Button) findViewById(R.id.btn10W);
		Button w12r2fv = (Button) findViewById(R.id.btn12W2F);
		Button w12f3rv = (Button) findViewById(R.id.btn12W3R);
		Button w14v = (Button) findViewById(R.id.btn14W);
		Button w18v = (Button) findViewById(R.id.btn18W);
		Button w22v = (Button) findViewById(R.id.btn22W);
		
		
			w6v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						// If the target activity cannot be started, startActivity inside bundle()
						// throws. The catch below only logs it, and the user stays on this screen.
						in_vt=new Intent(getApplicationContext(),Wheel6Vehicle.class);
						vehtype="6 Wheel Vehicle";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
		
				}
			});
			w10v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						in_vt=new Intent(getApplicationContext(),Wheel10Vehicle.class);
						vehtype="10 Wheel Vehicle";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
		
				}
			});
			w12f3rv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						in_vt=new Intent(getApplicationContext(),Wheel12Axle3Rear.class);
						vehtype="12 Wheel Vehicle-3 Rear Axle";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
		
				}
			});
			w12r2fv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						in_vt=new Intent(getApplicationContext(),Wheel12With2FrontAxle.class);
						vehtype="12 Wheel Vehicle-2 Front Axle";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
					
		
				}
			});
			w14v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						in_vt=new Intent(getApplicationContext(),Wheel14Trailer.class);
						vehtype="14 Wheel Vehicle-Trailor";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
					
		
				}
			});
			w18v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						in_vt=new Intent(getApplicationContext(),Wheel18Trailor.class);
						vehtype="18 Wheel Vehicle-Trailor";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
		 
				}
			});
			w22v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						in_vt=new Intent(getApplicationContext(),Wheel22Trailor.class);
						vehtype="22 Wheel Vehicle-Trailor";
							bundle();
					}
					catch(Exception ex)
					{
						System.out.println(ex);
						ex.printStackTrace();	
					}
					
		
				}
			});
	}
/**
 * Builds a new Bundle on each call, attaches it to the in_vt set by the clicked button, and starts
 * that activity. Keys here must match what the receiver reads. Wheel10Vehicle, for example, reads
 * "transid", "vehno", "vehtyp" and "tdate" and ignores the count and type code.
 */
public void bundle()
	{
		par=new Bundle();

		par.putString("transid",transid);
		par.putString("vehno",vehnum);
		par.putString("vehtyp", vehtype);
		par.putString("tdate", dval);
		par.putInt("tyrcnt", tcnt);
		par.putString("typ",type);

		in_vt.putExtras(par);
		startActivity(in_vt);
	}
}
