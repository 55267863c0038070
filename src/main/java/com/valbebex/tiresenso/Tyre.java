/*
 * Start screen that shows the installed version name and offers three buttons: inspection, tyre
 * in/out and master sync. Each button shows a Processing toast and starts its screen. Only the
 * in/out button looks at the device name, read again on every click, to choose between the C4000
 * screen and the generic one.
 */
package com.valbebex.tiresenso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.tiresenso.adapter.DeviceInfo;
import com.rscja.deviceapi.RFIDWithUHF;

public class Tyre extends Activity {
    Intent tio;
    TextView version;
    public RFIDWithUHF mReader;
    DeviceInfo di;
    String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tyre);

        // DeviceInfo is created once here and queried by the in/out button at click time.
        di = new DeviceInfo(getApplicationContext());

        Button btntins = (Button) findViewById(R.id.btnTyreInspect);
        btntins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Processing!..",
                        Toast.LENGTH_LONG).show();

                // Tyre inspection opens HomePage.
                Intent intent = new Intent(Tyre.this, HomePage.class);
                startActivity(intent);
            }
        });
        Button tinout = (Button) findViewById(R.id.btnTyreInOut);
        tinout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Processing!..",
                            Toast.LENGTH_LONG).show();
                    model = di.getDeviceName();
                // Both C4000 names match without case; any other device name opens TyreInOut.
                if (model.equalsIgnoreCase("ChainWay C4000") || model.equalsIgnoreCase("HANDHELD C4000")) {
                    tio = new Intent(Tyre.this, C4TyreInOut.class);
                } else {
                    tio = new Intent(Tyre.this, TyreInOut.class);
                }
                    startActivity(tio);
            }
        });
        Button massyn = (Button) findViewById(R.id.btnMasterSync);
        massyn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Processing!..",
                            Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Tyre.this, MasterSync.class);
                 startActivity(intent);
            }
        });

        version = (TextView) findViewById(R.id.vername);

        Context context = getApplicationContext();
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        // This default stays when the package lookup throws NameNotFoundException, so the label
        // then reads TireSenso Ver not available.
        String myVersionName = "not available"; // initialize String
        try {
            myVersionName = manager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows the versionName from the app's own package info.
        version.setText("TireSenso Ver " + myVersionName);
    }

    public void initiatereader() {
        try {
            mReader = RFIDWithUHF.getInstance();
        } catch (Exception ex) {
            Toast.makeText(Tyre.this, ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tyre, menu);
        return true;
    }
}
