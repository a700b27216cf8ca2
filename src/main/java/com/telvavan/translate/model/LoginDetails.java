/*
 * Gson fills result, message and userDetails from the login JSON; any key the server omits keeps
 * its default, so result is false and getUserDetails returns null when user_details is absent, and
 * callers must allow for that.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login call: the signed-in user's details, or a message when it was refused.
 */
public class LoginDetails {

    @SerializedName("result")
    @Expose
    private boolean result;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
