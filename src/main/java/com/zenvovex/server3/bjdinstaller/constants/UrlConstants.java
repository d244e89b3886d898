/*
 * Builds the server endpoint URLs once from a domain and an API path, and offers two ways to get a
 * device identifier from a Context.
 */
package com.zenvovex.server3.bjdinstaller.constants;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UrlConstants {

    /**
     * Read once, at class load, from the bjd.domain system property, with the default used when it
     * is unset; base_url and the endpoints are concatenated from it at that moment, so reassigning
     * domain later leaves them unchanged.
     */
    public static String domain=System.getProperty("bjd.domain", "http://203.0.113.10:8181");
    public static String apiController="/API/APPINSTALLAPI";
    public static String base_url=domain+ apiController;

    public static String registration=base_url+"/Appinstall_Registration.php";
    public static String Applist=base_url+"/Get_Applist.php";
    public static String Appdownloadinfo=base_url+"/Post_Appdownload_info.php";
    public static String BannerList=base_url+"/Get_Adsapplist.php";


    /**
     * Returns the telephony device id, or Build.SERIAL when that id is null or a SecurityException
     * is thrown; any other exception propagates to the caller.
     */
    public static   String getDeviceId(Context context) {

        String device_unique_id="";
        try {
            device_unique_id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            device_unique_id = null;
        }
        if (device_unique_id == null)
            device_unique_id = Build.SERIAL;
        return device_unique_id;

    }

 /**
  * Unlike getDeviceId, this falls back to Settings.Secure.ANDROID_ID and catches any Exception,
  * reading ANDROID_ID again in that case; it returns null only when ANDROID_ID is also null.
  */
 public static   String getImeiNo(Context con) {

        String IMEINo =null;
        String device_unique_id="";
        try{
            TelephonyManager tManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

            device_unique_id= tManager.getDeviceId();
            if (device_unique_id != null){
                IMEINo=device_unique_id;
            }else {

                String android_id = Settings.Secure.getString(con.getContentResolver(),Settings.Secure.ANDROID_ID);

                if (android_id != null){
                    IMEINo = android_id;
                }

            }

        }catch (Exception e){
            e.printStackTrace();
            IMEINo=Settings.Secure.getString(con.getContentResolver(),Settings.Secure.ANDROID_ID);
        }

        return IMEINo;
    }

}
