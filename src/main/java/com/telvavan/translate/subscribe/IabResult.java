/*
 * Wraps a billing response code and message so callers can test success without the library's
 * codes. Only OK is success; every other code, a user cancel included, is failure.
 */
package com.telvavan.translate.subscribe;

import com.android.billingclient.api.BillingClient;

/**
 * The outcome of an in-app billing operation: the billing library's response code and its message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
