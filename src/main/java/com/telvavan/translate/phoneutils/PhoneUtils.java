/*
 * Gives callers a region code to parse local phone numbers against. It tries the telephony sources
 * first and the locale last.
 */
package com.telvavan.translate.phoneutils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneUtils {

    /**
     * The ISO region of the SIM, else of the network, else of the device locale (upper case).
     */
    public static String getCountryRegionFromPhone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = null;
        if (manager != null) {
            region = manager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = manager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            // The locale's country can itself be empty, giving an empty region.
            region = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language. TelephonyManager
        // may report codes in lower case.
        return region.toUpperCase(Locale.US);
    }
}
