/*
 * Wraps the Play billing library for subscriptions behind callback interfaces. startSetup builds
 * and connects the client, and queryInventoryAsync and launchPurchaseFlow then run against it.
 * Both async calls share the mAsyncInProgress flag, so only one runs at a time and a second throws
 * IabAsyncInProgressException. Purchase results arrive through onPurchasesUpdated, for which this
 * object is registered, and reach the listener saved by launchPurchaseFlow through finishPurchase.
 * Every store purchase passes through toVerifiedPurchase before any listener sees it.
 */
package com.telvavan.translate.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * In-app billing helper over the Play billing library: connects to the store, lists the user's
 * purchases and launches the purchase flow. A purchase counts only when the store's signature of
 * it verifies with the app's public key.
 */
public class IabHelper implements PurchasesUpdatedListener {
    private static final String TAG = "IabHelper";

    /**
     * The application context, so a passed activity is not held by the client.
     */
    private final Context mContext;
    /**
     * The base64 X.509-encoded RSA public key, decoded on every verify.
     */
    private final String mSignatureBase64;
    private BillingClient mBillingClient;
    /**
     * Set by flagStartAsync and cleared when a query answers or a purchase finishes. For a
     * purchase it stays set from launch until onPurchasesUpdated delivers the result.
     */
    private boolean mAsyncInProgress;
    /**
     * Only the latest purchase listener is kept. onPurchasesUpdated reports to it for every update
     * the client delivers.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // startSetup must run before the other calls, since they use mBillingClient without a null
        // check.
        mBillingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The listener gets the library's code and message as they are; only OK counts as
                // success in IabResult.
                listener.onIabSetupFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected.");
            }
        });
    }

    public boolean subscriptionsSupported() {
        // False before startSetup, and false until the client is ready.
        return mBillingClient != null && mBillingClient.isReady()
                && mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("queryInventory");
        // Only subscriptions are queried. The callback clears the flag before building the
        // inventory, so the listener may start the next call.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            mAsyncInProgress = false;
            Inventory inventory = new Inventory();
            // Purchases with a bad signature or unreadable JSON are left out silently. An empty
            // inventory can mean nothing is owned or nothing verified.
            for (com.android.billingclient.api.Purchase p : purchases) {
                Purchase purchase = toVerifiedPurchase(p);
                if (purchase != null) inventory.addPurchase(purchase);
            }
            // The result carries the store's response code even when some purchases were dropped.
            listener.onQueryInventoryFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()), inventory);
        });
    }

    public void launchPurchaseFlow(final Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mPurchaseListener = listener;
        // Details are looked up for the one SKU first, because the flow is launched from
        // SkuDetails.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(itemType).build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // An error, a null list or an empty list ends the purchase at once with the store's
            // code and an "Unknown SKU" message, clearing the flag.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
                finishPurchase(new IabResult(billingResult.getResponseCode(), "Unknown SKU: " + sku), null);
                return;
            }
            SkuDetails details = skuDetailsList.get(0);
            // When the launch returns OK, nothing is reported here; the outcome comes later
            // through onPurchasesUpdated.
            BillingResult launch = mBillingClient.launchBillingFlow(act, BillingFlowParams.newBuilder().setSkuDetails(details).build());
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                finishPurchase(new IabResult(launch.getResponseCode(), launch.getDebugMessage()), null);
            }
        });
    }

    /** The billing library delivers purchase results itself, not through onActivityResult. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false, so callers go on with their own handling of the result.
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        Purchase purchase = null;
        // Only the first purchase in the update is looked at.
        if (purchases != null && !purchases.isEmpty()) purchase = toVerifiedPurchase(purchases.get(0));
        int response = billingResult.getResponseCode();
        // An OK response whose purchase failed verification or parsing becomes ERROR, so the
        // listener never sees success without a purchase. For example, OK with a bad signature
        // reports ERROR and null.
        if (response == BillingClient.BillingResponseCode.OK && purchase == null) response = BillingClient.BillingResponseCode.ERROR;
        finishPurchase(new IabResult(response, billingResult.getDebugMessage()), purchase);
    }

    private void finishPurchase(IabResult result, Purchase purchase) {
        // The flag is cleared before the listener runs, so the listener can start a new operation.
        mAsyncInProgress = false;
        if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * When busy, it throws without touching the flag, so the running operation keeps its claim.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress)
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation is in progress.");
        mAsyncInProgress = true;
    }

    private Purchase toVerifiedPurchase(com.android.billingclient.api.Purchase p) {
        // Both the JSON and the signature come from the store purchase. A signature that does not
        // verify gives null.
        if (!verify(p.getOriginalJson(), p.getSignature())) {
            Log.w(TAG, "Purchase signature verification failed.");
            return null;
        }
        try {
            // Purchase parses the same JSON again, and a JSON error there also drops the purchase.
            return new Purchase(p.getOriginalJson(), p.getSignature());
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean verify(String signedData, String signature) {
        try {
            // The key is rebuilt from base64 on every call. Any failure, such as a malformed key
            // or signature, counts as not verified.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
