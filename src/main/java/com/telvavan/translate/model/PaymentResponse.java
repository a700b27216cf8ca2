/*
 * Gson fills result, errorCode and message; absent keys give false, 0 and null, so an errorCode of
 * 0 cannot be told apart from a missing error_code key.
 */
package com.telvavan.translate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the add or update payment card call; a refused card has error code 3007 and a message.
 */
public class PaymentResponse {

    @SerializedName("result")
    @Expose
    private boolean result;

    @SerializedName("error_code")
    @Expose
    private int errorCode;

    @SerializedName("message")
    @Expose
    private String message;

    public boolean getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
