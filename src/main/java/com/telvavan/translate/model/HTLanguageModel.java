/*
 * Carries one language code and name, built either by Gson or by fromMap from a code-to-name map,
 * and passed between screens as a parcel together with its selection flag. The parcel constructor
 * must read the fields in exactly the order writeToParcel writes them, or code, name and flag get
 * mixed up.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * A language offered for human translation; passed between screens as a parcel.
 */
public class HTLanguageModel implements Parcelable {

    @SerializedName("languagecode")
    @Expose
    private String languagecode;

    @SerializedName("languagename")
    @Expose
    private String languagename;

    /**
     * Selection state for the list screens only; with no Gson annotations it never comes from
     * JSON, yet it is written to the parcel so it survives being passed on.
     */
    private boolean isSelected;

    private HTLanguageModel(String languagecode, String languagename) {
        this.languagecode = languagecode;
        this.languagename = languagename;
    }

    /** The languages of a code-to-name map (NetworkManager.getHTAllLanguageAPI), for the selectors. */
    public static ArrayList<HTLanguageModel> fromMap(Map<String, String> languages) {
        ArrayList<HTLanguageModel> list = new ArrayList<>();
        // The list follows the map's iteration order, and every new item starts unselected.
        for (Map.Entry<String, String> language : languages.entrySet()) {
            list.add(new HTLanguageModel(language.getKey(), language.getValue()));
        }
        return list;
    }

    protected HTLanguageModel(Parcel in) {
        languagecode = in.readString();
        languagename = in.readString();
        // The flag travels as one byte, 1 for true and 0 for anything else, matching
        // writeToParcel.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<HTLanguageModel> CREATOR = new Creator<HTLanguageModel>() {
        @Override
        public HTLanguageModel createFromParcel(Parcel in) {
            return new HTLanguageModel(in);
        }

        @Override
        public HTLanguageModel[] newArray(int size) {
            return new HTLanguageModel[size];
        }
    };

    public String getLanguagecode() {
        return languagecode;
    }

    public String getLanguagename() {
        return languagename;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(languagecode);
        parcel.writeString(languagename);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}
