/*
 * Gson fills result and the nested userDetails object from the answer; userDetails is null when
 * the JSON has no user_details key.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the user-detail call for an api key.
 */
public class GetUserDetails {

    @SerializedName("result")
    @Expose
    private boolean result;

    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;

    public boolean getResult() {
        return result;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
