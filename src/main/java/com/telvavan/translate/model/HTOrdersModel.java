/*
 * Gson maps the orders JSON array to an ArrayList of HTOrdersEntity; the list is null, not empty,
 * when the orders key is missing, so callers check it before iterating.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the user's human-translation orders.
 */
public class HTOrdersModel {

    @SerializedName("result")
    @Expose
    private boolean result;

    @SerializedName("orders")
    @Expose
    private ArrayList<HTOrdersEntity> orders;

    public boolean isResult() {
        return result;
    }

    public ArrayList<HTOrdersEntity> getOrders() {
        return orders;
    }
}
