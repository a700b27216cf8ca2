/*
 * Holds one row of a multi-language view: a language name, its code, and the text for that
 * language, parcelled as three strings in a fixed order.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiLangRow implements Parcelable {

    private String multiLangName;
    private String multiLangCode;

    private String multiLangText;


    public String getMultiLangName() {
        return multiLangName;
    }

    public void setMultiLangName(String multiLangName) {
        this.multiLangName = multiLangName;
    }

    public String getMultiLangCode() {
        return multiLangCode;
    }

    public void setMultiLangCode(String multiLangCode) {
        this.multiLangCode = multiLangCode;
    }

    public String getMultiLangText() {
        return multiLangText;
    }

    public void setMultiLangText(String multiLangText) {
        this.multiLangText = multiLangText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, code, then text; the Parcel constructor reads them back in that same order,
        // and null strings round-trip as null.
        dest.writeString(this.multiLangName);
        dest.writeString(this.multiLangCode);
        dest.writeString(this.multiLangText);
    }

    /**
     * All three fields stay null until set.
     */
    public MultiLangRow() {
    }


    /**
     * Mirrors writeToParcel's order; changing the order on one side alone swaps values between
     * fields.
     */
    protected MultiLangRow(Parcel in) {
        this.multiLangName = in.readString();
        this.multiLangCode = in.readString();
        this.multiLangText = in.readString();
    }

    /**
     * Required static factory that Android uses to rebuild rows and row arrays from a Parcel.
     */
    public static final Parcelable.Creator<MultiLangRow> CREATOR = new Parcelable.Creator<MultiLangRow>() {
        @Override
        public MultiLangRow createFromParcel(Parcel source) {
            return new MultiLangRow(source);
        }

        @Override
        public MultiLangRow[] newArray(int size) {
            return new MultiLangRow[size];
        }
    };
}
