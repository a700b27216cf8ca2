/*
 * Plain holder for a subscription's number, product id and price, mapped to JSON by Gson through
 * the SerializedName keys. Expose only affects a Gson instance built to exclude fields without
 * that annotation, and here all three fields carry it.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionDetail {

    @SerializedName("subscription_number")
    @Expose
    private Integer subscriptionNumber;

    @SerializedName("subscription_product_id")
    @Expose
    private String subscriptionProductId;

    /**
     * Boxed Double, so a missing price is null rather than 0.0.
     */
    @SerializedName("subscription_price")
    @Expose
    private Double subscriptionPrice;

    /**
     * The only constructor sets all three fields at once, and any of them may be passed as null.
     */
    public SubscriptionDetail(Integer subscriptionNumber, String subscriptionProductId, Double subscriptionPrice) {
        this.subscriptionNumber = subscriptionNumber;
        this.subscriptionProductId = subscriptionProductId;
        this.subscriptionPrice = subscriptionPrice;
    }

    public Integer getSubscriptionNumber() {
        return subscriptionNumber;
    }

    public void setSubscriptionNumber(Integer subscriptionNumber) {
        this.subscriptionNumber = subscriptionNumber;
    }

    public String getSubscriptionProductId() {
        return subscriptionProductId;
    }

    public void setSubscriptionProductId(String subscriptionProductId) {
        this.subscriptionProductId = subscriptionProductId;
    }

    public Double getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public void setSubscriptionPrice(Double subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

}
