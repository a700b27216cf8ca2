/*
 * Holds the create-account answer as Gson reads it: each field takes the JSON key named in its
 * annotation, and a key the server leaves out keeps the Java default, so result is false,
 * errorCode 0 and the strings null.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the create-account call, kept in preferences until the user details are fetched.
 */
public class CreateUserResponse {

    @SerializedName("result")
    @Expose
    private boolean result;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("new_api_key")
    @Expose
    private String newApiKey;

    public boolean getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getNewApiKey() {
        return newApiKey;
    }
}
