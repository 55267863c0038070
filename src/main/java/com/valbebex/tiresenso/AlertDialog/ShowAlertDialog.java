/*
 * Wraps a Context and the LocationManager obtained from it to show simple OK dialogs and to check
 * whether location providers are enabled. AlertMessageForGpsSettingsPage asks CheckGpsandGoogle,
 * which asks CheckGps about the GPS provider. When GPS is off, it shows a dialog that cannot be
 * cancelled, whose Settings button opens the system location settings. CheckGoogle separately
 * reports whether the network provider is enabled, or the passive provider when no network
 * provider is listed.
 */
package com.valbebex.tiresenso.AlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.List;

public class ShowAlertDialog {
    Context context;
    LocationManager locationManager;

    /**
     * The LocationManager is fetched once here, and every Check method reads this field.
     */
    public ShowAlertDialog(Context cntxt){
        this.context=cntxt;
        locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void showalertDialog(String massage,String Title){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set title
        alertDialogBuilder.setTitle(Title);
        // set dialog message
        alertDialogBuilder
                .setMessage(massage)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // The OK button only dismisses the dialog and triggers no other action.
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows an alert dialog when GPS is off.
     * Pressing the Settings button opens the location settings.
     * */
    public  boolean AlertMessageForGpsSettingsPage() {
        // True only when GPS is already on. False means the settings dialog has been shown, and
        // the value is not updated after the user visits Settings.
        boolean Isgpgenabled=false;
        if(!CheckGpsandGoogle()) {
            final AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
            localBuilder.setTitle("Location services disabled");
            // With setCancelable(false) the back key cannot dismiss the dialog, so the Settings
            // button is the only way out.
            localBuilder.setMessage("Application needs access to your location. Please turn on location access").setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // The settings screen is started from the Context given to the constructor.
                    ShowAlertDialog.this.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            localBuilder.create().show();
        }else {
            Isgpgenabled=true;
        }
        return  Isgpgenabled;
    }

    public Boolean CheckGoogle(){
        Boolean isNetworkEnabled = false;
        Boolean isPassiveEnabled = false;
        Boolean isFinalEnabled=false;
        List<String> providers = locationManager.getAllProviders();
        // This loop only records which providers appear in the list, not whether they are enabled.
        for (String provider : providers)
        {
            if (provider.equals(LocationManager.NETWORK_PROVIDER))
                isNetworkEnabled = true;
            else if (provider.equals(LocationManager.PASSIVE_PROVIDER))
                isPassiveEnabled = true;
        }

        // Example: if the list contains "network", the result is the network provider's enabled
        // state. Otherwise the passive provider's state is returned, even if "passive" was not
        // listed either.
        if (isNetworkEnabled)
            isFinalEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        else
            isFinalEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        return isFinalEnabled;
    }

    public Boolean CheckGps(){
        Boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }
    public  Boolean CheckGpsandGoogle(){
        Boolean check=false;
        // Only the GPS provider decides the result; CheckGoogle is not consulted.
        if(CheckGps() ) {
            check=true;
        }

        return  check;
    }

}
