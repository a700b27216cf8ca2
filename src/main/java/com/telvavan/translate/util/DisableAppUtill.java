/*
 * Decides whether to show a screen on a fixed schedule of five points in time, using a stored
 * integer to remember which stage has already been shown. The first four points are seven days
 * apart within one month, and the last is the first day of the next month; every call rebuilds
 * each point with Calendar. canShowPaidAppDisableScreen returns true once in each window between
 * consecutive points and on every call after the final point. isFinalDateReached reports only
 * whether that final point has passed.
 */
package com.telvavan.translate.util;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

public class DisableAppUtill {
    /**
     * Preference key under "intPrefs" that holds the highest stage, 1 to 4, already shown; any
     * stored value below 1 passes the first stage check.
     */
    private static String DISABLE_PAID_APP = "DISABLE_PAID_APP";

    public static boolean canShowPaidAppDisableScreen(Context context) {
        int isSeen = (Integer) GlobalMethods.getPreferenceValue(context, "intPrefs", DISABLE_PAID_APP);
        long timeStamp = System.currentTimeMillis();
        boolean canShow = false;
        // The checks run from the latest window to the earliest, so only the window that contains
        // the current time can match; once the final point has passed, the result is true on every
        // call whatever stage is stored.
        if (timeStamp > finalMessageDate()) {
            canShow = true;
        } else if (isSeen < 4 && timeStamp > FourthMessageDate() && timeStamp < finalMessageDate()) {
            canShow = true;
            GlobalMethods.setPreferenceValues(context, "intPrefs", DISABLE_PAID_APP, 4);
        } else if (isSeen < 3 && timeStamp > ThirdMessageDate() && timeStamp < FourthMessageDate()) {
            canShow = true;
            GlobalMethods.setPreferenceValues(context, "intPrefs", DISABLE_PAID_APP, 3);
        } else if (isSeen < 2 && timeStamp > SecondMessageDate() && timeStamp < ThirdMessageDate()) {
            canShow = true;
            GlobalMethods.setPreferenceValues(context, "intPrefs", DISABLE_PAID_APP, 2);
        } else if (isSeen < 1 && timeStamp > firstMessageDate() && timeStamp < SecondMessageDate()) {
            canShow = true;
            GlobalMethods.setPreferenceValues(context, "intPrefs", DISABLE_PAID_APP, 1);
        }
        return canShow;
    }

    private static long firstMessageDate() {
        // Starts from the current instant and overwrites day, time, month and year; month index 0
        // is the first month in Calendar's zero-based numbering.
        Calendar firstdate = Calendar.getInstance();
        firstdate.set(Calendar.DAY_OF_MONTH, 1);
        firstdate.set(Calendar.HOUR, 6);
        firstdate.set(Calendar.MINUTE, 0);
        firstdate.set(Calendar.SECOND, 0);
        firstdate.set(Calendar.MILLISECOND, 0);
        firstdate.set(Calendar.MONTH, 0);
        firstdate.set(Calendar.YEAR, 2018);
        firstdate.setTimeZone(TimeZone.getDefault());
        return firstdate.getTimeInMillis();
    }

    private static long SecondMessageDate() {
        Calendar seconddate = Calendar.getInstance();
        seconddate.set(Calendar.DAY_OF_MONTH, 8);
        seconddate.set(Calendar.HOUR, 6);
        seconddate.set(Calendar.MINUTE, 0);
        seconddate.set(Calendar.SECOND, 0);
        seconddate.set(Calendar.MILLISECOND, 0);
        seconddate.set(Calendar.MONTH, 0);
        seconddate.set(Calendar.YEAR, 2018);
        seconddate.setTimeZone(TimeZone.getDefault());
        return seconddate.getTimeInMillis();
    }

    private static long ThirdMessageDate() {
        Calendar thirdDate = Calendar.getInstance();
        thirdDate.set(Calendar.DAY_OF_MONTH, 15);
        thirdDate.set(Calendar.HOUR, 6);
        thirdDate.set(Calendar.MINUTE, 0);
        thirdDate.set(Calendar.SECOND, 0);
        thirdDate.set(Calendar.MILLISECOND, 0);
        thirdDate.set(Calendar.MONTH, 0);
        thirdDate.set(Calendar.YEAR, 2018);
        thirdDate.setTimeZone(TimeZone.getDefault());
        return thirdDate.getTimeInMillis();
    }

    private static long FourthMessageDate() {
        Calendar fourthDate = Calendar.getInstance();
        fourthDate.set(Calendar.DAY_OF_MONTH, 22);
        fourthDate.set(Calendar.HOUR, 6);
        fourthDate.set(Calendar.MINUTE, 0);
        fourthDate.set(Calendar.SECOND, 0);
        fourthDate.set(Calendar.MILLISECOND, 0);
        fourthDate.set(Calendar.MONTH, 0);
        fourthDate.set(Calendar.YEAR, 2018);
        fourthDate.setTimeZone(TimeZone.getDefault());
        return fourthDate.getTimeInMillis();
    }

    private static long finalMessageDate() {
        Calendar finalDate = Calendar.getInstance();
        // Unlike the four weekly points, this uses month index 1, day 1 and hour 0, which places
        // it after the fourth point.
        finalDate.set(Calendar.DAY_OF_MONTH, 1);
        finalDate.set(Calendar.HOUR, 0);
        finalDate.set(Calendar.MINUTE, 0);
        finalDate.set(Calendar.SECOND, 0);
        finalDate.set(Calendar.MILLISECOND, 0);
        finalDate.set(Calendar.MONTH, 1);
        finalDate.set(Calendar.YEAR, 2018);
        finalDate.setTimeZone(TimeZone.getDefault());
        return finalDate.getTimeInMillis();
    }

    /**
     * Uses the same comparison as the first branch of canShowPaidAppDisableScreen, but neither
     * reads nor writes any preference.
     */
    public static boolean isFinalDateReached(){
        return System.currentTimeMillis() > finalMessageDate();
    }
}
