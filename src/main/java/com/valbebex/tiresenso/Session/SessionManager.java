/*
 * Persists and reads string values in the app's default SharedPreferences. Savepreferences writes
 * any key, and each getter reads one fixed key, returning an empty string when that key was never
 * saved. The string fields only hold the most recently read value and are overwritten on every
 * getter call.
 */
package com.valbebex.tiresenso.Session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {


    Context context;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context cntxt)
    {
        this.context = cntxt;
        pref = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public void Savepreferences(String key, String Value)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        editor.putString(key, Value);
        // commit blocks until the value is written to storage.
        editor.commit();

    }

    public String getPreferences(String key)
    {
        // A key that was never saved yields "" rather than null.
        return pref.getString(key,"");
    }


    String UserEmail;
    String UserMobile;
    String AppVersion;
    String UserId;
    String UserName;
    String OTP;
    String OTPS;
    String Appexpired;
    String email;

    public String GetUserEmail(){
        UserEmail = pref.getString("email", "");
        return UserEmail;
    }

    public String GetUserMobile(){
        UserMobile = pref.getString("userMob", "");
        return UserMobile;
    }

    public String GetAppVersion(){
        AppVersion = pref.getString("version", "");
        return AppVersion;
    }

    public String GetAppexpired(){
        Appexpired = pref.getString("expired", "");
        return Appexpired;
    }

    public String GetUserId(){
        UserId = pref.getString("userId", "");
        return UserId;
    }

    public String UserName(){
        UserName = pref.getString("username", "");
        return UserName;
    }

    public String GetOtpVerify()
    {
        OTP = pref.getString("otp", "");
        return OTP;
    }

    public String GetOtpVerifyStatus()
    {
        OTPS = pref.getString("otpStatus", "");
        return OTPS;
    }

    public String GetEmailToSend()
    {
        // Keys are case-sensitive, so "Email" here is a separate entry from the "email" read by
        // GetUserEmail.
        email = pref.getString("Email", "");
        return email;
    }

}
