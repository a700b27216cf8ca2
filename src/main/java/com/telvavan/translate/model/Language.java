/*
 * Holds one language's codes and its per-feature support values, filled by Gson from a JSON asset
 * or from preferences and passed between Android components as a Parcelable. The parcel is written
 * and read field by field in one fixed order, so writeToParcel and the Parcel constructor must
 * change together. isSource and circleRes travel through Gson JSON but are not part of the parcel.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Language implements Serializable, Parcelable {

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the read order in the Parcel constructor exactly; Parcel
        // stores values by position, so a swapped or missing field shifts every later read.
        dest.writeString(this.languageCode);
        dest.writeString(this.languageName);
        dest.writeString(this.writePad);
        dest.writeString(this.writePadCode);
        dest.writeString(this.visionSupport);
        dest.writeString(this.visionLangCode);
        dest.writeString(this.speechSupport);
        dest.writeString(this.speechCode);
        dest.writeString(this.textToSpeechSupport);
        dest.writeString(this.textToSpeechCode);
        // The boolean is stored as one byte, 1 or 0; isSource and circleRes are not written, so a
        // parcelled copy comes back with false and 0 for them.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Used when defaults are built by hand, and lets Gson create an instance before setting its
     * fields.
     */
    public Language() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; any nonzero byte reads back as
     * selected.
     */
    protected Language(Parcel in) {
        this.languageCode = in.readString();
        this.languageName = in.readString();
        this.writePad = in.readString();
        this.writePadCode = in.readString();
        this.visionSupport = in.readString();
        this.visionLangCode = in.readString();
        this.speechSupport = in.readString();
        this.speechCode = in.readString();
        this.textToSpeechSupport = in.readString();
        this.textToSpeechCode = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this static factory by this exact name to rebuild single instances and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    /**
     * Matched exactly and case-sensitively by GlobalMethods.getLangFromLangCode.
     */
    private String languageCode;
    /**
     * Serves as the key for name lookups and for removing duplicates from the recent list.
     */
    private String languageName;
    private String writePad;
    private String writePadCode;
    private String visionSupport;
    private String visionLangCode;
    private String speechSupport;
    private String speechCode;
    private String textToSpeechSupport;
    private String textToSpeechCode;
    /**
     * Kept only in memory and in Gson JSON, never in the parcel.
     */
    private boolean isSource;
    private boolean isSelected;
    /**
     * An int kept out of the parcel, like isSource.
     */
    private int circleRes;

    public boolean isSource() {
        return isSource;
    }

    public void setSource(boolean source) {
        isSource = source;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getWritePad() {
        return writePad;
    }

    public void setWritePad(String writePad) {
        this.writePad = writePad;
    }

    public String getWritePadCode() {
        return writePadCode;
    }

    public void setWritePadCode(String writePadCode) {
        this.writePadCode = writePadCode;
    }

    public String getVisionSupport() {
        return visionSupport;
    }

    public void setVisionSupport(String visionSupport) {
        this.visionSupport = visionSupport;
    }

    public String getVisionLangCode() {
        return visionLangCode;
    }

    public void setVisionLangCode(String visionLangCode) {
        this.visionLangCode = visionLangCode;
    }

    public String getSpeechSupport() {
        return speechSupport;
    }

    public void setSpeechSupport(String speechSupport) {
        this.speechSupport = speechSupport;
    }

    public String getSpeechCode() {
        return speechCode;
    }

    public void setSpeechCode(String speechCode) {
        this.speechCode = speechCode;
    }

    public String  getTextToSpeechSupport() {
        return textToSpeechSupport;
    }

    public void setTextToSpeechSupport(String textToSpeechSupport) {
        this.textToSpeechSupport = textToSpeechSupport;
    }

    public String getTextToSpeechCode() {
        return textToSpeechCode;
    }

    public void setTextToSpeechCode(String textToSpeechCode) {
        this.textToSpeechCode = textToSpeechCode;
    }

    public int getCircleRes() {
        return circleRes;
    }

    public void setCircleRes(int circleRes) {
        this.circleRes = circleRes;
    }
}
