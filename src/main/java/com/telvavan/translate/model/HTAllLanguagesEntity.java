/*
 * Gson reads the languages JSON object into a HashMap keyed by language code, the same map type
 * HTLanguageModel.fromMap takes; result is read as a string here, not a boolean.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Languages offered for human translation: language code to language name.
 */
public class HTAllLanguagesEntity {

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("languages")
    @Expose
    private HashMap<String, String> languages;

    public String getResult() {
        return result;
    }

    public HashMap<String, String> getLanguages() {
        return languages;
    }
}
