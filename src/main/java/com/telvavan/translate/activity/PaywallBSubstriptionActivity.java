/*
 * Shows the subscription offer, picks which in-app subscription product to sell, and skips ahead
 * to MainActivity when one is already active. onCreate sets remote config defaults, starts a
 * background preload of device, recent-language and favourite data, creates the IabHelper and
 * fetches remote config. Fetch success and fetch failure both go on to
 * generateSubValuesAndValidate. That method builds the fixed product list and sets up billing. The
 * inventory query then either finds an auto-renewing purchase and moves on, or fills the price
 * label for the product that matches the remote key. Tapping get_started buys the stored product
 * id, and a matching purchase also leads to MainActivity.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kochava.android.tracker.Feature;
import com.telvavan.translate.R;
import com.telvavan.translate.model.SubscriptionDetail;
import com.telvavan.translate.subscribe.IabHelper;
import com.telvavan.translate.subscribe.IabResult;
import com.telvavan.translate.subscribe.Inventory;
import com.telvavan.translate.subscribe.Purchase;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PaywallBSubstriptionActivity extends AppCompatActivity implements View.OnClickListener{

    static final String TAG = "SubscriptionActivity";
    private TextView getStarted, monthAfterLabel, dateLabel;
    /**
     * Set true by the inventory listener when any listed product has an auto-renewing purchase;
     * nothing resets it to false.
     */
    private boolean mSubscribed = false;
    private IabHelper mHelper;
    /**
     * Passed to launchPurchaseFlow; onActivityResult lets mHelper decide whether a returning
     * result belongs to it.
     */
    private static final int RC_REQUEST = 1001;
    private Feature KTracker;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Assigned in the fetch callbacks just before generateSubValuesAndValidate runs, so the
     * inventory listener can match products against it.
     */
    private String firebaseSubKey;
    /**
     * Index into subscriptionDetails of the product matching firebaseSubKey; it stays 0, the first
     * product, when nothing matches or the key is null.
     */
    private int selectedSubsProductPos;
    private ArrayList<SubscriptionDetail> subscriptionDetails = new ArrayList<SubscriptionDetail>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paywall_b_subscription_layout);

        // setDefaults supplies the values getString returns for keys that were never fetched and
        // activated.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // The preload runs alongside billing setup, and nothing here waits for it to finish.
        new LoadData().execute();

        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // The fetch is asynchronous and its callbacks run on the main thread after onCreate
        // returns, so the views below are already bound when they fire.
        fetchModeFromFirebase();

        getStarted = (TextView)findViewById(R.id.get_started);
        monthAfterLabel = (TextView)findViewById(R.id.month_after_label);
        dateLabel = (TextView)findViewById(R.id.date_label);
        getStarted.setOnClickListener(this);
        initializeKochava();//Initializing kochava

        String monthAfterString = dateLabel.getText().toString();
        // Replaces the literal date in the layout text with the date one month ahead; if the text
        // lacks that literal, it stays unchanged.
        String replacedString = monthAfterString.replace("8/18/17", getNextMoth());
        dateLabel.setText(replacedString);

        setFontStyle();
    }

    /**
     * Adds one calendar month to the current time, and Calendar clamps the day, so Jan 31 becomes
     * the last day of February. The result uses the device's short date format.
     */
    private String getNextMoth(){
        Calendar calender = Calendar.getInstance();
        System.out.println("Today date " + calender.getTime());
        calender.add(Calendar.MONTH, 1);
        System.out.println("Next month date " + calender.getTime());
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        String nextMonth_Year_String = dateFormat.format(calender.getTime());

        return nextMonth_Year_String;
    }

    /**
     * List order sets the positions stored in selectedSubsProductPos. Inventory is queried only
     * after billing setup succeeds and only while mHelper is non-null.
     */
    private void generateSubValuesAndValidate() {
        subscriptionDetails.add(new SubscriptionDetail(1, "subscription_monthly", 0.99));
        subscriptionDetails.add(new SubscriptionDetail(2, "subscription_monthly_02", 19.99));
        subscriptionDetails.add(new SubscriptionDetail(3, "subscription_monthly_0.99", 0.99));
        subscriptionDetails.add(new SubscriptionDetail(4, "subscription_monthly_1.99", 1.99));
        subscriptionDetails.add(new SubscriptionDetail(5, "subscription_monthly_14.99", 14.99));
        subscriptionDetails.add(new SubscriptionDetail(6, "subscription_monthly_19.99", 19.99));
        subscriptionDetails.add(new SubscriptionDetail(7, "subscription_monthly_2.99", 2.99));
        subscriptionDetails.add(new SubscriptionDetail(8, "subscription_monthly_4.99", 4.99));
        subscriptionDetails.add(new SubscriptionDetail(9, "subscription_monthly_9.99", 9.99));
        subscriptionDetails.add(new SubscriptionDetail(10, "subscription_monthly_24.99", 24.99));
        subscriptionDetails.add(new SubscriptionDetail(11, "subscription_monthly_29.99", 29.99));
        subscriptionDetails.add(new SubscriptionDetail(12, "subscription_monthly_39.99", 39.99));
        subscriptionDetails.add(new SubscriptionDetail(13, "subscription_monthly_49.99", 49.99));
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           // On setup failure it returns silently, so neither the
                                           // offer price nor the redirect happens.
                                           if (!result.isSuccess()) {
                                               return;
                                           }
                                           if (mHelper == null) return;
                                           try {
                                               mHelper.queryInventoryAsync(mGotInventoryListener);
                                           } catch (IabHelper.IabAsyncInProgressException e) {
                                               Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                                           }
                                       }
                                   });
    }

    // Called when the inventory query finishes; checks whether a subscription is already owned
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (mHelper == null) return;
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                // Every product is scanned: the last match of firebaseSubKey sets the position,
                // and the last auto-renewing purchase found becomes the stored product id.
                for (int i = 0; i < subscriptionDetails.size(); i++) {
                    SubscriptionDetail detail = subscriptionDetails.get(i);
                    if(firebaseSubKey != null){
                        if(firebaseSubKey.equals(detail.getSubscriptionProductId())){//Remember the position of the product chosen in remote config
                            selectedSubsProductPos = i;
                        }
                    }
                    Purchase premiumPurchase = inventory.getPurchase(detail.getSubscriptionProductId());//Get the subscription product details from inventory
                    // A purchase that no longer auto-renews is not counted as an active
                    // subscription.
                    if(premiumPurchase!=null && premiumPurchase.isAutoRenewing()){//Product purchased and still auto renewing
                        GlobalMethods.setSubscriptionProductId(PaywallBSubstriptionActivity.this, detail.getSubscriptionProductId());
                        mSubscribed = true;
                    }
                }
                if(mSubscribed){//If the user already purchased the subscription
                    GlobalMethods.launchActivity(PaywallBSubstriptionActivity.this, MainActivity.class);
                    trackSubscriptionKochavaEvent();//Tracking kochava event
                    finish();
                }else{
                    showSubscriptionUI();//Setting values to the fields
                }
            }
        }
    };

    private void showSubscriptionUI() {
        // Example: with key subscription_monthly_4.99 the position is 7 and amount becomes "4.99".
        // Storing the id here is what subscriptionClick reads later.
        SubscriptionDetail subscriptionDetail = subscriptionDetails.get(selectedSubsProductPos);//After getting the posion, set value to ui fields
        GlobalMethods.setSubscriptionProductId(PaywallBSubstriptionActivity.this,subscriptionDetail.getSubscriptionProductId());//Storing the selected product id
        String amount = Double.toString(subscriptionDetail.getSubscriptionPrice());
        String _after_19_99 = getString(R.string.month_after_19_99);
        boolean isSubExisted = (boolean) GlobalMethods.getPreferenceValue(this,"booleanPrefs","IS_SUBSCRIPTION_EXISTED");//Assigning the preference value to the variable
        if(isSubExisted){
            _after_19_99 = getString(R.string.subscribe_detail_elapsed);
        }
        // Only the literal "19.99" is replaced, so the elapsed-subscription text shows the real
        // price only if it contains that literal.
        String after_19_99_replaced_price = _after_19_99.replace("19.99", amount);//Replace the amount value with actual price
        monthAfterLabel.setText(after_19_99_replaced_price);//Set the value to the ui
    }

    private void trackSubscriptionKochavaEvent() {
        // The stored flag limits the Subscription/Started event to one send for as long as the
        // preference persists.
        boolean isSubscriptionEventTracked = (boolean) GlobalMethods.getPreferenceValue(this, "booleanPrefs", "IS_SUBSCRIPTION_TRACKED");
        if (!isSubscriptionEventTracked) {
            GlobalMethods.setPreferenceValues(this, "booleanPrefs", "IS_SUBSCRIPTION_TRACKED", true);
            KTracker.event("Subscription", "Started");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // mHelper gets the result first, and only results it did not handle reach the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    private void subscriptionClick() {
        // When subscriptions are unsupported, the tap ends with only a log entry.
        if (!mHelper.subscriptionsSupported()) {
            Log.d(TAG, "Subscriptions not supported on your device yet. Sorry!");
            return;
        }
        try {
            // Buys whatever id was last stored through setSubscriptionProductId, normally the one
            // showSubscriptionUI chose.
            mHelper.launchPurchaseFlow(this, GlobalMethods.getSubscriptionProductId(this), "subs",
                    null, RC_REQUEST, mPurchaseFinishedListener, "");//Sending item type as subs to show the subscription based products in google
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }else {
                // Only a purchase whose SKU equals the stored product id moves on; any other
                // successful result keeps the user on this screen.
                if(purchase!=null && purchase.getSku()!=null && purchase.getSku().equals(GlobalMethods.getSubscriptionProductId(PaywallBSubstriptionActivity.this))) {
                    GlobalMethods.launchActivity(PaywallBSubstriptionActivity.this, MainActivity.class);
                    trackSubscriptionKochavaEvent();
                    finish();
                }
            }
        }
    };

    /**
     * initializing the kochava services
     */
    private void initializeKochava(){
        HashMap<String, Object> datamap = new HashMap<String, Object>();
        datamap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, "YOUR_KOCHAVA_APP_ID");
        datamap.put("request_attribution", true);
        KTracker = new Feature(this, datamap);
    }

    private void fetchModeFromFirebase() {
        // A cache expiration of 0 seconds lets every fetch go to the server instead of reusing
        // cached values.
        long firebaseCacheExpirationTime = 0;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            firebaseCacheExpirationTime = 0;
        }
        remoteConfig.fetch(firebaseCacheExpirationTime)
                .addOnSuccessListener(PaywallBSubstriptionActivity.this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Activating first makes the getString calls below read the fetched values
                        // instead of the defaults. The two redesign values are then saved as
                        // string preferences.
                        remoteConfig.activateFetched();
                        firebaseSubKey = remoteConfig.getString("SUBSCRIPTION_PRODUCT_KEY");//Getting the subscription values from remote config
                        String googleRedesignShown = remoteConfig.getString("SHOW_GOOGLE_REDESIGN_IN_MENU");
                        String googleRedesignMode = remoteConfig.getString("FIREBASE_GOOGLE_REDESIGN_MODE");
                        GlobalMethods.setPreferenceValues(PaywallBSubstriptionActivity.this, "stringPrefs", "SHOW_GOOGLE_REDESIGN_IN_MENU", googleRedesignShown);
                        GlobalMethods.setPreferenceValues(PaywallBSubstriptionActivity.this, "stringPrefs", "FIREBASE_GOOGLE_REDESIGN_MODE", googleRedesignMode);
                        Log.i("SUB_KEY",firebaseSubKey);
                        generateSubValuesAndValidate();
                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Firebase Error", e.toString());
                // On failure the key comes from the already active or default values, and both
                // redesign flags are forced to ENABLE before the same billing path continues.
                firebaseSubKey = remoteConfig.getString("SUBSCRIPTION_PRODUCT_KEY");
                GlobalMethods.setPreferenceValues(PaywallBSubstriptionActivity.this, "stringPrefs", "SHOW_GOOGLE_REDESIGN_IN_MENU", "ENABLE");
                GlobalMethods.setPreferenceValues(PaywallBSubstriptionActivity.this, "stringPrefs", "FIREBASE_GOOGLE_REDESIGN_MODE", "ENABLE");
                generateSubValuesAndValidate();
            }
        });
    }


    /**
     * Background preload; with no onPostExecute, nothing reacts when it finishes.
     */
    class LoadData extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            GlobalMethods.getDeviceDetails(PaywallBSubstriptionActivity.this);
            GlobalMethods.getRecentValues(PaywallBSubstriptionActivity.this, AppConstants.mRecentLanguages);
            FavouriteUtil.init(PaywallBSubstriptionActivity.this);
            return null;
        }
    }

    /**
     * setting dynamic font style for the textviews
     */
    private void setFontStyle(){
        // The regular face goes on every child of parent_layout first, and the headline labels and
        // button are then overridden with bold; reversing the order would lose the bold faces.
        GlobalMethods.setFontToAllChilds((ViewGroup) findViewById(R.id.parent_layout), TypefaceFont.getInstance().getSanFranciscoDisplayRegular(this));
        ((TextView)findViewById(R.id.join_translate_label)).setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(this));
        ((TextView)findViewById(R.id.month_after_label)).setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(this));
        ((TextView)findViewById(R.id.cancel_anytime_label)).setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(this));
        getStarted.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(this));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.get_started: //Starting the subscription purchase
                subscriptionClick();
                break;
        }
    }
}
