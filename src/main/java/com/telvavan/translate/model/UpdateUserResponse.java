/*
 * Reads just the result flag of the answer; when the key is absent Gson leaves it false.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the profile update call.
 */
public class UpdateUserResponse {

    @SerializedName("result")
    @Expose
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
