/*
 * Gson fills result and the nested details object; details maps to HTOrderDetailEntity and stays
 * null when the answer has no details key.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of one human-translation order.
 */
public class HTOrderDetailModel {

    @SerializedName("result")
    @Expose
    private boolean result;

    @SerializedName("details")
    @Expose
    private HTOrderDetailEntity details;

    public boolean isResult() {
        return result;
    }

    public HTOrderDetailEntity getDetails() {
        return details;
    }
}
