/*
 * Holds a language-detection reply. Gson fills result and language from JSON keys of the same
 * names, and the object can be parcelled, writing result then language and reading them back in
 * that order through CREATOR.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DetectLanguageResponse implements Parcelable {

    @SerializedName("result")
    private String result;

    @SerializedName("language")
    private String language;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the field filled from the "language" key, so the getter and setter names differ from
     * the JSON name.
     */
    public String getLanguageCode() {
        return language;
    }

    public void setLanguageCode(String languageCode) {
        this.language = languageCode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.language);
    }

    public DetectLanguageResponse() {
    }

    /**
     * Order must match writeToParcel: result first, then language, or the two values swap.
     */
    protected DetectLanguageResponse(Parcel in) {
        this.result = in.readString();
        this.language = in.readString();
    }

    public static final Parcelable.Creator<DetectLanguageResponse> CREATOR = new Parcelable.Creator<DetectLanguageResponse>() {
        @Override
        public DetectLanguageResponse createFromParcel(Parcel source) {
            return new DetectLanguageResponse(source);
        }

        @Override
        public DetectLanguageResponse[] newArray(int size) {
            return new DetectLanguageResponse[size];
        }
    };
}
