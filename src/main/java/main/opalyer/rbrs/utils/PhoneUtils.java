/*
 * Returns the telephony device id, falling back to the Android ID when that id is unavailable or
 * empty, and an empty string if neither exists, so the result is never null.
 */
package main.opalyer.rbrs.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {

    public static String getPhoneIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // newer systems keep the IMEI from apps
        }
        if (TextUtils.isEmpty(imei))
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return imei == null ? "" : imei;
    }
}
