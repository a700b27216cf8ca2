/*
 * Holds the cost and word-usage breakdown of a human translation order, filled by Gson from the
 * JSON keys named in each SerializedName, and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same nine fields in the same
 * order, and CREATOR rebuilds an instance by calling that constructor. The five word counts go
 * through writeValue and readValue, so a null count survives the trip. The four text fields use
 * writeString and readString.
 */
package com.telvavan.translate.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HumanTranslationDetails implements Parcelable {

    /**
     * The word counts are boxed Integer rather than int, so a key missing from the JSON stays null
     * instead of becoming 0, and callers must null-check before unboxing.
     */
    @SerializedName("free_words_remaining_after_order")
    private Integer freeWordsRemainingAfterOrder;

    @SerializedName("free_words_used_in_order")
    private Integer freeWordsUsedInOrder;

    @SerializedName("plan_monthly_words_used_in_order")
    private Integer planMonthlyWordsUsedInOrder;

    @SerializedName("plan_previous_plan_words_used")
    private Integer planPreviousPlanWordsUsed;

    @SerializedName("free_words_used")
    private Integer freeWordsUsed;

    /**
     * Cost and total words are kept as String, so no arithmetic or number formatting happens in
     * this class.
     */
    @SerializedName("total_cost")
    private String totalCost;

    @SerializedName("translation_language")
    private String translationLanguage;

    @SerializedName("total_words")
    private String totalWords;

    @SerializedName("translation_text_preview")
    private String translationTextPreview;


    public Integer getFreeWordsRemainingAfterOrder() {
        return freeWordsRemainingAfterOrder;
    }

    public void setFreeWordsRemainingAfterOrder(Integer freeWordsRemainingAfterOrder) {
        this.freeWordsRemainingAfterOrder = freeWordsRemainingAfterOrder;
    }

    public Integer getFreeWordsUsedInOrder() {
        return freeWordsUsedInOrder;
    }

    public void setFreeWordsUsedInOrder(Integer freeWordsUsedInOrder) {
        this.freeWordsUsedInOrder = freeWordsUsedInOrder;
    }

    public Integer getPlanMonthlyWordsUsedInOrder() {
        return planMonthlyWordsUsedInOrder;
    }

    public void setPlanMonthlyWordsUsedInOrder(Integer planMonthlyWordsUsedInOrder) {
        this.planMonthlyWordsUsedInOrder = planMonthlyWordsUsedInOrder;
    }

    public Integer getPlanPreviousPlanWordsUsed() {
        return planPreviousPlanWordsUsed;
    }

    public void setPlanPreviousPlanWordsUsed(Integer planPreviousPlanWordsUsed) {
        this.planPreviousPlanWordsUsed = planPreviousPlanWordsUsed;
    }

    public Integer getFreeWordsUsed() {
        return freeWordsUsed;
    }

    public void setFreeWordsUsed(Integer freeWordsUsed) {
        this.freeWordsUsed = freeWordsUsed;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getTranslationLanguage() {
        return translationLanguage;
    }

    public void setTranslationLanguage(String translationLanguage) {
        this.translationLanguage = translationLanguage;
    }

    public String getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(String totalWords) {
        this.totalWords = totalWords;
    }

    public String getTranslationTextPreview() {
        return translationTextPreview;
    }

    public void setTranslationTextPreview(String translationTextPreview) {
        this.translationTextPreview = translationTextPreview;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so null and non-null Integers both
        // round-trip; moving or adding a line here needs the same change in the Parcel
        // constructor.
        dest.writeValue(this.freeWordsRemainingAfterOrder);
        dest.writeValue(this.freeWordsUsedInOrder);
        dest.writeValue(this.planMonthlyWordsUsedInOrder);
        dest.writeValue(this.planPreviousPlanWordsUsed);
        dest.writeValue(this.freeWordsUsed);
        // writeString accepts null and readString gives null back, so unset strings stay unset.
        dest.writeString(this.totalCost);
        dest.writeString(this.translationLanguage);
        dest.writeString(this.totalWords);
        dest.writeString(this.translationTextPreview);
    }

    /**
     * Leaves every field null until a setter or Gson fills it.
     */
    public HumanTranslationDetails() {
    }

    protected HumanTranslationDetails(Parcel in) {
        // Reads the same nine values in the order writeToParcel wrote them. The type tag written
        // by writeValue makes each result an Integer or null, so the casts hold.
        this.freeWordsRemainingAfterOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.freeWordsUsedInOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.planMonthlyWordsUsedInOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.planPreviousPlanWordsUsed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.freeWordsUsed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalCost = in.readString();
        this.translationLanguage = in.readString();
        this.totalWords = in.readString();
        this.translationTextPreview = in.readString();
    }

    /**
     * Android finds this static CREATOR by reflection when unparcelling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<HumanTranslationDetails> CREATOR = new Parcelable.Creator<HumanTranslationDetails>() {
        @Override
        public HumanTranslationDetails createFromParcel(Parcel source) {
            return new HumanTranslationDetails(source);
        }

        @Override
        public HumanTranslationDetails[] newArray(int size) {
            return new HumanTranslationDetails[size];
        }
    };
}
