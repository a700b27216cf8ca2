/*
 * Only the result flag is read from the answer; a missing result key leaves it false, which reads
 * as failure.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the call that puts the account on the mobile plan bought in the app.
 */
public class MobilePlanResponse {

    @SerializedName("result")
    @Expose
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
