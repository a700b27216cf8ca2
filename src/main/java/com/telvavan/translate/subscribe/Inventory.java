/*
 * Filled by IabHelper.queryInventoryAsync with verified purchases, then read by SKU. A later
 * purchase with the same SKU replaces the earlier one, and an unknown SKU gives null.
 */
package com.telvavan.translate.subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
