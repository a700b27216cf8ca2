/*
 * Parses one comma-separated country line into fixed fields and keeps its position in the list.
 * PhoneInputFragment uses that position as the spinner index.
 */
package com.telvavan.translate.phoneutils;

import android.content.Context;

import com.telvavan.translate.R;

/**
 * One line of the asset countries.dat: "name,ISO region,calling code,priority". Priority 0 marks
 * the main region of a calling code shared by several regions.
 */
public class Country {
    private final String name;
    private final String region;
    private final int countryCode;
    private final int priority;
    private final int num;

    public Country(Context context, String line, int index) {
        String[] data = line.split(",");
        name = data[0];
        region = data[1];
        countryCode = Integer.parseInt(data[2]);
        // A line with three fields gets priority 0. A line with fewer than three fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric code or priority throws
        // NumberFormatException. For example, "X,YY,44" gives code 44 and priority 0.
        priority = data.length > 3 ? Integer.parseInt(data[3]) : 0;
        // num must equal the entry's index in the list given to the spinner adapter, since it is
        // used as the selection position.
        num = index;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getPriority() {
        return priority;
    }

    public int getNum() {
        return num;
    }

    public int getResId() {
        return R.drawable.country_flag;
    }

    @Override
    public String toString() {
        // This is the spinner's display text, e.g. name France and code 33 give "France (+33)".
        return name + " (+" + countryCode + ")";
    }
}
