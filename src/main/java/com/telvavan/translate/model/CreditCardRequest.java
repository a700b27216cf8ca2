/*
 * Holds card payment details together with an API key and device data, and carries them between
 * Android components as a Parcelable. Setters fill the fields, writeToParcel flattens them in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardRequest implements Parcelable {

    /**
     * Every field starts as an empty string or zero, so an unset request parcels without nulls
     * unless a setter stores one.
     */
    private String api_key = "";
    private String card_name = "";
    private String device_data = "";
    private int card_month = 0;
    private int card_year = 0;
    private int card_cvv = 0;
    private String card_zip = "";

    public CreditCardRequest() {
    }

    /**
     * Reads must follow writeToParcel exactly: three strings, a long, three ints, then a string.
     * Swapping any two steps would shift every later value into the wrong field.
     */
    protected CreditCardRequest(Parcel in) {
        api_key = in.readString();
        card_name = in.readString();
        device_data = in.readString();
        card_number = in.readLong();
        card_month = in.readInt();
        card_year = in.readInt();
        card_cvv = in.readInt();
        card_zip = in.readString();
    }

    public static final Creator<CreditCardRequest> CREATOR = new Creator<CreditCardRequest>() {
        @Override
        public CreditCardRequest createFromParcel(Parcel in) {
            return new CreditCardRequest(in);
        }

        @Override
        public CreditCardRequest[] newArray(int size) {
            return new CreditCardRequest[size];
        }
    };

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getDevice_data() {
        return device_data;
    }

    public void setDevice_data(String device_data) {
        this.device_data = device_data;
    }

    public long getCard_number() {
        return card_number;
    }

    public void setCard_number(long card_number) {
        this.card_number = card_number;
    }

    /**
     * Declared below its accessors but still an ordinary instance field defaulting to zero; its
     * place in the Parcel is set by the read and write order, not by where it is declared.
     */
    private long card_number = 0;

    public int getCard_month() {
        return card_month;
    }

    public void setCard_month(int card_month) {
        this.card_month = card_month;
    }

    public int getCard_year() {
        return card_year;
    }

    public void setCard_year(int card_year) {
        this.card_year = card_year;
    }

    public int getCard_cvv() {
        return card_cvv;
    }

    public void setCard_cvv(int card_cvv) {
        this.card_cvv = card_cvv;
    }

    public String getCard_zip() {
        return card_zip;
    }

    public void setCard_zip(String card_zip) {
        this.card_zip = card_zip;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(api_key);
        dest.writeString(card_name);
        dest.writeString(device_data);
        dest.writeLong(card_number);
        dest.writeInt(card_month);
        dest.writeInt(card_year);
        dest.writeInt(card_cvv);
        dest.writeString(card_zip);
    }
}
