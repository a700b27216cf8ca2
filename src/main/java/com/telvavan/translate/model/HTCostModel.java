/*
 * Only the details object is read; Gson maps it to HTCostEntity and leaves it null when the key is
 * absent.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Cost of a human-translation order, read by PriceCalculations.
 */
public class HTCostModel {

    @SerializedName("details")
    @Expose
    private HTCostEntity details;

    public HTCostEntity getDetails() {
        return details;
    }
}
