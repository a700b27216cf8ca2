/*
 * Carries one translation result: eleven fields with SerializedName keys that Gson fills from the
 * server reply, plus language names and codes, TTS codes, image paths, a type, a row id and a
 * listening flag. It moves between Android components as a Parcelable, and writeToParcel and the
 * Parcel constructor must handle the same 21 values in the same order. toDataMap builds a smaller
 * copy holding only the original and translated text, for the Wearable data layer.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.annotations.SerializedName;

public class TranslateResponse implements Parcelable {

    @SerializedName("result")
    private String result;
    @SerializedName("original_text")
    private String originalText;
    @SerializedName("translated_text")
    private String translatedText;
    @SerializedName("translation_id")
    private Long translationId;
    @SerializedName("uri_slug")
    private String uriSlug;
    @SerializedName("seo_directory_url")
    private String seoDirectoryUrl;
    @SerializedName("translation_source")
    private String translationSource;
    @SerializedName("request_source")
    private String requestSource;
    /**
     * The two flags are boxed Boolean, so a missing JSON value is null, distinct from false.
     */
    @SerializedName("is_favorite")
    private Boolean isFavorite;
    @SerializedName("human_translaton_possible")
    private Boolean humanTranslatonPossible;
    /**
     * Only srcLangName has a JSON key here. The string fields below it have no annotation, so Gson
     * with default naming would match them by their Java field names.
     */
    @SerializedName("source_lang_name")
    private String srcLangName = "";
    /**
     * Empty-string defaults mean their getters return "" rather than null on a fresh instance.
     */
    private String srcLangCode = "";
    private String desLangName = "";
    private String desLangCode = "";
    private String srcTTSCode = "";
    private String desTTSCode = "";
    private String imageThumbPath = "";
    private String imagePath = "";
    private String translationType = "";
    /**
     * Plain int, so it defaults to 0 and is always written to the parcel as a value, never as
     * null.
     */
    private int rowUniqueId;

    //isListning status
    private boolean isListning = false;

    public TranslateResponse() {
    }

    /**
     * Reads the 21 values in the order writeToParcel writes them.
     */
    protected TranslateResponse(Parcel in) {
        result = in.readString();
        originalText = in.readString();
        translatedText = in.readString();
        // writeValue tagged this value as a Long (or null), so readValue returns a Long whatever
        // class loader is passed, and the cast holds.
        translationId = (Long) in.readValue(Integer.class.getClassLoader());
        uriSlug = in.readString();
        seoDirectoryUrl = in.readString();
        translationSource = in.readString();
        requestSource = in.readString();
        isFavorite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        humanTranslatonPossible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        srcLangName = in.readString();
        srcLangCode = in.readString();
        desLangName = in.readString();
        desLangCode = in.readString();
        srcTTSCode = in.readString();
        desTTSCode = in.readString();
        imageThumbPath = in.readString();
        imagePath = in.readString();
        translationType = in.readString();
        rowUniqueId = in.readInt();
        // Any nonzero byte restores the listening flag as true; writeToParcel writes only 1 or 0.
        isListning = in.readByte() != 0;
    }

    /**
     * Static CREATOR that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<TranslateResponse> CREATOR = new Creator<TranslateResponse>() {
        @Override
        public TranslateResponse createFromParcel(Parcel in) {
            return new TranslateResponse(in);
        }

        @Override
        public TranslateResponse[] newArray(int size) {
            return new TranslateResponse[size];
        }
    };

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public Long getTranslationId() {
        return translationId;
    }

    public void setTranslationId(Long translationId) {
        this.translationId = translationId;
    }

    public String getUriSlug() {
        return uriSlug;
    }

    public void setUriSlug(String uriSlug) {
        this.uriSlug = uriSlug;
    }

    public String getSeoDirectoryUrl() {
        return seoDirectoryUrl;
    }

    public void setSeoDirectoryUrl(String seoDirectoryUrl) {
        this.seoDirectoryUrl = seoDirectoryUrl;
    }

    public String getTranslationSource() {
        return translationSource;
    }

    public void setTranslationSource(String translationSource) {
        this.translationSource = translationSource;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    /**
     * Returns the boxed flag as is, which may be null if the JSON lacked it.
     */
    public Boolean getFavorite() {
        return isFavorite;
    }

    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }

    public Boolean getHumanTranslatonPossible() {
        return humanTranslatonPossible;
    }

    public void setHumanTranslatonPossible(Boolean humanTranslatonPossible) {
        this.humanTranslatonPossible = humanTranslatonPossible;
    }

    public String getSrcLangName() {
        return srcLangName;
    }

    public void setSrcLangName(String srcLangName) {
        this.srcLangName = srcLangName;
    }

    public String getSrcLangCode() {
        return srcLangCode;
    }

    public void setSrcLangCode(String srcLangCode) {
        this.srcLangCode = srcLangCode;
    }

    public String getDesLangName() {
        return desLangName;
    }

    public void setDesLangName(String desLangName) {
        this.desLangName = desLangName;
    }

    public String getDesLangCode() {
        return desLangCode;
    }

    public void setDesLangCode(String desLangCode) {
        this.desLangCode = desLangCode;
    }

    public String getSrcTTSCode() {
        return srcTTSCode;
    }

    public void setSrcTTSCode(String srcTTSCode) {
        this.srcTTSCode = srcTTSCode;
    }

    public String getDesTTSCode() {
        return desTTSCode;
    }

    public void setDesTTSCode(String desTTSCode) {
        this.desTTSCode = desTTSCode;
    }

    public String getImageThumbPath() {
        return imageThumbPath;
    }

    public void setImageThumbPath(String imageThumbPath) {
        this.imageThumbPath = imageThumbPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTranslationType() {
        return translationType;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public int getRowUniqueId() {
        return rowUniqueId;
    }

    public void setRowUniqueId(int rowUniqueId) {
        this.rowUniqueId = rowUniqueId;
    }

    /**
     * Both isListning and getListning read the same field, so either name gives the same result.
     */
    public boolean isListning() {
        return isListning;
    }

    public void setListning(boolean listning) {
        isListning = listning;
    }

    public boolean getListning() {
        return isListning;
    }

    /**
     * Only the original and translated text go into the DataMap, under the same keys used in the
     * JSON. Every other field is left out, so a receiver rebuilding from this map gets only those
     * two values.
     */
    public DataMap toDataMap() {
        DataMap mapAPI = new DataMap();
        mapAPI.putString("original_text", originalText);
        mapAPI.putString("translated_text", translatedText);
        return mapAPI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that the Parcel constructor reads back, so both sides
        // must change together.
        dest.writeString(this.result);
        dest.writeString(this.originalText);
        dest.writeString(this.translatedText);
        // writeValue keeps the type tag and allows null for the boxed Long and the two Booleans;
        // writeLong or writeInt would fail on null.
        dest.writeValue(this.translationId);
        dest.writeString(this.uriSlug);
        dest.writeString(this.seoDirectoryUrl);
        dest.writeString(this.translationSource);
        dest.writeString(this.requestSource);
        dest.writeValue(this.isFavorite);
        dest.writeValue(this.humanTranslatonPossible);
        dest.writeString(this.srcLangName);
        dest.writeString(this.srcLangCode);
        dest.writeString(this.desLangName);
        dest.writeString(this.desLangCode);
        dest.writeString(this.srcTTSCode);
        dest.writeString(this.desTTSCode);
        dest.writeString(this.imageThumbPath);
        dest.writeString(this.imagePath);
        dest.writeString(this.translationType);
        dest.writeInt(this.rowUniqueId);
        // Encodes the listening flag as 1 or 0.
        dest.writeByte(this.isListning ? (byte) 1 : (byte) 0);
    }
}
