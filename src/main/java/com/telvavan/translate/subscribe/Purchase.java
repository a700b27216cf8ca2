/*
 * Reads the SKU and the auto-renew flag from the store's purchase JSON, and keeps the JSON and
 * signature exactly as given, visible within the package.
 */
package com.telvavan.translate.subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
    private final String mSku;
    private final boolean mIsAutoRenewing;
    final String mOriginalJson;
    final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // Takes productId when present, else the first entry of the productIds array.
        mSku = o.has("productId") ? o.optString("productId") : o.optJSONArray("productIds").optString(0);
        // A missing autoRenewing reads as false.
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }
}
