/*
 * Stores the user id and a registered flag in a private preferences file that the whole app
 * reaches through one lazily created instance. The first caller's context opens the file, and
 * every setter writes with a synchronous commit.
 */
package com.zenvovex.server3.bjdinstaller.Sharedprefernces;

import android.content.Context;
import android.content.SharedPreferences;

public class Sharedprefrence {

    private final static String sharedprefstag="BJD Installer";
    private static Sharedprefrence bjdsharedpreferences=null;
    private static SharedPreferences appsharedpreferences;
    /**
     * Both are static, so even a second constructor call would share them with the existing
     * instance.
     */
    private static SharedPreferences.Editor prefs;

    private Sharedprefrence(Context context){

        appsharedpreferences =context.getSharedPreferences(sharedprefstag, Context.MODE_PRIVATE);
        prefs= appsharedpreferences.edit();
    }
    public static Sharedprefrence getsharedprefInstance(Context context){
        // There is no locking, so only the first context passed in is ever used.
        if(bjdsharedpreferences==null){
            bjdsharedpreferences =new Sharedprefrence(context);
        }
        return bjdsharedpreferences;
    }

    public void setUserDetail(String selfdetail){

        // A fresh editor is taken for every write, and commit writes the value to disk before
        // returning.
        prefs= appsharedpreferences.edit();
        prefs.putString("userid",selfdetail);
        prefs.commit();
    }

    public String getUserDetail() {
        // If no user id has been saved, this returns an empty string.
        return appsharedpreferences.getString("userid", "");
    }

    public void  setRegistered(boolean status) {
        prefs= appsharedpreferences.edit();
        prefs.putBoolean("is_Registered", status);
        prefs.commit();
    }
    public boolean isRegistered() {
        return appsharedpreferences.getBoolean("is_Registered", false);
    }
}
