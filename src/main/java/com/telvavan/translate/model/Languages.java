/*
 * Describes one selectable language with separate codes for vision, speech recognition,
 * text-to-speech and the nuance speech field, plus which speech service to use and whether it is
 * selected. It can be copied both by Java serialization and as a Parcelable. The parcel carries
 * only eight fields: the six strings read and written by the constructor and writeToParcel,
 * speechService, and isSelected. isSource, languageType, langugeType and languageMode are not
 * parcelled, so an instance rebuilt from a Parcel has them back at null or false.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Languages implements Serializable , Parcelable {

    private String languageCode;
    /**
     * languageName and speechService start as empty strings, so a freshly built instance returns
     * "" rather than null from their getters.
     */
    private String languageName = "";
    private String visionLangCode; // lang code for vision
    private boolean isSelected;
    private String speechService = "";
    private String speechCode;
    private String textToSpeechCode;
    private String nuanceSpeechCode;
    private String languageType;
    private String langugeType;
    private boolean isSource;
    private String languageMode;

    public boolean isSource() {
        return isSource;
    }

    public void setSource(boolean source) {
        isSource = source;
    }

    /**
     * Leaves most fields null and both flags false until the setters run.
     */
    public Languages() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: seven strings, then the selection byte.
     */
    protected Languages(Parcel in) {
        languageCode = in.readString();
        languageName = in.readString();
        visionLangCode = in.readString();
        speechCode = in.readString();
        textToSpeechCode = in.readString();
        nuanceSpeechCode = in.readString();
        speechService = in.readString();
        // Any nonzero byte counts as selected; writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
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

    public String getVisionLangCode() {
        return visionLangCode;
    }

    public void setVisionLangCode(String visionLangCode) {
        this.visionLangCode = visionLangCode;
    }

    public String getSpeechCode() {
        return speechCode;
    }

    public void setSpeechCode(String speechCode) {
        this.speechCode = speechCode;
    }

    public String getTextToSpeechCode() {
        return textToSpeechCode;
    }

    public void setTextToSpeechCode(String textToSpeechCode) {
        this.textToSpeechCode = textToSpeechCode;
    }

    public String getNuanceSpeechCode() {
        return nuanceSpeechCode;
    }

    public void setNuanceSpeechCode(String nuanceSpeechCode) {
        this.nuanceSpeechCode = nuanceSpeechCode;
    }

    public String getSpeechService() {
        return speechService;
    }

    public void setSpeechService(String speechService) {
        this.speechService = speechService;
    }


    /**
     * Static CREATOR that Android looks up to rebuild Languages objects and arrays from a Parcel.
     */
    public static final Creator<Languages> CREATOR = new Creator<Languages>() {
        @Override
        public Languages createFromParcel(Parcel in) {
            return new Languages(in);
        }

        @Override
        public Languages[] newArray(int size) {
            return new Languages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes is the wire format that the Parcel constructor depends on, so
        // reordering one side alone scrambles the fields.
        parcel.writeString(languageCode);
        parcel.writeString(languageName);
        parcel.writeString(visionLangCode);
        parcel.writeString(speechCode);
        parcel.writeString(textToSpeechCode);
        parcel.writeString(nuanceSpeechCode);
        parcel.writeString(speechService);
        // Encodes the flag as 1 for selected and 0 otherwise, decoded by the != 0 check in the
        // constructor.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    public String getLangugeType() {
        return langugeType;
    }

    public void setLangugeType(String langugeType) {
        this.langugeType = langugeType;
    }

    public String getLanguageMode() {
        return languageMode;
    }

    public void setLanguageMode(String languageMode) {
        this.languageMode = languageMode;
    }
}
