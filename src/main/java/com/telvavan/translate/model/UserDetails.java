/*
 * Holds the user's profile and plan as Gson reads them, and the same annotations let Gson write
 * the object back out as JSON. The profile fields and the api key have setters, while name, plan
 * and payment fields are set only by deserialisation. Any key missing from the JSON leaves its
 * field null, or false for subscriptionPlanFree.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the server describes it; stored as JSON in preferences by GlobalMethods.
 */
public class UserDetails {

    @SerializedName("api_key")
    @Expose
    private String apiKey;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("email_address")
    @Expose
    private String emailAddress;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    @SerializedName("native_language")
    @Expose
    private String nativeLanguage;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Kept apart from firstName and lastName; nothing here joins or splits them, so it can differ
     * from the two parts after a setter changes one of them.
     */
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The plan id is kept as a string, whatever form the server sends it in.
     */
    @SerializedName("subscription_plan_id")
    @Expose
    private String subscriptionPlanId;

    /**
     * A real JSON boolean, unlike the plan id and the word counts, which are strings.
     */
    @SerializedName("subscription_plan_free")
    @Expose
    private boolean subscriptionPlanFree;

    /**
     * Word counts arrive as strings; a caller that needs a number must parse them and handle null
     * or non-numeric text.
     */
    @SerializedName("monthly_included_words")
    @Expose
    private String monthlyIncludedWords;

    @SerializedName("initial_free_words")
    @Expose
    private String initialFreeWords;

    /**
     * Text describing the stored payment method, shown as given; null when the server omits it.
     */
    @SerializedName("payment_method_description")
    @Expose
    private String paymentMethodDescription;

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Only the api key and profile fields can be changed locally; the plan fields have getters
     * only.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNativeLanguage() {
        return nativeLanguage;
    }

    public void setNativeLanguage(String nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public boolean isSubscriptionPlanFree() {
        return subscriptionPlanFree;
    }

    public String getMonthlyIncludedWords() {
        return monthlyIncludedWords;
    }

    public String getInitialFreeWords() {
        return initialFreeWords;
    }

    public String getPaymentMethodDescription() {
        return paymentMethodDescription;
    }
}
