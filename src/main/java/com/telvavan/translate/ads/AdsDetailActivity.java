/*
 * Shows the ad-removal upgrade details screen and runs the subscription purchase through the
 * IabHelper billing helper. onCreate builds and styles the views, sets the upgrade button
 * background from the stored UI mode, and initUpgradeUI fills in the price and starts asynchronous
 * billing setup, which then queries inventory. Tapping upgrade logs an analytics event and
 * launches the purchase flow; the billing result arrives in onActivityResult, is passed to
 * mHelper, and reaches mPurchaseFinishedListener. For the upgrade SKU that listener reports the
 * plan to the server, reopens the main screen matching the UI mode and closes this one. mHelper is
 * shared by all these paths, and the listeners treat a null mHelper as disposed.
 */
package com.telvavan.translate.ads;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.MainActivity;
import com.telvavan.translate.model.MobilePlanResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.subscribe.IabHelper;
import com.telvavan.translate.subscribe.IabResult;
import com.telvavan.translate.subscribe.Inventory;
import com.telvavan.translate.subscribe.Purchase;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.GoogleAnalyticsTracker;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.webservice.NetworkManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdsDetailActivity extends AppCompatActivity {

    private TextView title, upgradeLabel, adsTitle1, adsTitle2, priceTextView;
    private IabHelper mHelper;
    private ImageButton rightBtn;
    private LinearLayout adsTitleLayout;
    private RelativeLayout upgradeButton;
    private GoogleAnalyticsTracker googleAnalyticsTracker;
    private static final String TAG = "AdsDetailActivity";

    /**
     * Request code handed to the purchase flow so the billing result can be told apart in
     * onActivityResult.
     */
    private static final int RC_REQUEST = 1001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before setContentView, since window features can't be changed once content is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ads_learn_more_details);
        googleAnalyticsTracker = new GoogleAnalyticsTracker(getApplication());

        // May be null or empty, in which case the blue rounded background is used further down.
        String currentMode = (String) GlobalMethods.getPreferenceValue(this, "stringPrefs", AppConstants.NEW_UI_MODE);

        title = (TextView) findViewById(R.id.title_text);
        adsTitle1 = (TextView) findViewById(R.id.ad_title_text1);
        adsTitle2 = (TextView) findViewById(R.id.ad_title_text2);
        rightBtn = (ImageButton) findViewById(R.id.header_right);
        adsTitleLayout = (LinearLayout) findViewById(R.id.ad_title_layout);
        // The normal header title and right button are hidden in favour of the two-line ad title.
        title.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        adsTitleLayout.setVisibility(View.VISIBLE);
        adsTitle1.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(this));
        adsTitle2.setTypeface(TypefaceFont.getInstance().getLibreFranklinBold(this));
        upgradeButton = (RelativeLayout) findViewById(R.id.upgrade_layout);
        upgradeButton.setOnClickListener(onUpgradeClickListener);
        upgradeLabel = (TextView) findViewById(R.id.upgrade_button);
        priceTextView = (TextView) findViewById(R.id.paywall_months_after);
        initUpgradeUI();
        // A non-empty mode other than CLASSIC_UI or NEW_UI leaves the button's layout background
        // unchanged.
        if (!GlobalMethods.isTextEmpty(currentMode)) {
            if (currentMode.equalsIgnoreCase("CLASSIC_UI")) {
                upgradeButton.setBackgroundResource(R.drawable.classic_upgrade);
            } else if (currentMode.equalsIgnoreCase("NEW_UI")) {
                upgradeButton.setBackgroundResource(R.drawable.round_corner_blue);
            }
        } else {
            upgradeButton.setBackgroundResource(R.drawable.round_corner_blue);
        }
        setFontStyle();
    }


    /**
     * Applies the typefaces for the price, button and each feature label and message.
     */
    private void setFontStyle() {
        priceTextView.setTypeface(TypefaceFont.getInstance().getLibreFranklinExtraLightItalic(this));
        upgradeLabel.setTypeface(TypefaceFont.getInstance().getLibreFranklinMedium(this));

        TextView tv = (TextView) findViewById(R.id.remove_ads_label);
        tv.setTypeface(TypefaceFont.getInstance().getLibreFranklinSemiBold(this));
        TextView tv1 = (TextView) findViewById(R.id.earbud_label);
        tv1.setTypeface(TypefaceFont.getInstance().getLibreFranklinSemiBold(this));
        TextView tv2 = (TextView) findViewById(R.id.ht_label);
        tv2.setTypeface(TypefaceFont.getInstance().getLibreFranklinSemiBold(this));
        TextView tv3 = (TextView) findViewById(R.id.remove_ads_msg);
        tv3.setTypeface(TypefaceFont.getInstance().getLibreFranklinExtraLightItalic(this));
        TextView tv4 = (TextView) findViewById(R.id.earbud_msg);
        tv4.setTypeface(TypefaceFont.getInstance().getLibreFranklinExtraLightItalic(this));
        TextView tv5 = (TextView) findViewById(R.id.ht_msg);
        tv5.setTypeface(TypefaceFont.getInstance().getLibreFranklinExtraLightItalic(this));
        TextView tv6 = (TextView) findViewById(R.id.paywall_tree_trial);
        tv6.setTypeface(TypefaceFont.getInstance().getLibreFranklinSemiBold(this));
    }

    private void initUpgradeUI() {
        // The displayed price is derived from the upgrade SKU: the part after "_pro_" replaces
        // "19.99" in the string, so a SKU of "plan_pro_9.99" would show 9.99; a SKU without
        // "_pro_" makes index 1 throw.
        String priceString = getResources().getString(R.string.month_after_19_99);
        priceString = priceString.replace("19.99", AppConstants.UPGRADE_TO_PRO_VALUE.split("_pro_")[1]);
        priceTextView.setText(priceString);
        // mHelper is created here and is then used by the click, purchase and activity result
        // paths.
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, nothing further happens and no inventory query is made.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // Runs asynchronously and reports to mGotInventoryListener; if another billing
                    // operation is already running, the query is skipped and only logged.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    private View.OnClickListener onUpgradeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onUpgradeClicked();
        }
    };

    /**
     * Logs the analytics tap before starting the purchase flow.
     */
    private void onUpgradeClicked() {
        GlobalMethods.getUserDetail(this);
        if (googleAnalyticsTracker != null) {
            googleAnalyticsTracker.sendTrackerEvent("upgrade_prompt_v2", "tap_upgrade_button", "tap_upgrade_button_from_more_info");
        }
        callGoogleSubscription();
    }

    private void callGoogleSubscription() {
        // Without subscription support no purchase flow starts; the tap only produces a log line.
        if (!mHelper.subscriptionsSupported()) {
            Log.d(TAG, "Subscriptions not supported on your device yet. Sorry!");
        } else {
            try {
                // Starts a "subs" purchase of the upgrade SKU with RC_REQUEST as the request code,
                // and mPurchaseFinishedListener receives the outcome.
                mHelper.launchPurchaseFlow(this, AppConstants.UPGRADE_TO_PRO_VALUE, "subs",
                        null, RC_REQUEST, mPurchaseFinishedListener, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            }
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query is logged and processing stops.
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Failed or cancelled purchases are logged and the user stays on this screen.
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }
            // The null checks come first, so only a completed purchase of exactly the upgrade SKU
            // goes on to the server call and navigation.
            if (purchase != null && purchase.getSku() != null && purchase.getSku().equals(AppConstants.UPGRADE_TO_PRO_VALUE)) {
                // Same split as initUpgradeUI; element 1, the price part, is what is sent as the
                // plan value along with the user's API key.
                String[] toGetPrice = AppConstants.UPGRADE_TO_PRO_VALUE.split("_pro_");
                UserDetails userDetails = GlobalMethods.getUserDetail(AdsDetailActivity.this);
                // Neither callback acts on the response, so the navigation below goes ahead
                // whatever the API result.
                NetworkManager.callMobilePlanApi(toGetPrice[1], userDetails.getApiKey(), new Callback<MobilePlanResponse>() {
                    @Override
                    public void success(MobilePlanResponse mobilePlanResponse, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                String currentMode = (String) GlobalMethods.getPreferenceValue(AdsDetailActivity.this, "stringPrefs", AppConstants.NEW_UI_MODE);
                // With no stored mode, no main screen is started and the activity just finishes.
                if (!GlobalMethods.isTextEmpty(currentMode)) {
                    Intent intent;
                    if (currentMode.equalsIgnoreCase("NEW_UI")) {
                        intent = new Intent(AdsDetailActivity.this, NewDesignMainActivity.class);//for the new design
                    } else {
                        intent = new Intent(AdsDetailActivity.this, MainActivity.class);//for the classic design
                    }
                    // CLEAR_TOP with NEW_TASK brings the chosen main screen forward and removes
                    // any activities stacked above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Runs for every matching purchase, whether or not a main screen was started.
                finish();
            }
        }
    };

    /**
     * Billing results are consumed by mHelper, which calls the purchase listener; any other result
     * goes to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Behaves the same as the system back button.
     */
    public void onBackNavigate(View v) {
        onBackPressed();
    }

}
