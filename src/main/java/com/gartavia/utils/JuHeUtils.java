package com.gartavia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class JuHeUtils {

    // true when the app has started before on this device; the first call sets the flag
    public static boolean IsInstalled(Activity activity) {
        // The flag lives in the app's private "juhe_toufang" preferences, so clearing app data
        // makes the next call return false again.
        SharedPreferences sp = activity.getSharedPreferences("juhe_toufang", Context.MODE_PRIVATE);
        boolean installed = sp.getBoolean("installed", false);
        if (!installed) {
            // apply() writes to disk in the background, but later reads in this process see true
            // at once.
            sp.edit().putBoolean("installed", true).apply();
        }
        return installed;
    }

    public static String getAdGid(Activity activity) {
        // Null when the asset file or the element is missing, as JuHeXmlTools gives.
        return JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AD_GID");
    }

    public static String getNetIsp(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    // wifi, mobile, or none
    public static String getNetworkStatus(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, such as ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getMacAddr(Activity activity) {
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    // empty where the system refuses the device id
    public static String getImei(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAdId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The OAID comes from the device identifier service, which is not part of this library: it stays empty.
    public static String getOaid() {
        return "";
    }
}
